/*
 * Stores the application Context in the static appContext when the Application is created, so any
 * class can read it.
 */
package com.telsaza.main;

import android.app.Application;
import android.content.Context;

public class GameApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
