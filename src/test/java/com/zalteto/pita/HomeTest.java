package com.zalteto.pita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalteto.pita.Activity.LoginActivity;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Activity.SubCategoryProductDetailsActivity;
import com.zalteto.pita.Fragment.SubCategoriesFragment;

import java.util.List;

import org.junit.Test;

public class HomeTest extends AppTestBase {
    @Test
    public void startShowsHomeAndCachesItsData() {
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
        assertEquals(3, preferences.getCategories(activity).size());
        assertEquals("SAR", preferences.getLookUpData(activity).getCurrency().getValue());
        assertEquals(5, preferences.getLookUpData(activity).getOrderStatusList().size());
    }

    @Test
    public void tapsOpenTheProduct() {
        MainActivity activity = startMain();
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
        row(activity, R.id.summer_offer_recycle, 1).performClick();
        assertTrue(shown(activity, R.id.home) instanceof SubCategoriesFragment);
        waitFor(() -> names(activity, R.id.sub_categories_recycle, R.id.tv_title).equals(List.of("هواتف ذكية", "سماعات")));
    }

    @Test
    public void heartNeedsLoginThenAddsTheFavourite() throws Exception {
        MainActivity activity = startMain();
        row(activity, R.id.products_recycle, 1).findViewById(R.id.img_fav).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        signIn();
        row(activity, R.id.products_recycle, 1).findViewById(R.id.img_fav).performClick();
        waitFor(() -> icon(row(activity, R.id.products_recycle, 1), R.id.img_fav) == R.drawable.ic_favorite);
        assertEquals("added to favourites", toast());
    }
}
