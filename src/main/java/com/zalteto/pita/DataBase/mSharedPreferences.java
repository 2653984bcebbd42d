package com.zalteto.pita.DataBase;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteto.pita.Module.Cart;
import com.zalteto.pita.Module.Category;
import com.zalteto.pita.Module.HomeModel;
import com.zalteto.pita.Module.LookUpData;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store, kept in SharedPreferences as JSON: the basket, the cached home data,
 * categories and look-up data, and the signed-in user's token.
 */
public class mSharedPreferences {
    private static final String PREFS = "pita";
    private static final String ORDERS = "orders";
    private static final String HOME = "home";
    private static final String CATEGORIES = "categories";
    private static final String LOOK_UP = "look_up";
    private static final String TOKEN = "token";
    private static final String LONGITUDE = "longitude";
    private Gson gson = new Gson();

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void put(Context context, String key, Object value) {
        preferences(context).edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * The basket; empty when nothing was added.
     */
    public List<Cart> getOrders(Context context) {
        List<Cart> orders = gson.fromJson(preferences(context).getString(ORDERS, null), new TypeToken<List<Cart>>() {
        }.getType());
        return orders == null ? new ArrayList<>() : orders;
    }

    public void setOrders(Context context, List<Cart> orders) {
        put(context, ORDERS, orders);
    }

    /**
     * The last home data loaded, or null before the first load.
     */
    public HomeModel getHomeObject(Context context) {
        return gson.fromJson(preferences(context).getString(HOME, null), HomeModel.class);
    }

    public void setHomeObject(Context context, HomeModel homeModel) {
        put(context, HOME, homeModel);
    }

    /**
     * The cached categories; empty before the first home load.
     */
    public List<Category> getCategories(Context context) {
        List<Category> categories = gson.fromJson(preferences(context).getString(CATEGORIES, null), new TypeToken<List<Category>>() {
        }.getType());
        return categories == null ? new ArrayList<>() : categories;
    }

    public void setCategories(Context context, List<Category> categories) {
        put(context, CATEGORIES, categories);
    }

    /**
     * The cached look-up data, or null before the first home load.
     */
    public LookUpData getLookUpData(Context context) {
        return gson.fromJson(preferences(context).getString(LOOK_UP, null), LookUpData.class);
    }

    public void setLookUpData(Context context, LookUpData lookUpData) {
        put(context, LOOK_UP, lookUpData);
    }

    public String getToken(Context context) {
        return preferences(context).getString(TOKEN, "");
    }

    public void setToken(Context context, String token) {
        preferences(context).edit().putString(TOKEN, token).apply();
    }

    public void setLongitude(Context context, boolean longitude) {
        preferences(context).edit().putBoolean(LONGITUDE, longitude).apply();
    }
}
