/*
 * Shows the message in a short Toast on the given context.
 */
package com.zalredor.util;

import android.content.Context;
import android.widget.Toast;

public class FunShowMessage {

    public static void showMessageToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
