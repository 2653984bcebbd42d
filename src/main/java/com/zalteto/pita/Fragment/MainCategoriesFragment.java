/*
 * Shows the main categories as a three-column grid filled from categories cached in
 * mSharedPreferences. When Enter is pressed in the host activity's ed_search field, it replaces
 * that list with server search results. onAttach stores the host Activity, which setUpFragment
 * then uses for the view lookup, the preferences and the adapter. setUpFragment creates
 * categoryArrayList and categoriesAdapter before setUpAction registers the key listener, because
 * the search callback clears and refills that same list and notifies that same adapter. Tapping a
 * grid item pushes SubCategoriesFragment for the category at that position onto the back stack in
 * the R.id.home container.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteto.pita.Adapter.MainCategoryAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.Category;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.HomeModel;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentMainCategoriesBinding;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself into MainCategoryAdapter as the click listener, so item taps arrive at
 * onClickItemCategory.
 */
public class MainCategoriesFragment extends Fragment implements MainCategoryAdapter.onClick {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Inflated in onCreateView; every access to this fragment's own views goes through it.
     */
    private FragmentMainCategoriesBinding binding;
    /**
     * Set in onAttach and stays null if the context is not an Activity.
     */
    private Activity activity;

    private MainCategoryAdapter categoriesAdapter;

    /**
     * Backing list shared with categoriesAdapter; it is mutated in place and the adapter notified,
     * never reassigned.
     */
    private ArrayList<Category> categoryArrayList;
    /**
     * Belongs to the activity's layout, not to this fragment's view.
     */
    private EditText ed_search;
    private ApiInterface apiService;
    private HomeModel homeModel;
    private mSharedPreferences sharedPreferences;
    Handler handler;

    public MainCategoriesFragment() {
    }


    /**
     * Putting the strings in the arguments bundle lets them survive fragment recreation; onCreate
     * reads them back.
     */
    public static MainCategoriesFragment newInstance(String param1, String param2) {
        MainCategoriesFragment fragment = new MainCategoriesFragment();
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

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentMainCategoriesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setUpFragment assigns ed_search, which setUpAction dereferences.
        setUpFragment();
        setUpAction();
    }


    private void setUpFragment() {
        GlobalMethods.setMainToolbarIcons(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        // Looked up on the activity, so the fragment must be attached to an activity whose layout
        // contains R.id.ed_search.
        ed_search = activity.findViewById(R.id.ed_search);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        sharedPreferences = new mSharedPreferences();
        homeModel = sharedPreferences.getHomeObject(activity);
        categoryArrayList = new ArrayList<>();
        binding.mainCategoriesRecycle.showShimmerAdapter();
        handler = new Handler();
        binding.mainCategoriesRecycle.hideShimmerAdapter();
        // Starts from the categories saved in preferences, so the grid has content without any
        // network call.
        categoryArrayList.addAll(sharedPreferences.getCategories(activity));
        categoriesAdapter = new MainCategoryAdapter(activity, categoryArrayList, this);
        binding.mainCategoriesRecycle.setLayoutManager(new GridLayoutManager(activity, 3));
        binding.mainCategoriesRecycle.setAdapter(categoriesAdapter);
    }

    private void setUpAction() {
        // Only ACTION_DOWN of Enter triggers a search, so one key press sends one request rather
        // than one for down and one for up; true consumes it, while other keys return false and
        // type normally.
        ed_search.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                searchMainCategoryApi(ed_search.getText().toString());
                return true;
            }
            return false;
        });
    }

    /**
     * Sends the search text with the user's token to the category search endpoint and, on success,
     * replaces the whole grid with the returned categories; "filter" is always sent as the fixed
     * string "3".
     */
    private void searchMainCategoryApi(String text) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", GlobalMethods.getToken());
        hashMap.put("api_data", "YOUR_API_DATA_KEY");
        hashMap.put("text", text);
        hashMap.put("filter", "3");

        Call<ResultAPIModel<List<Category>>> call = apiService.searchMainCategorysApi(hashMap);

        // The shimmer placeholder shows while the request is pending; each callback path hides it
        // first.
        binding.mainCategoriesRecycle.showShimmerAdapter();
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the adapter and views are touched directly.
        call.enqueue(new Callback<ResultAPIModel<List<Category>>>() {
            @Override
            public void onResponse(Call<ResultAPIModel<List<Category>>> call, Response<ResultAPIModel<List<Category>>> response) {
                binding.mainCategoriesRecycle.hideShimmerAdapter();
                ResultAPIModel<List<Category>> resultAPIModel = response.body();
                if (response.isSuccessful()) {
                    // An HTTP success with status false only shows the server's msg in a toast;
                    // the grid keeps its current items.
                    if (resultAPIModel.status) {
                        // Clearing first makes the results replace the grid; for example, 12
                        // cached categories and 3 hits leave 3 items.
                        categoryArrayList.clear();
                        categoryArrayList.addAll(resultAPIModel.data);
                        categoriesAdapter.notifyDataSetChanged();
                        // The field is emptied only after a successful search, so a failed query
                        // stays editable.
                        ed_search.setText("");
                    } else {
                        Log.d("onResponse: ", resultAPIModel.msg);
                        Toast.makeText(activity, resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-2xx reply, the error body is parsed as ErrorModel JSON to toast
                    // its message; any read or parse exception is only printed and the grid is
                    // left unchanged.
                    try {
                        String jsonResponse_error = response.errorBody().string();
                        Log.d("onResponse: ", jsonResponse_error);

                        Gson gson = new Gson();
                        ErrorModel info_error = gson.fromJson(jsonResponse_error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, info_error.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultAPIModel<List<Category>>> call, Throwable t) {
                binding.mainCategoriesRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                } else if (t instanceof NoRouteToHostException) {
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClickItemCategory(int position) {
        FragmentUtil.replaceFragmentWithBackStack(activity, SubCategoriesFragment.newInstance(categoryArrayList.get(position)), R.id.home, "");
    }
}
