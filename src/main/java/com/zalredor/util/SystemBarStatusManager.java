/*
 * Sets or clears the translucent status bar flag on an activity's window.
 */
package com.zalredor.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarStatusManager {

    /**
     * 设置或取消透明状态栏
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (on) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            // Only the translucent bit is cleared; the window's other flags stay as they are.
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Changing the fields does nothing until the attributes are written back to the window.
        win.setAttributes(params);
    }
}
