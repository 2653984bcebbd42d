/*
 * Drives the sign-in, password reset and profile favourites screens under Robolectric against the
 * API replacement that AppTestBase starts fresh for each test. It checks field errors, toasts, the
 * stored token and which fragment a container shows. Small helpers fill the login or reset form by
 * view id and click its button. Replies arrive on other threads, so after a click that calls the
 * API each test uses waitFor before asserting. Tests that need a signed-in user call signIn before
 * startMain, so the token is already stored when MainActivity starts.
 */
package com.zalteto.pita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalteto.pita.Activity.LoginActivity;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.Fragment.LoginFragment;
import com.zalteto.pita.Fragment.ResetPasswordFragment;
import com.zalteto.pita.Fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {
    /**
     * The generic findViewById is inferred as EditText here, so a view of another type under id
     * fails with ClassCastException.
     */
    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void type(Activity a, int id, String text) {
        field(a, id).setText(text);
    }

    /**
     * Gives the error as a String, or null when the field shows none, so assertEquals can compare
     * it with a resource string.
     */
    private static String error(Activity a, int id) {
        CharSequence error = field(a, id).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Fills both fields before the click. The click only starts the request, so callers wait for
     * its effect.
     */
    private static void login(Activity a, String email, String password) {
        type(a, R.id.ed_email, email);
        type(a, R.id.ed_password, password);
        a.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Selecting the tab replaces the fragment in the home container. shown runs pending
     * transactions first, so the assertion sees the settings fragment at once.
     */
    private static void profile(MainActivity a) {
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_profile);
        assertTrue(shown(a, R.id.home) instanceof SettingFragment);
    }

    /**
     * The reply depends on the address typed (an unknown one gets a different toast), so the email
     * is set before the link is clicked.
     */
    private static void forgot(FragmentActivity a, String email) {
        type(a, R.id.ed_email, email);
        a.findViewById(R.id.tv_forgot_password).performClick();
    }

    /**
     * setup() creates, starts and resumes a new LoginActivity. It is returned as a
     * FragmentActivity so shown() can look into its fragment manager.
     */
    private static FragmentActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void profileListsAndRemovesFavourites() throws Exception {
        signIn();
        MainActivity a = startMain();
        profile(a);
        // The signed-in user starts with two favourites in the replacement's data. The list fills
        // only after the reply, so the count is awaited.
        waitFor(() -> rows(a, R.id.favorites_recycle) == 2);
        // Tapping the heart of row 0 asks the server to remove it, and the row goes only when the
        // reply arrives.
        row(a, R.id.favorites_recycle, 0).findViewById(R.id.img_fav).performClick();
        waitFor(() -> rows(a, R.id.favorites_recycle) == 1);
        assertEquals("removed from favourites", toast());
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        profile(a);
        waitFor(() -> rows(a, R.id.favorites_recycle) == 1);
        assertEquals("سماعة Sony لاسلكية", text(row(a, R.id.favorites_recycle, 0), R.id.tv_desc));
    }

    @Test
    public void loginSavesTheToken() {
        Activity a = loginScreen();
        // The email error is checked first with both fields empty, then the password's once the
        // email is filled.
        String required = a.getString(R.string.required_field);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(required, error(a, R.id.ed_email));
        type(a, R.id.ed_email, "user@pita.test");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(required, error(a, R.id.ed_password));
        // A wrong password leaves the token empty and the screen open. The correct one (123456)
        // stores a token and finishes the activity.
        login(a, "user@pita.test", "000000");
        waitFor(() -> "wrong email or password".equals(toast()));
        assertEquals("", preferences.getToken(a));
        assertFalse(a.isFinishing());
        login(a, "user@pita.test", "123456");
        waitFor(a::isFinishing);
        assertFalse(preferences.getToken(a).isEmpty());
    }

    @Test
    public void resetPasswordThenLogin() {
        FragmentActivity a = loginScreen();
        // A known email moves the login container to the reset fragment.
        forgot(a, "user@pita.test");
        waitFor(() -> shown(a, R.id.login) instanceof ResetPasswordFragment);
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(a.getString(R.string.required_field), error(a, R.id.ed_code));
        // lastResetCode gives the code the API replacement issued for this request, so the test
        // can type it.
        type(a, R.id.ed_code, server.lastResetCode());
        type(a, R.id.ed_new_password, "abc123");
        // Passwords that differ put the mismatch error on both fields.
        type(a, R.id.ed_confirm_password, "abc124");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(a.getString(R.string.passw_not_match), error(a, R.id.ed_new_password));
        assertEquals(a.getString(R.string.passw_not_match), error(a, R.id.ed_confirm_password));
        type(a, R.id.ed_confirm_password, "abc123");
        a.findViewById(R.id.btn_confirm).performClick();
        // A successful change returns to the login fragment with a toast, and the new password
        // then signs in.
        waitFor(() -> shown(a, R.id.login) instanceof LoginFragment);
        assertEquals("your password was changed", toast());
        login(a, "user@pita.test", "abc123");
        waitFor(a::isFinishing);
    }

    @Test
    public void resetOfflineSaysSoAndFreesTheForm() {
        FragmentActivity a = loginScreen();
        forgot(a, "user@pita.test");
        waitFor(() -> shown(a, R.id.login) instanceof ResetPasswordFragment);
        // Stopping the server once the reset form shows makes the confirm call fail. The test then
        // expects the generic failure toast and the latest dialog dismissed, so the form is usable
        // again.
        server.stop();
        type(a, R.id.ed_code, "1");
        type(a, R.id.ed_new_password, "abc123");
        type(a, R.id.ed_confirm_password, "abc123");
        a.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> failed(a).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountErrors() throws Exception {
        FragmentActivity a = loginScreen();
        // An unknown email gets a toast and stays on the login fragment.
        forgot(a, "nobody@pita.test");
        waitFor(() -> "no account with this email".equals(toast()));
        assertTrue(shown(a, R.id.login) instanceof LoginFragment);
        forgot(a, "user@pita.test");
        waitFor(() -> shown(a, R.id.login) instanceof ResetPasswordFragment);
        // The server rejects code 0 with a toast, and the reset fragment stays.
        type(a, R.id.ed_code, "0");
        type(a, R.id.ed_new_password, "abc123");
        type(a, R.id.ed_confirm_password, "abc123");
        a.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "wrong code".equals(toast()));
        assertTrue(shown(a, R.id.login) instanceof ResetPasswordFragment);

        // With a token the server does not know, the favourites call answers with the sign-in
        // toast. The list has 0 rows, not -1, so its adapter is set even on that failure.
        preferences.setToken(a, "expired");
        MainActivity main = startMain();
        profile(main);
        waitFor(() -> "please sign in first".equals(toast()));
        assertEquals(0, rows(main, R.id.favorites_recycle));
    }
}
