package com.zalteto.pita.Utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screens' reply handling: status true goes to onSuccess, status false shows the server's msg,
 * an HTTP error shows the message of its ErrorModel body, and a failed call is printed and said.
 * done() runs first on every outcome, to hide a shimmer or a loading dialog.
 */
public abstract class ApiCallback<T> implements Callback<ResultAPIModel<T>> {
    private Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(ResultAPIModel<T> result);

    public void done() {
    }

    @Override
    public void onResponse(Call<ResultAPIModel<T>> call, Response<ResultAPIModel<T>> response) {
        done();
        ResultAPIModel<T> resultAPIModel = response.body();
        if (response.isSuccessful()) {
            if (resultAPIModel.status) {
                onSuccess(resultAPIModel);
            } else {
                Log.d("onResponse: ", resultAPIModel.msg);
                Toast.makeText(context, resultAPIModel.msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                String error = response.errorBody().string();
                Log.d("onResponse: ", error);
                ErrorModel errorModel = new Gson().fromJson(error, ErrorModel.class);
                Toast.makeText(context, errorModel.message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<ResultAPIModel<T>> call, Throwable t) {
        done();
        t.printStackTrace();
        Toast.makeText(context, R.string.error_try_again, Toast.LENGTH_SHORT).show();
    }
}
