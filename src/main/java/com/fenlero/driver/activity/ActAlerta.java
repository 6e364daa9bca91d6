/*
 * Full-screen alert that shows a push message read as JSON from the "MensajeAlerta" extra. On a
 * button press it acts by message type: 1 opens location settings, 2 restarts the app, 3 opens the
 * data-usage screen, and 4 opens the Google Play services error resolution. When the key_TTSEnable
 * preference is non-empty it reads the body aloud. Back is ignored. flagClick keeps a press from
 * acting twice until subAccDesMensaje clears it. On destroy the activity stops speech, and for
 * type 2 it calls HttpController.subIniciarServicioPush.
 */
package com.fenlero.driver.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDPreference;

public class ActAlerta extends SDCompactActivity {

    @SDBindView(R.id.aau_txvMensaje)
    TextView txvCuerpo;
    @SDBindView(R.id.aau_txvTitulo)
    TextView txvTitle;
    @SDBindView(R.id.aau_btnContinuar)
    Button btnAceptar;
    @SDBindView(R.id.aau_imvLogo)
    ImageView imbLogo;

    /**
     * Type given to the replacement bean when the JSON cannot be parsed; a press then reaches
     * subValideAndGotoActiviy, which has no branch for it.
     */
    private int TIPO_MENSAJE_ERROR = 404;
    /**
     * Replaced by the parsed bean in obtenerPutExtras; onDestroy reads its type.
     */
    private BeanMensajePush beanMensajePush = new BeanMensajePush();

    /**
     * Set on the first press so repeated taps do nothing while a navigation is in progress.
     */
    private boolean flagClick = false;

    /*
    *---------------Ciclo de vida
    */

    @Override
    protected void onDestroy() {
        Util.fnDetenerNotificacionSpeak();
        if(beanMensajePush.getTipoMensaje()==2){
            HttpController.subIniciarServicioPush(getApplicationContext());
        }
        super.onDestroy();
    }

    /**
     * Clears the press guard so the button acts again.
     */
    @Override
    public void subAccDesMensaje(long id) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        flagClick = false;
    }


    /**
     * Metodos override
     */
    @Override
    protected void subSetControles() {
        // The layout must be set before obtenerPutExtras writes into the views, and the extras
        // must be parsed before speech reads the body.
        setContentView(R.layout.activity_act_util);
        setStatusBarDark(true);
        obtenerPutExtras();
        Util.fnStreamVolume(context);

        final String TTSEnable = SDPreference.fnRead(getApplicationContext(), "key_TTSEnable");
        // Any non-empty stored value enables speech.
        if (!TTSEnable.isEmpty()) {
            Util.fnSpeakText(getApplicationContext(), beanMensajePush.getCuerpoMensaje());
        }

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flagClick) {
                    flagClick = true;
                    // For type 4 the topic field must hold the numeric Play services error code;
                    // the activity finishes whether or not a resolution intent exists.
                    if(beanMensajePush.getTipoMensaje() == 4){
                        GoogleApiAvailability g = GoogleApiAvailability.getInstance();
                        Intent intent = g.getErrorResolutionIntent(context, Integer.parseInt(beanMensajePush.getTopic()), "d");
                        if(intent != null){
                            startActivity(intent);
                            finish();
                        }else{
                            finish();
                        }
                    }else{
                        subValidarTipoMensajePush(beanMensajePush.getTipoMensaje(), beanMensajePush.getValue());
                    }
                }
            }
        });
    }

    /*
    * Metodos propios
     */
    private void obtenerPutExtras() {
        // The launching intent must carry extras.
        String jsonMensajeAlerta = getIntent().getExtras().getString("MensajeAlerta");
        Log.i(getClass().getSimpleName(), "Json jsonMensajeAlerta : " + jsonMensajeAlerta);

        try {
            beanMensajePush = BeanMapper.fromJson(jsonMensajeAlerta, BeanMensajePush.class);
            // Only types 1, 3 and 4 change the icon; other types keep the layout's image.
            switch (beanMensajePush.getTipoMensaje()) {
                case 1:
                    imbLogo.setImageResource(R.drawable.vector_logo_location);
                    break;
                case 3:
                    imbLogo.setImageResource(R.drawable.vector_logo_network);
                    break;
                case 4:
                    imbLogo.setImageResource(R.drawable.vector_logo_play_services);
                    break;
            }

            // For type 4 the value field supplies the button label.
            if(beanMensajePush.getTipoMensaje() == 4){
                btnAceptar.setText(beanMensajePush.getValue());
            }
            txvCuerpo.setText(beanMensajePush.getCuerpoMensaje());
            txvTitle.setText(beanMensajePush.getTituloMensaje());
        } catch (Exception e) {
            BeanMensajePush bmp = new BeanMensajePush();
            bmp.setTipoMensaje(TIPO_MENSAJE_ERROR);
            beanMensajePush=bmp;
            txvCuerpo.setText(getString(R.string.mg_alert_mensaje_exception_body));
            txvTitle.setText(getString(R.string.mg_alert_mensaje_exception_title));
        }
    }

    private void subReiniciarApp() {
        SDActivityGestor sdActivityGestor = new SDActivityGestor();
        sdActivityGestor.restartApplication(getApplicationContext());
    }

    /**
     * Type 2 restarts the app; every other type goes to subValideAndGotoActiviy.
     */
    private void subValidarTipoMensajePush(int tipoMensaje, String value) {
        if(tipoMensaje==1){
            subValideAndGotoActiviy(tipoMensaje);
        }else if(tipoMensaje==2){
            subReiniciarApp();
        }else{
            subValideAndGotoActiviy(tipoMensaje);
        }
    }

    /**
     * Type 1 opens location settings and finishes. Type 3 opens the data-usage screen unless
     * Client.isULTRA is true. In that case, or for any other type, nothing happens and flagClick
     * stays true until subAccDesMensaje clears it.
     */
    private void subValideAndGotoActiviy(int tipoMensaje){
        if(tipoMensaje==1){
            Intent intent_gps = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent_gps.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent_gps);
            finish();
            flagClick = true;
        }else if(tipoMensaje==3){
            if(!Client.isULTRA(context)) {
                Intent intent = new Intent("android.intent.action.MAIN");
                // Targets the system Settings data-usage activity by its class name.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                flagClick = true;
            }
        }
    }

    /**
     * Empty on purpose, so the alert can only be left through the button.
     */
    @Override
    public void onBackPressed() {
        //No te deja salir de ninguna vista
    }
}
