/*
 * Confirmation dialog whose confirm button, labelled 去设置, closes it and opens this app's system
 * settings page. Cancel is handled by CommomDialog, which closes the dialog.
 */
package com.zalredor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zalredor.util.StartPermissionUtils;

/**
 * 权限说明对话框：去设置打开本应用的系统设置页
 */
public class PermissionDialog extends CommomDialog {

    public PermissionDialog(final Context context, int themeResId, String message) {
        super(context, themeResId, message, new OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    // The context is cast to Activity, so the dialog must be created with an
                    // activity.
                    StartPermissionUtils.startAppSettings((Activity) context);
                }
            }
        });
        // Set after the base constructor and before onCreate reads it, so the confirm button shows
        // this label.
        confirmText = "去设置";
    }
}
