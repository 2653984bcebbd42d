/*
 * Robolectric tests of the stores list and a seller's page inside MainActivity, reached through
 * the shop icon and then a store row. openSeller chains those steps and waits for the seller's
 * four products, and most tests start from it; sort drives the sort popup through the newest
 * window's ListView, and offline waits for the failure toast and the real products adapter, then
 * clears toasts so the next call's toast is seen afresh. Within a method the order matters, since
 * stopping the server or setting an unknown token affects every later request.
 */
package com.zalteto.pita;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Adapter.VendorProductsAdapter;
import com.zalteto.pita.Fragment.SellerDetailsFragment;
import com.zalteto.pita.Fragment.StoresFragment;
import com.zalteto.pita.Utils.FragmentUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoresTest extends AppTestBase {
    @Test
    public void storesLoadSearchRefreshAndOpenASeller() {
        MainActivity a = startMain();
        a.findViewById(R.id.img_shop).performClick();
        StoresFragment stores = (StoresFragment) shown(a, R.id.home);
        // The test server lists these three stores in this order.
        waitFor(() -> names(a, R.id.stores_recycle, R.id.tv_store_name).equals(List.of("متجر الأناقة", "عالم التقنية", "بيت القهوة")));
        EditText box = a.findViewById(R.id.ed_search);
        search(box, "القهوة");
        waitFor(() -> names(a, R.id.stores_recycle, R.id.tv_store_name).equals(List.of("بيت القهوة")));
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true); // as the pull gesture does before it calls onRefresh
        // onRefresh is called directly: it clears the search box and reloads all three stores, and
        // the spinner must be off once they arrive.
        stores.onRefresh();
        assertEquals("", box.getText().toString());
        waitFor(() -> names(a, R.id.stores_recycle, R.id.tv_store_name).size() == 3);
        assertFalse("the spinner stops once the stores are back", swipe.isRefreshing());
        // Row 1 opens SellerDetailsFragment, which loads that store's name.
        row(a, R.id.stores_recycle, 1).performClick();
        assertTrue(shown(a, R.id.home) instanceof SellerDetailsFragment);
        waitFor(() -> text(a.findViewById(R.id.home), R.id.tv_seller_name).equals("عالم التقنية"));
    }

    @Test
    public void sellerShowsProductsSortsAndSearches() {
        MainActivity a = openSeller();
        // The profile image must be a decoded bitmap before the name is checked.
        waitFor(() -> ((ImageView) a.findViewById(R.id.image_profile)).getDrawable() instanceof BitmapDrawable);
        assertEquals("متجر الأناقة", text(a.findViewById(R.id.home), R.id.tv_seller_name));
        // Popup items 0 and 1 give two different orders of the same four products; the search then
        // shows a two-product result.
        sort(a, 0);
        waitFor(() -> products(a).equals(List.of("فستان سهرة", "بنطال جينز أزرق", "قميص قطن أبيض", "عباية سوداء")));
        sort(a, 1);
        waitFor(() -> products(a).equals(List.of("قميص قطن أبيض", "بنطال جينز أزرق", "عباية سوداء", "فستان سهرة")));
        search(a.findViewById(R.id.ed_search), "قهوة");
        waitFor(() -> products(a).equals(List.of("قهوة عربية بالهيل", "قهوة إسبريسو محمصة")));
    }

    @Test
    public void heartAddsAndRemovesOnlyAfterYes() throws Exception {
        signIn();
        MainActivity a = openSeller();
        // Declining the dialog on row 0 leaves its filled heart; adding row 1 completes without
        // answering any dialog, while removing row 0 waits for yes.
        heart(a, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        heart(a, 1);
        waitFor(() -> "added to favourites".equals(toast()));
        assertEquals(R.drawable.ic_favorite, icon(row(a, R.id.vendor_products_recycle, 1), R.id.img_fav));
        assertEquals(R.drawable.ic_favorite, icon(row(a, R.id.vendor_products_recycle, 0), R.id.img_fav));
        heart(a, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> "removed from favourites".equals(toast()));
        assertEquals(R.drawable.ic_favorite_off, icon(row(a, R.id.vendor_products_recycle, 0), R.id.img_fav));
    }

    @Test
    public void errorsShowTheServerMessage() {
        // The token is set before the activity starts; the favourite call gets the server's
        // sign-in message and opening vendor 99 gets its unknown-vendor message.
        preferences.setToken(RuntimeEnvironment.getApplication(), "unknown-token");
        MainActivity a = openSeller();
        heart(a, 1);
        waitFor(() -> "please sign in first".equals(toast()));
        FragmentUtil.replaceFragment(a, SellerDetailsFragment.newInstance("99"), R.id.home);
        waitFor(() -> "unknown vendor".equals(toast()));
    }

    @Test
    public void sellerOfflineSaysSoAndShowsTheGrid() throws Exception {
        signIn();
        MainActivity a = openSeller();
        // After the server stops, each action (add, confirmed remove, sort, search and reopening
        // the seller) must toast the failure and leave the grid with its real adapter, and no
        // dialog may stay open.
        server.stop();
        heart(a, 1);
        offline(a);
        heart(a, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        offline(a);
        sort(a, 0);
        offline(a);
        search(a.findViewById(R.id.ed_search), "قهوة");
        offline(a);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        FragmentUtil.replaceFragment(a, SellerDetailsFragment.newInstance("1"), R.id.home);
        shown(a, R.id.home);
        offline(a);
    }

    @Test
    public void aVendorWithNoStoreItemStillShowsItsProducts() throws Exception {
        MainActivity a = startMain();
        String reply = "{\"status\":true,\"data\":{\"storeItemList\":[],\"vendorProductList\":[]}}";
        // serve returns the address of a one-off endpoint; stripping getVendor leaves the base
        // ending in /api/, set as api.url so the screen's request gets the reply with both lists
        // empty and ends with an empty grid.
        System.setProperty("api.url", serve("/api/getVendor", reply.getBytes(StandardCharsets.UTF_8), 0).replace("getVendor", ""));
        FragmentUtil.replaceFragment(a, SellerDetailsFragment.newInstance("1"), R.id.home);
        shown(a, R.id.home);
        waitFor(() -> rows(a, R.id.vendor_products_recycle) == 0);
    }

    /** The grid is back from its placeholders and the screen said the call failed. */
    private static void offline(MainActivity a) {
        waitFor(() -> failed(a).equals(toast()) && ((RecyclerView) a.findViewById(R.id.vendor_products_recycle)).getAdapter() instanceof VendorProductsAdapter);
        ShadowToast.reset();
    }

    private MainActivity openSeller() {
        MainActivity a = startMain();
        a.findViewById(R.id.img_shop).performClick();
        shown(a, R.id.home);
        waitFor(() -> names(a, R.id.stores_recycle, R.id.tv_store_name).size() == 3);
        row(a, R.id.stores_recycle, 0).performClick();
        shown(a, R.id.home);
        // The first store has four products.
        waitFor(() -> products(a).size() == 4);
        return a;
    }

    private static void heart(Activity a, int pos) {
        row(a, R.id.vendor_products_recycle, pos).findViewById(R.id.img_fav).performClick();
    }

    /** Opens the tv_properties popup and taps its item at pos. */
    private static void sort(Activity a, int pos) {
        a.findViewById(R.id.tv_properties).performClick();
        // Idling the main looper lets the popup window attach before it is searched for.
        shadowOf(getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The popup is the most recently added window, so its view is the last entry, and its
        // ListView holds the sort choices.
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        // A null view is enough for performItemClick to fire the list's item listener for pos.
        menu.performItemClick(null, pos, menu.getAdapter().getItemId(pos));
    }

    private static <T> T find(View v, Class<T> type) {
        // Depth-first search returning the first view of the type, the root included, or null if
        // none; a view that is not a ViewGroup ends the loop at once.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> products(Activity a) {
        // Product names are read from each row's tv_desc view.
        return names(a, R.id.vendor_products_recycle, R.id.tv_desc);
    }
}
