/*
 * Runs as a service that keeps a small draggable overlay showing a speed text on top of other
 * apps. crearWidget has to run first: it inflates the view, creates the window manager and layout
 * params, and installs the drag and tap handling. Without it, showWidget has no view or window
 * manager to use. showWidget then decides on each call whether the overlay should be visible, and
 * either attaches it and grows it from scale 0, or hands off to finishWidget, which shrinks it and
 * detaches it. setVelocidad updates the speed text, and a tap on the overlay brings the app's
 * launch activity forward when the app is in the background.
 */
package com.fenlero.driver.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilPhone;

import java.text.SimpleDateFormat;
import java.util.Date;

import pe.com.selnelia.service.SDMapService;

public class GpsServiceWidget extends SDMapService {

    /**
     * Window position lives here. The touch listener changes x and y in place and passes this same
     * object back to updateViewLayout, so the layout params and the on-screen position stay in
     * step.
     */
    WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private View viewNotificacion;
    private TextView txvVelocidad;
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd. While it is true, further hide
     * requests are only logged and ignored.
     */
    private boolean inprogressHide = false;
    /**
     * Same guard as inprogressHide, but for the grow animation.
     */
    private boolean inprogressShow = false;

    /**
     * Shrinks the view to scale 0 and removes it from the window only once the animation ends.
     * Checking attachment first means a view that was never added, or was already removed, does
     * not reach removeView.
     */
    private void animationHide() {
        if (inprogressHide) {
            showTime("inprogress - hide");
        } else {
            showTime("##########################  hide");
            viewNotificacion.animate()
                    .scaleX(0)
                    .scaleY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showTime("remove");
                            try {
                                if (ViewCompat.isAttachedToWindow(viewNotificacion)) {
                                    showTime("remove -atached");
                                    windowManager.removeView(viewNotificacion);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Cleared after the removal attempt, even when removeView threw, so
                            // later hide requests are not blocked.
                            inprogressHide = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            inprogressHide = true;
                        }
                    })
                    .start();
        }

    }

    /**
     * Makes the view visible and animates it from its current scale to 1. For a freshly attached
     * view, showWidget has already set the scale to 0, so it grows from nothing.
     */
    private void animationShow() {
        if (inprogressShow) {
            showTime("inprogress - show");
        } else {
            showTime("##########################  show");
            viewNotificacion.setVisibility(View.VISIBLE);
            viewNotificacion.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            inprogressShow = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            inprogressShow = true;
                        }
                    })
                    .start();
        }
    }

    public void crearWidget() {
        showTime("crear_widget");
        // The theme is set on the application context before the layout is inflated.
        getApplicationContext().setTheme(R.style.AppTheme);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewNotificacion = layoutInflater.inflate(R.layout.widget_gps, null);

        txvVelocidad = viewNotificacion.findViewById(R.id.wg_txvVelocidad);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Overlays use TYPE_PHONE below Android O (API 26) and TYPE_APPLICATION_OVERLAY from O on,
        // since newer releases require the latter for windows drawn over other apps.
        int dropType = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                dropType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With a top-left gravity, x and y are pixel offsets from the screen's top-left corner, so
        // the overlay starts at the left edge, 240 px down.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 240;

        viewNotificacion.setOnTouchListener(new View.OnTouchListener() {

            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.e("TOuch", "event.getAction() = " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Saves where the window and the finger were at the press, so every move
                        // is measured from this one starting point.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A touch without movement counts as a tap
                        if (params.x == initialX && params.y == initialY && ApplicationClass.getInstance().isWidgetGPS()) {
                            // A drag that ends exactly where it started also counts as a tap here.
                            openApp();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: press at raw (100, 500) with the window at (0, 240), then move
                        // to (130, 520). The window moves to (30, 260).
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(viewNotificacion, params);
                        return true;
                }
                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
            }
        });
    }


    /**
     * Does nothing before crearWidget has created the view. Any exception from the hide animation
     * is printed and swallowed.
     */
    public void finishWidget() {
        try {
            if (viewNotificacion != null) {
                animationHide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing conductor counts as end of shift, so the widget hides. Otherwise the state is
     * compared case-insensitively with "finJornada".
     */
    public boolean isFinJornada() {
        BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
        if (conductor == null) return true;
        return conductor.getEstado().equalsIgnoreCase("finJornada");
    }

    private void openApp() {
        boolean appInForeground = UtilPhone.appInForeground(getApplicationContext());
        if (!appInForeground) {
            Context context = getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            // The app's own launcher intent. When the app is already in the foreground, nothing is
            // launched.
            Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                // setPackage(null) drops the package restriction from the intent before it is
                // started.
                intent.setPackage(null);
                // NEW_TASK is needed to start an activity from a service context.
                // RESET_TASK_IF_NEEDED brings an existing task forward the way the launcher would.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * Safe to call before crearWidget: with no text view yet, the new value is simply dropped.
     */
    public void setVelocidad(String velocidad) {
        try {
            if (txvVelocidad != null) {
                txvVelocidad.setText(velocidad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTime(String msg) {
        // A new formatter per call, so no formatter instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        Log.e("WIDGET_GPS", msg + " - " + currentDateandTime);
    }

    /**
     * Shown only when the shift is active, the floating button is not disabled (by the company or
     * by the user's switch) and the app is in the background. In every other case the widget is
     * hidden.
     */
    public void showWidget() {
        if (!isFinJornada() && !Parameters.desactivarBotonFlotante(this) && ApplicationClass.getInstance().isWidgetGPS()) {
            // In the foreground the app's own screens are showing, so the overlay is hidden even
            // though all the conditions hold.
            if (UtilPhone.appInForeground(this)) {
                Log.e("WIDGET_GPS", "#2");
                finishWidget();
            } else {
                // Already attached, for example still showing or partway through a hide, so it
                // only needs to grow back without a second addView.
                if (ViewCompat.isAttachedToWindow(viewNotificacion)) {
                    showTime("is atached");
                    animationShow();
                } else {
                    showTime("is no atached");
                    // Scale is set to 0 before attaching so the overlay does not flash at full
                    // size before animationShow grows it.
                    viewNotificacion.setScaleX(0);
                    viewNotificacion.setScaleY(0);
                    windowManager.addView(viewNotificacion, params);
                    animationShow();
                }
            }
        } else {
            Log.e("WIDGET_GPS", "#1");
            finishWidget();
        }
    }
}
