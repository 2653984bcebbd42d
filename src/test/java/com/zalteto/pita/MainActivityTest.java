/*
 * Robolectric tests of the main screen's bottom navigation, basket button and back handling, each
 * judged by which fragment sits in the R.id.home container. The open helper selects a navigation
 * item and returns the class of the fragment then shown, so tests compare fragment classes rather
 * than views. In the login test the order matters: the three guarded tabs are tried before signIn,
 * and only after it do they open their own screens without starting another activity.
 */
package com.zalteto.pita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalteto.pita.Activity.LoginActivity;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Activity.OrderStepsActivity;
import com.zalteto.pita.Fragment.HomeFragment;
import com.zalteto.pita.Fragment.MainCategoriesFragment;
import com.zalteto.pita.Fragment.NotificationsFragment;
import com.zalteto.pita.Fragment.SettingFragment;
import com.zalteto.pita.Fragment.StoresFragment;
import com.zalteto.pita.Fragment.Tabs.OrdersFragment;
import com.zalteto.pita.Module.Cart;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {
    /**
     * setSelectedItemId runs the same listener a tap would, so the class returned reflects the
     * activity's own navigation handling; shown is read only after the selection has been made.
     */
    private static Class<?> open(MainActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(item);
        return shown(activity, R.id.home).getClass();
    }

    @Test
    public void tabsNeedLoginWhereTheyShowTheUsersData() throws Exception {
        MainActivity activity = startMain();
        assertEquals(MainCategoriesFragment.class, open(activity, R.id.navigation_categories));
        // While signed out, each guarded tab leaves the categories fragment in place, starts
        // LoginActivity and moves the selection back to categories, so every pass of the loop
        // starts from the same state.
        for (int item : new int[]{R.id.navigation_orders, R.id.navigation_msg, R.id.navigation_profile}) {
            assertEquals(MainCategoriesFragment.class, open(activity, item));
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
            assertEquals(R.id.navigation_categories, ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getSelectedItemId());
        }
        signIn();
        assertEquals(OrdersFragment.class, open(activity, R.id.navigation_orders));
        assertEquals(NotificationsFragment.class, open(activity, R.id.navigation_msg));
        assertEquals(SettingFragment.class, open(activity, R.id.navigation_profile));
        assertEquals(HomeFragment.class, open(activity, R.id.navigation_home));
        // Once signed in, none of the four tab switches is expected to have started an activity
        // such as the login screen.
        assertNull(started());
    }

    @Test
    public void basketOpensCheckoutOnlyWhenFilledAndItsBadgeCounts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // With no stored orders the count badge stays hidden, and tapping the basket only shows
        // the empty-basket toast without starting checkout.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_count).getVisibility());
        activity.findViewById(R.id.clChart).performClick();
        assertEquals(activity.getString(R.string.bascet_empty), toast());
        assertNull(started());
        // Two carts are written straight into preferences; the pause and resume cycle is what lets
        // the activity pick them up, as the badge text of 2 then shows.
        preferences.setOrders(activity, Arrays.asList(new Cart("1", "a", "", "99", "SAR"), new Cart("8", "b", "", "45", "SAR")));
        controller.pause().resume();
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_count));
        activity.findViewById(R.id.clChart).performClick();
        assertEquals(OrderStepsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backPopsAScreenAndTwiceOnHomeLeaves() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.img_shop).performClick();
        assertEquals(StoresFragment.class, shown(activity, R.id.home).getClass());
        activity.findViewById(R.id.img_back).performClick();
        assertEquals(HomeFragment.class, shown(activity, R.id.home).getClass());
        // On the home fragment the first back press only warns with a toast and keeps the
        // activity; the second one finishes it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.PleaseclickBACKagaintoexit), toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabSwapStartsFromAnEmptyBackStack() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.img_shop).performClick();
        assertEquals(StoresFragment.class, shown(activity, R.id.home).getClass());
        // The tab is switched while stores is stacked over home, so the following back press must
        // find a single fragment in R.id.home, the categories one, and go straight to the exit
        // warning rather than popping back to stores.
        assertEquals(MainCategoriesFragment.class, open(activity, R.id.navigation_categories));
        activity.onBackPressed();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.home).count());
        assertEquals(MainCategoriesFragment.class, shown(activity, R.id.home).getClass());
        assertEquals(activity.getString(R.string.PleaseclickBACKagaintoexit), toast());
    }
}
