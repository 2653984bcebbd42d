/*
 * Shows the current orders passed in through the arguments, opens tracking for a tapped order, and
 * can open tracking for one given order automatically. After a 1-second shimmer placeholder, an
 * adapter over the argument list is attached. If an order number was supplied, TrackOrderFragment
 * for it is pushed once onto the R.id.home back stack. While the fragment is started, MessageEvent
 * titles trigger a server search whose results are cut down to statuses "0", "1" and "2" and
 * displayed. Tapping a row in any list opens TrackOrderFragment for that row's order.
 */
package com.zalteto.pita.Fragment.Tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteto.pita.Adapter.OrdersAdapter;
import com.zalteto.pita.Fragment.TrackOrderFragment;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.MessageEvent;
import com.zalteto.pita.Module.Order;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentCurrentOrdersBinding;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used as the row listener only for adapters built in refreshList; the initial adapter gets its
 * own anonymous listener.
 */
public class CurrentOrdersFragment extends Fragment implements OrdersAdapter.onClick {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    /**
     * Optional order whose tracking opens automatically. The runnable clears it after first use.
     */
    private String order_num;
    private FragmentCurrentOrdersBinding binding;
    private OrdersAdapter ordersAdapter;
    private Activity activity;
    /**
     * Full list from the arguments. It is shown at first and whenever a search has empty text.
     */
    private ArrayList<Order> currentOrdersArrayList;
    private Handler handler;
    private ApiInterface apiService;
    /**
     * Filtered search results, refilled on every successful search response.
     */
    private ArrayList<Order> currentOrdersList;
    private CustomDialogLoading customDialogLoading;

    /**
     * order_num may be null, and then no tracking screen opens by itself.
     */
    public static CurrentOrdersFragment newInstance(ArrayList<Order> currentOrdersArrayList, String order_num) {
        CurrentOrdersFragment fragment = new CurrentOrdersFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, currentOrdersArrayList);
        args.putString(ARG_PARAM2, order_num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing ARG_PARAM2 reads back as null, which the delayed runnable treats as
            // "nothing to open".
            currentOrdersArrayList=getArguments().getParcelableArrayList(ARG_PARAM1);
            order_num= getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentCurrentOrdersBinding.inflate( inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpFragment();
        setUpAction();
    }

    private void setUpFragment() {
        // The placeholder stays up until the runnable posted below hides it.
        binding.ordersRecycle.showShimmerAdapter();
        handler= new Handler();
        // The runnable runs 1000 ms later on the main thread, because the Handler takes the Looper
        // of the thread running onViewCreated.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.ordersRecycle.hideShimmerAdapter();
                ordersAdapter= new OrdersAdapter(activity, currentOrdersArrayList, new OrdersAdapter.onClick() {
                    @Override
                    public void onClickItemCategory(int position, String value) {
                        // The position indexes currentOrdersArrayList, the list this adapter was
                        // built over.
                        FragmentUtil.replaceFragmentWithBackStack(activity, TrackOrderFragment.newInstance(currentOrdersArrayList.get(position).getOrder_num()), R.id.home, "");
                    }
                });
                binding.ordersRecycle.setLayoutManager(new LinearLayoutManager(activity));
                // The adapter is attached before the automatic navigation, so the list is already
                // in place when the user comes back to it.
                binding.ordersRecycle.setAdapter(ordersAdapter);
                // The order this tab was opened for shows its tracking once.
                if (order_num != null) {
                    FragmentUtil.replaceFragmentWithBackStack(activity, TrackOrderFragment.newInstance(order_num), R.id.home, "");
                    // setUpFragment runs again each time onViewCreated is called on this instance;
                    // clearing the field keeps later view creations from opening tracking again.
                    order_num = null;
                }
            }
        },1000);

        // These are created right away, before the delayed runnable runs; searches that use them
        // only arrive after onStart.
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        customDialogLoading= new CustomDialogLoading(activity);
        currentOrdersList= new ArrayList<>();
    }

    private void setUpAction() {
    }

    /**
     * Sends the token, api_data, the search text and filter "9". The response is filtered here to
     * current orders only.
     */
    private void searchOrdersApi(String text) {
        HashMap<String, Object> paramObject = new HashMap<>();
        paramObject.put("token", GlobalMethods.getToken());
        paramObject.put("api_data", "YOUR_API_DATA_KEY");
        paramObject.put("text", text);
        paramObject.put("filter", "9");

        Call<ResultAPIModel<List<Order>>> call = apiService.searchOrdersApi(paramObject);
        // The dialog is dismissed first in both callbacks, so it closes on success, on error
        // bodies and on failures.
        customDialogLoading.show();
        call.enqueue(new Callback<ResultAPIModel<List<Order>>>() {
            @Override
            public void onResponse(Call<ResultAPIModel<List<Order>>> call, Response<ResultAPIModel<List<Order>>> response) {
                customDialogLoading.dismiss();
                ResultAPIModel<List<Order>> result = response.body();
                if (response.isSuccessful()) {
                    if (result.status) {
                        // The list is cleared so orders from the previous search are not kept.
                        currentOrdersList.clear();
                        // Only orders with status 0, 1 or 2 count as current
                        for (int i = 0; i < result.data.size(); i++) {
                            // An order is kept when its status equals "0", "1" or "2". For
                            // example, statuses "0", "2", "4" keep the first two.
                            if (result.data.get(i).getStatus().equals("0")
                                    || result.data.get(i).getStatus().equals("1")
                                    || result.data.get(i).getStatus().equals("2"))
                                currentOrdersList.add(result.data.get(i));
                        }
                        refreshList(text);

                    } else {
                        Log.d("onResponse: ", result.msg);
                        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Exceptions from reading or parsing the error body are caught and printed,
                    // and no toast appears then.
                    try {

                        String mError = response.errorBody().string();
                        Log.d("onResponse: ", mError);
                        Gson gson = new Gson();
                        ErrorModel m = gson.fromJson(mError, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, m.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultAPIModel<List<Order>>> call, Throwable t) {
                // Called when no usable HTTP response arrived; the user sees a generic retry
                // message.
                customDialogLoading.dismiss();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {

                } else if (t instanceof NoRouteToHostException) {

                }
            }
        });
    }

    /**
     * Each call builds a new adapter with this fragment as listener. Empty text restores the
     * argument list; other text shows currentOrdersList.
     */
    private void refreshList(String text) {
        if (text.isEmpty()) {
            ordersAdapter = new OrdersAdapter(activity, currentOrdersArrayList, this);
            binding.ordersRecycle.setAdapter(ordersAdapter);
        } else {
            ordersAdapter = new OrdersAdapter(activity, currentOrdersList, this);
            binding.ordersRecycle.setAdapter(ordersAdapter);
        }
    }

    /**
     * Delivered on the main thread so the dialog and adapter can be touched. The event title
     * becomes the search text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Log.e("onMessageEvent: ", event.getTitle());
        searchOrdersApi(event.getTitle());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; activity is then the context for the dialog,
        // adapters, toasts and navigation.
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is paired with unregister in onStop, so only a started fragment receives search
        // events and it is never registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClickItemCategory(int position, String value) {
        // value is the tapped row's order number, so it holds for search results too.
        FragmentUtil.replaceFragmentWithBackStack(activity, TrackOrderFragment.newInstance(value), R.id.home, "");
    }
}
