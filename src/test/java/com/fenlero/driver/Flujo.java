package com.fenlero.driver;

import android.app.Activity;
import android.widget.EditText;

import com.fenlero.driver.activity.ActCloudSync;

import stubs.server.AppHost;
import stubs.server.Backend;

/** The program's own start and sign-in, as the tests' common first steps. */
public final class Flujo {

    private Flujo() {
    }

    /** The backend replacement with its seed data, and the process start with the user's permission answers. */
    public static Backend preparar() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        AppHost.installProviders();
        AppHost.grantPermissions();
        return backend;
    }

    /** From the launcher to the screen the app stops on (the activation screen on a first start). */
    public static Activity arrancar() {
        return AppHost.follow(AppHost.start(ActCloudSync.class), 3000);
    }

    /** Types the activation code on the activation screen, verifies it and follows to where the app stops (home). */
    public static Activity activar(Activity activacion, String codigo) {
        ((EditText) activacion.findViewById(R.id.aca_edtCodigoActivacion)).setText(codigo);
        activacion.findViewById(R.id.codactivacion_btn_verificar).performClick();
        return AppHost.follow(activacion, 5000);
    }

    /** Start, then activation of the seed driver 101 (code MAGGY101): the home screen. */
    public static Activity home() throws Exception {
        preparar();
        return activar(arrancar(), "MAGGY101");
    }
}
