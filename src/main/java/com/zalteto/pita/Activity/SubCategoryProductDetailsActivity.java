/*
 * Loads one product by the id in the "product_id" extra and fills the name, price, description,
 * image slider, ratings list and a horizontal list of the vendor's other products. onCreate runs
 * setup, then listeners, then the details request. That request's success sets the product field,
 * which the basket and chat buttons need before they act. Rating edits and deletes, and favorite
 * toggles, go through the server and then redraw the lists. A tap on another product starts a new
 * instance of this same screen on top.
 */
package com.zalteto.pita.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalteto.pita.Adapter.ProductsMayLikeAdapter;
import com.zalteto.pita.Adapter.RatingAdapter;
import com.zalteto.pita.Adapter.SliderAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.Cart;
import com.zalteto.pita.Module.ProductDetails;
import com.zalteto.pita.Module.Rating;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.SeenProducts;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiCallback;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.ActivitySubCategoryProductDetailsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One product ("product_id" extra): name, price, description, images, ratings and the vendor's
 * other products. It adds the product to the basket and opens the chat with its vendor.
 */
public class SubCategoryProductDetailsActivity extends AppCompatActivity implements RatingAdapter.onClick, ProductsMayLikeAdapter.onClick {
    private Context context = this;
    private ActivitySubCategoryProductDetailsBinding binding;
    private ApiInterface apiService;
    private mSharedPreferences sharedPreferences;
    private String productId;
    /**
     * The loaded product; null until the details arrive.
     */
    private ProductDetails product;
    private List<Rating> ratingList;
    private RatingAdapter ratingAdapter;
    private List<SeenProducts> mayLikeList;
    private ProductsMayLikeAdapter mayLikeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySubCategoryProductDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Setup must come first, because the request below uses apiService, productId and the
        // lists it creates.
        setUpActivity();
        setUpAction();
        productDetails();
    }

    private void setUpActivity() {
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        sharedPreferences = new mSharedPreferences();
        productId = getIntent().getStringExtra("product_id");
        ratingList = new ArrayList<>();
        ratingAdapter = new RatingAdapter(context, ratingList, this);
        binding.ratingsRecycle.setLayoutManager(new LinearLayoutManager(context));
        binding.ratingsRecycle.setAdapter(ratingAdapter);
        mayLikeList = new ArrayList<>();
        // The products list gets its adapter only when the details arrive, since that adapter
        // needs the vendor's name.
        binding.productsRecycle.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    private void setUpAction() {
        binding.imgBack.setOnClickListener(v -> finish());
        binding.btnAddToBasket.setOnClickListener(v -> addToBasket());
        binding.btnChat.setOnClickListener(v -> {
            // Nothing happens before the details load, because the vendor id comes from the loaded
            // product, or when checkLogin returns false.
            if (product != null && GlobalMethods.checkLogin(context)) {
                Intent intent = new Intent(context, ChatMsgActivity.class);
                intent.putExtra("product_id", productId);
                intent.putExtra("vendor_id", product.getVendor_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Shared by the details, edit-rate and delete-rate calls; each call builds a fresh map, so
     * keys added for one request never carry into another.
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("product_id", productId);
        return params;
    }

    private void productDetails() {
        // Placeholders show on both lists until done() hides them.
        binding.ratingsRecycle.showShimmerAdapter();
        binding.productsRecycle.showShimmerAdapter();
        apiService.productDetails(params()).enqueue(new ApiCallback<ProductDetails>(context) {
            @Override
            public void done() {
                binding.ratingsRecycle.hideShimmerAdapter();
                binding.productsRecycle.hideShimmerAdapter();
            }

            @Override
            public void onSuccess(ResultAPIModel<ProductDetails> result) {
                // Setting this field is what lets addToBasket and the chat button act from now on.
                product = result.data;
                binding.tvName.setText(product.getName());
                binding.tvPrice.setText(product.getSellingPrice() + product.getCurrency());
                binding.tvDescription.setText(product.getDescription());
                binding.imageSlider.setSliderAdapter(new SliderAdapter(context, product.getImageList()));
                // Cleared and refilled in place because ratingAdapter holds this same list object;
                // a new list would leave the adapter showing the old rows.
                ratingList.clear();
                ratingList.addAll(product.getRatingList());
                ratingAdapter.notifyDataSetChanged();
                mayLikeList.clear();
                mayLikeList.addAll(product.getProductList());
                // A new adapter on each load, built on the refilled list and the product's vendor
                // name.
                mayLikeAdapter = new ProductsMayLikeAdapter(context, mayLikeList, SubCategoryProductDetailsActivity.this, "", product.getVendorName());
                binding.productsRecycle.setAdapter(mayLikeAdapter);
            }
        });
    }

    /**
     * Adds one of the product to the basket, or one more when it is there already.
     */
    private void addToBasket() {
        if (product == null)
            return;
        List<Cart> orders = sharedPreferences.getOrders(context);
        Cart cart = null;
        // There is no break, so with several rows of the same product id the last match is the one
        // raised.
        for (Cart item : orders)
            if (item.getProduct_id().equals(product.getId()))
                cart = item;
        if (cart == null)
            orders.add(new Cart(product.getId(), product.getName(), product.getPhoto(), product.getSellingPrice(), product.getCurrency()));
        else
            cart.setQuantity(cart.getQuantity() + 1);
        // The whole list is written back, so a new row and a changed quantity both persist; a
        // basket holding this product at quantity 2 is saved with quantity 3.
        sharedPreferences.setOrders(context, orders);
        Toast.makeText(context, getString(R.string.added_to_basket), Toast.LENGTH_SHORT).show();
    }

    private void editRate(String rate, String comment) {
        Map<String, Object> params = params();
        params.put("rate", rate);
        params.put("comment", comment);
        apiService.editRate(params).enqueue(new ApiCallback(context) {
            @Override
            public void onSuccess(ResultAPIModel result) {
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                // Reloads the whole product so the edited rating appears in the list.
                productDetails();
            }
        });
    }

    /**
     * Action 0 deletes the user's own rating, action 1 edits it.
     */
    @Override
    public void onClickItem(int position, int action) {
        if (action == 0) {
            apiService.deleteRate(params()).enqueue(new ApiCallback(context) {
                @Override
                public void onSuccess(ResultAPIModel result) {
                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    // Removes the row at the position captured when it was tapped.
                    ratingAdapter.removeItem(position);
                }
            });
        } else {
            // The dialog hands the chosen rate and comment to editRate.
            GlobalMethods.showRateDialog(context, this::editRate);
        }
    }

    @Override
    public void onClickProductItem(String id, int position) {
        // Starts a new copy of this screen for the tapped product; back returns to this one.
        Intent intent = new Intent(context, SubCategoryProductDetailsActivity.class);
        intent.putExtra("product_id", id);
        startActivity(intent);
    }

    @Override
    public void onClickFavLikedItem(SeenProducts product, int position, String type) {
        // Redraws the whole list once the toggle reports back.
        GlobalMethods.toggleFavorite(context, product, () -> mayLikeAdapter.notifyDataSetChanged());
    }
}
