/*
 * Shows a blocking screen with a button and a 30-second countdown. The button opens the developer
 * settings and closes this app's activities. When the countdown ends, an end-of-shift command is
 * sent to the server for the current driver. A successful reply stops the GPS service, marks the
 * shift as ended and exits the application. The back key is ignored, so the driver cannot leave
 * this screen except through the button.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.http.WSServiciosConductor;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.view.SDToast;

public class ActGpsFake  extends SDCompactActivity{

    @SDBindView(R.id.util_btn_continuar)
    Button btnAceptar;

    @SDBindView(R.id.util_count)
    TextView txvPie;

    /**
     * Process key handed to WSServiciosConductor along with the end-of-shift request.
     */
    final int PROCESS_REGISTRAR_COMANDO = 1;

    /**
     * Kept as a field so onDestroy can cancel the countdown that subSetControles starts.
     */
    private CountDownTimer conteo;

    @Override
    protected void onDestroy() {
        // Only a recreated screen drops its count, as the new one starts its own. A screen that
        // the driver left for the settings still ends the shift when its count runs out.
        if (conteo != null && isChangingConfigurations()) {
            conteo.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Do nothing if this is removed you will be able to go
        // back normally.
    }

    @Override
    public void subAccDesMensaje(long idHttpRequest) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "getIdHttpResultado()" + getIdHttpResultado(idHttpRequest));
        ConfiguracionLib.EnumServerResponse idHttpResultado = getIdHttpResultado(idHttpRequest);
        getHttpConexion(idHttpRequest).getIiProcessKey();
        switch (idHttpResultado) {
            case OK_MSG:
            case OK_NOMSG:
                // The GPS service is stopped and the shift is marked "finJornada" before the app
                // exits, so no tracking outlives the ended shift.
                ApplicationClass.getInstance().subServicioGpsDetener(ApplicationClass.getContext());
                ApplicationClass.getInstance().setJornada("finJornada");
                SDToast.showToastCustom(this, "Se finalizó la jornada");
                SDActivityGestor.getInstance().exitApplication(this, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_gps_fake);
        setStatusBarDark(true);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the developer settings and then closes this activity together with those
                // below it in the task.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                finishAffinity();
            }
        });
        
        // Runs for 30000 ms with a tick every 1000 ms. Each tick shows whole seconds by integer
        // division, so 12999 ms left shows "12 Segundo(s)".
        conteo = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                txvPie.setText(String.format("%d Segundo(s)", l / 1000));
            }
            @Override
            public void onFinish() {
                // When the count reaches zero, the end-of-shift command is sent without any action
                // from the driver.
                subHttpRegistrarComando();

            }
        };
        conteo.start();
    }

    /**
     * Starts this package's launch intent with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void goRestartApplication() {
        Context context = getBaseContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Builds the COMANDO_FIN_JORNADA command from the current driver's ids, with fixed coordinates
     * of 1.1 and 1.1, and posts it as JSON. The reply comes back through subAccDesMensaje. Any
     * exception raised while building or sending the command is only logged.
     */
    public void subHttpRegistrarComando() {
        try {
            BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();
            BeanComando beanComando = new BeanComando();

            beanComando.setIdConductor(beanConductor.getIdConductor());
            beanComando.setIdMovil(beanConductor.getIdMovil());
            beanComando.setIdComando(Configuracion.ComandoConductor.COMANDO_FIN_JORNADA);
            beanComando.setLatitud(1.1);
            beanComando.setLongitud(1.1);

            String beanComandoJson = BeanMapper.toJson(beanComando);
            Log.v("ActComandos", "<subHttpRegistrarComando> beanComandoJson : " + beanComandoJson);
            // The driver's isUseServerBackup flag decides which server receives the command.
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(this, PROCESS_REGISTRAR_COMANDO, beanConductor.isUseServerBackup());
            wsServiciosConductor.subRegistrarComando(beanComandoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e("ActComandos", "Error <subHttpRegistrarComando>: " + ex.getMessage());
        }
    }
}
