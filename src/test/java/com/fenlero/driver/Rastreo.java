package com.fenlero.driver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.fenlero.driver.service.GpsService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubs.server.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part in GPS tracking: runs the GpsService the app starts (Robolectric
 * only records a service start) and feeds the location provider with fixes, as the phone's GPS does.
 */
public final class Rastreo {

    private static ServiceController<GpsService> servicio;
    private static int inicio;

    private Rastreo() {
    }

    /** Forgets the service of an earlier test (each test runs in a new application). */
    public static void reiniciar() {
        servicio = null;
        inicio = 0;
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Delivers every GpsService start the app made since the last call to the (one) running service. */
    public static GpsService entregar() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            ComponentName c = intent.getComponent();
            if (c == null || !c.getClassName().equals(GpsService.class.getName())) {
                continue;
            }
            if (servicio == null) {
                servicio = Robolectric.buildService(GpsService.class, intent).create();
            }
            servicio.withIntent(intent).startCommand(0, ++inicio);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return servicio == null ? null : servicio.get();
    }

    /** The running service; null if the app never started it. */
    public static GpsService servicio() {
        return servicio == null ? null : servicio.get();
    }

    /** Ends the service as the system does (onDestroy). */
    public static void destruir() {
        servicio.destroy();
        servicio = null;
    }

    /** A GPS fix 5 s after the previous one, then the app's sends are let finish. */
    public static void fix(double lat, double lng, boolean simulada) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setSpeed(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setMock(simulada);
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        AppHost.run(1500);
        entregar();
    }
}
