/*
 * Shows one order's progress. onCreate reads the order number that newInstance stored, and
 * onViewCreated prepares the toolbar, the API service, the loading dialog and the list layout
 * before it loads the order. viewOrderDetails finds where the order's status sits among the cached
 * look-up statuses, then hands that index and the order to VerticalStepperAdapter, which calls
 * back through the onClick methods. Cancel, rate and pay all go through orderAction, which shares
 * one loading dialog and one params map builder. activity is set in onAttach, before any of these
 * run, and every later step uses it.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalteto.pita.Adapter.VerticalStepperAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.LookUpData;
import com.zalteto.pita.Module.OrderDetails;
import com.zalteto.pita.Module.OrderStatusList;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiCallback;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentTrackOrderBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Tracking of one order: the look-up order statuses as a vertical stepper at the order's step,
 * with cancel, rate, pay and details actions. Each action reloads the order when the server
 * agrees.
 */
public class TrackOrderFragment extends Fragment implements VerticalStepperAdapter.onClick {
    /**
     * Bundle key under which newInstance stores the order number and onCreate reads it back.
     */
    private static final String ARG_ORDER_NUM = "order_num";

    private String order_num;
    private FragmentTrackOrderBinding binding;
    private Activity activity;
    private ApiInterface apiService;
    private CustomDialogLoading customDialogLoading;

    /**
     * The order number goes through arguments rather than a constructor, so the system can rebuild
     * the fragment with the same order after recreating it.
     */
    public static TrackOrderFragment newInstance(String order_num) {
        TrackOrderFragment fragment = new TrackOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_NUM, order_num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, order_num stays null.
        if (getArguments() != null)
            order_num = getArguments().getString(ARG_ORDER_NUM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept so the later callbacks can reach stepperRecycle.
        binding = FragmentTrackOrderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpFragment must run first, because viewOrderDetails uses the apiService it creates.
        setUpFragment();
        viewOrderDetails();
    }

    private void setUpFragment() {
        // Shows the back arrow and the basket and hides the shop icon and the search box, in the
        // order that setMainToolbarIcons takes them.
        GlobalMethods.setMainToolbarIcons(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        // Built once per view from the attached activity; orderAction shows and dismisses this
        // same dialog.
        customDialogLoading = new CustomDialogLoading(activity);
        binding.stepperRecycle.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Each call builds a new map, so onRateOrder can add rate and comment without changing the map
     * that other requests get.
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("order_num", order_num);
        return params;
    }

    private void viewOrderDetails() {
        // The shimmer fills the list until done() hides it, and ApiCallback calls done() first on
        // every outcome.
        binding.stepperRecycle.showShimmerAdapter();
        apiService.viewOrderDetails(params()).enqueue(new ApiCallback<List<OrderDetails>>(activity) {
            @Override
            public void done() {
                binding.stepperRecycle.hideShimmerAdapter();
            }

            @Override
            public void onSuccess(ResultAPIModel<List<OrderDetails>> result) {
                // Only element 0 of the returned list is used.
                OrderDetails orderDetails = result.data.get(0);
                LookUpData lookUpData = new mSharedPreferences().getLookUpData(activity);
                // With no cached look-up data, the stepper gets an empty status list, so no steps
                // show.
                List<OrderStatusList> statuses = lookUpData == null ? new ArrayList<>() : lookUpData.getOrderStatusList();
                // -1 (no highlighted row) when the order's status is not a tracking step, e.g. cancelled.
                int step = -1;
                // Linear search by status id that stops at the first match, so with duplicate ids
                // the earlier index wins. Example: statuses with ids "0", "1", "2" and an order
                // status of "1" give step 1, while a status not in the list leaves step at -1.
                for (int i = 0; i < statuses.size() && step == -1; i++)
                    if (statuses.get(i).getId().equals(orderDetails.getStatus()))
                        step = i;
                // Each load builds a fresh adapter, so a reload after an action redraws every step
                // from the new order data.
                binding.stepperRecycle.setAdapter(new VerticalStepperAdapter(activity, statuses, step, orderDetails, TrackOrderFragment.this));
            }
        });
    }

    /**
     * Sends an order action; the server's msg is shown and the order reloaded when it agrees.
     */
    private void orderAction(Call<ResultAPIModel> call) {
        // The dialog can't be cancelled, so it blocks further taps until done() dismisses it.
        customDialogLoading.show();
        // This uses the raw ApiCallback because the action calls return an untyped ResultAPIModel;
        // only msg is read from it.
        call.enqueue(new ApiCallback(activity) {
            @Override
            public void done() {
                customDialogLoading.dismiss();
            }

            @Override
            public void onSuccess(ResultAPIModel result) {
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                // Reloading fetches the order's new status, which moves the stepper's highlighted
                // step.
                viewOrderDetails();
            }
        });
    }

    @Override
    public void onCancelOrder(OrderDetails orderDetails) {
        // The orderDetails argument is not sent; the server identifies the order by order_num in
        // params.
        orderAction(apiService.cancelOrder(params()));
    }

    @Override
    public void onRateOrder(OrderDetails orderDetails) {
        // Nothing is sent until the dialog's send button hands back rate and comment.
        GlobalMethods.showRateDialog(activity, (rate, comment) -> {
            Map<String, Object> params = params();
            // rate arrives as a whole-number string, because showRateDialog casts the stars to
            // int. Example: 3.5 stars become "3".
            params.put("rate", rate);
            params.put("comment", comment);
            orderAction(apiService.rateOrder(params));
        });
    }

    @Override
    public void onPayOrder(OrderDetails orderDetails) {
        orderAction(apiService.payOrder(params()));
    }

    @Override
    public void onOrderDetails(OrderDetails orderDetails) {
        // Replaces the fragment in the R.id.home container and adds the change to the back stack,
        // so Back returns to this tracking screen.
        FragmentUtil.replaceFragmentWithBackStack(activity, OrderDetailsFragment.newInstance(orderDetails), R.id.home, "");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This runs before onCreate and onViewCreated, so setUpFragment and the callbacks can use
        // activity.
        if (context instanceof Activity)
            activity = (Activity) context;
    }
}
