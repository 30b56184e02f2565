/*
 * Colours the status bar of one activity's window. Tinting is off until
 * setStatusBarTintEnabled(true) is called, so setStatusBarTintResource must come after it. Below
 * API 21 the call does nothing.
 */
package com.zalredor.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色（API 21 起用 Window.setStatusBarColor）
 */
public class SystemBarTintManager {

    private Window window;
    /**
     * Starts false, so a tint request before enabling is ignored.
     */
    private boolean enabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏下颜色不生效，着色时取消透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
        }
    }
}
