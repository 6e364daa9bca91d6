/*
 * Settings screen with switches for dark map, dark offers, heat map and the floating GPS widget, a
 * chooser between Waze and Google Maps, a sound/text-to-speech toggle, and shortcuts to the Play
 * Store and TeamViewer. Each switch writes "1" or "0" to its own preference key; the first three
 * then offer to exit the application so the change takes effect. subSetControles builds the
 * controls, sets row visibility from Parameters flags, creates the navigation dialog once and
 * attaches every listener. subAccDesMensaje handles HTTP results for process key 1 and retries
 * once on server errors through validarContadorError, which shares the cantIntentosErrorServer
 * counter with it.
 */
package com.fenlero.driver.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.app.SDApp;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class ActConfiguracion extends SDCompactActivity {

    @SDBindView(R.id.ac_swcOfertaNocturno)
    SwitchCompat swcOfertaNocturno;

    @SDBindView(R.id.ac_swcMapaNocturno)
    SwitchCompat swcNocturno;

    @SDBindView(R.id.ac_swcMapaCalor)
    SwitchCompat swcMapaCalor;

    @SDBindView(R.id.ac_swcWidget)
    SwitchCompat swcWidget;

    @SDBindView(R.id.config_btn_teamviewer)
    View btnTeamviewer;

    @SDBindView(R.id.config_btn_actualizar_play_services)
    View btnActualizarPlayServices;

    @SDBindView(R.id.config_btn_actualizar)
    View btnActualizarApp;

    @SDBindView(R.id.ac_viewWidget)
    View acViewWidget;

    @SDBindView(R.id.ac_lyOfertasNocturno)
    View lyOfertasNocturno;

    @SDBindView(R.id.ac_lyOfertasNocturnoLinea)
    View lyOfertasNocturnoLinea;

    @SDBindView(R.id.ac_lyMapaCalor)
    View lyMapaCalor;

    @SDBindView(R.id.ac_lyMapaCalorLinea)
    View lyMapaCalorLinea;

    @SDBindView(R.id.config_btn_navegacion)
    View btnNavegacion;

    @SDBindView(R.id.config_btn_navegacion_text)
    TextView itemNavegacionText;

    @SDBindView(R.id.config_btn_navegacion_icon)
    ImageView itemNavegacionIcon;

    @SDBindView(R.id.config_btn_tts)
    Button btnCambiarTipoNot;

    @SDBindView(R.id.config_txv_tts)
    TextView txvTts;

    //DIALOG para seleccionar la navegacion a utilizar, puede ser Waze o gmaps
    private SDDialogBottomSheet sdDialogBottomNavegacion;

    /**
     * Option rows inside the navigation dialog, looked up in subCreateDialogNavegacion after the
     * dialog is inflated.
     */
    private View viewConfigNavegacionWaze;
    private View viewConfigNavegacionMaps;

    public boolean MAPA_CALOR = false;

    private Context thisContext = ActConfiguracion.this;

    /**
     * Consecutive server-error count for process key 1. At 0 the next error retries; at 1 the next
     * error shows the error dialog and resets the count. Successful results and ERROR_MSG also
     * reset it to 0.
     */
    private int cantIntentosErrorServer = 0;

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(process).getIiProcessKey());

        Log.v(this.getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));
        // ERROR_MSG only resets the counter, without a retry. ERROR_NOMSG and ERROR_SERVER for key
        // 1 go through validarContadorError, and both OK results for key 1 show the confirmation
        // dialog. ALGUNERROR has no branch and is ignored.
        switch (getIdHttpResultado(process)) {
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                break;
            case ERROR_NOMSG:
                if (getHttpConexion(process).getIiProcessKey() == 1) {
                    validarContadorError(getHttpConexion(process).getIiProcessKey());
                }
                break;
            case ERROR_SERVER:
                if (getHttpConexion(process).getIiProcessKey() == 1) {
                    validarContadorError(getHttpConexion(process).getIiProcessKey());
                }
                break;
            case OK_MSG:
                cantIntentosErrorServer = 0;
                if (getHttpConexion(process).getIiProcessKey() == 1) {
                    subShowDialogGcmOK();
                }
                break;
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                if (getHttpConexion(process).getIiProcessKey() == 1) {
                    subShowDialogGcmOK();
                }
                break;

        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_configuration);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ac_toolbar, true);

        // The initial state is set before the listener is attached, so loading the screen does not
        // write the preference or show the restart prompt.
        swcNocturno.setChecked(ApplicationClass.getInstance().isMapDark());
        swcNocturno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "1" or "0"; the dialog's button exits the application through
                // SDActivityGestor.
                SDPreference.fnWrite(context, "PREFERENCE_KEY_THEME_MAP_DARK", isChecked ? "1" : "0");
                SDDialog.showDialogBottomSheetListener(context, "Tendra que reiniciar el aplicativo para ver los cambios", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDActivityGestor.getInstance().exitApplication(context, true);
                    }
                });
            }
        });


        swcOfertaNocturno.setChecked(ApplicationClass.getInstance().isOfertaDark());
        swcOfertaNocturno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SDPreference.fnWrite(context, "PREFERENCE_KEY_THEME_OFERTA_DARK", isChecked ? "1" : "0");
                SDDialog.showDialogBottomSheetListener(context, "Tendra que reiniciar el aplicativo para ver los cambios", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDActivityGestor.getInstance().exitApplication(context, true);
                    }
                });
            }
        });

        swcMapaCalor.setChecked(ApplicationClass.getInstance().isMapaCalor());
        swcMapaCalor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SDPreference.fnWrite(context, "PREFERENCE_KEY_THEME_MAPA_CALOR", isChecked ? "1" : "0");
                SDDialog.showDialogBottomSheetListener(context, "Tendra que reiniciar el aplicativo para ver los cambios", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDActivityGestor.getInstance().exitApplication(context, true);
                    }
                });
            }
        });

        swcWidget.setChecked(ApplicationClass.getInstance().isWidgetGPS());
        swcWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The widget change is applied at once by sending a show or hide command through
                // GPSServicesComandos, so no restart prompt is needed here.
                SDPreference.fnWrite(context, "PREFERENCE_KEY_WIDGET_GPS", isChecked ? "1" : "0");
                if (isChecked) {
                    ApplicationClass.getInstance().GPSServicesComandos(context, "ACTION_MOSTRAR_WIDGET");
                } else {
                    ApplicationClass.getInstance().GPSServicesComandos(context, "ACTION_WIDGET_OCULTAR");
                }
            }
        });
        // The offer and heat-map rows and their divider lines follow their Parameters flags both
        // ways. The widget row is only hidden when its flag is set and is otherwise left at its
        // layout visibility.
        if (Parameters.ofertaNocturno(context)) {
            lyOfertasNocturno.setVisibility(View.VISIBLE);
            lyOfertasNocturnoLinea.setVisibility(View.VISIBLE);
        } else {
            lyOfertasNocturno.setVisibility(View.GONE);
            lyOfertasNocturnoLinea.setVisibility(View.GONE);
        }
        if (Parameters.desactivarBotonFlotante(context)) {
            acViewWidget.setVisibility(View.GONE);
        }

        if (Parameters.mapaCalorActivo(context)) {
            lyMapaCalor.setVisibility(View.VISIBLE);
            lyMapaCalorLinea.setVisibility(View.VISIBLE);
        } else {
            lyMapaCalor.setVisibility(View.GONE);
            lyMapaCalorLinea.setVisibility(View.GONE);
        }

        // Sets the notification-mode label from the stored key_TTSEnable value before any user
        // action.
        subValidarNotificacion();

        // Must run before the navigation button can be clicked, because its listener calls show()
        // on this dialog.
        subCreateDialogNavegacion();

        btnTeamviewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subMenuTeamviewer();
            }
        });

        btnActualizarApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubGoToPlaystore();
            }
        });

        btnActualizarPlayServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubGoToPlayServices();
            }
        });

        btnNavegacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdDialogBottomNavegacion.show();
            }
        });

        btnCambiarTipoNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCambiarTipoNotificacion();
            }
        });

        // INVISIBLE hides the button but keeps its layout space, so the user cannot reach the
        // click listener attached just above.
        btnCambiarTipoNot.setVisibility(View.INVISIBLE);

        // Any stored value other than the Maps package, including an empty one, shows the Waze
        // item.
        setNevigationItem(SDPreference.fnRead(this, "key_MapValue"));
    }

    /**
     * The market: URI opens the Play Store app. If no app can handle it, ActivityNotFoundException
     * is thrown and the web page for the same package is opened instead.
     */
    private void SubGoToPlayServices() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
        }
    }

    /**
     * Uses this app's own package name, with the same market-then-web fallback as
     * SubGoToPlayServices.
     */
    private void SubGoToPlaystore() {
        final String appPackageName = getPackageName();
        Log.i(this.getClass().getSimpleName(), "INFO appPackageName: " + appPackageName);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Only an exact match with the Maps package selects the Google Maps icon and text; every other
     * value falls to Waze.
     */
    private void setNevigationItem(String keyNavigationValueUri) {
        if (keyNavigationValueUri.equals(Enums.PackageAplications.MAPS.getPackage())) {
            itemNavegacionIcon.setImageResource(R.drawable.vector_ic_gmaps);
            itemNavegacionText.setText(getString(R.string.mp_configuracion_gmaps));
        } else {
            itemNavegacionIcon.setImageResource(R.drawable.vector_ic_waze);
            itemNavegacionText.setText(getString(R.string.mp_configuracion_waze));
        }
    }

    /**
     * When Util.fnVerificarOnlyTTSEnable returns true, only an alert is shown and the preference
     * is left as it is. Otherwise an empty key_TTSEnable flips to "1" and a non-empty one to "",
     * but only after the user confirms. The label is updated to match, following the same mapping
     * as subValidarNotificacion.
     */
    private void subCambiarTipoNotificacion() {
        if (Util.fnVerificarOnlyTTSEnable(getApplicationContext())) {
            SDDialog.showAlertDialog(context, getString(R.string.mp_configuracion_no_texto_voz));
        } else {
            String valor = SDPreference.fnRead(getApplicationContext(), "key_TTSEnable");
            if (valor.isEmpty()) {
                SDDialog.showAlertDialogListenerWithCancel(context, getString(R.string.mp_configuracion_cambiar_sonido_texto), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDPreference.fnWrite(getApplicationContext(), "key_TTSEnable", "1");
                        txvTts.setText(getString(R.string.mp_configuracion_texto_voz));
                    }
                });
            } else {
                SDDialog.showAlertDialogListenerWithCancel(context, getString(R.string.mp_configuracion_cambiar_texto_sonido), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDPreference.fnWrite(getApplicationContext(), "key_TTSEnable", "");
                        txvTts.setText(getString(R.string.mp_configuracion_sonido));
                    }
                });
            }
        }
    }

    /**
     * Builds the dialog once. Each option writes its package name to key_MapValue, refreshes the
     * settings row through setNevigationItem and closes the dialog, so the stored value and the
     * row stay in step.
     */
    private void subCreateDialogNavegacion() {
        sdDialogBottomNavegacion = new SDDialogBottomSheet(this, R.layout.dialog_navegacion, getString(R.string.mp_configuracion_navegacion_title));
        viewConfigNavegacionWaze = sdDialogBottomNavegacion.findViewById(R.id.config_btn_navegacion_waze);
        viewConfigNavegacionMaps = sdDialogBottomNavegacion.findViewById(R.id.config_btn_navegacion_maps);
        sdDialogBottomNavegacion.setCancelable(true);

        viewConfigNavegacionWaze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDPreference.fnWrite(getContext(), "key_MapValue", Enums.PackageAplications.WAZE.getPackage());
                setNevigationItem(Enums.PackageAplications.WAZE.getPackage());
                sdDialogBottomNavegacion.dismiss();
            }
        });
        viewConfigNavegacionMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDPreference.fnWrite(getContext(), "key_MapValue", Enums.PackageAplications.MAPS.getPackage());
                setNevigationItem(Enums.PackageAplications.MAPS.getPackage());
                sdDialogBottomNavegacion.dismiss();
            }
        });


    }


    /**
     * Opens TeamViewer when its package is installed; otherwise sends the user to its store page.
     */
    private void subMenuTeamviewer() {
        String packageName = Enums.PackageAplications.TEAMVIEWER.getPackage();
        if (SDApp.isPackageExisted(this, packageName)) {
            Util.openApp(this, packageName);
        } else {
            Util.ivGoToPlayStoreApp(this, packageName);
        }
    }

    private void subShowDialogGcmOK() {
        SDDialog.showAlertDialog(context, getString(R.string.mp_configuracion_registro_gcm));
    }


    /**
     * An empty key_TTSEnable shows the sound label; any non-empty value shows the text-to-speech
     * label.
     */
    private void subValidarNotificacion() {
        String valor = SDPreference.fnRead(getApplicationContext(), "key_TTSEnable");

        if (valor.isEmpty()) {
            txvTts.setText(getString(R.string.mp_configuracion_sonido));
        } else {
            txvTts.setText(getString(R.string.mp_configuracion_texto_voz));
        }
    }


    /**
     * With the count at 0, it becomes 1 and HttpController repeats the request for the same key.
     * With the count at 1, it resets to 0 and the error dialog is shown. For example, error then
     * retry, error then dialog, and a third error would retry again.
     */
    private void validarContadorError(int ProcessKey) {
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, ProcessKey);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext);
        }
    }
}
