/*
 * Counts activity lifecycle callbacks to tell whether the app is in the foreground, to notify a
 * listener when the first activity starts or the last one stops, and to reconnect the message
 * dispatcher when an activity starts while a session is logged in. The four counters and the
 * main-activity reference are static and shared by every instance, so isInForeground and
 * getMainActivity need no tracker reference. The listener and the started-activity count belong to
 * one instance, which receives callbacks only after it is registered with the Application.
 */
package app.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import api.AppSession;

import app.chat.util.TaskExecutor;
import app.socket.MessageDispatcher;

import com.sj.hichat88.function.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks activity lifecycles to tell whether the app is visible.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * These counters are never reset, so only the difference matters: for example, two starts and
     * one stop give 2 > 1, which means foreground. The resumed and paused counts are used only for
     * the log line in onActivityPaused.
     */
    private static int startedCount = 0;
    private static int stoppedCount = 0;
    private static int resumedCount = 0;
    private static int pausedCount = 0;
    private List<Activity> activities = new ArrayList<>();
    /**
     * Set when a MainActivity starts and cleared when a MainActivity is destroyed; it is null
     * until the first start.
     */
    private static Activity mainActivity;


    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static boolean isInForeground() {
        return startedCount > stoppedCount;
    }


    /**
     * Replaces any earlier listener; the field is also public, so it can be assigned directly.
     */
    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onShown();

        void onHidden();
    }

    private int startedActivities = 0;//已启动的Activity的数量


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Inserted at index 0 so the newest activity comes first; the entry is removed again in
        // onActivityDestroyed.
        activities.add(0, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Fires only on the transition from 0 to 1, so starting a second activity while one is
        // visible does not call onShown again.
        if (startedActivities == 1) {
            if (visibilityListener != null) {
                visibilityListener.onShown();
            }
        }
        if (activity instanceof MainActivity) {
            mainActivity = activity;
        }
        startedCount++;
        // If the dispatcher is not connected, it connects asynchronously; if it is connected and
        // the executor reports nothing scheduled, ensureConnected is called; if it is connected
        // with a task scheduled, nothing happens.
        if (isInForeground() && AppSession.getInstance().isLogin()) {

            if (!MessageDispatcher.getInstance().isConnected()) {

                MessageDispatcher.getInstance().connectAsync();
            } else if (MessageDispatcher.getInstance().isConnected() && !TaskExecutor.getInstance().isScheduled()) {
                MessageDispatcher.getInstance().ensureConnected();
            }

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
        Log.w("test", "application is in foreground: " + (resumedCount > pausedCount));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrementing before the zero check means only the stop that brings the count back to 0
        // calls onHidden.
        startedActivities--;
        if (startedActivities == 0) {
            if (visibilityListener != null) {
                visibilityListener.onHidden();
            }
        }
        stoppedCount++;
        Log.w("test", "application is visible: " + (startedCount > stoppedCount));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the static reference when any MainActivity instance is destroyed, not only the
        // one that was stored.
        if (activity instanceof MainActivity) {
            mainActivity = null;
        }
        activities.remove(activity);
    }

}
