/*
 * Serves as the process-wide application object. On startup it registers a connectivity receiver,
 * publishes itself through a static instance, creates notification channels, and sets up push,
 * crash reporting and the shared UI library's name and colors. Other code then reaches it through
 * getInstance or getContext to send action intents to GpsService, read theme and widget switches
 * from SDPreference, and load or update the driver record through DaoMaestros. The background and
 * foreground callbacks show or hide the GPS widget only while the widget preference is on. Every
 * getCurrentConductor call reloads the driver from the database, so the stored row, not the cached
 * field, is what counts.
 */
package com.fenlero.driver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.ipc.NetworkBroadcastReceiver;
import com.fenlero.driver.service.GpsService;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import pe.com.selnelia.GlideApp;
import pe.com.selnelia.SieMultiDexApplication;
import pe.com.selnelia.bean.BeanChannel;
import pe.com.selnelia.notification.SDNotificationManager;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtil;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.app.SDApp;

@SuppressWarnings({"StringConcatenationMissingWhitespace"})
public class ApplicationClass extends SieMultiDexApplication {

    // Assigned only in onCreate and never cleared, so getContext and getInstance return null if
    // they are called before onCreate runs.
    private static ApplicationClass instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it runs after
        // super.attachBaseContext and before onCreate. This lets classes from secondary dex files
        // load from the start.
        MultiDex.install(this);
    }

    // Cleared by activityPaused.
    private static boolean activityVisible;
    // Holds the last driver row read by getCurrentConductor. Each read overwrites it, so a value
    // passed to setCurrentConductor lasts only until the next getCurrentConductor call.
    private BeanConductor currentConductor;

    public ApplicationClass() {
    }

    // Runs when the app goes to the background. It asks GpsService to show the widget if the
    // widget preference is on; an empty preference counts as on.
    @Override
    public void onAppBackgrounded() {
        if (isWidgetGPS()) {
            GPSServicesComandos(this, "ACTION_MOSTRAR_WIDGET");
        }
    }

    // The reverse of onAppBackgrounded: it asks GpsService to hide the widget when the app returns
    // to the foreground, under the same preference check.
    @Override
    public void onAppForegrounded() {
        if (isWidgetGPS()) {
            Log.e("WIDGET_GPS", " - 5 - ");
            GPSServicesComandos(this, "ACTION_WIDGET_OCULTAR");
        }
    }

    @Override
    public void onCreate() {
        // The receiver is registered on the application object before anything else, and nothing
        // here unregisters it, so it keeps receiving connectivity broadcasts while this object
        // lives.
        IntentFilter iF = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(new NetworkBroadcastReceiver(), iF);

        // instance is set before super.onCreate and the config steps, so any of them that calls
        // getContext or getInstance gets this object rather than null.
        instance = this;
        super.onCreate();
        // Channels are created before push and the services can post. From Android O, a
        // notification posted to a channel that does not exist is not shown.
        configNotification();
        configOneSignal();
        configCrashlitycs();
        configSielib();
        // addListener is not declared in this class, so it comes from SieMultiDexApplication. It
        // runs last, after the library name and colors are set.
        addListener();
    }

    // It is static so that activities can call it without the instance; it only clears
    // activityVisible.
    public static void activityPaused() {
        activityVisible = false;
    }

    // Returns the same object as getInstance, typed as Context for callers that need only a
    // context.
    public static Context getContext() {
        return instance;
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

    // Sends value as the intent action to GpsService through plain startService. The lifecycle
    // callbacks use it with ACTION_MOSTRAR_WIDGET and ACTION_WIDGET_OCULTAR. The intent is built
    // with fmActivity but started from this application.
    public void GPSServicesComandos(
            Context fmActivity,
            String value) {
        Log.v(
                "ApplicationClass",
                "ApplicationClass.GPSServicesComandos = " + value);

        Intent itGpsService = new Intent(
                fmActivity, GpsService.class);
        itGpsService.setAction(value);
        startService(itGpsService);
    }

    // Delegates to Parameters.mostrarWidget, passing the application as the context.
    public void alertaWidget(String APP_ESTADO) {

        Parameters.mostrarWidget(this);
    }

    // Fabric.with must run first so that Crashlytics is initialized before setUserIdentifier is
    // called. The identifier is "DeviceLog : " followed by the device value from UtilitarioPush.
    private void configCrashlitycs() {
        Fabric.with(
                this,
                new Crashlytics(),
                new Answers()
        );

        // If reading the device value fails, the error is only printed, and startup continues
        // without a user identifier.
        try {
            Crashlytics.setUserIdentifier(
                    "DeviceLog : "
                            + UtilitarioPush.fnNumIMEITopicPush(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Channels exist only from Android O, so on older versions this does nothing. The GPS channel
    // uses the foreground variant and the id in Configuracion.GPS_CHANNEL. The other six use
    // numeric ids as strings (1, 3, 2, 4, 8, 9), and code that posts notifications must pass the
    // same strings.
    private void configNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            SDNotificationManager notificationManager = new SDNotificationManager(this);

            BeanChannel beanChannelLocationService = new BeanChannel();
            beanChannelLocationService.setIdChannel(Configuracion.GPS_CHANNEL);
            beanChannelLocationService.setNameChannel("Servicio GPS");
            beanChannelLocationService.setDescriptionChannel("Muestar el estado del envio del GPS del conductor");
            beanChannelLocationService.setSecret(true);
            notificationManager.creatNotificationChannelForeground(beanChannelLocationService);

            BeanChannel beanMensajeBase = new BeanChannel();
            beanMensajeBase.setIdChannel(String.valueOf(1));
            beanMensajeBase.setNameChannel("Mensajes desde Base");
            beanMensajeBase.setDescriptionChannel("Informa al conductor sobre los mensajes desde base");
            notificationManager.creatNotificationChannel(beanMensajeBase);

            BeanChannel beanServiciosOferta = new BeanChannel();
            beanServiciosOferta.setIdChannel(String.valueOf(3));
            beanServiciosOferta.setNameChannel("Servicios de oferta");
            beanServiciosOferta.setDescriptionChannel("Informa al conductor sobre los servicios oferta");
            notificationManager.creatNotificationChannel(beanServiciosOferta);

            BeanChannel beanServiciosInforme = new BeanChannel();
            beanServiciosInforme.setIdChannel(String.valueOf(2));
            beanServiciosInforme.setNameChannel("Informe de Servicios");
            beanServiciosInforme.setDescriptionChannel("Informa al conductor sobre los servicios");
            notificationManager.creatNotificationChannel(beanServiciosInforme);

            BeanChannel beanServiciosCancelado = new BeanChannel();
            beanServiciosCancelado.setIdChannel(String.valueOf(4));
            beanServiciosCancelado.setNameChannel("Servicio cancelado");
            beanServiciosCancelado.setDescriptionChannel("Informa al conductor si el servicio fue cancelado");
            notificationManager.creatNotificationChannel(beanServiciosCancelado);

            BeanChannel beanConductorRetirado = new BeanChannel();
            beanConductorRetirado.setIdChannel(String.valueOf(8));
            beanConductorRetirado.setNameChannel("Retiro del condcutor");
            beanConductorRetirado.setDescriptionChannel("Informa al conductor cuando es retirado de la empresa");
            notificationManager.creatNotificationChannel(beanConductorRetirado);

            BeanChannel beanJornadaLiquidacion = new BeanChannel();
            beanJornadaLiquidacion.setIdChannel(String.valueOf(9));
            beanJornadaLiquidacion.setNameChannel("Jornada del conductor");
            beanJornadaLiquidacion.setDescriptionChannel("Informa del estado de la jornada del conductor");
            notificationManager.creatNotificationChannel(beanJornadaLiquidacion);

        }
    }

    // OneSignal is initialized so that notifications arriving while the app is open are still
    // shown as system notifications; after that the device is subscribed and tagged.
    private void configOneSignal() {
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();

        Properties awsProperties = Utilitario.readProperties(this);
        OneSignal.setSubscription(true);
        // The Product tag is COD_NEXUS_CLIENT plus "_TAXI", so ABC becomes ABC_TAXI. A missing key
        // gives null_TAXI, because Java concatenates null as the text null.
        OneSignal.sendTag(
                "Product",
                awsProperties.getProperty("COD_NEXUS_CLIENT") + "_TAXI"
        );

    }

    // Passes the company name and the hex forms of colorPrimary and colorAccentLib to the base
    // class setters, so that the library's screens use this app's name and colors.
    private void configSielib() {
        String nameApp = getString(R.string.mg_title_company_name);
        String colorPrimary = SDUtil.getColorHEX(this, R.color.colorPrimary);
        String colorAccent = SDUtil.getColorHEX(this, R.color.colorAccentLib);

        setNameApp(nameApp);
        setColorPrimary(colorPrimary);
        setColorAccent(colorAccent);

        Log.e("ApplicationClass", "AppName = " + nameApp);
        Log.e("ApplicationClass", "Color = " + colorPrimary);
    }

    // Builds the URL from the URL_SERVER property and sends position as the id query value; for
    // position 42 the path is /api/cliente/wmDescargarFotoPerfil?id=42. Glide shows
    // vector_client_holder while the image loads and if the download fails.
    public void downloadFotoCliente(
            int position,
            ImageView imageView) {


        String urlServer = Enums.ParamProperties.URL_SERVER.getProperty(this);
        String parameter = "/api/cliente/wmDescargarFotoPerfil?id=" + position;
        String urlPhoto = urlServer + parameter;

        Log.e("downloadFotoPerfil", "urlPhoto = " + urlPhoto);

        GlideApp.with(this)
                .load(urlPhoto)
                .error(R.drawable.vector_client_holder)
                .placeholder(R.drawable.vector_client_holder)
                .into(imageView);


    }

    // Reloads the driver row, sets the service id in progress, and writes the row back through
    // DaoMaestros. A readable driver row is required, because the reloaded object is used without
    // a null check.
    public void fnUpdateIdServicioEnCurso(int idServicioEnCurso) {
        currentConductor = getCurrentConductor();
        currentConductor.setIdServicioEnCurso(idServicioEnCurso);
        DaoMaestros daoMaestros = new DaoMaestros(getApplicationContext());
        daoMaestros.fnConductorActualizar(currentConductor);

    }

    // Always reads through subObtenerDatosConductor, which returns null when the DAO throws.
    public BeanConductor getCurrentConductor() {
        currentConductor = subObtenerDatosConductor();
        return currentConductor;
    }

    public void setCurrentConductor(BeanConductor currentConductor) {
        this.currentConductor = currentConductor;
    }

    // Each call creates a new DaoMaestros and returns the driver state it has stored; setJornada
    // writes that same state.
    public String getEstadoConductor() {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        return daoMaestros.fnGetEstadoConductor();
    }

    // When the stored UNIQUE_ID is empty, a new AtomicInteger(0) is incremented to 1, which is
    // written as "1" and returned. Later calls parse the stored string, so a value that is not
    // numeric makes Integer.parseInt throw NumberFormatException.
    public int getUniqueIntApp() {

        String uniqueApp = SDPreference.fnRead(this, "UNIQUE_ID");
        int id;
        if (uniqueApp.isEmpty()) {
            AtomicInteger uniqueIntId = new AtomicInteger(0);
            id = uniqueIntId.incrementAndGet();
            SDPreference.fnWrite(
                    this,
                    "UNIQUE_ID",
                    String.valueOf(id));
        } else {
            id = Integer.parseInt(uniqueApp);
        }

        return id;
    }

    // A theme switch is on only when the stored preference is exactly "1"; any other value,
    // including empty, means off.
    public boolean isMapDark() {
        return SDPreference.fnRead(
                this, "PREFERENCE_KEY_THEME_MAP_DARK"
        ).equals("1");
    }

    // Uses the same "1" means on rule as isMapDark.
    public boolean isOfertaDark() {
        return SDPreference.fnRead(
                this, "PREFERENCE_KEY_THEME_OFERTA_DARK"
        ).equals("1");
    }

    // Uses the same "1" means on rule as isMapDark.
    public boolean isMapaCalor() {
        return SDPreference.fnRead(
                this, "PREFERENCE_KEY_THEME_MAPA_CALOR"
        ).equals("1");
    }

    // Unlike the theme switches, an empty preference means on here. The widget stays enabled until
    // a value other than "1" is stored.
    public boolean isWidgetGPS() {
        String state = SDPreference.fnRead(
                this, "PREFERENCE_KEY_WIDGET_GPS"
        );

        if (state.isEmpty()) {
            return true;
        }else{
            return state.equals("1");
        }
    }

    // Writes estado as the driver state through DaoMaestros, then logs it.
    public void setJornada(String estado) {
        DaoMaestros daoMaestros = new DaoMaestros(this);

        daoMaestros.fnUpdEstadoConductor(estado);
        Log.i(
                this.getClass().getSimpleName(),
                "REGISTRANDO JORNADA = " + estado
        );
    }

    // Hands shutdown to SDApp.destroyApp with this application.
    public void stopApp() {
        SDApp.destroyApp(this);
    }

    // Scans the running services for one whose class name equals GpsService's fully qualified
    // name. From Android O, getRunningServices reports only this app's own services, which is all
    // this check needs.
    public boolean subGPSServiceRunning() {
        Class<?> serviceClass = GpsService.class;
        ActivityManager manager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service already", "running");
                return true;
            }
        }
        Log.i("Service not", "running");
        return false;
    }


    // Any exception from opening or reading the DAO is logged and turned into a null result, so
    // callers must handle null.
    private BeanConductor subObtenerDatosConductor() {
        BeanConductor mConductor = null;
        try {

            DaoMaestros lDaoMaestros =
                    new DaoMaestros(getApplicationContext());
            mConductor = lDaoMaestros.fnBeanConductor();

        } catch (Exception e) {
            Log.e("ApplicacionClass", "error <subObtenerDatosConductor>: "
                    + e.getMessage());

        }

        return mConductor;
    }

    // ContextCompat.startForegroundService uses startForegroundService on Android O and later, and
    // startService on older versions. The intent is built with fmActivity but started from the
    // application.
    public void subServicioGpsDetener(Context fmActivity) {
        Log.v(
                "ApplicationClass",
                "ApplicationClass.subServicioGpsDetener"
        );

        Intent itGpsService = new Intent(
                fmActivity, GpsService.class);
        itGpsService.setAction("com.fenlero.driver.gps.action.stop");

        ContextCompat.startForegroundService(this, itGpsService);
    }

    // Follows the same path as subServicioGpsDetener but with the start action. On Android O and
    // later, a service started this way is required to call startForeground shortly after it
    // starts.
    public void subServicioGpsIniciar(Context fmActivity) {
        Log.v(
                "ApplicationClass",
                "ApplicationClass.subServicioGpsIniciar"
        );

        Log.e("WIDGET_GPS", " #8 - " + fmActivity.getClass().getSimpleName());

        Intent itGpsService = new Intent(
                fmActivity, GpsService.class);
        itGpsService.setAction("com.fenlero.driver.gps.action.start");

        ContextCompat.startForegroundService(this, itGpsService);

    }


}
