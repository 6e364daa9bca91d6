/*
 * Lets the user enter a client code, sends it as an operation-20 request on a background HTTP
 * task, and on success turns the returned parameter list into four stored connection preferences
 * before moving to the splash screen. subSetControles wires the save button to subHttpObtenerIp,
 * which builds the request. The base activity then calls subAccDesMensaje with the process id, and
 * only results tagged with PROCESS_OBTENER_IP reach subConfigurarAmazon. codigoCliente is shared
 * state: it is set when the request is built and reused in every error message and in the stored
 * client-code preference. A failure at any stage shows a bottom-sheet message and leaves the user
 * on this screen.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanEnvio;
import com.fenlero.driver.bean.BeanRespuesta;
import com.fenlero.driver.bean.GrParametro;
import com.fenlero.driver.http.HttpGetParameters;
import com.fenlero.driver.util.Enums;

import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActCodigoDemo extends SDCompactActivity {

    @SDBindView(R.id.acd_edt_codigo_cliente)
    EditText edtCodCliente;

    @SDBindView(R.id.acd_btn_guardar)
    Button btnGuardarCodigo;

    /**
     * Process key given to HttpGetParameters and compared with getIiProcessKey() in
     * subAccDesMensaje, so only responses to this request are handled here.
     */
    private int PROCESS_OBTENER_IP = 1;

    /**
     * Trimmed code from the latest save attempt; the response handler reads it later, so it must
     * be set before the request starts.
     */
    private String codigoCliente = "";

    private Context thisContext = ActCodigoDemo.this;

    /**
     * Does not call super, so the back button does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + process);

        Log.v(this.getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));
        // Error results of this request show a retry message and success hands off to
        // subConfigurarAmazon. There is no default branch, so any other result code is ignored.
        switch (getIdHttpResultado(process)) {
            case ERROR_MSG:
            case ERROR_NOMSG:
            case ERROR_SERVER:
            case ALGUNERROR:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    SDDialog.showDialogBottomSheet(context, "Lo sentimos, no se pudo obtener configuraciones del cliente con el codigo " + codigoCliente + ", volver a intentar.");
                }
                break;
            case OK_MSG:
            case OK_NOMSG:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    subConfigurarAmazon(process);
                }
                break;

        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_codigo_demo);
        setStatusBarDark(true);

        btnGuardarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpObtenerIp();
            }
        });
    }

    /**
     * NO_HISTORY keeps the splash screen out of the back stack once it is left, and finish()
     * removes this screen so back cannot return to it.
     */
    private void fnGoToCodigoSplash() {
        Intent intent = new Intent(ActCodigoDemo.this, ActSplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    private void subConfigurarAmazon(long process) {
        try {
            // A response that is not a BeanRespuesta throws here; the catch below reports it as a
            // save failure.
            List<Object> lista = ((BeanRespuesta) getHttpConexion(process).getHttpResponseObject()).getLista();
            HashMap<String, String> list = new HashMap<>();
            GrParametro grParametro;
            if (lista != null) {
                if (lista.size() > 0) {
                    for (Object beanJson : lista) {
                        // Each item is round-tripped through JSON to turn the generic parsed
                        // object into a GrParametro. A repeated parameter code keeps its last
                        // value.
                        String jsonList = BeanMapper.toJson(beanJson);

                        Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                        grParametro = BeanMapper.fromJson(jsonList, GrParametro.class);
                        list.put(grParametro.getCodParametro(), grParametro.getValor());
                    }


                    HashMap<String, String> propiedadesModificadas = new HashMap<>();

                    // If any of the four codes is absent, get returns null and trim throws a
                    // NullPointerException. For example, a list without MQTT_HOST ends in the
                    // catch block's error dialog and nothing is written.
                    propiedadesModificadas.put("key_ServiceName", list.get("SERVICE_NAME").trim());
                    propiedadesModificadas.put("key_UrlName", list.get("URL_SERVER").trim());
                    propiedadesModificadas.put("key_Server", list.get("SERVER").trim());
                    propiedadesModificadas.put("key_MqttHost", list.get("MQTT_HOST").trim());

                    // The check runs before any write, so a rejected set leaves every stored
                    // preference unchanged.
                    if (subValidateErrorProperties(propiedadesModificadas)) {

                        subValidateAndwritePreference(propiedadesModificadas);

                        Log.i(getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");

                        // These two preferences are written only after the connection values, and
                        // only on this success path.
                        SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
                        SDPreference.fnWrite(getApplicationContext(), "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO", codigoCliente);

                        fnGoToCodigoSplash();

                    } else {
                        Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                        SDDialog.showDialogBottomSheet(context, "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo " + codigoCliente + ", volver a intentar.");
                    }

                } else {
                    Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                    SDDialog.showDialogBottomSheet(context, "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo " + codigoCliente + ", volver a intentar.");
                }
            } else {
                Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                SDDialog.showDialogBottomSheet(context, "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo " + codigoCliente + ", volver a intentar.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + e.getMessage());
            SDDialog.showDialogBottomSheet(context, "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo " + codigoCliente + ", volver a intentar.");
        }


    }

    private void subHttpObtenerIp() {
        try {
            // Trimming makes whitespace-only input count as empty and show the prompt instead of
            // sending a request.
            codigoCliente = edtCodCliente.getText() != null ? edtCodCliente.getText().toString().trim() : "";

            if (codigoCliente.isEmpty()) {
                SDDialog.showDialogBottomSheet(context, "Por favor, ingrese el codigo de cliente");
            } else {
                BeanEnvio envio = new BeanEnvio();
                GrParametro grParametro = new GrParametro();

                grParametro.setCodCliente(codigoCliente);

                grParametro.setCodProducto(Enums.ParamProperties.COD_NEXUS_PRODUCT.getProperty(thisContext));
                // Operation 20 is set both on the parameter object and on the envelope.
                grParametro.setOperacion(20);

                envio.setObjeto(grParametro);
                envio.setOperacion(20);
                String request = BeanMapper.toJson(envio);
                Log.i(getClass().getSimpleName(), "json" + request);

                // The task runs in the background; its result comes back through subAccDesMensaje
                // and is matched by PROCESS_OBTENER_IP.
                HttpGetParameters objBackground = new HttpGetParameters(thisContext, request, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_OBTENER_IP);
                objBackground.execute();
            }
        } catch (Exception e) {
            // Exceptions here are only logged, and no dialog is shown to the user.
            Log.e(this.getClass().getSimpleName(), "ERROR" + e.getMessage());
        }
    }

    /**
     * Writes each non-empty value over the stored one. An empty value writes nothing, whether or
     * not a value is already stored, so key_Server "" with stored "x" stays "x".
     */
    private void subValidateAndwritePreference(HashMap<String, String> propiedadesModificadas) {
        for (String key : propiedadesModificadas.keySet()) {
            String valorActual = SDPreference.fnRead(getApplicationContext(), key);
            if (propiedadesModificadas.get(key).equals("")) {
                if (valorActual.equals("")) {
                    continue;
                }
            } else {
                SDPreference.fnWrite(getApplicationContext(), key, propiedadesModificadas.get(key));
            }
        }
    }

    /**
     * Returns false at the first key whose new value and stored value are both empty; otherwise it
     * returns true, including for an empty map. A blank new value is accepted when a stored value
     * already exists.
     */
    private boolean subValidateErrorProperties(HashMap<String, String> propiedadesModificadas) {
        for (String key : propiedadesModificadas.keySet()) {
            String valorActual = SDPreference.fnRead(getApplicationContext(), key);
            if (propiedadesModificadas.get(key).equals("")) {
                if (valorActual.equals("")) {
                    return false;
                }
            }
        }
        return true;
    }
}
