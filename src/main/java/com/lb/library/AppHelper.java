package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and the stack of open screens (BActivity reports create, resume and
 * destroy), plus the once-per-process start flags.
 */
public class AppHelper {
    private static final AppHelper INSTANCE = new AppHelper();

    private Application application;
    private final List<Activity> activities = new ArrayList<>();
    private boolean initialized;
    private boolean adsInitialized;
    private int resumeCount;

    public static AppHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public synchronized void onActivityCreated(Activity activity) {
        if (application == null) {
            application = activity.getApplication();
        }
        activities.remove(activity);
        activities.add(activity);
    }

    /**
     * A resumed screen moves to the top of the stack.
     */
    public synchronized void onActivityResumed(Activity activity) {
        resumeCount++;
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Counts every screen resume; two equal readings mean no screen came to the front between.
     */
    public synchronized int getResumeCount() {
        return resumeCount;
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized int getActivityCount() {
        return activities.size();
    }

    /**
     * Finishes every open screen, top first.
     */
    public void finishAll() {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities);
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes every screen and resets the start flags, so the next start runs its set-up again.
     */
    public void exitApp() {
        finishAll();
        initialized = false;
        adsInitialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isAdsInitialized() {
        return adsInitialized;
    }

    public void setAdsInitialized(boolean adsInitialized) {
        this.adsInitialized = adsInitialized;
    }
}
