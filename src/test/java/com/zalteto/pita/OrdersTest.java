/*
 * Robolectric tests of the orders tabs, order tracking, order details and notifications, run
 * against the test server supplied by the base class. The helpers go from a navigation item to a
 * signed-in MainActivity, find the recycler of a given orders tab among the child fragments of the
 * shown fragment, count its rows only once an OrdersAdapter is set, and lay lists out so view
 * holders exist before they are read. Every tracking check first waits for the five stepper rows.
 * Server state carries through a test: rating, paying or cancelling changes what later checks in
 * the same method see.
 */
package com.zalteto.pita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalteto.pita.Activity.ChatMsgActivity;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Adapter.NotificationAdapter;
import com.zalteto.pita.Adapter.OrdersAdapter;
import com.zalteto.pita.Fragment.NotificationsFragment;
import com.zalteto.pita.Fragment.OrderDetailsFragment;
import com.zalteto.pita.Fragment.Tabs.ArchivedOrdersFragment;
import com.zalteto.pita.Fragment.Tabs.CurrentOrdersFragment;
import com.zalteto.pita.Fragment.Tabs.OrdersFragment;
import com.zalteto.pita.Fragment.TrackOrderFragment;
import com.zalteto.pita.Utils.FragmentUtil;

import java.time.Duration;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTestBase {
    /**
     * Signing in before the activity starts lets the guarded orders and notifications tabs open
     * instead of redirecting to login; shown settles the tab fragment before the activity is
     * returned.
     */
    private MainActivity open(int navItem) throws Exception {
        signIn();
        MainActivity a = startMain();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(navItem);
        shown(a, R.id.home);
        return a;
    }

    /**
     * The orders tab keeps its current and archived lists as child fragments; a matching fragment
     * whose view is not created yet is skipped, and null comes back when none has a view.
     */
    private static RecyclerView tab(MainActivity a, Class<? extends Fragment> type) {
        for (Fragment f : shown(a, R.id.home).getChildFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return f.getView().findViewById(R.id.orders_recycle);
        return null;
    }

    private static int count(RecyclerView list) {
        // -1 stands for a list not yet loaded, either missing or still holding an adapter other
        // than OrdersAdapter, so a wait on a row count can't pass early on a placeholder list.
        return list == null || !(list.getAdapter() instanceof OrdersAdapter) ? -1 : list.getAdapter().getItemCount();
    }

    private static String orderNum(RecyclerView list, int position) {
        // Measuring 1080 px wide with up to 20000 px of height and then laying out makes
        // RecyclerView bind holders for every row that fits, so findViewHolderForAdapterPosition
        // does not return null for rows never drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_order_num);
    }

    private static void tapRow(RecyclerView list) {
        // Only the first row is ever tapped; callers filter or pick a tab so that it is the order
        // they mean.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static void track(MainActivity a, String orderNum) {
        // Opens tracking for an order directly, without going through the list, then waits until
        // all five status steps are bound.
        FragmentUtil.replaceFragment(a, TrackOrderFragment.newInstance(orderNum), R.id.home);
        shown(a, R.id.home);
        waitFor(() -> rows(a, R.id.stepper_recycle) == 5);
    }

    private static View step(MainActivity a, int position, int id) {
        // Looks up a view inside one stepper row; positions run from 0 to 4 along the order's
        // status steps.
        return row(a, R.id.stepper_recycle, position).findViewById(id);
    }

    @Test
    public void tabsSplitSearchAndOpenTracking() throws Exception {
        MainActivity a = open(R.id.navigation_orders);
        // Both tabs start with two orders from the test server, 1004 and 1003 current and 1002 and
        // 1001 archived, each listed with the higher number first.
        waitFor(() -> count(tab(a, CurrentOrdersFragment.class)) == 2 && count(tab(a, ArchivedOrdersFragment.class)) == 2);
        assertEquals("الحالية", ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        assertEquals("1004", orderNum(tab(a, CurrentOrdersFragment.class), 0));
        assertEquals("1003", orderNum(tab(a, CurrentOrdersFragment.class), 1));
        assertEquals("1002", orderNum(tab(a, ArchivedOrdersFragment.class), 0));
        assertEquals("1001", orderNum(tab(a, ArchivedOrdersFragment.class), 1));
        // "ه" is only in 1003's status (قيد التجهيز) and 1001's vendor (بيت القهوة).
        search(a.findViewById(R.id.ed_search), "ه");
        // The single search box filters both tabs at once, leaving one row in each.
        waitFor(() -> count(tab(a, CurrentOrdersFragment.class)) == 1 && count(tab(a, ArchivedOrdersFragment.class)) == 1);
        assertEquals("1003", orderNum(tab(a, CurrentOrdersFragment.class), 0));
        assertEquals("1001", orderNum(tab(a, ArchivedOrdersFragment.class), 0));
        // Tapping a current order opens its tracking, where row 2 of the stepper names the vendor.
        tapRow(tab(a, CurrentOrdersFragment.class));
        assertTrue(shown(a, R.id.home) instanceof TrackOrderFragment);
        waitFor(() -> rows(a, R.id.stepper_recycle) == 5);
        assertEquals("متجر الأناقة", text(row(a, R.id.stepper_recycle, 2), R.id.vendor_name));
    }

    @Test
    public void trackingRatesPaysCancelsAndOpensDetails() throws Exception {
        signIn();
        MainActivity a = startMain();
        // Order 1001 is delivered: its last step, position 4, shows the status card with the
        // rating link, while step 1 keeps its card hidden.
        track(a, "1001");
        assertEquals("تم التوصيل", text(row(a, R.id.stepper_recycle, 4), R.id.tv_status));
        assertEquals(View.VISIBLE, step(a, 4, R.id.card_status).getVisibility());
        assertEquals(View.GONE, step(a, 1, R.id.card_status).getVisibility());
        step(a, 4, R.id.tv_rate_order).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((MaterialRatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        // A 4-star rating is sent; after the thank-you toast the stepper reloads and the rate link
        // reads that the order was rated.
        rate.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "thank you for rating the order".equals(toast()));
        waitFor(() -> rows(a, R.id.stepper_recycle) == 5 && "تم تقييم الطلب".equals(text(row(a, R.id.stepper_recycle, 4), R.id.tv_rate_order)));

        // Order 1004 is still at step 1, where the card with pay and cancel appears; payment is
        // refused by the test server, cancelling succeeds, and the reloaded stepper hides that
        // card.
        track(a, "1004");
        assertEquals(View.VISIBLE, step(a, 1, R.id.card_status).getVisibility());
        step(a, 1, R.id.tv_order_pay).performClick();
        waitFor(() -> "the payment was not completed".equals(toast()));
        step(a, 1, R.id.tv_cancel_order).performClick();
        waitFor(() -> "the order was cancelled".equals(toast()));
        waitFor(() -> rows(a, R.id.stepper_recycle) == 5 && step(a, 1, R.id.card_status).getVisibility() == View.GONE);
        // Details opened from step 2 show the cancelled status text with the status_canceled
        // background drawable.
        step(a, 2, R.id.tv_order_details).performClick();
        View details = shown(a, R.id.home).getView();
        assertEquals("1004", text(details, R.id.tv_order_num));
        assertEquals("ملغي من العميل", text(details, R.id.tv_status_name));
        assertEquals(R.drawable.status_canceled, shadowOf(details.findViewById(R.id.tv_status_name).getBackground()).getCreatedFromResId());
    }

    @Test
    public void stepsKeepTheirOwnRowsWhenTheListScrolls() throws Exception {
        signIn();
        MainActivity a = startMain();
        track(a, "1004");
        // Reading row 0 makes sure the stepper has loaded before it is shrunk.
        row(a, R.id.stepper_recycle, 0);
        // A short screen: rows scroll out and their holders come back for other steps.
        RecyclerView list = a.findViewById(R.id.stepper_recycle);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Forty 50 px scrolls in a 100 px tall window push the list as far down as it goes,
        // reusing holders on the way; position 4 must still read as delivered, not show text left
        // by another step.
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, 50);
            list.layout(0, 0, 1080, 100);
        }
        assertEquals("تم التوصيل", text(list.findViewHolderForAdapterPosition(4).itemView, R.id.tv_status));
    }

    @Test
    public void archivedSearchResultOpensItsDetails() throws Exception {
        MainActivity a = open(R.id.navigation_orders);
        waitFor(() -> count(tab(a, ArchivedOrdersFragment.class)) == 2);
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        search(a.findViewById(R.id.ed_search), "ه");
        waitFor(() -> count(tab(a, ArchivedOrdersFragment.class)) == 1);
        assertEquals("1001", orderNum(tab(a, ArchivedOrdersFragment.class), 0));
        tapRow(tab(a, ArchivedOrdersFragment.class));
        waitFor(() -> shown(a, R.id.home) instanceof OrderDetailsFragment);
        View details = shown(a, R.id.home).getView();
        assertEquals("1001", text(details, R.id.tv_order_num));
        // Amounts show as the number, a space and SAR, with a whole number such as 10 written
        // without a decimal point.
        assertEquals("205.5 SAR", text(details, R.id.tv_total));
        assertEquals("25.5 SAR", text(details, R.id.tv_tax));
        assertEquals("10 SAR", text(details, R.id.tv_deliver));
        assertEquals(R.drawable.status_complete, shadowOf(details.findViewById(R.id.tv_status_name).getBackground()).getCreatedFromResId());
        assertEquals(2, rows(a, R.id.order_details_recycle));
        View coffee = row(a, R.id.order_details_recycle, 0);
        assertEquals("قهوة عربية بالهيل", text(coffee, R.id.tv_name));
        assertEquals("2", text(coffee, R.id.tv_quantity));
        assertEquals("45 SAR", text(coffee, R.id.tv_price));
        // The call icon starts ACTION_DIAL with a tel: URI, and the chat icon opens
        // ChatMsgActivity with the product and vendor ids as string extras.
        details.findViewById(R.id.img_call).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0503333333", dial.getDataString());
        details.findViewById(R.id.img_chat).performClick();
        Intent chat = started();
        assertEquals(ChatMsgActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("8", chat.getStringExtra("product_id"));
        assertEquals("3", chat.getStringExtra("vendor_id"));
    }

    @Test
    public void notificationsSearchAndOpenTheOrder() throws Exception {
        MainActivity a = open(R.id.navigation_msg);
        // Waits for the NotificationAdapter to replace the adapter the list shows while loading;
        // the server returns three notifications.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.notification_recycle)).getAdapter() instanceof NotificationAdapter);
        assertEquals(3, rows(a, R.id.notification_recycle));
        assertEquals("تم استلام طلبك", text(row(a, R.id.notification_recycle, 0), R.id.tv_title));
        EditText box = a.findViewById(R.id.ed_search);
        search(box, "توصيل");
        waitFor(() -> rows(a, R.id.notification_recycle) == 1);
        // Once the filtered result is shown the search box is empty again, while the list keeps
        // the single match.
        assertEquals("", box.getText().toString());
        // Tapping a notification relaunches MainActivity with the order number in the order extra.
        row(a, R.id.notification_recycle, 0).performClick();
        Intent open = started();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("order"));
        // The order opens its tracking, where a delivered order can be rated, and only once.
        MainActivity b = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        waitFor(() -> shown(b, R.id.home) instanceof TrackOrderFragment && rows(b, R.id.stepper_recycle) == 5);
        assertEquals(View.VISIBLE, step(b, 4, R.id.tv_rate_order).getVisibility());
        // Back from that tracking lands on the orders tab with its current list loaded; idling two
        // seconds of looper time shows that no delayed work replaces it afterwards.
        b.onBackPressed();
        waitFor(() -> count(tab(b, CurrentOrdersFragment.class)) == 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(b, R.id.home) instanceof OrdersFragment);
    }

    @Test
    public void notificationsOfflineSaySoAndShowTheList() throws Exception {
        MainActivity a = open(R.id.navigation_msg);
        waitFor(() -> notifications(a) == 3);
        // With the server stopped the next search fails: the screen toasts the failure text and
        // still shows the three rows it had.
        server.stop();
        search(a.findViewById(R.id.ed_search), "توصيل");
        waitFor(() -> failed(a).equals(toast()) && notifications(a) == 3);
        // Recorded toasts are cleared so the next wait can pass only on a toast raised by the new
        // fragment.
        ShadowToast.reset();
        // A fresh NotificationsFragment has no earlier rows, so its failed load shows the failure
        // toast over an empty list.
        FragmentUtil.replaceFragment(a, new NotificationsFragment(), R.id.home);
        shown(a, R.id.home);
        waitFor(() -> failed(a).equals(toast()) && notifications(a) == 0);
    }

    /** Rows of the notification list once it is back from its placeholders. */
    private static int notifications(MainActivity a) {
        RecyclerView list = a.findViewById(R.id.notification_recycle);
        // -1 while the list still holds another adapter, so a wait for 0 rows can't pass on the
        // placeholder list.
        return list.getAdapter() instanceof NotificationAdapter ? list.getAdapter().getItemCount() : -1;
    }

    @Test
    public void cancelledOrderMovesToArchivedOnBack() throws Exception {
        MainActivity a = open(R.id.navigation_orders);
        waitFor(() -> count(tab(a, CurrentOrdersFragment.class)) == 2);
        // Order 1004, the first current row, is cancelled from its tracking; on back the tab
        // reloads with 1004 at the top of archived and 1003 as the only current order.
        tapRow(tab(a, CurrentOrdersFragment.class));
        waitFor(() -> rows(a, R.id.stepper_recycle) == 5);
        step(a, 1, R.id.tv_cancel_order).performClick();
        waitFor(() -> "the order was cancelled".equals(toast()));
        a.onBackPressed();
        waitFor(() -> count(tab(a, CurrentOrdersFragment.class)) == 1 && count(tab(a, ArchivedOrdersFragment.class)) == 3);
        assertEquals("1003", orderNum(tab(a, CurrentOrdersFragment.class), 0));
        assertEquals("1004", orderNum(tab(a, ArchivedOrdersFragment.class), 0));
    }

    @Test
    public void refusalsAndUnknownTokenShowTheServerMessage() throws Exception {
        signIn();
        MainActivity a = startMain();
        track(a, "1003");
        // Cancel is tapped on step 0 of order 1003; the server refuses it and the status card
        // stays on step 2.
        step(a, 0, R.id.tv_cancel_order).performClick();
        waitFor(() -> "this order can no longer be cancelled".equals(toast()));
        assertEquals(View.VISIBLE, step(a, 2, R.id.card_status).getVisibility());
        // With a token the test server does not know, both the orders and the notifications loads
        // toast its sign-in message; toasts are reset between them so each tab's own message is
        // seen.
        preferences.setToken(a, "unknown-token");
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_orders);
        waitFor(() -> "please sign in first".equals(toast()));
        ShadowToast.reset();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_msg);
        waitFor(() -> "please sign in first".equals(toast()));
    }
}
