/*
 * Tracks the most recently created activity in the application and lets a thread block until some
 * activity stops. The constructor registers lifecycle callbacks on the Application: creation
 * replaces a weak reference to the activity, and stopping wakes one waiter on this object's
 * monitor. The other callbacks only log when ACRA.DEV_LOGGING is on. getLastActivity reads the
 * weak reference, clearLastActivity empties it, and waitForActivityStop waits on the same monitor
 * that onActivityStopped notifies.
 */
package org.acra.e;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import org.acra.ACRA;

public final class LastActivityManager {
    
    /**
     * Weak, so the held activity can still be garbage collected, after which getLastActivity() returns null.
     */
    private WeakReference<Activity> lastActivityCreated = new WeakReference<Activity>(null);
    
    /**
     * Callbacks registered on the Application fire for every activity it hosts, from this call
     * onwards.
     */
    public LastActivityManager(Application application){
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (ACRA.DEV_LOGGING) {
                    ACRA.log.d(ACRA.LOG_TAG, "onActivityCreated " + activity.getClass());
                }
                // Each creation replaces the reference, so the newest activity stays reachable
                // here even after it is destroyed, until it is collected or clearLastActivity
                // runs.
                lastActivityCreated = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (ACRA.DEV_LOGGING) {
                    ACRA.log.d(ACRA.LOG_TAG, "onActivityDestroyed " + activity.getClass());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (ACRA.DEV_LOGGING) {
                    ACRA.log.d(ACRA.LOG_TAG, "onActivityPaused " + activity.getClass());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (ACRA.DEV_LOGGING) {
                    ACRA.log.d(ACRA.LOG_TAG, "onActivityResumed " + activity.getClass());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (ACRA.DEV_LOGGING) {
                    ACRA.log.d(ACRA.LOG_TAG, "onActivitySaveInstanceState " + activity.getClass());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (ACRA.DEV_LOGGING) {
                    ACRA.log.d(ACRA.LOG_TAG, "onActivityStarted " + activity.getClass());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (ACRA.DEV_LOGGING) {
                    ACRA.log.d(ACRA.LOG_TAG, "onActivityStopped " + activity.getClass());
                }
                // notify needs this monitor held; it wakes one thread waiting in waitForActivityStop.
                synchronized (LastActivityManager.this) {
                    LastActivityManager.this.notify();
                }
            }
        });
    }

    public Activity getLastActivity() {
        return lastActivityCreated.get();
    }
    
    /**
     * Returns after millis milliseconds or when an activity stops, whichever comes first; 0 means
     * wait until notified with no time limit. A stop that happened before this call is not
     * remembered, and an interrupt is swallowed and just ends the wait.
     */
    public void waitForActivityStop(int millis) {
        synchronized (this) {
            try {
                wait(millis);
            } catch (InterruptedException e) {
                // just leave now
            }
        }
    }

    public void clearLastActivity() {
        // getLastActivity() returns null from here until another activity is created.
        lastActivityCreated.clear();
    }

}
