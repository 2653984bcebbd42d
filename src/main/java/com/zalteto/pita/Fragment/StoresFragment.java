/*
 * Shows a pull-to-refresh list of stores loaded from the server, and lets the user search it
 * through a search field in the hosting activity's layout. onAttach keeps the activity.
 * onViewCreated then wires up the list, adapter and search listener, and starts the first load.
 * Both the full load and the search send the user token to the API; on success, each refills one
 * shared list that the adapter displays. Tapping a row opens the seller details screen for that
 * store, and pulling to refresh clears the search text and reloads the full list.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteto.pita.Adapter.StoresAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.StoreItem;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentStoresBinding;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoresFragment extends Fragment implements StoresAdapter.onClick, SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private FragmentStoresBinding binding;
    /**
     * Set in onAttach, which the framework calls before onCreate and onViewCreated, so
     * setUpFragment can use it as the context for the dialog, adapter and layout manager.
     */
    private Activity activity;
    private mSharedPreferences sharedPreferences;
    /**
     * Belongs to the activity's layout, not this fragment's, so it is looked up through the
     * activity; its text is what gets searched when Enter is pressed.
     */
    private EditText ed_search;
    private ApiInterface apiService;
    private CustomDialogLoading customDialogLoading;
    /**
     * The adapter is given this same instance, so every load must clear and refill it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<StoreItem> storesList;
    private StoresAdapter storesAdapter;

    public StoresFragment() {
        // Required empty public constructor
    }


    /**
     * The two strings go into the arguments bundle, which the framework keeps when it recreates
     * the fragment, and onCreate reads them back from there.
     */
    public static StoresFragment newInstance(String param1, String param2) {
        StoresFragment fragment = new StoresFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding=FragmentStoresBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setUpFragment creates the API service, list and adapter and finds the
        // search field, and both setUpAction and stores depend on them.
        setUpFragment();
        setUpAction();
        stores();
    }

    private void setUpFragment(){
        GlobalMethods.setMainToolbarIcons(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
        sharedPreferences=new mSharedPreferences();
        ed_search=activity.findViewById(R.id.ed_search);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        customDialogLoading=new CustomDialogLoading(activity);
        storesList=new ArrayList<>();
        storesAdapter=new StoresAdapter(activity,storesList,this);
        binding.storesRecycle.setLayoutManager(new LinearLayoutManager(activity));
        binding.swipeContainer.setOnRefreshListener(this);
        binding.swipeContainer.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        binding.storesRecycle.setAdapter(storesAdapter);
    }
    private void setUpAction(){
        // A View holds only one key listener, so this replaces any listener already on the shared
        // search field, such as the one SubCategoriesFragment attaches in its own setUpAction.
        ed_search.setOnKeyListener((view, keyCode, event) -> {
            // Only the key-down half of Enter triggers a search, so one press sends one request
            // rather than two. Returning true consumes that press, while other keys fall through
            // so normal typing still works.
            if(event.getAction() == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_ENTER ))
            {
               searchStores(ed_search.getText().toString());
                return true;
            }
            return false;
        });
    }

    /**
     * Loads the full store list. The shimmer placeholder covers the list until a callback runs,
     * and both callbacks also stop the swipe-refresh spinner, so a pull-to-refresh always ends.
     */
    private void stores(){
        Map<String,Object> stringObjectMap=new HashMap<>();
        stringObjectMap.put("token",GlobalMethods.getToken());
        stringObjectMap.put("api_data","YOUR_API_DATA_KEY");
        Call<ResultAPIModel<List<StoreItem>>> call=apiService.stores(stringObjectMap);
        binding.storesRecycle.showShimmerAdapter();
        call.enqueue(new Callback<ResultAPIModel<List<StoreItem>>>() {
            @Override
            public void onResponse(Call<ResultAPIModel<List<StoreItem>>> call, Response<ResultAPIModel<List<StoreItem>>> response) {
               // Retrofit on Android delivers enqueue callbacks on the main thread, so views and
               // the adapter can be updated here directly.
               binding.storesRecycle.hideShimmerAdapter();
                binding.swipeContainer.setRefreshing(false);
                ResultAPIModel<List<StoreItem>> resultAPIModel= response.body();
                // A 2xx response can still report failure through its status flag; in that case
                // the server's msg is logged and shown, and the list is left unchanged.
                if (response.isSuccessful()) {
                    if (resultAPIModel.status) {
                        // Clearing first makes the result replace what was shown, so a reload
                        // after a search shows only the full store list.
                        storesList.clear();
                        storesList.addAll(resultAPIModel.data);
                        storesAdapter.notifyDataSetChanged();
                    } else {
                        Log.d("onResponse: ", resultAPIModel.msg);
                        Toast.makeText(activity, resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-2xx response, the error body is read as text and parsed into
                    // ErrorModel to show its message. Any read or parse exception is caught and
                    // only printed, leaving the list as it was.
                    String error = null;
                    try {
                        error = response.errorBody().string();
                        Log.d("onResponse: ", error);
                        Gson gson = new Gson();
                        ErrorModel obj = gson.fromJson(error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, obj.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResultAPIModel<List<StoreItem>>> call, Throwable t) {
                binding.storesRecycle.hideShimmerAdapter();
                binding.swipeContainer.setRefreshing(false);
                t.printStackTrace();
                // Every failure shows the same retry message, whatever the exception type; the
                // type checks below add nothing further.
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if(t instanceof UnknownHostException){

                }else if(t instanceof NoRouteToHostException){

                }else {

                }

            }
        });
    }

    /**
     * Sends the typed text with the filter field to the search endpoint and, on success, replaces
     * the shown list with the matches. Unlike stores, it shows the modal loading dialog instead of
     * the shimmer and leaves the swipe-refresh state alone.
     */
    private void searchStores(String text){
        Map<String,Object> stringObjectMap=new HashMap<>();
        stringObjectMap.put("token",GlobalMethods.getToken());
        stringObjectMap.put("api_data","YOUR_API_DATA_KEY");
        stringObjectMap.put("text",text);
        stringObjectMap.put("filter","1");
        Call<ResultAPIModel<List<StoreItem>>> call=apiService.searchStoresApi(stringObjectMap);
        customDialogLoading.show();
        call.enqueue(new Callback<ResultAPIModel<List<StoreItem>>>() {
            @Override
            public void onResponse(Call<ResultAPIModel<List<StoreItem>>> call, Response<ResultAPIModel<List<StoreItem>>> response) {
                // Dismissed first in both callbacks, so the dialog closes whatever the outcome.
                customDialogLoading.dismiss();
                ResultAPIModel<List<StoreItem>> resultAPIModel= response.body();
                if (response.isSuccessful()) {
                    if (resultAPIModel.status) {
                        storesList.clear();
                        storesList.addAll(resultAPIModel.data);
                        storesAdapter.notifyDataSetChanged();
                    } else {
                        Log.d("onResponse: ", resultAPIModel.msg);
                        Toast.makeText(activity, resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String error = null;
                    try {
                        error = response.errorBody().string();
                        Log.d("onResponse: ", error);
                        Gson gson = new Gson();
                        ErrorModel obj = gson.fromJson(error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, obj.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResultAPIModel<List<StoreItem>>> call, Throwable t) {
                customDialogLoading.dismiss();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if(t instanceof UnknownHostException){

                }else if(t instanceof NoRouteToHostException){

                }else {

                }

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClickItemStore(int pos) {
        // pos is used as an index into storesList, the list the adapter was built with, to get the
        // tapped store's id. The new screen replaces the content of R.id.home and is added to the
        // back stack, so Back returns to this list.
        FragmentUtil.replaceFragmentWithBackStack(activity,SellerDetailsFragment.newInstance(storesList.get(pos).getId()),R.id.home,"");
    }

    @Override
    public void onRefresh() {
        // Clearing the search text first keeps the field consistent with the unfiltered list that
        // stores loads next.
        ed_search.setText("");
        stores();
    }
}
