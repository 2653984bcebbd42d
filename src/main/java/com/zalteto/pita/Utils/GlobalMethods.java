package com.zalteto.pita.Utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.zalteto.pita.Activity.LoginActivity;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.SeenProducts;
import com.zalteto.pita.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import retrofit2.Call;

/**
 * App-wide helpers. The application context is kept by init, called where the app starts, so
 * getToken needs no context.
 */
public class GlobalMethods {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * "ar" on an Arabic device, "en" otherwise.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage().equals("ar") ? "ar" : "en";
    }

    /**
     * The signed-in user's token, "" when nobody is signed in.
     */
    public static String getToken() {
        return new mSharedPreferences().getToken(appContext);
    }

    /**
     * True when signed in; otherwise opens the login screen and returns false.
     */
    public static boolean checkLogin(Context context) {
        if (!getToken().isEmpty())
            return true;
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    public static CircularProgressDrawable getPlaceHolder(Context context) {
        CircularProgressDrawable placeHolder = new CircularProgressDrawable(context);
        placeHolder.setStrokeWidth(5f);
        placeHolder.setCenterRadius(30f);
        return placeHolder;
    }

    /**
     * Visibilities of MainActivity's toolbar views: back arrow, shop icon, search box and basket.
     */
    public static void setMainToolbarIcons(int back, int shop, int search, int basket) {
        MainActivity.img_back.setVisibility(back);
        MainActivity.img_shop.setVisibility(shop);
        MainActivity.ed_search.setVisibility(search);
        MainActivity.clChart.setVisibility(basket);
    }

    public interface onRate {
        void onRate(String rate, String comment);
    }

    /**
     * Asks for stars and a comment; send hands them to onRate and closes the dialog.
     */
    public static void showRateDialog(Context context, onRate onRate) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        MaterialRatingBar ratingBar = view.findViewById(R.id.rating_bar);
        EditText edComment = view.findViewById(R.id.ed_comment);
        view.findViewById(R.id.btn_send).setOnClickListener(v -> {
            onRate.onRate(String.valueOf((int) ratingBar.getRating()), edComment.getText().toString());
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Needs login first. Adds the product to the user's favourites, or removes it when it is one;
     * once the server confirms, the product's flag changes and onChanged runs.
     */
    public static void toggleFavorite(Context context, SeenProducts product, Runnable onChanged) {
        if (!checkLogin(context))
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("token", getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("product_id", product.getId());
        params.put("type", product.getTypeProduct());
        ApiInterface apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        boolean add = product.getIsFavorite() == 0;
        Call<ResultAPIModel> call = add ? apiService.addToFavorites(params) : apiService.removeFromFavorites(params);
        call.enqueue(new ApiCallback(context) {
            @Override
            public void onSuccess(ResultAPIModel result) {
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                product.setIsFavorite(add ? 1 : 0);
                onChanged.run();
            }
        });
    }
}
