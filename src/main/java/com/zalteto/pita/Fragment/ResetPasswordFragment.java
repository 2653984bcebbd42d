/*
 * Lets the user finish a password reset: it checks a reset code and a new password typed twice,
 * then sends them to the server's set-new-password call. onAttach stores the host Activity, which
 * setUpFragment uses for the loading dialog and setNewPassword uses for toasts and navigation, so
 * the fragment must be attached before its view is set up. onViewCreated builds the Retrofit
 * service and the dialog before it wires the click listeners, because the confirm handler calls
 * into both. A confirmed reset replaces this screen with LoginFragment. A refusal or an error only
 * shows a toast and leaves the form as it is.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.databinding.FragmentResetPasswordBinding;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFragment extends Fragment {


    private Activity activity;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private CustomDialogLoading customDialogLoading;
    private ApiInterface apiService;
    private FragmentResetPasswordBinding binding;
    private HashMap<String, Object> params;


    public ResetPasswordFragment() {
        // Required empty public constructor
    }


    /**
     * The two strings go into the argument Bundle under ARG_PARAM1 and ARG_PARAM2, and onCreate
     * reads them back from there, so they are restored when the system recreates the fragment.
     */
    public static ResetPasswordFragment newInstance(String param1, String param2) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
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
        // Inflate the layout for this fragment

        binding = FragmentResetPasswordBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUpFragment();
        setUpAction();
    }

    private void setUpFragment() {
        // Each time the view is created, a new ApiInterface is built from the Retrofit instance
        // that ApiClient returns.
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);

        // activity is set in onAttach, which runs before this, and the dialog is bound to it.
        customDialogLoading = new CustomDialogLoading(activity);

    }

    private void setUpAction() {
        // The fields are checked in order: code, new password, then confirmation. The check stops
        // at the first empty field, so only that field shows the required-field error. The two
        // passwords are then compared by exact string equality, with no trimming, so "abc1" and
        // "abc1 " differ and both fields get the mismatch error.
        binding.btnConfirm.setOnClickListener(v -> {

            if (setEditTextEmptyError(activity, binding.edCode)) {
                if (setEditTextEmptyError(activity, binding.edNewPassword)) {
                    if (setEditTextEmptyError(activity, binding.edConfirmPassword)) {
                        if(binding.edNewPassword.getText().toString().equals(binding.edConfirmPassword.getText().toString())){
                            setNewPassword(binding.edNewPassword.getText().toString(),
                                    binding.edCode.getText().toString());
                        }else{
                            binding.edNewPassword.setError(getString(R.string.passw_not_match));
                            binding.edConfirmPassword.setError(getString(R.string.passw_not_match));

                        }

                    }
                }
            }
        });


        binding.imgBack.setOnClickListener(v -> {

            // Back pops the fragment back stack instead of closing the activity.
            getFragmentManager().popBackStack();
        });

    }


    /**
     * Each call puts a new form map into the params field. The loading dialog is shown before
     * enqueue and dismissed first in both callbacks, so it closes whatever the outcome.
     */
    private void setNewPassword(String password, String activeCode) {
        params = new HashMap<>();
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("new_password", password);
        params.put("active_code", activeCode);

        Call<ResultAPIModel> call = apiService.setNewPassword(params);
        customDialogLoading.show();
        call.enqueue(new Callback<ResultAPIModel>() {
            @Override
            public void onResponse(@NonNull Call<ResultAPIModel> call, @NonNull Response<ResultAPIModel> response) {


                customDialogLoading.dismiss();
                ResultAPIModel resultAPIModel = response.body();
                if (response.isSuccessful()) {

                    // On a 2xx reply, the status flag separates a confirmed reset from a refusal,
                    // and both cases show the server's msg.
                    if (resultAPIModel.status) {

                        Toast.makeText(activity, resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                        // LoginFragment replaces the R.id.login container with a back-stack entry,
                        // so pressing back returns to this screen.
                        FragmentUtil.replaceFragmentWithBackStack(activity, new LoginFragment(), R.id.login, "");

                    } else {
                        String msg_server = resultAPIModel.msg;
                        Log.d("onResponse: " , msg_server);
                        Toast.makeText(activity, msg_server, Toast.LENGTH_SHORT).show();

                    }


                } else {
                    // Non-2xx replies carry an ErrorModel JSON body; a read or parse error is
                    // printed and the user told the reset failed.
                    try {
                        String error = response.errorBody().string();
                        Log.d("onResponse: " , error);

                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, errorModel.message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                    }

                }


            }

            @Override
            public void onFailure(@NonNull Call<ResultAPIModel> call, @NonNull Throwable t) {
                customDialogLoading.dismiss();
                t.printStackTrace();
                // A failed network call or conversion ends in the same generic retry toast,
                // whatever the exception type.
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                } else if (t instanceof NoRouteToHostException) {
                }
            }
        });

    }


    /**
     * Returns true only when the field holds text. An empty field gets the required-field error
     * and the method returns false. TextUtils.isEmpty checks only the length, so a field holding "
     * " counts as filled.
     */
    public boolean setEditTextEmptyError(Context context, EditText editText) {
        boolean state = false;

        if (TextUtils.isEmpty(editText.getText())) {
            editText.setError(getString(R.string.required_field));
        } else {
            state = true;
        }
        return state;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // activity is set only when the context is an Activity; otherwise it keeps its previous
        // value.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

}
