/*
 * Walks the four-page checkout that the home cart button starts: a cart of two saved items, the
 * address page, the confirmation page and placing the order. openCheckout stores the cart in
 * preferences, clicks the cart button and builds OrderStepsActivity from the intent MainActivity
 * started, so it gets the same extras. tap clicks a button and waits for the pager to reach the
 * expected page. The tests check step-line colours, page texts and what is left in preferences
 * afterwards.
 */
package com.zalteto.pita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalteto.pita.Activity.LoginActivity;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Activity.OrderStepsActivity;
import com.zalteto.pita.Fragment.CartFragment;
import com.zalteto.pita.Fragment.ConfirmPaymentFragment;
import com.zalteto.pita.Module.Cart;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CheckoutTest extends AppTestBase {
    private OrderStepsActivity openCheckout() {
        // The photo URL points at the API replacement, so image loading goes to a local server.
        String photo = "http://localhost:" + server.getPort() + "/api/photo.png";
        Cart shirt = new Cart("1", "قميص قطن أبيض", photo, "99", "SAR");
        shirt.setQuantity(2);
        preferences.setOrders(RuntimeEnvironment.getApplication(), List.of(shirt, new Cart("8", "قهوة عربية بالهيل", photo, "45", "SAR")));
        startMain().findViewById(R.id.clChart).performClick();
        // started() gives the intent the cart click launched, and building from it passes the
        // app's own extras.
        return Robolectric.buildActivity(OrderStepsActivity.class, started()).setup().get();
    }

    /**
     * Searches every fragment the manager holds by type, and fails the test if none matches.
     */
    private static View page(OrderStepsActivity steps, Class<? extends Fragment> type) {
        for (Fragment f : steps.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        throw new AssertionError(type);
    }

    /**
     * The page index is awaited rather than read at once, since a button may move on only after a
     * reply.
     */
    private static void tap(OrderStepsActivity steps, int button, int expectedPage) {
        steps.findViewById(button).performClick();
        waitFor(() -> ((ViewPager) steps.findViewById(R.id.pager)).getCurrentItem() == expectedPage);
    }

    /**
     * Expects the step line's background to be a ColorDrawable; any other background throws
     * ClassCastException.
     */
    private static int colour(OrderStepsActivity steps, int id) {
        return ((ColorDrawable) steps.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void stepsChooseTheAddressAndPlaceTheOrder() throws Exception {
        signIn();
        OrderStepsActivity steps = openCheckout();
        int green = steps.getColor(R.color.colorLineGreen), grey = steps.getColor(R.color.colorLineGray);
        assertEquals(2, rows(steps, R.id.cart_recycle));
        assertEquals("99 SAR", text(row(steps, R.id.cart_recycle, 0), R.id.tv_price));
        assertEquals("2", text(row(steps, R.id.cart_recycle, 0), R.id.tv_quantity));
        // 243 = 2 × 99 for the shirt plus 45 for the coffee, whose quantity stays at one.
        assertEquals("243 SAR", text(page(steps, CartFragment.class), R.id.tv_total));

        // Reaching page 1 turns the second step line green and shows the back button.
        tap(steps, R.id.btn_next, 1);
        assertEquals(green, colour(steps, R.id.line2));
        assertEquals(View.VISIBLE, steps.findViewById(R.id.btn_back).getVisibility());
        waitFor(() -> rows(steps, R.id.locations_recycle) == 2);
        // Deleting the second of the two saved addresses waits for the server. Choosing the one
        // left then writes its title into the chosen-address text in the activity's window.
        row(steps, R.id.locations_recycle, 1).findViewById(R.id.img_delete).performClick();
        waitFor(() -> rows(steps, R.id.locations_recycle) == 1);
        assertEquals("the address was deleted", toast());
        row(steps, R.id.locations_recycle, 0).findViewById(R.id.main_item).performClick();
        assertEquals("المنزل", text(steps.getWindow().getDecorView(), R.id.tv_chosen_address));

        tap(steps, R.id.btn_next, 2);
        assertEquals(green, colour(steps, R.id.line3));
        assertEquals("المنزل", text(page(steps, ConfirmPaymentFragment.class), R.id.tv_address));
        assertEquals("243 SAR", text(page(steps, ConfirmPaymentFragment.class), R.id.tv_total));
        tap(steps, R.id.btn_back, 1);
        assertEquals(grey, colour(steps, R.id.line3));
        tap(steps, R.id.btn_next, 2);
        tap(steps, R.id.btn_next, 3);
        assertEquals(green, colour(steps, R.id.line4));

        // On the last page next places the order. The activity finishes, the stored cart empties
        // and MainActivity starts with view_orders set.
        steps.findViewById(R.id.btn_next).performClick();
        waitFor(steps::isFinishing);
        assertEquals("your order was sent", toast());
        assertTrue(preferences.getOrders(steps).isEmpty());
        Intent next = started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("view_orders", false));
        // The orders screen it opens lists the two new orders (one per vendor) as current.
        MainActivity orders = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> rows(orders, R.id.orders_recycle) == 4);
        assertEquals("1007", text(row(orders, R.id.orders_recycle, 0), R.id.tv_order_num));
    }

    @Test
    public void nextNeedsLoginAndAnAddress() throws Exception {
        // With no token, next starts the login screen and the pager stays on page 0. After signIn
        // the same activity moves on, so the token is read at each click.
        OrderStepsActivity steps = openCheckout();
        steps.findViewById(R.id.btn_next).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(0, ((ViewPager) steps.findViewById(R.id.pager)).getCurrentItem());
        signIn();
        tap(steps, R.id.btn_next, 1);
        tap(steps, R.id.btn_next, 2);
        tap(steps, R.id.btn_next, 3);
        // With no address chosen on page 1, placing the order gives a toast, keeps the activity
        // open and leaves both cart items stored.
        steps.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "choose the delivery address".equals(toast()));
        assertFalse(steps.isFinishing());
        assertEquals(2, preferences.getOrders(steps).size());
    }
}
