/*
 * Lists the user's notifications vertically, loading them from the server as soon as the view
 * exists. When Enter is pressed in the activity's ed_search field, it replaces them with search
 * results. onAttach supplies the Activity used everywhere else. onViewCreated runs setUpFragment,
 * which builds notificationList, the adapter and the ed_search reference, before setUpAction and
 * notification() use them. The initial load appends to notificationList, while a search clears it
 * first; both notify the same adapter. Tapping an item starts MainActivity with CLEAR_TOP, passing
 * the notification's id as the "order" extra.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Adapter.NotificationAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.Notification;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentNotificationsBinding;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers as NotificationAdapter's click listener so taps reach onClickItemStore.
 */
public class NotificationsFragment extends Fragment implements NotificationAdapter.onClick {


    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Inflated in onCreateView and used for every access to this fragment's views.
     */
    private FragmentNotificationsBinding binding;
    /**
     * Set in onAttach; null if the context is not an Activity.
     */
    private Activity activity;
    private mSharedPreferences sharedPreferences;
    private ApiInterface apiService;
    private NotificationAdapter notificationAdapter;
    /**
     * Shared with notificationAdapter; both requests mutate it in place and then notify the
     * adapter.
     */
    private ArrayList<Notification> notificationList;
    /**
     * Belongs to the activity's layout, not to this fragment's view.
     */
    private EditText ed_search;
    private CustomDialogLoading customDialogLoading;

    public NotificationsFragment() {
    }

    /**
     * Storing the strings in the arguments lets them survive fragment recreation; onCreate reads
     * them back.
     */
    public static NotificationsFragment newInstance(String param1, String param2) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentNotificationsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpFragment must run first: it creates the list, the adapter, apiService and ed_search
        // that the next two calls use.
        setUpFragment();
        setUpAction();
        notification();
    }

    private void setUpFragment() {
        // The second icon flag is GONE here, while the categories screen makes all four visible.
        GlobalMethods.setMainToolbarIcons(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        customDialogLoading = new CustomDialogLoading(activity);
        sharedPreferences = new mSharedPreferences();
        notificationList = new ArrayList<>();
        notificationAdapter = new NotificationAdapter(activity, notificationList, this);
        binding.notificationRecycle.setLayoutManager(new LinearLayoutManager(activity));
        binding.notificationRecycle.setAdapter(notificationAdapter);
        // Requires the host activity's layout to contain R.id.ed_search; setUpAction dereferences
        // it right after.
        ed_search = activity.findViewById(R.id.ed_search);
    }

    private void setUpAction() {
        // Only ACTION_DOWN of Enter searches, so one key press sends one request; returning false
        // for other keys lets typing continue.
        ed_search.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                searchNotificationsApi(ed_search.getText().toString());
                return true;
            }
            return false;
        });
    }

    /**
     * Fetches the notifications for the current token without any search text; it runs once per
     * view creation.
     */
    private void notification() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", GlobalMethods.getToken());
        hashMap.put("api_data", "YOUR_API_DATA_KEY");
        Call<ResultAPIModel<List<Notification>>> call = apiService.notification(hashMap);

        // The shimmer shows while loading, and every callback path hides it before doing anything
        // else.
        binding.notificationRecycle.showShimmerAdapter();
        // Retrofit on Android runs the call in the background and returns to the main thread here,
        // so the adapter is updated directly.
        call.enqueue(new Callback<ResultAPIModel<List<Notification>>>() {
            @Override
            public void onResponse(Call<ResultAPIModel<List<Notification>>> call, Response<ResultAPIModel<List<Notification>>> response) {
                binding.notificationRecycle.hideShimmerAdapter();
                ResultAPIModel<List<Notification>> resultAPIModel = response.body();
                if (response.isSuccessful()) {
                    if (resultAPIModel.status) {
                        // No clear here: setUpFragment has just created the list empty, so
                        // appending fills it once per view.
                        notificationList.addAll(resultAPIModel.data);
                        notificationAdapter.notifyDataSetChanged();
                    } else {
                        Log.d("onResponse: ", resultAPIModel.msg);
                        Toast.makeText(activity, resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-2xx reply, the error body is parsed as ErrorModel JSON to toast
                    // its message; read or parse exceptions are only printed.
                    try {
                        String jsonResponse_error = response.errorBody().string();
                        Log.d("onResponse: ", jsonResponse_error);
                        Gson gson = new Gson();
                        ErrorModel info_error = gson.fromJson(jsonResponse_error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, info_error.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultAPIModel<List<Notification>>> call, Throwable t) {
                binding.notificationRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                } else if (t instanceof NoRouteToHostException) {
                }
            }
        });
    }

    /**
     * Same request shape as notification() plus the search text, with "filter" always sent as the
     * fixed string "8"; on success, the results replace the list.
     */
    private void searchNotificationsApi(String text) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", GlobalMethods.getToken());
        hashMap.put("api_data", "YOUR_API_DATA_KEY");
        hashMap.put("text", text);
        hashMap.put("filter", "8");

        Call<ResultAPIModel<List<Notification>>> call = apiService.searchNotificationsApi(hashMap);
        binding.notificationRecycle.showShimmerAdapter();
        call.enqueue(new Callback<ResultAPIModel<List<Notification>>>() {
            @Override
            public void onResponse(Call<ResultAPIModel<List<Notification>>> call, Response<ResultAPIModel<List<Notification>>> response) {
                binding.notificationRecycle.hideShimmerAdapter();
                ResultAPIModel<List<Notification>> resultAPIModel = response.body();
                if (response.isSuccessful()) {
                    if (resultAPIModel.status) {
                        // Clearing before addAll makes the results replace the list; for example,
                        // 10 loaded notifications and 2 hits leave 2 rows.
                        notificationList.clear();
                        notificationList.addAll(resultAPIModel.data);
                        notificationAdapter.notifyDataSetChanged();
                        // The field is emptied only after a successful search, so failed text
                        // stays for another try.
                        ed_search.setText("");
                    } else {
                        Log.d("onResponse: ", resultAPIModel.msg);
                        Toast.makeText(activity, resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same error-body handling as the initial load; a malformed body is only
                    // printed.
                    try {
                        String jsonResponse_error = response.errorBody().string();
                        Log.d("onResponse: ", jsonResponse_error);

                        Gson gson = new Gson();
                        ErrorModel info_error = gson.fromJson(jsonResponse_error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, info_error.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultAPIModel<List<Notification>>> call, Throwable t) {
                binding.notificationRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                } else if (t instanceof NoRouteToHostException) {
                }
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
    public void onClickItemStore(int position) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("order", notificationList.get(position).getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
