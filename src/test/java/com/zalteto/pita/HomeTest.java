/*
 * Checks the home tab of MainActivity against the API replacement's data: list sizes, price texts,
 * what is cached in preferences, taps that open products or sub-categories and the login-gated
 * heart. The last test builds several product adapters directly. It binds one view holder twice in
 * a row to products whose photos come from a second local server with different delays, then
 * checks that the holder ends with the second binding's photo.
 */
package com.zalteto.pita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalteto.pita.Activity.LoginActivity;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Activity.SubCategoryProductDetailsActivity;
import com.zalteto.pita.Adapter.ProductFavoriteAdapter;
import com.zalteto.pita.Adapter.ProductsMayLikeAdapter;
import com.zalteto.pita.Adapter.SeenProductsAdapter;
import com.zalteto.pita.Adapter.SellerProductsAdapter;
import com.zalteto.pita.Adapter.SubCategoryProductsAdapter;
import com.zalteto.pita.Adapter.VendorProductsAdapter;
import com.zalteto.pita.Fragment.SubCategoriesFragment;
import com.zalteto.pita.Module.ProductHome;
import com.zalteto.pita.Module.SeenProducts;
import com.zalteto.pita.Module.VendorProducts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {
    @Test
    public void startShowsHomeAndCachesItsData() {
        // startMain already waited for the home data, so the counts are read without waiting.
        MainActivity activity = startMain();
        assertEquals(3, rows(activity, R.id.slider_recycle));
        assertEquals(3, rows(activity, R.id.summer_offer_recycle));
        assertEquals(5, rows(activity, R.id.offers_recycle));
        assertEquals(10, rows(activity, R.id.products_recycle));
        assertEquals("ملابس", text(row(activity, R.id.summer_offer_recycle, 0), R.id.tv_title));
        // An offer shows its offer price and the old price, each number then currency.
        assertEquals("99SAR", text(row(activity, R.id.offers_recycle, 0), R.id.tv_new_price));
        assertEquals("120SAR", text(row(activity, R.id.offers_recycle, 0), R.id.tv_old_price));
        // The grid shows the price the product sells for.
        assertEquals("99SAR", text(row(activity, R.id.products_recycle, 0), R.id.tv_new_price));
        assertEquals("150SAR", text(row(activity, R.id.products_recycle, 1), R.id.tv_new_price));
        // The home reply also fills the cached categories and lookup data: currency SAR and five
        // order states.
        assertEquals(3, preferences.getCategories(activity).size());
        assertEquals("SAR", preferences.getLookUpData(activity).getCurrency().getValue());
        assertEquals(5, preferences.getLookUpData(activity).getOrderStatusList().size());
    }

    @Test
    public void tapsOpenTheProduct() {
        MainActivity activity = startMain();
        // Slider row 0 opens product 5 and grid row 1 opens product 2. started() takes each intent
        // off the queue, so the second call sees the second launch.
        row(activity, R.id.slider_recycle, 0).performClick();
        Intent slide = started();
        assertEquals(SubCategoryProductDetailsActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("5", slide.getStringExtra("product_id"));
        row(activity, R.id.products_recycle, 1).performClick();
        assertEquals("2", started().getStringExtra("product_id"));
    }

    @Test
    public void summerOfferOpensItsSubCategories() {
        MainActivity activity = startMain();
        // The sub-categories arrive from the server after the fragment opens, so they are awaited.
        row(activity, R.id.summer_offer_recycle, 1).performClick();
        assertTrue(shown(activity, R.id.home) instanceof SubCategoriesFragment);
        waitFor(() -> names(activity, R.id.sub_categories_recycle, R.id.tv_title).equals(List.of("هواتف ذكية", "سماعات")));
    }

    @Test
    public void heartNeedsLoginThenAddsTheFavourite() throws Exception {
        MainActivity activity = startMain();
        // Without a token the first tap starts the login screen. After signIn, the same heart adds
        // the favourite, and its icon changes once the reply arrives.
        row(activity, R.id.products_recycle, 1).findViewById(R.id.img_fav).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        signIn();
        row(activity, R.id.products_recycle, 1).findViewById(R.id.img_fav).performClick();
        waitFor(() -> icon(row(activity, R.id.products_recycle, 1), R.id.img_fav) == R.drawable.ic_favorite);
        assertEquals("added to favourites", toast());
    }

    /** The vendor whose photos go through Picasso instead of Glide. */
    private static final String PICASSO_VENDOR = "شركة ملك الألعاب";
    /**
     * Makes each rebind's paths unique: the extra server keeps every context created during a
     * test, and HttpServer.createContext rejects a path it already has.
     */
    private int photos;

    /**
     * A fast scroll: a row is bound to a product whose photo comes slowly, then at once to one whose
     * photo comes quickly. The row must keep the quick one.
     */
    private <T extends SeenProducts> void rebind(Activity a, Class<T> type, String firstVendor, String secondVendor, Function<List<T>, RecyclerView.Adapter> make) throws Exception {
        photos++;
        // The first photo is 700 pixels square and served after 300 ms. The second is 8 pixels
        // with no delay, so the slow reply lands after the quick one unless the adapter drops it.
        List<T> list = new ArrayList<>(List.of(product(type, serve("/slow" + photos + ".png", png(700), 300), firstVendor)));
        RecyclerView.Adapter adapter = make.apply(list);
        // The holder is created with a plain FrameLayout as parent and view type 0, so a row is
        // inflated outside any list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(a), 0);
        adapter.bindViewHolder(holder, 0);
        // Replacing the entry and binding the same holder again is what a recycled row sees during
        // a fast scroll.
        list.set(0, product(type, serve("/quick" + photos + ".png", png(8), 0), secondVendor));
        adapter.bindViewHolder(holder, 0);
        ImageView image = holder.itemView.findViewById(R.id.img_product);
        // After the 8-pixel photo shows, the test waits 800 ms more, past the slow photo's 300 ms
        // delay, so a late slow photo would have replaced it before the final check.
        waitFor(() -> width(image) == 8);
        long settled = System.currentTimeMillis() + 800;
        waitFor(() -> System.currentTimeMillis() > settled);
        // The adapter's class name is the failure message, naming the adapter that lost its photo.
        assertEquals(adapter.getClass().getSimpleName(), 8, width(image));
    }

    /**
     * Gson fills each type from the same JSON whatever its constructors; only photo and vendorName
     * vary.
     */
    private static <T> T product(Class<T> type, String photo, String vendor) {
        return new Gson().fromJson("{\"id\":\"1\",\"name\":\"n\",\"vendorName\":\"" + vendor + "\",\"photo\":\"" + photo
                + "\",\"typeProduct\":\"Offer\",\"price\":\"2\",\"priceOffer\":\"1\",\"currency\":\"SAR\",\"avg\":\"4\"}", type);
    }

    /**
     * -1 while the ImageView holds no bitmap, such as a placeholder or nothing yet.
     */
    private static int width(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void aRecycledRowKeepsItsOwnPhoto() throws Exception {
        // The LoginActivity serves only as a Context for the adapters.
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        rebind(a, SeenProducts.class, "v", "v", list -> new ProductFavoriteAdapter(a, list, null));
        rebind(a, SeenProducts.class, "v", "v", list -> new ProductsMayLikeAdapter(a, list, null, "", "v"));
        rebind(a, SeenProducts.class, "v", "v", list -> new SellerProductsAdapter(a, list, null, 0, ""));
        rebind(a, ProductHome.class, "v", "v", list -> new SeenProductsAdapter(a, list, null));
        // The last two adapters are also tried with the Picasso vendor first, second or not at
        // all, since a recycled row may switch between the two image loaders.
        for (String[] vendors : new String[][]{{"v", "v"}, {"v", PICASSO_VENDOR}, {PICASSO_VENDOR, "v"}}) {
            rebind(a, SeenProducts.class, vendors[0], vendors[1], list -> new SubCategoryProductsAdapter(a, list, null));
            rebind(a, VendorProducts.class, vendors[0], vendors[1], list -> new VendorProductsAdapter(a, list, null));
        }
    }
}
