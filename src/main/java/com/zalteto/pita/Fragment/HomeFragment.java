/*
 * Loads the home screen's data with one request and fills four lists: slides, main categories and
 * offers in sideways rows, and products in a two-column grid. onViewCreated builds the lists,
 * adapters and Retrofit service first and then sends the request. The reply replaces each list's
 * contents in place, so the adapters, which hold the same list objects, only need notifying. The
 * reply is also written to mSharedPreferences before the lists change, and category taps read the
 * cached categories back by position. Taps on slides, offers and products open the product details
 * screen, and heart taps go through GlobalMethods.toggleFavorite.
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalteto.pita.Activity.SubCategoryProductDetailsActivity;
import com.zalteto.pita.Adapter.ProductAdapter;
import com.zalteto.pita.Adapter.SeenProductsAdapter;
import com.zalteto.pita.Adapter.SellerProductsAdapter;
import com.zalteto.pita.Adapter.SummerOfferAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.Category;
import com.zalteto.pita.Module.CategoryData;
import com.zalteto.pita.Module.HomeModel;
import com.zalteto.pita.Module.ProductHome;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.SeenProducts;
import com.zalteto.pita.Module.Slider;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiCallback;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentHomeBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home tab: slides, summer offers (the main categories), offers and products from the home API.
 * The reply is cached so the category screens and the order screens can read it.
 */
public class HomeFragment extends Fragment implements ProductAdapter.onClick, SellerProductsAdapter.onClick, SeenProductsAdapter.onClick, SummerOfferAdapter.onClick {
    /**
     * Set in onAttach, which runs before onCreateView, so setUpFragment and the callbacks can use
     * it; it stays null if the context is not an Activity.
     */
    private Activity activity;
    private FragmentHomeBinding binding;
    private ApiInterface apiService;
    private mSharedPreferences sharedPreferences;
    /**
     * These four lists are handed to the adapters once in setUpFragment and are never replaced,
     * only cleared and refilled, so each adapter keeps seeing the current data.
     */
    private List<Slider> sliderList;
    private List<CategoryData> categoryDataList;
    private List<SeenProducts> offerList;
    private List<ProductHome> productList;
    private ProductAdapter productAdapter;
    private SummerOfferAdapter summerOfferAdapter;
    private SellerProductsAdapter sellerProductsAdapter;
    private SeenProductsAdapter seenProductsAdapter;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpFragment has to come first because home() uses the apiService, lists and adapters
        // it creates.
        setUpFragment();
        home();
    }

    private void setUpFragment() {
        GlobalMethods.setMainToolbarIcons(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        sharedPreferences = new mSharedPreferences();
        sliderList = new ArrayList<>();
        categoryDataList = new ArrayList<>();
        offerList = new ArrayList<>();
        productList = new ArrayList<>();
        productAdapter = new ProductAdapter(activity, sliderList, this);
        summerOfferAdapter = new SummerOfferAdapter(activity, categoryDataList, this);
        sellerProductsAdapter = new SellerProductsAdapter(activity, offerList, this, 0, "");
        seenProductsAdapter = new SeenProductsAdapter(activity, productList, this);
        binding.sliderRecycle.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        binding.sliderRecycle.setAdapter(productAdapter);
        binding.summerOfferRecycle.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        binding.summerOfferRecycle.setAdapter(summerOfferAdapter);
        binding.offersRecycle.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        binding.offersRecycle.setAdapter(sellerProductsAdapter);
        // Only the products use a grid, two items per row; the three lists above scroll sideways
        // in single rows.
        binding.productsRecycle.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.productsRecycle.setAdapter(seenProductsAdapter);
    }

    private void home() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        // Shimmer placeholders cover all four lists from before the request is queued until the
        // callback's done() turns them off.
        showShimmers(true);
        apiService.home(params).enqueue(new ApiCallback<HomeModel>(activity) {
            @Override
            public void done() {
                showShimmers(false);
            }

            @Override
            public void onSuccess(ResultAPIModel<HomeModel> result) {
                HomeModel home = result.data;
                // The whole reply, its categories and its look-up data are cached before the lists
                // change; onClickItemCategory later depends on the cached categories being the
                // same list the category row is built from.
                sharedPreferences.setHomeObject(activity, home);
                sharedPreferences.setCategories(activity, home.getCategoryList());
                sharedPreferences.setLookUpData(activity, home.getLookUpData());
                // Each list is cleared before it is refilled, so a second call replaces the old
                // items instead of appending to them.
                sliderList.clear();
                sliderList.addAll(home.getSliderList());
                categoryDataList.clear();
                // One entry per category, in the same order, so three categories give three cards
                // whose positions 0, 1 and 2 map to cached categories 0, 1 and 2.
                for (Category category : home.getCategoryList())
                    categoryDataList.add(category.getMainCategory());
                offerList.clear();
                offerList.addAll(home.getOfferList());
                productList.clear();
                productList.addAll(home.getProductList());
                // The four adapters are notified only after every list has been refilled.
                productAdapter.notifyDataSetChanged();
                summerOfferAdapter.notifyDataSetChanged();
                sellerProductsAdapter.notifyDataSetChanged();
                seenProductsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows or hides the shimmer placeholders on all four lists together: true when the request
     * starts, false in done().
     */
    private void showShimmers(boolean show) {
        if (show) {
            binding.sliderRecycle.showShimmerAdapter();
            binding.summerOfferRecycle.showShimmerAdapter();
            binding.offersRecycle.showShimmerAdapter();
            binding.productsRecycle.showShimmerAdapter();
        } else {
            binding.sliderRecycle.hideShimmerAdapter();
            binding.summerOfferRecycle.hideShimmerAdapter();
            binding.offersRecycle.hideShimmerAdapter();
            binding.productsRecycle.hideShimmerAdapter();
        }
    }

    /**
     * Shared by slide, offer and product taps; the details screen receives the id under the
     * "product_id" extra.
     */
    private void openProduct(String productId) {
        Intent intent = new Intent(activity, SubCategoryProductDetailsActivity.class);
        intent.putExtra("product_id", productId);
        startActivity(intent);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Opens the sub-categories of the tapped category in R.id.home and adds the change to the back
     * stack, so Back returns to this screen.
     */
    @Override
    public void onClickItemCategory(int position) {
        // The summer offers are the cached categories in the same order.
        FragmentUtil.replaceFragmentWithBackStack(activity, SubCategoriesFragment.newInstance(sharedPreferences.getCategories(activity).get(position)), R.id.home, "");
    }

    /**
     * Slides carry their product id, which is read by position from sliderList.
     */
    @Override
    public void onClickItem(int position) {
        openProduct(sliderList.get(position).getProduct_id());
    }

    /**
     * Offers pass their id directly, so the position is not needed.
     */
    @Override
    public void onClickOfferItem(String productId, int position) {
        openProduct(productId);
    }

    /**
     * Toggles an offer's favourite and redraws the whole offer row when the callback runs;
     * position and type are not used here.
     */
    @Override
    public void onClickFavItem(SeenProducts products, int position, String type) {
        GlobalMethods.toggleFavorite(activity, products, () -> sellerProductsAdapter.notifyDataSetChanged());
    }

    @Override
    public void onClickProductItem(String productId) {
        openProduct(productId);
    }

    /**
     * Same as for offers, but for the product grid, so only seenProductsAdapter is redrawn.
     */
    @Override
    public void onClickFavoriteItem(ProductHome product, int position) {
        GlobalMethods.toggleFavorite(activity, product, () -> seenProductsAdapter.notifyDataSetChanged());
    }
}
