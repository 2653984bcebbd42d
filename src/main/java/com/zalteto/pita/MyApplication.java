package com.zalteto.pita;

import android.app.Application;

import com.zalteto.pita.Utils.GlobalMethods;

/**
 * Where the app starts: keeps the application context for GlobalMethods.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalMethods.init(this);
    }
}
