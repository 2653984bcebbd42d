/*
 * Shows one vendor's name, photo and product grid, and lets the user search, filter through a
 * popup menu, open a product and toggle favourites. onAttach stores the host Activity.
 * onViewCreated then builds the service, lists and adapter in setUpFragment, attaches listeners in
 * setUpAction, and only after that calls getVendor to fill the grid. vendorProductsList is the
 * list behind the grid: getVendor appends to it, search and filter replace its contents, and the
 * favourite calls change flags on its items in place. Every request handles its reply the same
 * way: with status true the data is applied, with status false the server message is toasted, and
 * on a non-2xx reply an ErrorModel is parsed from the error body.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteto.pita.Activity.SubCategoryProductDetailsActivity;
import com.zalteto.pita.Adapter.VendorProductsAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.StoreItem;
import com.zalteto.pita.Module.Vendor;
import com.zalteto.pita.Module.VendorProducts;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentSellerDetailsBinding;
import com.squareup.picasso.Picasso;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SellerDetailsFragment extends Fragment implements VendorProductsAdapter.onClick, PopupMenu.OnMenuItemClickListener {


    /**
     * This list is filled and cleared in place, and each change is followed by
     * notifyDataSetChanged. The click callbacks index into it with the adapter position they
     * receive.
     */
    List<VendorProducts> vendorProductsList;
    /**
     * Holds the store items that getVendor returns. Only the first one is read, for the seller's
     * name and photo.
     */
    List<StoreItem> vendorList;
    /**
     * Holds the warning dialog built last; its yes and no buttons dismiss it through this field.
     */
    private AlertDialog myDialog;
    private Activity activity;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from ARG_PARAM1 in onCreate and sent with the vendor and filter requests. It stays null
     * when the fragment has no arguments.
     */
    private String vendor_id;
    private String mParam2;
    private ApiInterface apiService;
    VendorProductsAdapter vendorProductsAdapter;
    /**
     * getVendor, the favourite calls and search each replace this map with a new one before
     * enqueueing.
     */
    Map<String, Object> params;
    private CustomDialogLoading customDialogLoading;

    private FragmentSellerDetailsBinding binding;
    private mSharedPreferences sharedPreferences;

    public SellerDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Only the vendor id is stored, under ARG_PARAM1; mParam2 is never filled from the arguments.
     */
    public static SellerDetailsFragment newInstance(String param1) {
        SellerDetailsFragment fragment = new SellerDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vendor_id = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        binding = FragmentSellerDetailsBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpFragment();
        setUpAction();
        getVendor();
    }


    private void setUpFragment() {

        // Sets the visibility of the host toolbar's icons through GlobalMethods as soon as this
        // screen is set up.
        GlobalMethods.setMainToolbarIcons(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);

        sharedPreferences = new mSharedPreferences();
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);

        customDialogLoading = new CustomDialogLoading(activity);
        // Both lists and the adapter are created anew on every view creation, so the appends in
        // getVendor start from empty lists.
        vendorProductsList = new ArrayList<>();
        vendorList = new ArrayList<>();
        // The adapter gets this fragment as its onClick callback, so product and favourite taps
        // come back to onClickProductItem and onClickFavoriteItem. The grid has two columns.
        vendorProductsAdapter = new VendorProductsAdapter(activity, vendorProductsList, this);
        binding.vendorProductsRecycle.setAdapter(vendorProductsAdapter);
        binding.vendorProductsRecycle.setLayoutManager(new GridLayoutManager(activity, 2));


    }

    private void setUpAction() {
        binding.tvProperties.setOnClickListener(v -> {

            showPopup(v);
        });
        // The search field belongs to the host activity's layout, not to this fragment's binding,
        // so it is looked up through activity.
        EditText ed_search = activity.findViewById(R.id.ed_search);
        ed_search.setOnKeyListener((v, keyCode, event) -> {
            // Only ENTER on key-down starts a search and is consumed. The matching key-up returns
            // false, so one press sends one request.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                searchVendorProfileApi(ed_search.getText().toString());
                return true;
            }
            return false;
        });

    }



    /**
     * Sends the token, api_data and vendor_id. The recycler shows a shimmer placeholder until
     * either callback hides it.
     */
    private void getVendor() {
        params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("vendor_id", vendor_id);

        Call<ResultAPIModel<Vendor>> call = apiService.getVendor(params);
        binding.vendorProductsRecycle.showShimmerAdapter();
        call.enqueue(new Callback<ResultAPIModel<Vendor>>() {
            @Override
            public void onResponse(@NonNull Call<ResultAPIModel<Vendor>> call, @NonNull Response<ResultAPIModel<Vendor>> response) {
                binding.vendorProductsRecycle.hideShimmerAdapter();


                ResultAPIModel<Vendor> resultAPIModel = response.body();
                if (response.isSuccessful()) {

                    if (resultAPIModel.status) {

                        // Both lists are appended to rather than replaced. They were just created
                        // empty in setUpFragment, so the grid shows exactly this reply.
                        vendorList.addAll(resultAPIModel.data.getStoreItemList());
                        vendorProductsList.addAll(resultAPIModel.data.getVendorProductList());
                        vendorProductsAdapter.notifyDataSetChanged();

                        // The name and photo always come from the first store item in the reply,
                        // when it has one.
                        if (!vendorList.isEmpty()) {
                            binding.tvSellerName.setText(vendorList.get(0).getFull_name());
                            CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(activity);
                            placeHolder.start();

                            Picasso.get().load(vendorList.get(0).getPhoto())
                                    .placeholder(placeHolder)
                                    .resize(200,200)
                                    .into(binding.imageProfile);
                        }

                    } else {
                        String msg_server = resultAPIModel.msg;
                        Log.d("onResponse: " , msg_server);
                        Toast.makeText(activity, msg_server, Toast.LENGTH_SHORT).show();

                    }


                } else {
                    // The raw error body is logged and then parsed into an ErrorModel for its
                    // message. If reading or parsing fails, the exception is only printed and no
                    // toast is shown.
                    try {
                        String error = response.errorBody().string();
                        Log.d("onResponse: " , error);

                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, errorModel.message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(@NonNull Call<ResultAPIModel<Vendor>> call, @NonNull Throwable t) {
                binding.vendorProductsRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                } else if (t instanceof NoRouteToHostException) {
                }
            }
        });


    }


    /**
     * The server is asked to add the product. Its flag changes only after the server confirms.
     */
    private void addToFavorites(VendorProducts vendorProducts, int position) {

        // The request carries the product's type and id. The callback keeps the same
        // VendorProducts object, so the flag it sets on success lands on the list entry that was
        // tapped.
        params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("type", vendorProducts.getTypeProduct());
        params.put("product_id", vendorProducts.getId());

        Call<ResultAPIModel> call = apiService.addToFavorites(params);
        binding.vendorProductsRecycle.showShimmerAdapter();

        call.enqueue(new Callback<ResultAPIModel>() {
            @Override
            public void onResponse(@NonNull Call<ResultAPIModel> call, @NonNull Response<ResultAPIModel> response) {
                binding.vendorProductsRecycle.hideShimmerAdapter();


                ResultAPIModel resultAPIModel = response.body();
                if (response.isSuccessful()) {

                    if (resultAPIModel.status) {


                        Toast.makeText(activity, resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                        // The whole grid is redrawn with notifyDataSetChanged rather than just the
                        // changed position.
                        vendorProducts.setIsFavorite(1);
                        vendorProductsAdapter.notifyDataSetChanged();

                    } else {
                        String msg_server = resultAPIModel.msg;
                        Log.d("onResponse: " , msg_server);
                        Toast.makeText(activity, msg_server, Toast.LENGTH_SHORT).show();

                    }


                } else {
                    try {

                        String error = response.errorBody().string();
                        Log.d("onResponse: " , error);

                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, errorModel.message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(@NonNull Call<ResultAPIModel> call, @NonNull Throwable t) {
                binding.vendorProductsRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                } else if (t instanceof NoRouteToHostException) {
                }
            }
        });

    }

    /**
     * Removes the product from favourites; on success its flag goes back to 0.
     */
    private void removeFromFavorites(String productId, String type, VendorProducts vendorProducts) {

        // The id and type arrive as separate strings. The VendorProducts object is used only to
        // reset its flag once the server confirms.
        params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("product_id", productId);
        params.put("type", type);

        Call<ResultAPIModel> call = apiService.removeFromFavorites(params);
        binding.vendorProductsRecycle.showShimmerAdapter();
        call.enqueue(new Callback<ResultAPIModel>() {
            @Override
            public void onResponse(@NonNull Call<ResultAPIModel> call, @NonNull Response<ResultAPIModel> response) {
                binding.vendorProductsRecycle.hideShimmerAdapter();


                ResultAPIModel resultAPIModel = response.body();
                if (response.isSuccessful()) {

                    if (resultAPIModel.status) {


                        Toast.makeText(activity, resultAPIModel.msg, Toast.LENGTH_SHORT).show();

                        vendorProducts.setIsFavorite(0);
                        vendorProductsAdapter.notifyDataSetChanged();

                    } else {
                        String msg_server = resultAPIModel.msg;
                        Log.d("onResponse: " , msg_server);
                        Toast.makeText(activity, msg_server, Toast.LENGTH_SHORT).show();

                    }


                } else {
                    try {
                        String error = response.errorBody().string();
                        Log.d("onResponse: " , error);

                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, errorModel.message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(@NonNull Call<ResultAPIModel> call, @NonNull Throwable t) {
                binding.vendorProductsRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                } else if (t instanceof NoRouteToHostException) {
                }
            }
        });

    }

    /**
     * Sends the typed text with the filter field fixed at "2". This call uses the loading dialog
     * instead of the grid shimmer.
     */
    private void searchVendorProfileApi(String text) {

        params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("text", text);
        params.put("filter", "2");

        Call<ResultAPIModel<List<VendorProducts>>> call = apiService.searchVendorProfileApi(params);
        customDialogLoading.show();
        call.enqueue(new Callback<ResultAPIModel<List<VendorProducts>>>() {
            @Override
            public void onResponse(@NonNull Call<ResultAPIModel<List<VendorProducts>>> call, @NonNull Response<ResultAPIModel<List<VendorProducts>>> response) {

                customDialogLoading.dismiss();

                ResultAPIModel<List<VendorProducts>> resultAPIModel = response.body();
                if (response.isSuccessful()) {

                    if (resultAPIModel.status) {


                        // The results replace the grid's contents. vendorList and the header are
                        // left alone, so the seller's name and photo stay on screen.
                        vendorProductsList.clear();
                        vendorProductsList.addAll(resultAPIModel.data);
                        vendorProductsAdapter.notifyDataSetChanged();

                    } else {
                        String msg_server = resultAPIModel.msg;
                        Log.d("onResponse: " , msg_server);
                        Toast.makeText(activity, msg_server, Toast.LENGTH_SHORT).show();

                    }


                } else {
                    try {
                        String error = response.errorBody().string();
                        Log.d("onResponse: " , error);

                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, errorModel.message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(@NonNull Call<ResultAPIModel<List<VendorProducts>>> call, @NonNull Throwable t) {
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
     * Builds the confirmation dialog from the dialog_warning layout. Yes starts
     * removeFromFavorites and closes the dialog right away; the flag changes later, when the
     * server replies.
     */
    public void showWarningDialog(String message, VendorProducts vendorProducts, int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, null);
        builder.setView(view);
        myDialog = builder.create();

        TextView mTvMessage = view.findViewById(R.id.tv_title);
        TextView mYesButton = view.findViewById(R.id.btn_yes);
        TextView mNoButton = view.findViewById(R.id.btn_no);

        mTvMessage.setText(message);

        mYesButton.setOnClickListener(v -> {
            removeFromFavorites(vendorProducts.getId(), vendorProducts.getTypeProduct(), vendorProducts);
            myDialog.dismiss();
        });

        mNoButton.setOnClickListener(v -> {

            myDialog.dismiss();

        });

        // Because the dialog is cancelable, back or a tap outside closes it and nothing is
        // removed.
        myDialog.setCancelable(true);
        myDialog.show();

    }


    /**
     * Uses its own local map, which hides the params field, so this request leaves that field
     * unchanged. flag is "1" or "2", as chosen in onMenuItemClick.
     */
    private void filterProducts(String flag, String vendor_id) {

        Log.e( "filterProducts: ",vendor_id );
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("vendor_id",vendor_id);
        params.put("filter",flag);

        Call<ResultAPIModel<List<VendorProducts>>> call = apiService.filterProductsVendor(params);
        binding.vendorProductsRecycle.showShimmerAdapter();
        call.enqueue(new Callback<ResultAPIModel<List<VendorProducts>>>() {
            @Override
            public void onResponse(@NonNull Call<ResultAPIModel<List<VendorProducts>>> call, @NonNull Response<ResultAPIModel<List<VendorProducts>>> response) {
                binding.vendorProductsRecycle.hideShimmerAdapter();


                ResultAPIModel<List<VendorProducts>> resultAPIModel = response.body();
                if (response.isSuccessful()) {

                    if (resultAPIModel.status) {


                        // The filtered products replace the grid's contents, the same way a search
                        // does.
                        vendorProductsList.clear();
                        vendorProductsList.addAll(resultAPIModel.data);
                        vendorProductsAdapter.notifyDataSetChanged();
                        // An empty filter result shows a fixed-text toast; an empty search shows
                        // nothing.
                        if(vendorProductsList.size()==0){
                            Toast.makeText(activity, "لا يوجد بيانات", Toast.LENGTH_SHORT).show();

                        }



                    } else {
                        String msg_server = resultAPIModel.msg;
                        Log.d("onResponse: " , msg_server);
                        Toast.makeText(activity, msg_server, Toast.LENGTH_SHORT).show();

                    }


                } else {
                    try {
                        String error = response.errorBody().string();
                        Log.d("onResponse: " , error);

                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, errorModel.message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(@NonNull Call<ResultAPIModel<List<VendorProducts>>> call, @NonNull Throwable t) {
                binding.vendorProductsRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                } else if (t instanceof NoRouteToHostException) {
                }
            }
        });


    }

    /**
     * Inflates options_menu and sets this fragment as the listener, so the chosen item reaches
     * onMenuItemClick.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(activity, v);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.options_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Opens the product details activity with the tapped product's id under the "product_id"
     * extra.
     */
    @Override
    public void onClickProductItem(int position) {

        Intent intent = new Intent(activity, SubCategoryProductDetailsActivity.class);

        intent.putExtra("product_id", vendorProductsList.get(position).getId());
        startActivity(intent);

    }

    /**
     * Nothing happens unless GlobalMethods.checkLogin passes. A flag of 0 adds the product at
     * once; any other value asks first. Example: a tap on an item with flag 1 opens the dialog,
     * Yes sends the removal, and on success the flag becomes 0.
     */
    @Override
    public void onClickFavoriteItem(int position) {

        if (GlobalMethods.checkLogin(activity)) {
            VendorProducts vendorProducts = vendorProductsList.get(position);


            if (vendorProducts.getIsFavorite() == 0) {

                addToFavorites(vendorProducts, position);
            } else {

                showWarningDialog(getString(R.string.are_you_sure_delete), vendorProducts, position);

            }

        }
    }

    /**
     * most_rated_menu sends "1" and most_seller_menu sends "2". Any other id starts no request,
     * but true is still returned, so the click counts as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.most_rated_menu:
                filterProducts("1", vendor_id);
                break;

            case R.id.most_seller_menu:
                filterProducts("2", vendor_id);

                break;

        }

        return true;
    }
}
