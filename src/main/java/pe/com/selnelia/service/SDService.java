package pe.com.selnelia.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * Base service of the library. An {@link HttpConexion} of type SD_SERVICE delivers its result
 * here and {@link #subAccDesMensaje(long)} is called. The progress dialog is shown as an overlay
 * window (it needs the permission to draw over other apps; without it, it is not shown).
 */
public abstract class SDService extends Service {

    private final Map<Long, HttpConexion> ioHttpConexiones = new HashMap<>();
    private final Map<Integer, ProgressDialog> ioProgressDialogs = new HashMap<>();

    /** Called when a connection of this service finishes. */
    protected void subAccDesMensaje(long idHttp) {
    }

    /** Receives a finished connection of this service (HttpConexion calls it on the main thread). */
    public void subRecibirHttpConexion(HttpConexion poHttpConexion) {
        ioHttpConexiones.put(poHttpConexion.getIdConexion(), poHttpConexion);
        subAccDesMensaje(poHttpConexion.getIdConexion());
    }

    public HttpConexion getHttpConexion(long idHttp) {
        return ioHttpConexiones.get(idHttp);
    }

    public ConfiguracionLib.EnumServerResponse getIdHttpResultado(long idHttp) {
        HttpConexion loHttp = ioHttpConexiones.get(idHttp);
        if (loHttp == null) return ConfiguracionLib.EnumServerResponse.ALGUNERROR;
        return loHttp.getHttpResponseId();
    }

    @SuppressWarnings("deprecation")
    public void showProgressDialog(String message, int id) {
        ProgressDialog dialog = ioProgressDialogs.get(id);
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE);
            }
            ioProgressDialogs.put(id, dialog);
        }
        dialog.setMessage(message);
        try {
            if (!dialog.isShowing()) dialog.show();
        } catch (WindowManager.BadTokenException | SecurityException e) {
            Log.w("SDService", "sin permiso de superposicion, progreso no mostrado: " + message);
            ioProgressDialogs.remove(id);
        }
    }

    public void closeProgressDialog(int id) {
        ProgressDialog dialog = ioProgressDialogs.remove(id);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is no longer attached
            }
        }
    }

    @Override
    public void onDestroy() {
        for (Integer id : ioProgressDialogs.keySet().toArray(new Integer[0])) {
            closeProgressDialog(id);
        }
        super.onDestroy();
    }
}
