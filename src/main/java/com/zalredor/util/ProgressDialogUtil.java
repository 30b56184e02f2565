/*
 * Dismisses a shared progress dialog, if one is held, and drops the reference.
 */
package com.zalredor.util;

import android.app.ProgressDialog;

public class ProgressDialogUtil {

    private static ProgressDialog dialog;

    public static void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes repeated calls do nothing.
            dialog = null;
        }
    }
}
