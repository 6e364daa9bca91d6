package pe.com.selnelia;

import android.app.Activity;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import pe.com.selnelia.util.SDActivityGestor;

/**
 * Base Application of the library.
 * <ul>
 * <li>onCreate registers {@link SDActivityGestor}, which tracks the open activities.</li>
 * <li>{@link #addListener()} starts notifying when the app goes to the background
 * ({@link #onAppBackgrounded()}: no activity is visible any more) and when it comes back
 * ({@link #onAppForegrounded()}: the first visible activity). A screen rotation does not count.</li>
 * <li>Name and colours of the app for the library's views.</li>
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

    /** Starts notifying onAppForegrounded / onAppBackgrounded. Calling it again does nothing. */
    public void addListener() {
        if (ioVisibilityListener != null) return;
        ioVisibilityListener = new AppVisibilityListener();
        registerActivityLifecycleCallbacks(ioVisibilityListener);
    }

    /** The app went to the background (no visible activity). */
    public void onAppBackgrounded() {
    }

    /** The app came back to the foreground (one visible activity). */
    public void onAppForegrounded() {
    }

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    /** Primary colour "#RRGGBB". */
    public String getColorPrimary() {
        return colorPrimary;
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    /** Accent colour "#RRGGBB". */
    public String getColorAccent() {
        return colorAccent;
    }

    public void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }

    /** Counts the started (visible) activities. */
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
