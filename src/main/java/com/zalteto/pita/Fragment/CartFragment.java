/*
 * Shows the stored basket through OrderDetailsAdapter, with its total. basketTotal is static and
 * reads the basket itself, so other checkout steps can show the same figure.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalteto.pita.Adapter.OrderDetailsAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.Cart;
import com.zalteto.pita.databinding.FragmentCartBinding;

import java.math.BigDecimal;
import java.util.List;

/**
 * Checkout step 0: the basket rows and their total.
 */
public class CartFragment extends Fragment {
    private FragmentCartBinding binding;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCartBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpFragment();
    }

    private void setUpFragment() {
        binding.cartRecycle.setLayoutManager(new LinearLayoutManager(activity));
        // The basket is read once, when the view is built; later changes show only after the view
        // is rebuilt.
        binding.cartRecycle.setAdapter(new OrderDetailsAdapter(activity, new mSharedPreferences().getOrders(activity)));
        binding.tvTotal.setText(basketTotal(activity));
    }

    /**
     * The basket's sum of price * quantity followed by its currency, e.g. "25.5 SAR".
     */
    public static String basketTotal(Context context) {
        List<Cart> basket = new mSharedPreferences().getOrders(context);
        BigDecimal total = BigDecimal.ZERO;
        for (Cart cart : basket)
            total = total.add(new BigDecimal(cart.getPrice()).multiply(BigDecimal.valueOf(cart.getQuantity())));
        // The currency comes from the first row only, and an empty basket gets none.
        String currency = basket.isEmpty() ? "" : " " + basket.get(0).getCurrency();
        // stripTrailingZeros turns 25.50 into 25.5, and toPlainString stops 100 from printing as
        // 1E+2; an empty basket yields "0".
        return total.stripTrailingZeros().toPlainString() + currency;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set before onViewCreated runs, which setUpFragment relies on.
        if (context instanceof Activity)
            activity = (Activity) context;
    }
}
