package com.prisario.base.activity;

import android.app.Application;

import com.lb.library.AppHelper;

/**
 * Application base: registers the application with AppHelper, then runs onAppCreate.
 */
public class BApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onAppCreate(this);
    }

    public void onAppCreate(Application app) {
        AppHelper.getInstance().init(app);
    }
}
