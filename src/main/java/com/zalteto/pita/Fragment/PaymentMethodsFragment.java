/*
 * Sends the basket as an order when a MessageEvent with no title and step 3 arrives on the
 * EventBus. sendOrder reads the basket from mSharedPreferences, the address and coordinates from
 * the host OrderStepsActivity, and the payment type from the radio group. On success it empties
 * the stored basket, opens MainActivity on its orders and finishes the checkout activity. The
 * fragment listens only between onStart and onStop, so it reacts only while it is started.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Activity.OrderStepsActivity;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.Cart;
import com.zalteto.pita.Module.MessageEvent;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiCallback;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentPaymentMethodsBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout step 3: cash or online payment. Next on this page sends the basket as an order; on
 * success the basket is emptied and the orders tab opens.
 */
public class PaymentMethodsFragment extends Fragment {
    private FragmentPaymentMethodsBinding binding;
    private Activity activity;
    /**
     * Created with the fragment; it reads the basket to send and clears it once the order is
     * accepted.
     */
    private final mSharedPreferences sharedPreferences = new mSharedPreferences();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPaymentMethodsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events with a title are ignored, and so are other steps, so a step 2 event or a titled
        // step 3 event does nothing here.
        if (event.getTitle() == null && event.getStep() == 3)
            sendOrder();
    }

    private void sendOrder() {
        List<Map<String, Object>> cart = new ArrayList<>();
        for (Cart item : sharedPreferences.getOrders(activity)) {
            // LinkedHashMap keeps product_id before quantity, so each basket item becomes one JSON
            // object with those two keys in that order.
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("product_id", item.getProduct_id());
            row.put("quantity", item.getQuantity());
            cart.add(row);
        }
        // The host must be OrderStepsActivity; any other host makes this cast throw
        // ClassCastException.
        OrderStepsActivity steps = (OrderStepsActivity) activity;
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        // The list is sent as a single JSON string, so a basket of two items becomes one "cart"
        // value holding an array of two objects.
        params.put("cart", new Gson().toJson(cart));
        // Form fields can't be null; the server refuses an empty address with its own msg.
        params.put("address", steps.getAddress() == null ? "" : steps.getAddress());
        params.put("lat", steps.getLat());
        params.put("lng", steps.getLng());
        // Only a checked rb_online sends "online"; any other button, or no button checked (id -1),
        // sends "cash".
        params.put("payment_type", binding.rgPayment.getCheckedRadioButtonId() == R.id.rb_online ? "online" : "cash");
        CustomDialogLoading customDialogLoading = new CustomDialogLoading(activity);
        customDialogLoading.show();
        ApiClient.getRetrofitInstance().create(ApiInterface.class).sendOrder(params).enqueue(new ApiCallback(activity) {
            @Override
            public void done() {
                customDialogLoading.dismiss();
            }

            @Override
            public void onSuccess(ResultAPIModel result) {
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                // The stored basket is replaced with an empty list before leaving, so the next
                // checkout starts empty.
                sharedPreferences.setOrders(activity, new ArrayList<>());
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("view_orders", true);
                // CLEAR_TOP with NEW_TASK brings MainActivity forward and clears the activities
                // above it; the view_orders extra selects the orders, and finish() then closes
                // this checkout activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each register in onStart is paired with an unregister in onStop, so EventBus does not
        // deliver to or hold the fragment while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }
}
