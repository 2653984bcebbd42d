/*
 * Checks the categories tab under Robolectric: the main grid and the sub-category lists, searches
 * that narrow them, opening a sub-category's products and the favourite heart on a product row.
 * Each navigation step calls shown, so pending fragment transactions run before rows are read.
 * Search results and product lists come back from the API replacement, so they are awaited with
 * waitFor.
 */
package com.zalteto.pita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalteto.pita.Activity.LoginActivity;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Activity.SubCategoryProductDetailsActivity;
import com.zalteto.pita.Fragment.MainCategoriesFragment;
import com.zalteto.pita.Fragment.SubCategoriesFragment;
import com.zalteto.pita.Fragment.SubCategoryProductsFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CategoriesTest extends AppTestBase {
    @Test
    public void categoriesTabShowsTheCachedGridSearchesAndOpensOne() {
        MainActivity a = startMain();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_categories);
        assertTrue(shown(a, R.id.home) instanceof MainCategoriesFragment);
        assertEquals(List.of("ملابس", "إلكترونيات", "بقالة"), names(a, R.id.main_categories_recycle, R.id.tv_category_name));
        search(a.findViewById(R.id.ed_search), "إلكترون");
        waitFor(() -> names(a, R.id.main_categories_recycle, R.id.tv_category_name).equals(List.of("إلكترونيات")));
        row(a, R.id.main_categories_recycle, 0).performClick();
        assertTrue(shown(a, R.id.home) instanceof SubCategoriesFragment);
        assertEquals("إلكترونيات", text(a.findViewById(R.id.home), R.id.tv_main_category));
    }

    @Test
    public void subCategoriesComeFromTheCacheSearchWithinTheCategoryAndOpen() {
        MainActivity a = startMain();
        // Position 2 is the third category in the grid.
        openCategory(a, 2);
        assertEquals(List.of("قهوة", "تمور"), names(a, R.id.sub_categories_recycle, R.id.tv_title));
        // "ت" is also in two electronics sub-categories: only this category's one may come back.
        search(a.findViewById(R.id.ed_search), "ت");
        waitFor(() -> names(a, R.id.sub_categories_recycle, R.id.tv_title).equals(List.of("تمور")));
        // Opening the one sub-category left loads its products from the server, so the single
        // product is awaited.
        row(a, R.id.sub_categories_recycle, 0).performClick();
        assertTrue(shown(a, R.id.home) instanceof SubCategoryProductsFragment);
        waitFor(() -> products(a).equals(List.of("تمر سكري فاخر")));
    }

    @Test
    public void productsOpenAndTheHeartTogglesOnceSignedIn() throws Exception {
        MainActivity a = startMain();
        // Category 1's first sub-category lists two products. Tapping the second starts the
        // details screen with product_id 6 in the intent.
        openCategory(a, 1);
        row(a, R.id.sub_categories_recycle, 0).performClick();
        // The result is unused: the call only runs the pending transaction, so the products
        // fragment exists before the wait.
        shown(a, R.id.home);
        waitFor(() -> products(a).equals(List.of("هاتف Galaxy A54", "هاتف iPhone 13")));
        row(a, R.id.sub_category_products_recycle, 1).performClick();
        Intent product = started();
        assertEquals(SubCategoryProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("6", product.getStringExtra("product_id"));
        // The heart meets three states. With no token it starts the login screen. With an unknown
        // token the server answers with the sign-in toast. After a real sign-in it adds and then
        // removes the favourite, and the row's icon switches each time.
        heart(a);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        preferences.setToken(RuntimeEnvironment.getApplication(), "unknown-token");
        heart(a);
        waitFor(() -> "please sign in first".equals(toast()));
        signIn();
        heart(a);
        waitFor(() -> "added to favourites".equals(toast()));
        assertEquals(R.drawable.ic_favorite, icon(row(a, R.id.sub_category_products_recycle, 0), R.id.img_fav));
        heart(a);
        waitFor(() -> "removed from favourites".equals(toast()));
        assertEquals(R.drawable.ic_favorite_off, icon(row(a, R.id.sub_category_products_recycle, 0), R.id.img_fav));
    }

    @Test
    public void offlineSearchSaysSoAndShowsTheGridAgain() {
        MainActivity a = startMain();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_categories);
        shown(a, R.id.home);
        server.stop();
        search(a.findViewById(R.id.ed_search), "إلكترون");
        waitFor(() -> failed(a).equals(toast()));
        assertEquals(3, names(a, R.id.main_categories_recycle, R.id.tv_category_name).size());
    }

    /**
     * Runs pending transactions after the tab switch and again after the tap, so the next lookup
     * finds the new fragment's views.
     */
    private static void openCategory(MainActivity a, int pos) {
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_categories);
        shown(a, R.id.home);
        row(a, R.id.main_categories_recycle, pos).performClick();
        shown(a, R.id.home);
    }

    /**
     * Always taps the heart of product row 0.
     */
    private static void heart(Activity a) {
        row(a, R.id.sub_category_products_recycle, 0).findViewById(R.id.img_fav).performClick();
    }

    /**
     * Empty while the list shows placeholders, so waitFor keeps polling until real rows are bound.
     */
    private static List<String> products(Activity a) {
        return names(a, R.id.sub_category_products_recycle, R.id.tv_desc);
    }
}
