package pe.com.selnelia.conection.sd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pe.com.selnelia.interfaces.SDConnection;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDToast;

/**
 * Connection to the server owned by an {@link SDConnection} (instead of a screen or service, as
 * in HttpConexion). Same cycle: {@link #OnPreConnect()} on the main thread,
 * {@link #OnConnect()} on a background thread, {@link #OnPostConnect()} and the delivery to the
 * owner back on the main thread.
 */
public abstract class SDConexion {

    private static final String TAG = "SDConexion";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "SDConexion");
        thread.setDaemon(true);
        return thread;
    });

    private final SDConnection ioConnection;
    private final int iiProcessKey;

    private volatile Object ioHttpResponseObject;
    private volatile ConfiguracionLib.EnumServerResponse ieHttpResponseId;
    private volatile String isHttpResponseMessage;

    /**
     * @param psCadApi  API method or path of the call; SDConexionSOAP makes the call itself, so it
     *                  is not kept here
     * @param pbFullURI whether psCadApi is a full URL; not kept either
     */
    public SDConexion(SDConnection poConnection, String psCadApi, int piProcessKey, boolean pbFullURI) {
        this.ioConnection = poConnection;
        this.iiProcessKey = piProcessKey;
    }

    public abstract boolean OnPreConnect();

    public abstract void OnConnect();

    public abstract void OnPostConnect();

    /**
     * On the main thread, before the connection is delivered to the owner.
     *
     * @param pbFullData true if the connection was made (OnPreConnect returned true)
     */
    protected void subCallHttpResponse(boolean pbFullData) {
    }

    public void execute() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subIniciar();
        } else {
            new Handler(Looper.getMainLooper()).post(this::subIniciar);
        }
    }

    private void subIniciar() {
        boolean connect;
        try {
            connect = OnPreConnect();
        } catch (RuntimeException e) {
            Log.e(TAG, "OnPreConnect", e);
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_SERVER, String.valueOf(e.getMessage()));
            connect = false;
        }
        if (!connect) {
            subTerminar(false);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                OnConnect();
            } catch (Throwable e) {
                Log.e(TAG, "OnConnect", e);
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_SERVER, String.valueOf(e.getMessage()));
            }
            main.post(() -> {
                try {
                    OnPostConnect();
                } catch (RuntimeException e) {
                    Log.e(TAG, "OnPostConnect", e);
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_SERVER, String.valueOf(e.getMessage()));
                }
                subTerminar(true);
            });
        });
    }

    private void subTerminar(boolean connected) {
        if (ieHttpResponseId == null) ieHttpResponseId = ConfiguracionLib.EnumServerResponse.ALGUNERROR;
        subCallHttpResponse(connected);
        if (ioConnection == null) return;
        Context context = ioConnection.getContext();
        if (context != null && isHttpResponseMessage != null && !isHttpResponseMessage.trim().isEmpty()
                && (ieHttpResponseId == ConfiguracionLib.EnumServerResponse.OK_MSG
                || ieHttpResponseId == ConfiguracionLib.EnumServerResponse.ERROR_MSG)) {
            SDToast.showToastCustom(context, isHttpResponseMessage);
        }
        ioConnection.subConnectionResult(this);
    }

    public int getIiProcessKey() {
        return iiProcessKey;
    }

    public Object getHttpResponseObject() {
        return ioHttpResponseObject;
    }

    public void setHttpResponseObject(Object httpResponseObject) {
        this.ioHttpResponseObject = httpResponseObject;
    }

    public ConfiguracionLib.EnumServerResponse getHttpResponseId() {
        return ieHttpResponseId != null ? ieHttpResponseId : ConfiguracionLib.EnumServerResponse.ALGUNERROR;
    }

    public String getHttpResponseMessage() {
        return isHttpResponseMessage;
    }

    public void subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse id, String message) {
        this.ieHttpResponseId = id != null ? id : ConfiguracionLib.EnumServerResponse.ALGUNERROR;
        this.isHttpResponseMessage = message;
    }
}
