/*
 * Shows the user's favourite products in a two-column grid, loaded by one request when the view is
 * created. The list object is given to ProductFavoriteAdapter once and refilled in place on
 * success, with shimmer placeholders shown until the call's done(). A product tap opens its
 * details by id. A heart tap calls GlobalMethods.toggleFavorite and, in its callback, removes that
 * product's row through the adapter.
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
import com.zalteto.pita.Adapter.ProductFavoriteAdapter;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.SeenProducts;
import com.zalteto.pita.Utils.ApiCallback;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentSettingBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile tab (MainActivity checks login first): the user's favourite products. The heart removes
 * a product from the favourites and its row from the list.
 */
public class SettingFragment extends Fragment implements ProductFavoriteAdapter.onClick {
    private Activity activity;
    private FragmentSettingBinding binding;
    private ApiInterface apiService;
    /**
     * Shared with favoriteAdapter and only ever cleared and refilled, never reassigned, so the
     * adapter always sees the current list.
     */
    private List<SeenProducts> favoritesList;
    private ProductFavoriteAdapter favoriteAdapter;

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSettingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpFragment must run first, because favorites() needs apiService, the list and the
        // adapter.
        setUpFragment();
        favorites();
    }

    private void setUpFragment() {
        GlobalMethods.setMainToolbarIcons(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        favoritesList = new ArrayList<>();
        favoriteAdapter = new ProductFavoriteAdapter(activity, favoritesList, this);
        binding.favoritesRecycle.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.favoritesRecycle.setAdapter(favoriteAdapter);
    }

    private void favorites() {
        binding.favoritesRecycle.showShimmerAdapter();
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        apiService.favorites(params).enqueue(new ApiCallback<List<SeenProducts>>(activity) {
            @Override
            public void done() {
                binding.favoritesRecycle.hideShimmerAdapter();
            }

            @Override
            public void onSuccess(ResultAPIModel<List<SeenProducts>> result) {
                // Cleared before adding, so the reply replaces what is shown rather than adding to
                // it.
                favoritesList.clear();
                favoritesList.addAll(result.data);
                favoriteAdapter.notifyDataSetChanged();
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
        Intent intent = new Intent(activity, SubCategoryProductDetailsActivity.class);
        // The details screen gets the tapped product's id under "product_id".
        intent.putExtra("product_id", favoritesList.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onClickFavoriteItem(int position) {
        SeenProducts product = favoritesList.get(position);
        // The row is found again with indexOf when the callback runs instead of reusing position,
        // so the removal still hits this product if the list has changed since the tap.
        GlobalMethods.toggleFavorite(activity, product, () -> favoriteAdapter.removeItem(favoritesList.indexOf(product)));
    }
}
