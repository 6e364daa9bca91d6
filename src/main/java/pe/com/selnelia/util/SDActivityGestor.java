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
 * Sigue las actividades abiertas de la app (SieMultiDexApplication lo registra como
 * ActivityLifecycleCallbacks) para cerrarlas todas, dejar solo una, o reiniciar la app. Todas las
 * instancias comparten la misma lista.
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

    /** La actividad en primer plano (la ultima reanudada y no pausada); null si ninguna. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** Actividades abiertas (no destruidas), de la mas antigua a la mas nueva. */
    private static synchronized List<Activity> fnActividades() {
        List<Activity> list = new ArrayList<>();
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITIES.get(i).get();
            if (activity == null) ACTIVITIES.remove(i);
            else list.add(0, activity);
        }
        return list;
    }

    /** Cierra todas las actividades abiertas menos la dada. */
    public void killActivityAllButThis(Activity keep) {
        for (Activity activity : fnActividades()) {
            if (activity != keep && !activity.isFinishing()) activity.finish();
        }
    }

    /**
     * Cierra todas las actividades de la app. Con restart, vuelve a abrir la app en su pantalla de
     * inicio en una tarea nueva.
     */
    public void exitApplication(Context context, boolean restart) {
        if (restart) {
            subAbrirInicio(context);
        }
        for (Activity activity : fnActividades()) {
            if (!activity.isFinishing()) activity.finish();
        }
    }

    /** Cierra la app y la vuelve a abrir en su pantalla de inicio. */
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
