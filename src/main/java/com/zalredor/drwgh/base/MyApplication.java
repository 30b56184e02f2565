package com.zalredor.drwgh.base;

import android.app.Application;
import android.graphics.Typeface;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstace() {
        return instance;
    }

    /**
     * No font file ships, so the platform default stands in for the title typeface.
     */
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
