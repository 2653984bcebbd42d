/*
 * Hosts the main screen: a bottom navigation bar whose tabs swap fragments into the R.id.home
 * container, plus a cart shortcut, a shop button, a back button and a search field. The activity
 * is its own navigation listener, so user taps and the static helpers that call setSelectedItemId
 * both go through onNavigationItemSelected. Key views and the live instance sit in static fields
 * for other classes to reach; onCreate sets them and onDestroy clears them. Each onResume
 * refreshes the cart badge from stored orders. Back pops the fragment back stack, or, when that is
 * empty, needs a second press within two seconds to exit.
 */
package com.zalteto.pita.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Fragment.HomeFragment;
import com.zalteto.pita.Fragment.MainCategoriesFragment;
import com.zalteto.pita.Fragment.NotificationsFragment;
import com.zalteto.pita.Fragment.SettingFragment;
import com.zalteto.pita.Fragment.StoresFragment;
import com.zalteto.pita.Fragment.Tabs.OrdersFragment;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.Utils.GlobalMethods;

import java.util.Objects;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Set by the first back press on an empty back stack and reset by a delayed task two seconds
     * later.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * These static fields point at this activity's views so other classes can reach them without a
     * reference to the activity; onDestroy nulls them.
     */
    static BottomNavigationView navView;
    public static ImageView img_shop, img_back;
    public static EditText ed_search;
    private TextView tv_count;
    private Context context = this;
    private mSharedPreferences sharedPreferences;
    public static ConstraintLayout clChart;
    /**
     * Set in onCreate and cleared in the onDestroy of that same screen, with the static views, so
     * it is null while no MainActivity exists.
     */
    private static MainActivity instance;

    /**
     * Callers should check this before using getInstance, since instance is null while no
     * MainActivity exists.
     */
    public static boolean isInstance() {
        return instance != null;
    }

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        navView = findViewById(R.id.nav_view);
        img_back = findViewById(R.id.img_back);
        img_shop = findViewById(R.id.img_shop);
        clChart = findViewById(R.id.clChart);
        ed_search = findViewById(R.id.ed_search);
        tv_count = findViewById(R.id.tv_count);
        sharedPreferences = new mSharedPreferences();
        navView.setOnNavigationItemSelectedListener(this);
        // The listener is bound to this activity, so it is dropped when the activity stops; the
        // token is only logged here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> {
            final String newToken = instanceIdResult.getToken();
            Log.e("newToken", newToken);
        });
        clChart.setOnClickListener(v -> {
            // An empty stored order list gives a toast; otherwise the checkout steps screen opens.
            if(sharedPreferences.getOrders(context).size() == 0)
                Toast.makeText(context,getString(R.string.bascet_empty),Toast.LENGTH_SHORT).show();
            else
                startActivity(new Intent(context, OrderStepsActivity.class));
        });
        // Uses the back-stack variant, so the back handling below pops back to the tab fragment
        // instead of asking to exit.
        img_shop.setOnClickListener(v -> FragmentUtil.replaceFragmentWithBackStack(context, new StoresFragment(), R.id.home, ""));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setSelectedItemId calls onNavigationItemSelected, which puts the first fragment on
        // screen. With the order extra, that call also passes the extra's value to OrdersFragment.
        if(getIntent().hasExtra("order"))
            navView.setSelectedItemId(R.id.navigation_orders);
        else if(getIntent().hasExtra("view_orders"))
            navView.setSelectedItemId(R.id.navigation_orders);
        else
            navView.setSelectedItemId(R.id.navigation_home);
    }
    /**
     * These helpers need a live MainActivity: navView is null before onCreate and after onDestroy.
     * Selecting an item here runs the same listener as a tap.
     */
    public static void changeNavFocus() {
        navView.setSelectedItemId(R.id.navigation_categories);
    }
    public static void changeNavFocusForHome() {
        navView.setSelectedItemId(R.id.navigation_home);
    }
    public static void showNav() {
        navView.setVisibility(View.VISIBLE);
    }
    public static void hideNav() {
        navView.setVisibility(View.GONE);
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Home and categories open without a check; orders, messages and profile each need
        // checkLogin to pass.
        switch (item.getItemId()) {
            case R.id.navigation_home:
                FragmentUtil.replaceFragment(this, new HomeFragment(), R.id.home);
                break;
            case R.id.navigation_categories:
                FragmentUtil.replaceFragment(this, new MainCategoriesFragment(), R.id.home);
                break;
            case R.id.navigation_orders:
                if (GlobalMethods.checkLogin(this)) {
                    if(getIntent().hasExtra("order")) {
                        Log.e("onNavigationItem", "onNavigationItemSelected:");
                        // The first time the orders tab is chosen after a launch with the order
                        // extra, the extra's value goes to OrdersFragment.newInstance.
                        FragmentUtil.replaceFragment(this, OrdersFragment.newInstance(getIntent().getStringExtra("order")), R.id.home);
                        // The extra is removed after that one use, so later visits to the orders
                        // tab open a plain OrdersFragment.
                        getIntent().removeExtra("order");
                    }
                    else
                    FragmentUtil.replaceFragment(this, new OrdersFragment(), R.id.home);
                }
                else
                    return false;
                break;
            case R.id.navigation_msg:
                if (GlobalMethods.checkLogin(this))
                    FragmentUtil.replaceFragment(this, new NotificationsFragment(), R.id.home);
                else
                    return false;
                break;
            case R.id.navigation_profile:
                if (GlobalMethods.checkLogin(this))
                    FragmentUtil.replaceFragment(this, new SettingFragment(), R.id.home);
                else
                    return false;
                break;
        }
        // True highlights the tab; a tab refused by checkLogin returned false above, so the
        // previous tab stays selected.
        return true;
    }

    /**
     * Replaces the item's title with a copy underlined from its first character to its last.
     */
    private void underlineMenuItem(MenuItem item) {
        SpannableString spanString = new SpannableString(item.getTitle());
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        item.setTitle(spanString);
    }

    @Override
    public void onBackPressed() {
        // Example: the first press at 0 ms sets the flag and shows the toast. A second press
        // before 2000 ms calls super and leaves the screen; a press after that sees the flag
        // cleared and only shows the toast again.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.PleaseclickBACKagaintoexit), Toast.LENGTH_SHORT).show();
            new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        } else {
            // Fragments added with a back stack entry, such as StoresFragment from the shop
            // button, are popped one at a time.
            getSupportFragmentManager().popBackStack();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge catches orders added or removed on other screens,
        // such as checkout. Zero orders hides the badge completely instead of showing 0.
        if (sharedPreferences.getOrders(context).size() == 0)
            tv_count.setVisibility(View.GONE);
        else {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(String.valueOf(sharedPreferences.getOrders(context).size()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the activity that is still in instance clears the statics. If another MainActivity
        // has already replaced it, that newer screen's references are left in place.
        if (instance == this) {
            instance = null;
            navView = null;
            img_shop = img_back = null;
            ed_search = null;
            clChart = null;
        }
    }
}
