/*
 * Keeps an ordered list of live activities, oldest first, filled by lifecycle callbacks once
 * registerLifecycle is called. The callbacks and the static queries all lock on the ActivityStack
 * class, so the list is read and changed under one monitor.
 */
package com.ss.android.eyeu.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class ActivityStack {
    static final LinkedList<Activity> activities = new LinkedList<>();

    public static void registerLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityStack.class) {
                    // Removing before adding keeps each activity in the list at most once and
                    // places it last.
                    activities.remove(activity);
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityStack.class) {
                    activities.remove(activity);
                }
            }
        });
    }

    public static synchronized Activity getPreviousActivity(Activity activity) {
        LinkedList<Activity> activities = ActivityStack.activities;
        Activity previous = null;
        // Scans from newest to oldest: for the list [A, B, C], C gives B, while A or an activity
        // not in the list gives null.
        for (int size = activities.size() - 1; size >= 0; size--) {
            Activity current = activities.get(size);
            if (current == activity) {
                int previousIndex = size - 1;
                if (previousIndex >= 0) {
                    previous = activities.get(previousIndex);
                }
            }
        }
        return previous;
    }

    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }
}
