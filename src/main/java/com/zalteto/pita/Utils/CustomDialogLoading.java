/*
 * Wraps one Dialog whose only content is a ProgressBar on a transparent window. Callers show it
 * before a request and dismiss it in that request's done().
 */
package com.zalteto.pita.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A modal loading dialog: a spinner the user can't dismiss.
 */
public class CustomDialogLoading {
    private Dialog dialog;

    public CustomDialogLoading(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // The dialog can't be cancelled, so Back or a tap outside can't hide it before the request
        // ends.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The isShowing check lets dismiss be called when the dialog was never shown or is already
        // gone.
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
