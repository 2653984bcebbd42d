/*
 * Declares the Retrofit endpoints. The instance from ApiClient turns each method into a Call that
 * posts a form-encoded body to the base URL plus the path in @POST. Every method returns a
 * ResultAPIModel envelope. Methods with a typed payload let Gson parse data into that model, while
 * methods returning the raw type are actions whose data is not read as a model. No state lives
 * here; the caller builds the map, which usually holds token and api_data.
 */
package com.zalteto.pita.Utils;

import com.zalteto.pita.Module.Category;
import com.zalteto.pita.Module.Chat;
import com.zalteto.pita.Module.HomeModel;
import com.zalteto.pita.Module.Notification;
import com.zalteto.pita.Module.Order;
import com.zalteto.pita.Module.OrderDetails;
import com.zalteto.pita.Module.ProductDetails;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.SeenProducts;
import com.zalteto.pita.Module.StoreItem;
import com.zalteto.pita.Module.SubCategory;
import com.zalteto.pita.Module.UserAddress;
import com.zalteto.pita.Module.Vendor;
import com.zalteto.pita.Module.VendorProducts;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The REST API. Every call posts the caller's map as form fields (token and api_data among them)
 * to the path of its own name.
 */
public interface ApiInterface {
    @FormUrlEncoded
    @POST("home")
    Call<ResultAPIModel<HomeModel>> home(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("stores")
    Call<ResultAPIModel<List<StoreItem>>> stores(@FieldMap Map<String, Object> params);

    /**
     * Returns the same List<StoreItem> as stores, so a search reply fits the same model.
     */
    @FormUrlEncoded
    @POST("searchStoresApi")
    Call<ResultAPIModel<List<StoreItem>>> searchStoresApi(@FieldMap Map<String, Object> params);

    /**
     * data is a single Vendor object that holds both its store entries and its products.
     */
    @FormUrlEncoded
    @POST("getVendor")
    Call<ResultAPIModel<Vendor>> getVendor(@FieldMap Map<String, Object> params);

    /**
     * Both vendor-product calls parse data as VendorProducts, which adds nothing to SeenProducts.
     */
    @FormUrlEncoded
    @POST("filterProductsVendor")
    Call<ResultAPIModel<List<VendorProducts>>> filterProductsVendor(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("searchVendorProfileApi")
    Call<ResultAPIModel<List<VendorProducts>>> searchVendorProfileApi(@FieldMap Map<String, Object> params);

    /**
     * The main-category search returns Category wrappers, while the sub-category search returns
     * bare SubCategory items.
     */
    @FormUrlEncoded
    @POST("searchMainCategorysApi")
    Call<ResultAPIModel<List<Category>>> searchMainCategorysApi(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("searchSubCategorysApi")
    Call<ResultAPIModel<List<SubCategory>>> searchSubCategorysApi(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("subCategoryProducts")
    Call<ResultAPIModel<List<SeenProducts>>> subCategoryProducts(@FieldMap Map<String, Object> params);

    /**
     * ProductDetails extends SeenProducts, so the card fields come along with the details.
     */
    @FormUrlEncoded
    @POST("productDetails")
    Call<ResultAPIModel<ProductDetails>> productDetails(@FieldMap Map<String, Object> params);

    /**
     * This and the other raw-typed calls below leave data untyped; callers read only status and
     * msg.
     */
    @FormUrlEncoded
    @POST("deleteRate")
    Call<ResultAPIModel> deleteRate(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("editRate")
    Call<ResultAPIModel> editRate(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("favorites")
    Call<ResultAPIModel<List<SeenProducts>>> favorites(@FieldMap Map<String, Object> params);

    /**
     * GlobalMethods.toggleFavorite picks add or remove from the product's isFavorite flag.
     */
    @FormUrlEncoded
    @POST("addToFavorites")
    Call<ResultAPIModel> addToFavorites(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("removeFromFavorites")
    Call<ResultAPIModel> removeFromFavorites(@FieldMap Map<String, Object> params);

    /**
     * Both chat reads return Chat messages, in which isMine separates the user's own messages from
     * the vendor's.
     */
    @FormUrlEncoded
    @POST("viewChatProduct")
    Call<ResultAPIModel<List<Chat>>> viewChatProduct(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("viewChatWithVendor")
    Call<ResultAPIModel<List<Chat>>> viewChatWithVendor(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("productChat")
    Call<ResultAPIModel> productChat(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("notification")
    Call<ResultAPIModel<List<Notification>>> notification(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("searchNotificationsApi")
    Call<ResultAPIModel<List<Notification>>> searchNotificationsApi(@FieldMap Map<String, Object> params);

    /**
     * login's data is parsed as a plain String rather than as a model.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResultAPIModel<String>> login(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("forgetPassword")
    Call<ResultAPIModel> forgetPassword(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("setNewPassword")
    Call<ResultAPIModel> setNewPassword(@FieldMap Map<String, Object> params);

    /**
     * orders and searchOrdersApi return Order summaries, which are Parcelable.
     */
    @FormUrlEncoded
    @POST("orders")
    Call<ResultAPIModel<List<Order>>> orders(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("searchOrdersApi")
    Call<ResultAPIModel<List<Order>>> searchOrdersApi(@FieldMap Map<String, Object> params);

    /**
     * data is a list even though one order number is sent; TrackOrderFragment reads element 0.
     */
    @FormUrlEncoded
    @POST("viewOrderDetails")
    Call<ResultAPIModel<List<OrderDetails>>> viewOrderDetails(@FieldMap Map<String, Object> params);

    /**
     * cancelOrder, rateOrder and payOrder are sent through TrackOrderFragment.orderAction with
     * order_num in the map, and rateOrder also carries rate and comment.
     */
    @FormUrlEncoded
    @POST("cancelOrder")
    Call<ResultAPIModel> cancelOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("rateOrder")
    Call<ResultAPIModel> rateOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("payOrder")
    Call<ResultAPIModel> payOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("userAddresses")
    Call<ResultAPIModel<List<UserAddress>>> userAddresses(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("deleteAddress")
    Call<ResultAPIModel> deleteAddress(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sendOrder")
    Call<ResultAPIModel> sendOrder(@FieldMap Map<String, Object> params);
}
