package com.zalteto.pita.Utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit with Gson for ApiInterface. The base URL is the setting BASE_URL, the API on this
 * machine; the system property "api.url" overrides it, and a changed value builds a new instance.
 */
public class ApiClient {
    public static final String BASE_URL = "http://localhost:8085/api/";
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        String baseUrl = System.getProperty("api.url", BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
