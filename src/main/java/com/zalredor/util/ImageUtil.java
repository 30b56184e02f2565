/*
 * Converts dp to pixels by display density, rounding half up.
 */
package com.zalredor.util;

import android.content.Context;

public class ImageUtil {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 1.5 gives (int) 15.5, which is 15.
        return (int) (dp * scale + 0.5f);
    }
}
