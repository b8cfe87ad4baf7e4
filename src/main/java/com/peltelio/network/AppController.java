/*
 * Application subclass that turns on loading vector drawables from resources for the whole process
 * and stores itself in the static instance field. That field stays null until onCreate runs.
 */
package com.peltelio.network;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    public static AppController instance;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
