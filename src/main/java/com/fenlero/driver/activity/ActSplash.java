/*
 * Reads two logout flags from preferences, shows a toast for the first one that is set, blanks
 * both, then starts the next screen and closes itself. The flags are cleared before leaving so the
 * notice appears only once, and finish removes the splash from the back stack.
 */
package com.fenlero.driver.activity;

import android.content.Intent;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.SDToast;

/**
 * Entry after ActCloudSync and ActCodigoDemo: a stored driver goes home, otherwise to sign-in
 * (ActLogin for clients that sign in, else the activation code). It shows, then clears, the reason
 * of a forced logout that Util wrote.
 */
public class ActSplash extends SDCompactActivity {

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_splash);
        subMostrarMotivoSalida();
        subIrSiguientePantalla();
    }

    /**
     * The retirement notice wins when both flags are set. Both are blanked afterwards even when
     * neither matched, so a later launch starts with no notice.
     */
    private void subMostrarMotivoSalida() {
        String retiro = SDPreference.fnRead(context, Configuracion.PREFERENCE_KEY_RETIRO_CONDUTOR);
        String login = SDPreference.fnRead(context, Configuracion.PREFERENCE_KEY_CONDUCTOR_LOGIN);

        if (retiro.equals(Configuracion.CONDUCTOR_RETIRADO)) {
            SDToast.showToastCustom(context, getString(R.string.mg_splash_conductor_retirado));
        } else if (login.equals(Configuracion.CONDUCTOR_INICIO_SESION)) {
            SDToast.showToastCustom(context, getString(R.string.mg_splash_conductor_inicio_sesion));
        }

        SDPreference.fnWrite(context, Configuracion.PREFERENCE_KEY_RETIRO_CONDUTOR, "");
        SDPreference.fnWrite(context, Configuracion.PREFERENCE_KEY_CONDUCTOR_LOGIN, "");
    }

    private void subIrSiguientePantalla() {
        Class<?> siguiente;
        // A driver already held by ApplicationClass goes straight to the current-position screen
        // and skips sign-in.
        if (ApplicationClass.getInstance().getCurrentConductor() != null) {
            siguiente = ActFragPosicionActual.class;
        } else if (UtilClient.fnIfClientUseLogin(context)) {
            siguiente = ActLogin.class;
        } else {
            siguiente = ActCodigoActivacion.class;
        }
        startActivity(new Intent(context, siguiente));
        finish();
    }
}
