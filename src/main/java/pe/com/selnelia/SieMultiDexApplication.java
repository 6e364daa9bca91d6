package pe.com.selnelia;

import android.app.Activity;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import pe.com.selnelia.util.SDActivityGestor;

/**
 * Application base de la libreria.
 * <ul>
 * <li>onCreate registra {@link SDActivityGestor}, que sigue las actividades abiertas.</li>
 * <li>{@link #addListener()} empieza a avisar cuando la app pasa a segundo plano
 * ({@link #onAppBackgrounded()}: ya no queda ninguna actividad visible) y cuando vuelve
 * ({@link #onAppForegrounded()}: la primera actividad visible). Un giro de pantalla no cuenta.</li>
 * <li>Nombre y colores de la app para las vistas de la libreria.</li>
 * </ul>
 */
public class SieMultiDexApplication extends MultiDexApplication {

    private String nameApp;
    private String colorPrimary;
    private String colorAccent;

    private AppVisibilityListener ioVisibilityListener;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(SDActivityGestor.getInstance());
    }

    /** Empieza a avisar onAppForegrounded / onAppBackgrounded. Llamarla otra vez no hace nada. */
    public void addListener() {
        if (ioVisibilityListener != null) return;
        ioVisibilityListener = new AppVisibilityListener();
        registerActivityLifecycleCallbacks(ioVisibilityListener);
    }

    /** La app paso a segundo plano (ninguna actividad visible). */
    public void onAppBackgrounded() {
    }

    /** La app volvio a primer plano (una actividad visible). */
    public void onAppForegrounded() {
    }

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    /** Color primario "#RRGGBB". */
    public String getColorPrimary() {
        return colorPrimary;
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    /** Color de acento "#RRGGBB". */
    public String getColorAccent() {
        return colorAccent;
    }

    public void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }

    /** Cuenta las actividades iniciadas (visibles). */
    private class AppVisibilityListener implements ActivityLifecycleCallbacks {
        private int started = 0;
        private boolean changingConfiguration = false;

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
            if (started == 1 && !changingConfiguration) onAppForegrounded();
            changingConfiguration = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0) started--;
            changingConfiguration = activity.isChangingConfigurations();
            if (started == 0 && !changingConfiguration) onAppBackgrounded();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
