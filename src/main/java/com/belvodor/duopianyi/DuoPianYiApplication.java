/*
 * Stores the application context statically in onCreate; getContext returns it, or null before
 * onCreate has run.
 */
package com.belvodor.duopianyi;

import android.app.Application;
import android.content.Context;

public class DuoPianYiApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
