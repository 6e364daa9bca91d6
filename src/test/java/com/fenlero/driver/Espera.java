package com.fenlero.driver;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.AppHost;

import static org.robolectric.Shadows.shadowOf;

/** Waits of the sign-in tests on the main looper (PAUSED looper mode). */
public final class Espera {

    private Espera() {
    }

    /** Runs the main looper until the condition holds (background HTTP posts back meanwhile); false on timeout. */
    public static boolean hasta(BooleanSupplier condicion, long millis) {
        long fin = System.currentTimeMillis() + millis;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                return false;
            }
            AppHost.run(20);
        }
        return true;
    }

    /**
     * Follows the app's navigation from {@code desde} while the looper's clock moves on with the
     * real one, so timers the app set (e.g. a one-second retry) fire; {@code desde} when no screen
     * opened within {@code millis}.
     */
    public static Activity conReloj(Activity desde, long millis) {
        long fin = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < fin) {
            reloj(40);
            Activity siguiente = AppHost.next(20);
            if (siguiente != null) {
                return AppHost.follow(siguiente, 2000);
            }
        }
        return desde;
    }

    /** Moves the main looper's clock on, so timers the app set (e.g. a one-second retry) fire. */
    public static void reloj(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
