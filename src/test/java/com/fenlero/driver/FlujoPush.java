package com.fenlero.driver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlero.driver._push.util.UtilitarioPush;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AppHost;
import stubs.server.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Push steps shared by the push, notification and message tests. */
public final class FlujoPush {

    private FlujoPush() {
    }

    /**
     * Waits until the push service, which the home screen starts, has connected and subscribed;
     * returns the driver's personal topic.
     */
    public static String conectar() {
        String personal = UtilitarioPush.fnNumIMEITopicPush(AppHost.app());
        esperar(() -> Backend.start().subscribedTopics().contains("EMPRESA_1")
                && Backend.start().subscribedTopics().contains(personal), 15000);
        return personal;
    }

    /** Runs the app (main looper and the services it starts) until the condition holds; false on timeout. */
    public static boolean esperar(BooleanSupplier condicion, long millis) {
        long fin = System.currentTimeMillis() + millis;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                return false;
            }
            AppHost.services(50);
        }
        return true;
    }

    /** Lets {@code millis} of the device's clock pass (timers, animations), running the app meanwhile. */
    public static void avanzar(long millis) {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(250, millis - t)));
            AppHost.services(0);
        }
    }

    /** As esperar, while the device's clock moves on (the app's timers fire); false on timeout. */
    public static boolean esperarConReloj(BooleanSupplier condicion, long millis) {
        long fin = System.currentTimeMillis() + millis;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                return false;
            }
            avanzar(100);
        }
        return true;
    }

    /** Runs the app until it opens an activity of this class; null on timeout. */
    public static <T extends Activity> T pantalla(Class<T> cls, long millis) {
        long fin = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < fin) {
            AppHost.services(50);
            Activity a = AppHost.next(0);
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        return null;
    }

    /** The windows added over other apps (overlays) that hold a view with this id, newest last. */
    public static List<View> ventanas(int id) {
        WindowManager wm = (WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE);
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(id) != null) {
                out.add(v);
            }
        }
        return out;
    }

    /** The visible texts of a window. */
    public static List<String> textos(View view) {
        List<String> out = new ArrayList<>();
        recoger(view, out);
        return out;
    }

    private static void recoger(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recoger(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The title of each system notification the app shows. */
    public static List<String> notificaciones() {
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> out = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return out;
    }
}
