package com.zalteto.pita.Utils;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Swaps a fragment into a container of the activity the context is.
 */
public class FragmentUtil {
    public static void replaceFragment(Context context, Fragment fragment, int containerId) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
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
