package com.zalredor.swipemenulistview;

import android.content.Context;

/**
 * One button of a swipe menu.
 */
public class SwipeMenuItem {

    int background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    public SwipeMenuItem(Context context) {
    }

    /** A drawable or colour resource id. */
    public void setBackground(int resId) {
        background = resId;
    }

    /** Width in px. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Size in sp. */
    public void setTitleSize(int size) {
        titleSize = size;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }
}
