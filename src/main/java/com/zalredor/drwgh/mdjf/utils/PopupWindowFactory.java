/*
 * Wraps a single PopupWindow around a given view and forwards showing and dismissing to it.
 */
package com.zalredor.drwgh.mdjf.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a view in a popup window.
 */
public class PopupWindowFactory {

    private final PopupWindow mPop;

    public PopupWindowFactory(Context context, View view) {
        // WRAP_CONTENT on both axes sizes the window to the view's measured content.
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPop.showAtLocation(parent, gravity, x, y);
    }

    /** Safe when not showing. */
    public void dismiss() {
        mPop.dismiss();
    }
}
