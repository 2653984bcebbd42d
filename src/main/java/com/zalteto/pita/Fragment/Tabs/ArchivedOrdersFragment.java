/*
 * Shows a list of orders passed in through the arguments and lets the user search it and open one
 * order's details. A shimmer placeholder fills the RecyclerView for 3 seconds, and then an adapter
 * over the argument list replaces it. While the fragment is started, each MessageEvent's title is
 * sent to the server as search text. The server's results are filtered down to orders whose status
 * is not "0", "1" or "2", and those are displayed. Tapping a row fetches that order's details and
 * shows OrderDetailsFragment in the R.id.home container on the back stack. Android calls
 * onViewCreated before onStart, so the API service and loading dialog exist before EventBus can
 * deliver any search.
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
import com.zalteto.pita.Fragment.OrderDetailsFragment;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.MessageEvent;
import com.zalteto.pita.Module.Order;
import com.zalteto.pita.Module.OrderDetails;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentArchivedOrdersBinding;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own row listener only for adapters built in refreshList; the first adapter,
 * built in setUpFragment, gets a lambda instead.
 */
public class ArchivedOrdersFragment extends Fragment implements OrdersAdapter.onClick {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private FragmentArchivedOrdersBinding binding;
    private Activity activity;
    private OrdersAdapter ordersAdapter;
    /**
     * Full list read from the arguments. It is shown at first and shown again whenever a search
     * arrives with empty text.
     */
    private List<Order> archivedOrdersArrayList;
    private Handler handler;
    private ApiInterface apiService;
    private CustomDialogLoading customDialogLoading;
    private OrderDetails orderDetails;
    /**
     * Filtered search results. The list is created in setUpFragment and refilled on every
     * successful search response.
     */
    private ArrayList<Order> archiveOrdersList;

    /**
     * The list is stored as a parcelable array list under ARG_PARAM1, so each Order has to be
     * Parcelable. ARG_PARAM2 is not written here.
     */
    public static ArchivedOrdersFragment newInstance(ArrayList<Order> ordersArrayList) {
        ArchivedOrdersFragment fragment = new ArchivedOrdersFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, ordersArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The same key written by newInstance is read back here; the log line prints how many
            // orders arrived.
            archivedOrdersArrayList=getArguments().getParcelableArrayList(ARG_PARAM1);
            Log.e("onCreate: ",""+archivedOrdersArrayList.size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is kept in a field because setUpFragment and refreshList reach the
        // RecyclerView through it after this method returns.
        binding = FragmentArchivedOrdersBinding.inflate( inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpFragment();
        setUpAction();
    }

    private void setUpFragment() {
        archiveOrdersList= new ArrayList<>();
        // The placeholder stays up until the delayed runnable below hides it.
        binding.ordersRecycle.showShimmerAdapter();
        // A Handler built with no arguments uses the current thread's Looper. onViewCreated runs
        // on the main thread, so the runnable can touch views.
        handler= new Handler();
        // After 3000 ms the placeholder is swapped for the real adapter, and the layout manager is
        // set at the same moment.
        handler.postDelayed(() -> {
            binding.ordersRecycle.hideShimmerAdapter();
            // This adapter shows archivedOrdersArrayList, so the clicked position indexes that
            // list to find the order number to request.
            ordersAdapter= new OrdersAdapter(activity, archivedOrdersArrayList, (position, value) -> viewOrderDetails(archivedOrdersArrayList.get(position).getOrder_num()));
            binding.ordersRecycle.setLayoutManager(new LinearLayoutManager(activity));
            binding.ordersRecycle.setAdapter(ordersAdapter);
        }, 3000);

        // The dialog takes activity as its context, so this relies on onAttach having already
        // stored it.
        customDialogLoading= new CustomDialogLoading(activity);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        orderDetails= new OrderDetails();
    }

    /**
     * MAIN delivery runs the search on the UI thread, which lets it show the dialog and later
     * replace the adapter. The event title is used as the search text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Log.e("onMessageEvent: ", event.getTitle());
        searchOrdersApi(event.getTitle());
    }


    /**
     * Sends token, api_data and the order number as a parameter map and waits asynchronously. On
     * success it takes the first element of the returned data and opens its detail screen.
     */
    public void viewOrderDetails(String order_num){
        Map<String, Object> paramObject= new HashMap<>();
        paramObject.put("token", GlobalMethods.getToken());
        paramObject.put("api_data","YOUR_API_DATA_KEY");
        paramObject.put("order_num",order_num);

        Call<ResultAPIModel<List<OrderDetails>>> call = apiService.viewOrderDetails(paramObject);
        // The dialog is shown before enqueue and dismissed first thing in both callbacks, so every
        // outcome closes it.
        customDialogLoading.show();
        call.enqueue(new Callback<ResultAPIModel<List<OrderDetails>>>() {
            @Override
            public void onResponse(Call<ResultAPIModel<List<OrderDetails>>> call, Response<ResultAPIModel<List<OrderDetails>>> response) {
                customDialogLoading.dismiss();
                ResultAPIModel<List<OrderDetails>> result= response.body();
                // There are three outcomes: HTTP success with status true navigates, HTTP success
                // with status false toasts the server's msg, and an HTTP error parses the error
                // body.
                if (response.isSuccessful()) {
                    if (result.status) {
                        orderDetails = result.data.get(0);
                        FragmentUtil.replaceFragmentWithBackStack(activity, OrderDetailsFragment.newInstance(orderDetails), R.id.home, "");

                    } else {
                        Log.d("onResponse: ", result.msg);
                        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reading the error body or parsing it with Gson can throw; any exception is
                    // caught and printed, and no toast is shown in that case.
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
            public void onFailure(Call<ResultAPIModel<List<OrderDetails>>> call, Throwable t) {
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
     * Same request shape as the current-orders tab, including filter "9". The archived and current
     * split is made on the client from each order's status.
     */
    private void searchOrdersApi(String text) {
        HashMap<String, Object> paramObject = new HashMap<>();
        paramObject.put("token", GlobalMethods.getToken());
        paramObject.put("api_data", "YOUR_API_DATA_KEY");
        paramObject.put("text", text);
        paramObject.put("filter", "9");

        Call<ResultAPIModel<List<Order>>> call = apiService.searchOrdersApi(paramObject);
        customDialogLoading.show();
        call.enqueue(new Callback<ResultAPIModel<List<Order>>>() {
            @Override
            public void onResponse(Call<ResultAPIModel<List<Order>>> call, Response<ResultAPIModel<List<Order>>> response) {
                customDialogLoading.dismiss();
                ResultAPIModel<List<Order>> result = response.body();
                if (response.isSuccessful()) {
                    if (result.status) {
                        // The list is cleared first so orders from an earlier search do not pile
                        // up with the new ones.
                        archiveOrdersList.clear();
                        // Orders with status 0, 1 or 2 are current; all others are archived
                        for (int i = 0; i < result.data.size(); i++) {
                            // An order is kept only when its status matches none of "0", "1" and
                            // "2". For example, statuses "0", "3", "5" keep the last two orders.
                            if (!result.data.get(i).getStatus().equals("0")
                                && !result.data.get(i).getStatus().equals("1")
                                && !result.data.get(i).getStatus().equals("2"))
                                archiveOrdersList.add(result.data.get(i));
                        }
                        // The search text, not the size of the result, decides which list is
                        // displayed.
                        refreshList(text);

                    } else {
                        Log.d("onResponse: ", result.msg);
                        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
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
     * A new adapter is built on each call with this fragment as listener. Empty text, for example
     * a cleared search box, brings back the full argument list and ignores the filtered results;
     * any other text shows archiveOrdersList.
     */
    private void refreshList(String text) {
        if (text.isEmpty()) {
            ordersAdapter = new OrdersAdapter(activity, archivedOrdersArrayList, this);
            binding.ordersRecycle.setAdapter(ordersAdapter);
        } else {
            ordersAdapter = new OrdersAdapter(activity, archiveOrdersList, this);
            binding.ordersRecycle.setAdapter(ordersAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is stored only when the context really is an Activity. It is later used for
        // adapters, the dialog, toasts and fragment transactions.
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }

    private void setUpAction() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means search events reach this tab only
        // while it is started. The pairing keeps EventBus from seeing a second registration of the
        // same subscriber.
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
        viewOrderDetails(value);
    }
}
