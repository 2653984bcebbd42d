/*
 * Runs a four-step checkout: cart, location, payment confirmation and payment method fragments in
 * a ViewPager, with a step indicator above it. The next and back buttons move the pager one page
 * and turn the matching indicator step green or gray. From the first three pages, next also posts
 * a MessageEvent with the current page index on the default EventBus before moving on. The
 * activity holds latitude, longitude, an address and a shown flag, read and written through plain
 * getters and setters by any code that has a reference to it.
 */
package com.zalteto.pita.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zalteto.pita.Adapter.ViewPagerAdapter;
import com.zalteto.pita.Fragment.CartFragment;
import com.zalteto.pita.Fragment.ChooseLocationFragment;
import com.zalteto.pita.Fragment.ConfirmPaymentFragment;
import com.zalteto.pita.Fragment.PaymentMethodsFragment;
import com.zalteto.pita.Module.MessageEvent;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.ActivityOrderStepsBinding;

import org.greenrobot.eventbus.EventBus;

public class OrderStepsActivity extends AppCompatActivity {
    String address;
    /**
     * Returned by getIsShownAddress and set through setIsShownAddress; it starts false.
     */
    boolean isShown;
    private static final int NUM_PAGES = 4;
    /**
     * Stay 0.0 until setLat and setLng are called, so 0.0 also stands for no location chosen yet.
     */
    double lat = 0.0, lng = 0.0;
    private ActivityOrderStepsBinding binding;
    private FragmentStateAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOrderStepsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setUpActivity();
        setUpAction();
    }

    private void setUpActivity() {
        if (GlobalMethods.getLanguage().equals("en"))
            binding.imgBack.setImageResource(R.drawable.ic_icon_material_navigate_next);
        // The pager is given the ViewPagerAdapter built in addTabs.
        pagerAdapter = new ScreenSlidePagerAdapter(this);
        addTabs(binding.pager);
    }
    /**
     * The order of the addFrag calls fixes page indices 0 to 3, which the button switches rely on.
     * The title strings are only labels.
     */
    private void addTabs(ViewPager pager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new CartFragment(), "APPLE");
        adapter.addFrag(new ChooseLocationFragment(), "ORANGE");
        adapter.addFrag(new ConfirmPaymentFragment(), "GRAPES");
        adapter.addFrag(new PaymentMethodsFragment(), "Banana");
        pager.setAdapter(adapter);
    }

    private void setUpAction() {
        binding.btnNext.setOnClickListener(v -> {
            // Example: on page 1, next turns line3 and its circles green, posts MessageEvent(1)
            // and moves to page 2.
            switch (binding.pager.getCurrentItem()) {
                case 0:
                    // Leaving the cart needs checkLogin to pass; if it fails, the page, the
                    // indicator and the back button stay as they are.
                    if(GlobalMethods.checkLogin(this)) {
                        binding.stepView.line2.setBackgroundColor(getResources().getColor(R.color.colorLineGreen));
                        binding.stepView.innerCircle2.setBackgroundResource(R.drawable.green_circle);
                        binding.stepView.outerCircle2.setBackgroundResource(R.drawable.light_green_circle);
                        EventBus.getDefault().post(new MessageEvent(0));
                        binding.pager.setCurrentItem(1);
                        // The back button becomes visible once the user leaves page 0, where it
                        // has nothing to undo.
                        binding.btnBack.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    binding.stepView.line3.setBackgroundColor(getResources().getColor(R.color.colorLineGreen));
                    binding.stepView.innerCircle3.setBackgroundResource(R.drawable.green_circle);
                    binding.stepView.outerCircle3.setBackgroundResource(R.drawable.light_green_circle);
                    EventBus.getDefault().post(new MessageEvent(1));
                    binding.pager.setCurrentItem(2);
                    break;
                case 2:
                    binding.stepView.line4.setBackgroundColor(getResources().getColor(R.color.colorLineGreen));
                    binding.stepView.innerCircle4.setBackgroundResource(R.drawable.green_circle);
                    binding.stepView.outerCircle4.setBackgroundResource(R.drawable.light_green_circle);
                    EventBus.getDefault().post(new MessageEvent(2));
                    binding.pager.setCurrentItem(3);
                    break;
                // On the last page there is no further page, so next only posts MessageEvent(3).
                case 3:
                    EventBus.getDefault().post(new MessageEvent(3));
                    break;
            }
        });
        binding.btnBack.setOnClickListener(v -> {
            // Each case undoes what next did to reach that page: it turns that step gray and moves
            // one page back. Page 0 has no case, since the back button is hidden there.
            switch (binding.pager.getCurrentItem()) {
                case 1:
                    binding.stepView.line2.setBackgroundColor(getResources().getColor(R.color.colorLineGray));
                    binding.stepView.innerCircle2.setBackgroundResource(R.drawable.gray_circle);
                    binding.stepView.outerCircle2.setBackgroundResource(R.drawable.light_gray_circle);
                    binding.pager.setCurrentItem(0);
                    // Hidden again on returning to the first page, matching its state at launch.
                    binding.btnBack.setVisibility(View.GONE);
                    break;
                case 2:
                    binding.stepView.line3.setBackgroundColor(getResources().getColor(R.color.colorLineGray));
                    binding.stepView.innerCircle3.setBackgroundResource(R.drawable.gray_circle);
                    binding.stepView.outerCircle3.setBackgroundResource(R.drawable.light_gray_circle);
                    binding.pager.setCurrentItem(1);
                    break;
                case 3:
                    binding.stepView.line4.setBackgroundColor(getResources().getColor(R.color.colorLineGray));
                    binding.stepView.innerCircle4.setBackgroundResource(R.drawable.gray_circle);
                    binding.stepView.outerCircle4.setBackgroundResource(R.drawable.light_gray_circle);
                    binding.pager.setCurrentItem(2);
                    break;
            }
        });
        binding.imgBack.setOnClickListener(v -> finish());
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLng() {
        return lng;
}

    public void setAddress(String address) {
        this.address = address;
    }
    public boolean getIsShownAddress() {
        return isShown;
    }

    public void setIsShownAddress(boolean isShow) {
        this.isShown = isShow;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Maps positions 0 to 3 to new fragments in the same order as addTabs. getItemCount caps
     * positions at NUM_PAGES, so the null return is reached only for a position outside that
     * range.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new CartFragment();
                case 1:
                    return new ChooseLocationFragment();
                case 2:
                    return new ConfirmPaymentFragment();
                case 3:
                    return new PaymentMethodsFragment();
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }

}
