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
     * Title typeface: the platform default, as the app ships no font file.
     */
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
