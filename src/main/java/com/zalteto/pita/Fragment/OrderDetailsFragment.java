/*
 * Displays one order passed in as a Serializable OrderDetails: header amounts formatted with the
 * currency from cached lookup data, the vendor photo, the cart items and a status label whose
 * background depends on the status code. onCreate reads the order from the arguments and onAttach
 * supplies the Activity, both before onViewCreated calls setUpFragment and setUpAction, which
 * dereference them. Two buttons act on the same order: one opens the phone dialer with the
 * vendor's number, and the other opens ChatMsgActivity for the first cart item's product and the
 * vendor.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.zalteto.pita.Activity.ChatMsgActivity;
import com.zalteto.pita.Adapter.OrderDetailsAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.Cart;
import com.zalteto.pita.Module.OrderDetails;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentOrderDetailsBinding;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be created through newInstance; without that argument orderDetails stays null when
 * setUpFragment reads it.
 */
public class OrderDetailsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private FragmentOrderDetailsBinding binding;
    private Activity activity;
    private OrderDetails orderDetails;
    /**
     * Copy of the order's cart items that OrderDetailsAdapter displays.
     */
    private List<Cart> orderDetailsList;
    private mSharedPreferences sharedPreferences;
    OrderDetailsAdapter orderDetailsAdapter;
    /**
     * Currency text appended to every amount shown.
     */
    private String currency;
    private String mParam2;

    /**
     * Stores the order as a Serializable argument, so it is restored with the fragment; onCreate
     * reads it back into orderDetails.
     */
    public static OrderDetailsFragment newInstance(OrderDetails param1) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderDetails = (OrderDetails) getArguments().getSerializable(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentOrderDetailsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpFragment();
        setUpAction();
    }


    private void setUpFragment() {
        GlobalMethods.setMainToolbarIcons(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);

        sharedPreferences = new mSharedPreferences();
        orderDetailsList = new ArrayList<>();
        // Expects lookup data with a currency to be cached already; each getter in the chain is
        // dereferenced without a check.
        currency = sharedPreferences.getLookUpData(activity).getCurrency().getValue();
        sharedPreferences.setLongitude(activity, true);

        binding.tvOrderNum.setText(orderDetails.getOrder_num());
        binding.tvVendroName.setText(orderDetails.getVendorName());
        // Amounts are joined as text, for example a final total of "25" with currency "USD" gives
        // "25 USD" here, while idFinalTotal on the next line shows "25USD" with no space.
        binding.tvTotal.setText(orderDetails.getFinal_total() + " " + currency);
        binding.idFinalTotal.setText(orderDetails.getFinal_total() + currency);
        binding.tvDate.setText(orderDetails.getDate());
        binding.tvTax.setText(orderDetails.getTax_value() + " " + currency);
        // The discount is shown with a leading minus, for example "-5 USD" for a discount of 5.
        binding.tvDiscount.setText("-" + orderDetails.getDiscount() + " " + currency);
        binding.tvDeliver.setText(orderDetails.getDelivery() + " " + currency);
        // The photo is loaded only when a value is present; otherwise the layout's own image
        // stays.
        if (orderDetails.getVendorPhoto() != null) {
            Picasso.get().load(orderDetails.getVendorPhoto()).into(binding.imgOrder);
        }
        // Clear then add keeps the list equal to the order's cart items even if setUpFragment runs
        // again for a new view.
        orderDetailsList.clear();
        orderDetailsList.addAll(orderDetails.getCartList());
        Log.e("setUpFragment:", new Gson().toJson(orderDetailsList));
        orderDetailsAdapter = new OrderDetailsAdapter(activity, orderDetailsList);
        binding.orderDetailsRecycle.setAdapter(orderDetailsAdapter);
        binding.orderDetailsRecycle.setLayoutManager(new LinearLayoutManager(activity));
        setStatusName();
    }


    private void setUpAction() {
        // Dials the vendor's phone stored on the order.
        binding.imgCall.setOnClickListener(view -> {
            callNumber(orderDetails.getVendor_phone());
        });
        binding.imgChat.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ChatMsgActivity.class);
            // The chat is keyed to the first cart item's product, so the order needs a non-empty
            // cart list.
            intent.putExtra("product_id", orderDetails.getCartList().get(0).getProduct_id());
            intent.putExtra("vendor_id", orderDetails.getVendor_id());
            // A long toast with the order number appears as the chat opens.
            Toast.makeText(activity, "تم فتح دردرشة وفق طلب رقم "+ orderDetails.getOrder_num()
                    , Toast.LENGTH_LONG).show();

            startActivity(intent);
        });

    }

    /**
     * Sets the status text, then picks the background by status code string: "10" to "13" use
     * status_canceled, "3" uses status_complete, and "0" to "2" use staus_name_back; any other
     * code keeps the layout's background.
     */
    private void setStatusName() {
        binding.tvStatusName.setText(orderDetails.getStatusName());
        switch (orderDetails.getStatus()) {
            case "12": {
                binding.tvStatusName.setBackgroundResource(R.drawable.status_canceled);
                break;
            }
            case "13": {
                binding.tvStatusName.setBackgroundResource(R.drawable.status_canceled);
                break;
            }
            case "10": {
                binding.tvStatusName.setBackgroundResource(R.drawable.status_canceled);
                break;
            }
            case "11": {
                binding.tvStatusName.setBackgroundResource(R.drawable.status_canceled);
                break;
            }
            case "3": {
                binding.tvStatusName.setBackgroundResource(R.drawable.status_complete);
                break;
            }
            case "0":
            case "1":
            case "2": {
                binding.tvStatusName.setBackgroundResource(R.drawable.staus_name_back);
                break;
            }
        }
    }

    private void callNumber(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

}
