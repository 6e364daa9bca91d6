/*
 * Startup activity that takes the user through runtime permissions, the overlay permission,
 * notification policy access and the battery-optimization exemption, then either downloads
 * connection parameters from a remote configuration service or goes straight to ActSplash. Control
 * moves through a chain: validatePermission, onRequestPermissionsResult,
 * validadPermisoSobrePosicion, validadPermisoNotification, go and subGo. Settings screens hand
 * control back through onActivityResult, keyed by the request codes declared here. The HTTP
 * request started in subHttpObtenerIp returns through subAccDesMensaje into
 * subConfigurarAmazon_ex1. Every outcome ends by writing a connection-source marker to preferences
 * and opening ActSplash, except the demo paths.
 */
package com.fenlero.driver.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.idescout.sql.SqlScoutServer;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.bean.BeanEnvio;
import com.fenlero.driver.bean.BeanRespuesta;
import com.fenlero.driver.bean.BeanTipoPagoPorEmpresa;
import com.fenlero.driver.bean.GrParametro;
import com.fenlero.driver.http.HttpGetParameters;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Permission;
import com.fenlero.driver.util.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Back navigation is disabled, so the user stays on this screen until the chain moves to another
 * activity or the app exits.
 */
public class ActCloudSync extends SDCompactActivity implements ActivityCompat.OnRequestPermissionsResultCallback  {

    /**
     * Static, so the array that subSetControles assigns replaces this initial list for every
     * instance. On API 29 and above it then also includes ACCESS_BACKGROUND_LOCATION.
     */
    private static String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE};

    /**
     * Kept as fields so the positive-button listeners can dismiss these dialogs after opening the
     * settings screen.
     */
    private AlertDialog dlgPermissionNotification;
    private AlertDialog dlgPermissionWindowsManager;

    /**
     * onRequestPermissionsResult handles only this code and passes any other code to the
     * superclass.
     */
    private static final int PERMISSION_REQUEST = 100;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the overlay, notification
     * and battery settings results apart by these values.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE   = 1234;
    public static int OVERLAY_PERMISSION_NOTIFICATION   = 1235;
    public static int OVERLAY_PERMISSION_BATERY   = 1236;
    /**
     * Process key given to HttpGetParameters. subAccDesMensaje ignores any result whose process
     * key differs.
     */
    private int PROCESS_OBTENER_IP = 1;
    /**
     * Flipped by subVerificarUseServer on each call.
     */
    private boolean isUseServerBackupFlag = false;
    private Context thisContext = this;


    /**
     * Does nothing below API 23. On API 23 the notification code fails the API 24 test and falls
     * into the final else, so requestCode 1235 on API 23 calls go() without checking access. A
     * denied overlay or notification result only shows an alert, and the chain does not advance
     * from there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
                if (!Settings.canDrawOverlays(this)) {
                    permissionsDenied();
                } else {
                    validadPermisoNotification();
                }
            }else if(requestCode == OVERLAY_PERMISSION_BATERY){
                // The battery exemption result is not checked: subGo runs whether the user granted
                // it or not.
                subGo();
            } else if(Build.VERSION.SDK_INT >= 24 && requestCode == OVERLAY_PERMISSION_NOTIFICATION){
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    permissionsDenied();
                } else {
                    go();
                }
            }else {
                go();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeanTipoPagoPorEmpresa objBeanTipoPagoPorEmpresa = new BeanTipoPagoPorEmpresa();
        objBeanTipoPagoPorEmpresa.setDefaults();
        SqlScoutServer.create(this, getPackageName());
        // Starts the permission chain. Everything after this runs through callbacks.
        validatePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            // verifyPermissions checks the grant results. Any denied permission stops the chain at
            // an alert.
            if (Permission.verifyPermissions(grantResults)) {
               validadPermisoSobrePosicion();
            } else {
                permissionsDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:"+process);
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :"+getIdHttpResultado(process));
        // Dispatches on the result type of the finished request. Every branch acts only for the
        // configuration download (PROCESS_OBTENER_IP).
        switch (getIdHttpResultado(process)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    // A successful response is parsed, validated and stored, and the method then
                    // navigates to ActSplash.
                    subConfigurarAmazon_ex1(process);
                }
                break;
            case ERROR_MSG:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    // ERROR_MSG is the only error type that reaches subValidateAppDemo, which
                    // offers a retry for the demo client. The other error types fall back
                    // directly.
                    subValidateAppDemo();
                }
                break;
            case ERROR_NOMSG:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    // Writes the key_pcProperties marker under key_ParameterConnection. Every
                    // failure path in this activity writes it, while subConfigurarAmazon_ex1
                    // writes key_pcCompany on success.
                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                    fnGoToCodigoSplash();
                }
                break;
            case ERROR_SERVER:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                    fnGoToCodigoSplash();
                }

            break;
            case ALGUNERROR:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                    fnGoToCodigoSplash();
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_could_sync);

        // ACCESS_BACKGROUND_LOCATION exists only from API 29, so the longer array is used only
        // there.
        if(Build.VERSION.SDK_INT >= 29) {
            PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE};
        }else{
            PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE};
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Treats a device on API 26 or higher as low-memory when total RAM is at most 1024 MB. For
     * example, totalMem 1073741824 bytes divided by 1048576 gives 1024, which returns true, while
     * 2147483648 gives 2048, which returns false.
     */
    private boolean checkIfAndroidGO(){
        boolean isAndroidOREO =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        boolean isAndroidGO = false;
        if (isAndroidOREO) {
            double availableMegs = -1.0;
            try {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);
                // Long division truncates to whole megabytes before the value is widened to
                // double.
                availableMegs = mi.totalMem / 1048576L;
            }catch (Exception e){

            }

            // If reading the memory info threw, availableMegs keeps its initial value -1 and the
            // device counts as not low-memory.
            if(availableMegs < 0.0){
                isAndroidGO = false;
            }else if(availableMegs <= 1024){
                isAndroidGO = true;
            }else{
                isAndroidGO = false;
            }
        }else{
            isAndroidGO = false;
        }
        return isAndroidGO;

    }


    /**
     * Returns true when the app is already exempt from battery optimizations, or below API 23,
     * where there is no such setting to request.
     */
    private boolean checkRequestBattery() {
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            return powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }else{
            return true;
        }
    }

    /**
     * Every exit to the normal flow goes through here. ActSplash is started with NO_HISTORY, and
     * finish removes this activity from the back stack.
     */
    private void fnGoToCodigoSplash(){
        Intent intent = new Intent(thisContext, ActSplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * Metodo qie se usa cuando hay error en el servidor , y es para volver a consultar
     * @param process
     */
    public void fnVolverConsultarPorErrorServidor(final int process) {
        // Flips the backup flag, stops the push service, then about one second later re-issues the
        // configuration request, but only when process is PROCESS_OBTENER_IP.
        Log.w("ewe","[fnVolverConsultarPorErrorServidor]-> process: " + process);
            subVerificarUseServer();
            subDetenerServicioPush();
            // onTick is empty. Only onFinish matters, after a single one-second interval.
            new CountDownTimer(1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    if(process == PROCESS_OBTENER_IP) {
                        subHttpObtenerIp();
                    }
                }
            }
                    .start();
    }

    /**
     * If the app is not exempt, opens the exemption settings, and the result returns through
     * onActivityResult to subGo. If starting that screen throws, subGo runs directly so the flow
     * still continues.
     */
    private void go(){
        if(!checkRequestBattery()){
            try {
                requestBatery();
            }catch(Exception ex){
                ex.printStackTrace();
                subGo();
            }
        }else{
            subGo();
        }
    }

    public void permissionsDenied(){
        // Only shows an alert. No retry is offered here, and since back is disabled the user stays
        // on this screen.
        SDDialog.showAlertDialog(context, getString(R.string.mp_cloud_sync_no_permisos));
    }

    /**
     * Builds a request to exempt this package from battery optimizations, addressed with a
     * package: URI.
     */
    private void requestBatery(){
        String packageName = getPackageName();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + packageName));
        // The result returns to onActivityResult, which continues with subGo whether or not the
        // exemption was granted.
        startActivityForResult(intent, OVERLAY_PERMISSION_BATERY);
    }

    /**
     * Shows a dialog whose button opens the notification policy access settings. The outcome
     * returns to onActivityResult under OVERLAY_PERMISSION_NOTIFICATION.
     */
    public void requestPermissionNotification(){
        SDDialogBuilder dlgBuilder;
        dlgBuilder = new SDDialogBuilder(context, getString(R.string.mp_cloud_sync_no_permisos_notificar));
        dlgBuilder.setPositiveButton(getString(R.string.mp_dialog_ir_configurar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivityForResult(intent, OVERLAY_PERMISSION_NOTIFICATION);
                // The field was assigned before show(), so it already holds this dialog by the
                // time the button can be clicked.
                dlgPermissionNotification.dismiss();
            }
        });

        dlgPermissionNotification = dlgBuilder.getAlertDialog();
        dlgPermissionNotification.show();
    }


    /**
     * Same pattern as requestPermissionNotification, but for the overlay permission. The result
     * comes back under OVERLAY_PERMISSION_REQ_CODE.
     */
    public void requestPermissionWindowsManager(){
        SDDialogBuilder dlgBuilder;
        dlgBuilder = new SDDialogBuilder(context, getString(R.string.mp_cloud_sync_no_permisos_sobreponer));
        dlgBuilder.setPositiveButton(getString(R.string.mp_dialog_ir_configurar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                dlgPermissionWindowsManager.dismiss();
            }
        });

        dlgPermissionWindowsManager = dlgBuilder.getAlertDialog();
        dlgPermissionWindowsManager.show();
    }

    /**
     * Converts each response item to JSON and back into a GrParametro, building a map from
     * parameter code to value. A repeated code keeps the last value.
     */
    private void subConfigurarAmazon_ex1(long process){
        try {
            BeanRespuesta beanRespuesta = (BeanRespuesta) getHttpConexion(process).getHttpResponseObject();
            List<Object> lista          = beanRespuesta.getLista();
            Map<String, String> mpObj = new HashMap<>();
            if(lista != null){
                if(lista.size()>0){
                    // An empty or null list takes the same fallback as a failed request: the
                    // properties marker, then ActSplash.
                    for(Object objeto:lista){
                        String jsonObject = BeanMapper.toJson(objeto);
                        String jsonList = jsonObject;
                        Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                        GrParametro crudo = BeanMapper.fromJson(jsonList, GrParametro.class);
                        mpObj.put(crudo.getCodParametro(), crudo.getValor());
                    }

                    // key_pcCompany is written before validation. The failure branch then
                    // overwrites it with key_pcProperties.
                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
                    HashMap<String, String> hmTmp = new HashMap<String, String>();

                    // If any of these eight codes is missing from the response, get returns null
                    // and trim throws. That exception lands in the catch block and takes the
                    // fallback path.
                    hmTmp.put("key_ServiceName", mpObj.get("SERVICE_NAME").trim());
                    hmTmp.put("key_UrlName", mpObj.get("URL_SERVER").trim());
                    hmTmp.put("key_Server", mpObj.get("SERVER").trim());
                    hmTmp.put("key_MqttHost", mpObj.get("MQTT_HOST").trim());
                    hmTmp.put("key_ServiceNameBackup", mpObj.get("SERVICE_NAME_BACKUP").trim());
                    hmTmp.put("key_UrlNameBackup", mpObj.get("URL_SERVER_BACKUP").trim());
                    hmTmp.put("key_MqttHostBackup", mpObj.get("MQTT_HOST_BACKUP").trim());
                    hmTmp.put("key_ServerBackup",mpObj.get("SERVER_BACKUP").trim());
                    // True means the set is usable: each key has either a new non-empty value or a
                    // stored one.
                    boolean errorPropertie = subValidateErrorProperties(hmTmp);
                    if (errorPropertie) {
                        subValidateAndwritePreference(hmTmp);
                        Log.i(getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");
                        SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
                        // The timestamp and version written here are what
                        // subNeedDownloadAmazonToday reads. The version must equal the same
                        // literal there, or every launch forces a download.
                        SDPreference.fnWrite(this, "PREFERENCE_KEY_FECHA_AMAZON", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        SDPreference.fnWrite(this, "PREFERENCE_KEY_VERSION_APP", "2.5.0.1");
                        fnGoToCodigoSplash();
                    }else{
                        Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                        SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                        fnGoToCodigoSplash();
                    }
                } else{
                    Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                    fnGoToCodigoSplash();
                }
            }else{
                Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                fnGoToCodigoSplash();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + e.getMessage());
            SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
            fnGoToCodigoSplash();
        }
    }

    /*
     *****************************************************************************
     *********************  MATAR EL SERVICIO ************************************
     *****************************************************************************
     */
    public void subDetenerServicioPush(){
        // Stops PushServicePaho through the application context, with an intent that carries the
        // .STOP action.
        Log.i(getClass().getSimpleName(), "INFO subDetenerServicioPush");
        Intent srvIntent = new Intent(thisContext, PushServicePaho.class);
        srvIntent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(srvIntent);
    }


    /**
     * Demo builds whose properties client code is NXVDEMO (case ignored) and that have no client
     * code yet go to ActCodigoDemo to enter one. All other builds download the configuration when
     * it is stale, or go to ActSplash otherwise.
     */
    private void subGo(){
        //Validamos los parametros quemados para mostrar el codigo demo
        if (Util.fnGetCodNexusClientProperties(this).equalsIgnoreCase("NXVDEMO")) {
            String codNexusClient = Enums.EnumNexusClients.NEXUS_TAXI.getCodNexusClient(this);
            if (codNexusClient.equals("")){
                startActivity(new Intent(this, ActCodigoDemo.class));
                finish();
            } else {
                if(subNeedDownloadAmazonToday()){
                    subHttpObtenerIp();
                } else{
                    fnGoToCodigoSplash();
                }
            }
        } else {
            if(subNeedDownloadAmazonToday()){
                subHttpObtenerIp();
            } else{
                fnGoToCodigoSplash();
            }
        }
    }

    /**
     * Builds a BeanEnvio with operation 20 that carries the client and product codes. For the demo
     * client, the client code comes from the preference saved for the demo rather than from the
     * properties.
     */
    private void subHttpObtenerIp() {
        try {
            BeanEnvio beanEnvioVO;

            beanEnvioVO = new BeanEnvio();

            GrParametro objParametro = new GrParametro();

            if (Util.fnGetCodNexusClientProperties(this).equals("NXVDEMO")) {
                objParametro.setCodCliente(SDPreference.fnRead(this, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
                objParametro.setCodProducto(Enums.ParamProperties.COD_NEXUS_PRODUCT.getProperty(thisContext));

            } else {
                objParametro.setCodCliente(Enums.ParamProperties.COD_NEXUS_CLIENT.getProperty(thisContext));
                objParametro.setCodProducto(Enums.ParamProperties.COD_NEXUS_PRODUCT.getProperty(thisContext));
            }

            objParametro.setOperacion(20);
            beanEnvioVO.setObjeto(objParametro);
            beanEnvioVO.setOperacion(20);


            String configuracionJson = BeanMapper.toJson(beanEnvioVO);

            Log.i(getClass().getSimpleName(), "AMAZON_URL - json : " + configuracionJson);
            // The request runs asynchronously, and its result is delivered to subAccDesMensaje
            // under PROCESS_OBTENER_IP. Exceptions while building it are only logged.
            new HttpGetParameters(thisContext, configuracionJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_OBTENER_IP).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR" + e.getMessage());
        }
    }

    /**
     * Returns true when a download is forced, when the stored timestamp or version is missing, or
     * when the stored version differs. Otherwise it compares whole days since the last download.
     */
    private boolean subNeedDownloadAmazonToday(){
        boolean needDownload = false;
        if(Parameters.forzarDescargaComunidad(context)) return true;

        String prefFechaAmazon = SDPreference.fnRead(this, "PREFERENCE_KEY_FECHA_AMAZON");
        String prefVersionApp = SDPreference.fnRead(this, "PREFERENCE_KEY_VERSION_APP");


        if(prefFechaAmazon.isEmpty() || prefVersionApp.isEmpty() || !prefVersionApp.equals("2.5.0.1")){
            return true;
        }

        try{


            long oldDateMillis = Long.parseLong(prefFechaAmazon);
            Calendar oldCalendar = Calendar.getInstance();
            oldCalendar.setTimeInMillis(oldDateMillis);

            Calendar currentCalendar = Calendar.getInstance();

            long current = currentCalendar.getTimeInMillis();
            long old = oldCalendar.getTimeInMillis();

            // The long division truncates to whole days before the cast. For example, 1.9 days of
            // milliseconds gives 1, which is not greater than 1, while 172800000 ms gives 2, which
            // forces a download. So a refresh needs at least two full days.
            double diff = (double)((current - old) / 86400000);
            if(diff > 1){
                needDownload = true;
            }else{
                needDownload = false;
            }
        }catch (Exception ex){
            needDownload = true;
            ex.printStackTrace();
        }
        return needDownload;
    }

    /**
     * Writes only the non-empty new values, so a key that arrives empty keeps the value already
     * stored in preferences.
     */
    private void subValidateAndwritePreference(HashMap<String, String> hmTmp){
        String nameProperty = "";
        String oldValue = "";
        Iterator ite = hmTmp.keySet().iterator();
        while(ite.hasNext()){
            nameProperty = (String) ite.next();
            oldValue = SDPreference.fnRead(getApplicationContext(), nameProperty);
            if(hmTmp.get(nameProperty).equals("")){
                oldValue.equals("");
            }else{
                SDPreference.fnWrite(getApplicationContext(), nameProperty, hmTmp.get(nameProperty));
            }
        }
    }

    /**
     * For the demo client, shows a bottom sheet whose first action retries the request and whose
     * second exits the app. Other clients fall back to the properties marker and ActSplash.
     */
    private void subValidateAppDemo(){
        //si la empresa es DEMO y no conecto se reintenta consultar por ip en vez de continuar
        if (Util.fnGetCodNexusClientProperties(this).equals("NXVDEMO")) {
            SDDialog.showDialogBottomSheetListener(context, getString(R.string.mp_cloud_sync_no_conectar_servidor),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subHttpObtenerIp();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new SDActivityGestor().exitApplication(ActCloudSync.this, false);
                        }
                    });

        } else {
            SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
            fnGoToCodigoSplash();
        }
    }

    /**
     * Returns false as soon as one key has both an empty new value and an empty stored value. For
     * example, an empty key_MqttHostBackup with no stored value fails the whole set, while an
     * empty value with a stored one passes.
     */
    private boolean subValidateErrorProperties(HashMap<String, String> hmTmp){
        boolean complete = true;
        String nameProperty = "";
        String oldValue = "";
        Iterator ite = hmTmp.keySet().iterator();
        while(ite.hasNext()){
            nameProperty = (String) ite.next();
            oldValue = SDPreference.fnRead(getApplicationContext(), nameProperty);
            if(hmTmp.get(nameProperty).equals("")){
                if(oldValue.equals("")){
                    complete = false;
                    break;
                }
            }
        }
        return complete;
    }

    /**
     * Alternates on each call, returning true first, then false, then true, starting from the
     * initial false.
     */
    private boolean subVerificarUseServer() {
        if (isUseServerBackupFlag) {
            isUseServerBackupFlag = false;
            return false;
        } else {
            isUseServerBackupFlag = true;
            return true;
        }
    }

    /**
     * On API 24 and above, asks for notification policy access unless it is already granted or the
     * device is low-memory by checkIfAndroidGO. In every other case it proceeds to go().
     */
    public void validadPermisoNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 24){
            if ((!notificationManager.isNotificationPolicyAccessGranted()) && (!checkIfAndroidGO())){
                requestPermissionNotification();
            }else {
                go();
            }
        }else {
            go();
        }
    }

    /**
     * Below API 23 it does nothing. Otherwise it asks for the overlay permission if missing, or
     * moves on to the notification check.
     */
    public void validadPermisoSobrePosicion() {
        if (Build.VERSION.SDK_INT >= 23){
            //Solicitar Permiso por Android a partir de la version Marshmallow
            if (!Settings.canDrawOverlays(this)) {
                requestPermissionWindowsManager();
            } else {
                validadPermisoNotification();
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the chain skips directly to go(). From
     * API 23, missing permissions are requested and the result returns through
     * onRequestPermissionsResult.
     */
    private void validatePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Permission.verifyPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST);
            }
            else{
                //Validar los permisos
                validadPermisoSobrePosicion();
            }
        } else{
            go();
        }
    }
}
