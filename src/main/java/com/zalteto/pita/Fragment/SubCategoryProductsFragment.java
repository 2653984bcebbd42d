/*
 * Lists the products of one sub-category, whose id is passed through newInstance and read back
 * from the arguments in onCreate. onViewCreated sets the toolbar icons, builds a two-column grid
 * over productsList and then requests the products for that id. The reply replaces the list's
 * contents and the adapter is notified, with shimmers covering the grid until the call's done().
 * Product taps open the details screen by id, and heart taps toggle the favourite and redraw the
 * grid.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalteto.pita.Activity.SubCategoryProductDetailsActivity;
import com.zalteto.pita.Adapter.SubCategoryProductsAdapter;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.SeenProducts;
import com.zalteto.pita.Utils.ApiCallback;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentSubCategoryProductsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Products of one sub-category in a two-column grid.
 */
public class SubCategoryProductsFragment extends Fragment implements SubCategoryProductsAdapter.onClick {
    /**
     * Key under which newInstance stores the sub-category id and onCreate reads it back.
     */
    private static final String ARG_SUB_CATEGORY_ID = "sub_category_id";
    private Activity activity;
    private String subCategoryId;
    private FragmentSubCategoryProductsBinding binding;
    private ApiInterface apiService;
    private List<SeenProducts> productsList;
    private SubCategoryProductsAdapter productsAdapter;

    public SubCategoryProductsFragment() {
    }

    /**
     * Keeps the id in the fragment arguments, which Android restores when it re-creates the
     * fragment, rather than in a field that a re-created instance would lose.
     */
    public static SubCategoryProductsFragment newInstance(String subCategoryId) {
        SubCategoryProductsFragment fragment = new SubCategoryProductsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SUB_CATEGORY_ID, subCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments subCategoryId stays null, and that null is what the request puts under
        // sub_category_id.
        if (getArguments() != null) {
            subCategoryId = getArguments().getString(ARG_SUB_CATEGORY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSubCategoryProductsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpFragment must run first, because subCategoryProducts() needs apiService, the list
        // and the adapter.
        setUpFragment();
        subCategoryProducts();
    }

    private void setUpFragment() {
        // Unlike the home and favourites tabs, this screen shows the first toolbar icon and hides
        // the second.
        GlobalMethods.setMainToolbarIcons(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        productsList = new ArrayList<>();
        productsAdapter = new SubCategoryProductsAdapter(activity, productsList, this);
        binding.subCategoryProductsRecycle.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.subCategoryProductsRecycle.setAdapter(productsAdapter);
    }

    private void subCategoryProducts() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        // The id from the arguments is the only parameter besides token and api_data.
        params.put("sub_category_id", subCategoryId);
        binding.subCategoryProductsRecycle.showShimmerAdapter();
        apiService.subCategoryProducts(params).enqueue(new ApiCallback<List<SeenProducts>>(activity) {
            @Override
            public void done() {
                binding.subCategoryProductsRecycle.hideShimmerAdapter();
            }

            @Override
            public void onSuccess(ResultAPIModel<List<SeenProducts>> result) {
                // The list is cleared and refilled in place, so the adapter, which holds this same
                // list, only needs notifying.
                productsList.clear();
                productsList.addAll(result.data);
                productsAdapter.notifyDataSetChanged();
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
    public void onClickProductItem(int position) {
        // The product is looked up by its grid position, and the details screen receives its id
        // under "product_id".
        Intent intent = new Intent(activity, SubCategoryProductDetailsActivity.class);
        intent.putExtra("product_id", productsList.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onClickFavoriteItem(int position) {
        // Redraws the whole grid when toggleFavorite's callback runs, so the tapped card is drawn
        // again.
        GlobalMethods.toggleFavorite(activity, productsList.get(position), () -> productsAdapter.notifyDataSetChanged());
    }
}
