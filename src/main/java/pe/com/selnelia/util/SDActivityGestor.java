package pe.com.selnelia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's open activities (SieMultiDexApplication registers it as
 * ActivityLifecycleCallbacks) to close them all, keep only one, or restart the app. All
 * instances share the same list.
 */
public class SDActivityGestor implements Application.ActivityLifecycleCallbacks {

    private static final SDActivityGestor INSTANCE = new SDActivityGestor();
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public SDActivityGestor() {
    }

    public static SDActivityGestor getInstance() {
        return INSTANCE;
    }

    /** The activity in the foreground (the last one resumed and not paused); null if none. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** Open (not destroyed) activities, from the oldest to the newest. */
    private static synchronized List<Activity> fnActividades() {
        List<Activity> list = new ArrayList<>();
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITIES.get(i).get();
            if (activity == null) ACTIVITIES.remove(i);
            else list.add(0, activity);
        }
        return list;
    }

    /** Closes all open activities except the given one. */
    public void killActivityAllButThis(Activity keep) {
        for (Activity activity : fnActividades()) {
            if (activity != keep && !activity.isFinishing()) activity.finish();
        }
    }

    /**
     * Closes all the app's activities. With restart, opens the app again on its start screen in a
     * new task.
     */
    public void exitApplication(Context context, boolean restart) {
        if (restart) {
            subAbrirInicio(context);
        }
        for (Activity activity : fnActividades()) {
            if (!activity.isFinishing()) activity.finish();
        }
    }

    /** Closes the app and opens it again on its start screen. */
    public void restartApplication(Context context) {
        exitApplication(context, true);
    }

    private static void subAbrirInicio(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (SDActivityGestor.class) {
            ACTIVITIES.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (SDActivityGestor.class) {
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity item = ACTIVITIES.get(i).get();
                if (item == null || item == activity) ACTIVITIES.remove(i);
            }
        }
        if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
    }
}
