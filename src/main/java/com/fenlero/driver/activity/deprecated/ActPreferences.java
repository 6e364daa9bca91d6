/*
 * Screen for editing the service-server and MQTT broker settings. Setup first binds the views,
 * then fills each field from stored preferences, using the app properties file as the default
 * whenever a stored value is empty. The update button writes every field back to preferences and
 * then opens the activation-code screen. Back goes to that same screen without saving. Binding
 * must come before loading, because loading calls setText on the bound fields.
 */
package com.fenlero.driver.activity.deprecated;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActCodigoActivacion;

import java.util.Properties;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;

/**
 *
 * <p><b>Archivo: </b>ActPreferences.java</p>
 * <p><b>Descripci&oacute;n: </b>Clase para configurar las Preferencias de la App</p>
 */

@Deprecated
public class ActPreferences extends SDCompactActivity {

    /**
     * Set on the first click and never reset here. Any further taps before the activity closes are
     * ignored, so the preferences are written only once.
     */
    private boolean flagClick= false;

    // Controles
    private AppCompatEditText edtMqttHost;
    private AppCompatEditText edtMqttHostBackup;
    private AppCompatEditText edtMqttPort;
    private AppCompatEditText edtMqttTopic;
    private AppCompatEditText edtMqttUsuario;
    private AppCompatEditText edtMqttPassword;
    private CheckBox chkMqttBroadcast;
    private CheckBox chkMqttAutenticar;

    /**
     * Each service setting has a backup counterpart, stored under its own key ending in "Backup".
     */
    private AppCompatEditText edtService;
    private AppCompatEditText edtUrl;
    private AppCompatEditText edtServer;
    private AppCompatEditText edtServiceBackup;
    private AppCompatEditText edtUrlBackup;
    private AppCompatEditText edtServerBackup;
    private View buttonActualizar;

    @Override
    public void onBackPressed() {
        // Leaves without calling the save methods, so edits made on this screen are dropped.
        subGoToCodigoActivacion();
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_preferences);

        // Bind before load: subLoadDataService and subLoadDataMqtt write into these fields and
        // would hit null views otherwise.
        subSetControlService();
        subSetControlMqtt();

        subLoadDataService();
        subLoadDataMqtt();

        buttonActualizar = findViewById(R.id.preferences_actualizar_button);
        buttonActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flagClick evita procesar mas de un click
                if(!flagClick) {
                    // The flag is raised before the writes, so a second tap during saving is
                    // already blocked.
                    flagClick = true;
                    subSaveDataService();
                    subSaveDataMqtt();
                    // Navigation comes last, so both sets of writes are issued before this
                    // activity finishes.
                    subGoToCodigoActivacion();
                }
            }
        });
    }

    private void subGoToCodigoActivacion() {
        Intent intent = new Intent(this, ActCodigoActivacion.class);
        // If the activation screen is already in the task, the activities above it are cleared
        // instead of stacking another copy; finish() removes this screen in either case.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void subLoadDataMqtt() {
        // Expects fnRead to return a non-null string, because every value is checked with
        // isEmpty() below.
        String psMqttHost = SDPreference.fnRead(this, "key_MqttHost");
        String psMqttHostBackup = SDPreference.fnRead(this, "key_MqttHostBackup");
        String psMqttPort = SDPreference.fnRead(this, "key_MqttPort");
        String psMqttTopic = SDPreference.fnRead(this, "key_MqttTopic");
        String psMqttUsuario = SDPreference.fnRead(this, "key_MqttUsuario");
        String psMqttPassword = SDPreference.fnRead(this, "key_MqttPassword");
        String psMqttBroadcast = SDPreference.fnRead(this, "key_MqttBroadcast");
        String psMqttAutenticar = SDPreference.fnRead(this, "key_MqttAutenticar");

        Properties properties = Utilitario.readProperties(this);

        // Si no hay datos guardados, leemos los valores por defecto de las propiedades
        psMqttHost = psMqttHost.isEmpty() ? properties.getProperty("MQTT_HOST") : psMqttHost;
        psMqttHostBackup = psMqttHostBackup.isEmpty() ? properties.getProperty("MQTT_HOST_BACKUP") : psMqttHostBackup;
        psMqttPort = psMqttPort.isEmpty() ? properties.getProperty("MQTT_PORT") : psMqttPort;
        // The topic default comes from the MQTT_TOPIC_PREFIX_GRUPO1 property.
        psMqttTopic = psMqttTopic.isEmpty() ? properties.getProperty("MQTT_TOPIC_PREFIX_GRUPO1") : psMqttTopic;
        psMqttUsuario = psMqttUsuario.isEmpty() ? properties.getProperty("MQTT_USUARIO") : psMqttUsuario;
        psMqttPassword = psMqttPassword.isEmpty() ? properties.getProperty("MQTT_PASSWORD") : psMqttPassword;
        psMqttBroadcast = psMqttBroadcast.isEmpty() ? properties.getProperty("MQTT_BROADCAST") : psMqttBroadcast;
        psMqttAutenticar = psMqttAutenticar.isEmpty() ? properties.getProperty("MQTT_AUTENTICAR") : psMqttAutenticar;

        edtMqttHost.setText(psMqttHost);
        edtMqttHostBackup.setText(psMqttHostBackup);
        edtMqttPort.setText(psMqttPort);
        edtMqttTopic.setText(psMqttTopic);
        edtMqttUsuario.setText(psMqttUsuario);
        edtMqttPassword.setText(psMqttPassword);
        // A box is checked only for "T" or "t". Any other value leaves it as the layout set it.
        // The value must be non-null, or equalsIgnoreCase cannot be called on it.
        if(psMqttBroadcast.equalsIgnoreCase("T"))
            chkMqttBroadcast.setChecked(true);
        if(psMqttAutenticar.equalsIgnoreCase("T"))
            chkMqttAutenticar.setChecked(true);

    }

    /**
     * Same fallback scheme as the MQTT load, applied to the six main and backup service keys.
     */
    private void subLoadDataService() {
        String psService = SDPreference.fnRead(this, "key_ServiceName");
        String psUrl = SDPreference.fnRead(this, "key_UrlName");
        String psServer = SDPreference.fnRead(this, "key_Server");
        String psServiceBackup = SDPreference.fnRead(this, "key_ServiceNameBackup");
        String psUrlBackup = SDPreference.fnRead(this, "key_UrlNameBackup");
        String psServerBackup = SDPreference.fnRead(this, "key_ServerBackup");

        Properties properties = Utilitario.readProperties(this);

        // Si no hay datos guardados, leemos los valores por defecto de las propiedades
        psService = psService.isEmpty() ? properties.getProperty("SERVICE_NAME") : psService;
        psUrl = psUrl.isEmpty() ? properties.getProperty("URL_SERVER") : psUrl;
        psServer = psServer.isEmpty() ? properties.getProperty("SERVER") : psServer;
        psServiceBackup = psServiceBackup.isEmpty() ? properties.getProperty("SERVICE_NAME_BACKUP") : psServiceBackup;
        psUrlBackup = psUrlBackup.isEmpty() ? properties.getProperty("URL_SERVER_BACKUP") : psUrlBackup;
        psServerBackup = psServerBackup.isEmpty() ? properties.getProperty("SERVER_BACKUP") : psServerBackup;


        // The fields are independent, so the order of these setText calls does not matter.
        edtService.setText(psService);
        edtServiceBackup.setText(psServiceBackup);
        edtUrl.setText(psUrl);
        edtUrlBackup.setText(psUrlBackup);
        edtServer.setText(psServer);
        edtServerBackup.setText(psServerBackup);
    }

    /**
     * Writes the field text exactly as typed, including empty strings. An empty value saved here
     * makes the next load fall back to the property default. The checkboxes are stored as "T" or
     * "F", which matches the check done when loading.
     */
    private void subSaveDataMqtt() {
        String psMqttHost = edtMqttHost.getText().toString();
        String psMqttHostBackup = edtMqttHostBackup.getText().toString();
        String psMqttPort = edtMqttPort.getText().toString();
        String psMqttTopic = edtMqttTopic.getText().toString();
        String psMqttUsuario = edtMqttUsuario.getText().toString();
        String psMqttPassword = edtMqttPassword.getText().toString();
        String psMqttBroadcast = chkMqttBroadcast.isChecked() ? "T":"F";
        String psMqttAutenticar = chkMqttAutenticar.isChecked() ? "T":"F";

        // Uses the application context for every write, not the activity that is about to finish.
        SDPreference.fnWrite(getApplicationContext(), "key_MqttHost", psMqttHost);
        SDPreference.fnWrite(getApplicationContext(), "key_MqttHostBackup", psMqttHostBackup);
        SDPreference.fnWrite(getApplicationContext(), "key_MqttPort", psMqttPort);
        SDPreference.fnWrite(getApplicationContext(), "key_MqttTopic", psMqttTopic);
        SDPreference.fnWrite(getApplicationContext(), "key_MqttUsuario", psMqttUsuario);
        SDPreference.fnWrite(getApplicationContext(), "key_MqttPassword", psMqttPassword);
        SDPreference.fnWrite(getApplicationContext(), "key_MqttBroadcast", psMqttBroadcast);
        SDPreference.fnWrite(getApplicationContext(), "key_MqttAutenticar", psMqttAutenticar);
    }

    /**
     * Mirrors subLoadDataService key for key, so whatever is saved here is read back on the next
     * visit.
     */
    private void subSaveDataService() {
        String psService = edtService.getText().toString();
        String psUrl = edtUrl.getText().toString();
        String psServer = edtServer.getText().toString();
        String psServiceBackup = edtServiceBackup.getText().toString();
        String psUrlBackup = edtUrlBackup.getText().toString();
        String psServerBackup = edtServerBackup.getText().toString();

        SDPreference.fnWrite(getApplicationContext(), "key_ServiceName", psService);
        SDPreference.fnWrite(getApplicationContext(), "key_UrlName", psUrl);
        SDPreference.fnWrite(getApplicationContext(), "key_Server", psServer);
        SDPreference.fnWrite(getApplicationContext(), "key_ServiceNameBackup", psServiceBackup);
        SDPreference.fnWrite(getApplicationContext(), "key_UrlNameBackup", psUrlBackup);
        SDPreference.fnWrite(getApplicationContext(), "key_ServerBackup", psServerBackup);
    }

    private void subSetControlMqtt() {
        // The port, topic, user and password ids share the preferences_mqtt_host_ prefix even
        // though they are separate settings.
        edtMqttHost = findViewById(R.id.preferences_mqtt_host);
        edtMqttHostBackup = findViewById(R.id.preferences_mqtt_host_backup);
        edtMqttPort = findViewById(R.id.preferences_mqtt_host_port);
        edtMqttTopic = findViewById(R.id.preferences_mqtt_host_topic);
        edtMqttUsuario = findViewById(R.id.preferences_mqtt_host_usuario);
        edtMqttPassword = findViewById(R.id.preferences_mqtt_host_password);
        chkMqttBroadcast = findViewById(R.id.preferences_mqtt_host_broadcast);
        chkMqttAutenticar = findViewById(R.id.preferences_mqtt_host_autenticar);
    }

    private void subSetControlService() {
        edtService = findViewById(R.id.preferences_service_server);
        edtUrl = findViewById(R.id.preferences_url_server);
        edtServer = findViewById(R.id.preferences_server);
        edtServiceBackup = findViewById(R.id.preferences_service_server_backup);
        edtUrlBackup = findViewById(R.id.preferences_url_server_backup);
        edtServerBackup = findViewById(R.id.preferences_server_backup);
    }

}
