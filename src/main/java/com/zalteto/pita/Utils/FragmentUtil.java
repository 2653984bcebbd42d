package com.zalteto.pita.Utils;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Swaps a fragment into a container of the activity the context is.
 */
public class FragmentUtil {
    /**
     * Starts from an empty back stack, so Back after a tab swap does not bring back an earlier tab's
     * screens.
     */
    public static void replaceFragment(Context context, Fragment fragment, int containerId) {
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    /**
     * Back pops this transaction, bringing the previous fragment back.
     */
    public static void replaceFragmentWithBackStack(Context context, Fragment fragment, int containerId, String tag) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(tag)
                .commit();
    }
}
