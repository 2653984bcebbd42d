/*
 * Signs the user in with email and password, or asks for a password reset code for the typed
 * email. Both buttons first check their fields with setEditTextEmptyError, then build the request
 * from params(email), and show a loading dialog until the call's done(). A successful login stores
 * the returned token and finishes the host activity. A successful reset request opens
 * ResetPasswordFragment in R.id.login on the back stack.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiCallback;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentLoginBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Email and password sign-in: the token is saved and the login screen closes. "Forgot password"
 * sends the typed email for a reset code and opens ResetPasswordFragment.
 */
public class LoginFragment extends Fragment {
    /**
     * Set in onAttach; used for the loading dialog, the toasts, the callbacks and finishing the
     * host.
     */
    private Activity activity;
    private FragmentLoginBinding binding;
    private ApiInterface apiService;
    private CustomDialogLoading customDialogLoading;

    public LoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpFragment();
        setUpAction();
    }

    private void setUpFragment() {
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        customDialogLoading = new CustomDialogLoading(activity);
    }

    private void setUpAction() {
        binding.btnLogin.setOnClickListener(v -> {
            // The && short-circuits, so with an empty email only the email field shows the error,
            // and the password is not checked until the email is filled in.
            if (setEditTextEmptyError(binding.edEmail) && setEditTextEmptyError(binding.edPassword))
                login(binding.edEmail.getText().toString(), binding.edPassword.getText().toString());
        });
        binding.tvForgotPassword.setOnClickListener(v -> {
            // Forgot password needs only the email; whatever is in the password field is ignored.
            if (setEditTextEmptyError(binding.edEmail))
                forgetPassword(binding.edEmail.getText().toString());
        });
    }

    /**
     * Common request body for both calls: token, api_data and email; login then adds the password
     * to the same map.
     */
    private Map<String, Object> params(String email) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        params.put("email", email);
        return params;
    }

    private void login(String email, String password) {
        Map<String, Object> params = params(email);
        params.put("password", password);
        customDialogLoading.show();
        apiService.login(params).enqueue(new ApiCallback<String>(activity) {
            @Override
            public void done() {
                customDialogLoading.dismiss();
            }

            @Override
            public void onSuccess(ResultAPIModel<String> result) {
                // result.data is the new token, and it is stored before finish() closes the host
                // activity.
                new mSharedPreferences().setToken(activity, result.data);
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }

    private void forgetPassword(String email) {
        customDialogLoading.show();
        apiService.forgetPassword(params(email)).enqueue(new ApiCallback(activity) {
            @Override
            public void done() {
                customDialogLoading.dismiss();
            }

            @Override
            public void onSuccess(ResultAPIModel result) {
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                // The reset screen replaces this one inside R.id.login and is put on the back
                // stack, so Back returns to the login form.
                FragmentUtil.replaceFragmentWithBackStack(activity, new ResetPasswordFragment(), R.id.login, "");
            }
        });
    }

    /**
     * True when the field has text; else it shows the required-field error and returns false.
     */
    private boolean setEditTextEmptyError(EditText editText) {
        // TextUtils.isEmpty treats null and zero-length text alike, so a blank field fails, while
        // text made only of spaces passes.
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setError(getString(R.string.required_field));
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
}
