/*
 * Shows the activity_login layout and, on a fresh start only, puts a LoginFragment into its
 * R.id.login container.
 */
package com.zalteto.pita.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalteto.pita.Fragment.LoginFragment;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.FragmentUtil;

/**
 * Hosts the login screen and the password reset in the R.id.login container.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // After recreation the fragment manager restores the fragment already there, so adding
        // another would stack a duplicate.
        if (savedInstanceState == null)
            FragmentUtil.replaceFragment(this, new LoginFragment(), R.id.login);
    }
}
