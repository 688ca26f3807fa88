package com.quabenia.rmanager.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities so that exit() can finish them all (logout, forced re-login).
 * MainActivity calls register(this) once; from then on the application reports every activity.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static ActivityManager getInstance() {
        return instance;
    }

    /**
     * Starts tracking the activities of this activity's application, this one included.
     */
    public static void register(Activity activity) {
        Application app = activity.getApplication();
        // Registering again for the same application would report every activity twice, so
        // callbacks are only swapped when the application changes, and the old application's
        // activities are dropped with it.
        if (instance.application != app) {
            if (instance.application != null) {
                instance.application.unregisterActivityLifecycleCallbacks(instance);
            }
            instance.activities.clear();
            instance.application = app;
            app.registerActivityLifecycleCallbacks(instance);
        }
        // The caller is already past onCreate when the callbacks start, so it is added by hand;
        // the contains check keeps it from being listed twice.
        instance.onActivityCreated(activity, null);
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        // Iterates a copy because finishing can lead to onActivityDestroyed removing entries while
        // the list is walked.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
