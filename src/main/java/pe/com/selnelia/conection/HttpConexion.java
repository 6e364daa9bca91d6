package pe.com.selnelia.conection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.actividad.SDFragment;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDToast;

/**
 * Connection to the server in the style of AsyncTask.
 * <ol>
 * <li>{@link #execute()}: on the main thread, shows the owner's progress dialog and calls
 * {@link #OnPreConnect()}; if it returns false, nothing connects (OnPreConnect already set its
 * error).</li>
 * <li>{@link #OnConnect()} runs on a background thread and stores the response
 * ({@link #setHttpResponseObject(Object)}).</li>
 * <li>Back on the main thread: {@link #OnPostConnect()} turns the response into a result and a
 * message ({@link #subSetHttpResponseIdMessage}), the progress closes, the message of a *_MSG
 * result is shown to the user and the connection is handed to its owner (activity, fragment or
 * service per {@link ConfiguracionLib.EnumTypeActivity}), which calls its subAccDesMensaje(id).</li>
 * </ol>
 */
public abstract class HttpConexion {

    private static final String TAG = "HttpConexion";
    private static final AtomicLong SECUENCIA = new AtomicLong(0);
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count = 0;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpConexion-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Context of the connection (the owner's), for the subclasses. */
    protected Context ioContext;

    private final long ilIdConexion = SECUENCIA.incrementAndGet();
    private final Context ioContextOwner;
    private final Fragment ioFragmentOwner;
    private final String isMensajeProgreso;
    private final ConfiguracionLib.EnumTypeActivity ieTypeActivity;
    private final int iiProcessKey;
    private final boolean ibShowProgress;

    private volatile Object ioHttpResponseObject;
    private volatile ConfiguracionLib.EnumServerResponse ieHttpResponseId;
    private volatile String isHttpResponseMessage;

    public HttpConexion(Context context) {
        this(context, null);
    }

    public HttpConexion(Context context, String mensajeProgreso) {
        this(context, mensajeProgreso, fnTypeOf(context), -1, true);
    }

    public HttpConexion(Context context, String mensajeProgreso, ConfiguracionLib.EnumTypeActivity typeActivity, int processKey) {
        this(context, mensajeProgreso, typeActivity, processKey, true);
    }

    /**
     * @param showProgress false: the progress dialog is not shown even if there is a message.
     */
    public HttpConexion(Context context, String mensajeProgreso, ConfiguracionLib.EnumTypeActivity typeActivity, int processKey, boolean showProgress) {
        this.ioContextOwner = context;
        this.ioContext = context;
        this.ioFragmentOwner = null;
        this.isMensajeProgreso = mensajeProgreso;
        this.ieTypeActivity = typeActivity;
        this.iiProcessKey = processKey;
        this.ibShowProgress = showProgress;
    }

    public HttpConexion(Fragment fragment, String mensajeProgreso, ConfiguracionLib.EnumTypeActivity typeActivity, int processKey) {
        this(fragment, mensajeProgreso, typeActivity, processKey, true);
    }

    public HttpConexion(Fragment fragment, String mensajeProgreso, ConfiguracionLib.EnumTypeActivity typeActivity, int processKey, boolean showProgressDialog) {
        this.ioContextOwner = fragment != null ? fragment.getContext() : null;
        this.ioContext = ioContextOwner;
        this.ioFragmentOwner = fragment;
        this.isMensajeProgreso = mensajeProgreso;
        this.ieTypeActivity = typeActivity;
        this.iiProcessKey = processKey;
        this.ibShowProgress = showProgressDialog;
    }

    private static ConfiguracionLib.EnumTypeActivity fnTypeOf(Context context) {
        if (context instanceof SDCompactActivity) return ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY;
        if (context instanceof SDService) return ConfiguracionLib.EnumTypeActivity.SD_SERVICE;
        return null;
    }

    /** On the main thread, before connecting. false = do not connect (set the error first). */
    public abstract boolean OnPreConnect();

    /** On a background thread: makes the request and stores the response. */
    public abstract void OnConnect();

    /** On the main thread: turns the response into a result and a message. */
    public abstract void OnPostConnect();

    /**
     * On the main thread, just before the result is handed to the owner.
     *
     * @param connected true if the connection was made (OnPreConnect returned true).
     */
    protected void subCallHttpResponse(boolean connected) {
    }

    /** Starts the connection. Can be called from any thread. */
    public void execute() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subIniciar();
        } else {
            new Handler(Looper.getMainLooper()).post(this::subIniciar);
        }
    }

    private void subIniciar() {
        subShowProgress();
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
        subCloseProgress();
        if (ieHttpResponseId == null) {
            ieHttpResponseId = ConfiguracionLib.EnumServerResponse.ALGUNERROR;
        }
        subCallHttpResponse(connected);
        subMostrarMensaje();
        subEntregar();
    }

    /** Shows the user the message of an OK_MSG / ERROR_MSG result. */
    private void subMostrarMensaje() {
        if (ieHttpResponseId != ConfiguracionLib.EnumServerResponse.OK_MSG
                && ieHttpResponseId != ConfiguracionLib.EnumServerResponse.ERROR_MSG) return;
        if (isHttpResponseMessage == null || isHttpResponseMessage.trim().isEmpty()) return;
        Context context = fnContextoVivo();
        if (context == null) return;
        try {
            SDToast.showToastCustom(context, isHttpResponseMessage);
        } catch (RuntimeException e) {
            Log.e(TAG, "mensaje no mostrado: " + isHttpResponseMessage, e);
        }
    }

    private void subEntregar() {
        if (ieTypeActivity == null) return;
        switch (ieTypeActivity) {
            case SD_COMPACT_ACTIVITY:
                if (ioContextOwner instanceof SDCompactActivity) {
                    SDCompactActivity activity = (SDCompactActivity) ioContextOwner;
                    if (!activity.isDestroyed()) activity.subRecibirHttpConexion(this);
                } else {
                    Log.w(TAG, "SD_COMPACT_ACTIVITY sin SDCompactActivity: " + ioContextOwner);
                }
                break;
            case SD_FRAGMENT:
                if (ioFragmentOwner instanceof SDFragment) {
                    if (ioFragmentOwner.isAdded()) ((SDFragment) ioFragmentOwner).subRecibirHttpConexion(this);
                } else if (ioContextOwner instanceof SDCompactActivity) {
                    ((SDCompactActivity) ioContextOwner).subRecibirHttpConexion(this);
                } else {
                    Log.w(TAG, "SD_FRAGMENT sin SDFragment");
                }
                break;
            case SD_SERVICE:
                if (ioContextOwner instanceof SDService) {
                    ((SDService) ioContextOwner).subRecibirHttpConexion(this);
                } else {
                    Log.w(TAG, "SD_SERVICE sin SDService: " + ioContextOwner);
                }
                break;
        }
    }

    private Context fnContextoVivo() {
        if (ioFragmentOwner != null) {
            return ioFragmentOwner.isAdded() ? ioFragmentOwner.getContext() : null;
        }
        if (ioContextOwner instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) ioContextOwner;
            return activity.isFinishing() || activity.isDestroyed() ? null : activity;
        }
        return ioContextOwner;
    }

    private boolean fnMostrarProgreso() {
        return ibShowProgress && isMensajeProgreso != null && !isMensajeProgreso.isEmpty();
    }

    private int fnIdProgreso() {
        return (int) ilIdConexion;
    }

    private void subShowProgress() {
        if (!fnMostrarProgreso()) return;
        if (ioFragmentOwner != null) {
            if (ioFragmentOwner instanceof SDFragment && ioFragmentOwner.isAdded()) {
                ((SDFragment) ioFragmentOwner).showProgressDialog(isMensajeProgreso, fnIdProgreso());
            }
        } else if (ioContextOwner instanceof SDCompactActivity) {
            ((SDCompactActivity) ioContextOwner).showProgressDialog(isMensajeProgreso, fnIdProgreso());
        } else if (ioContextOwner instanceof SDService) {
            ((SDService) ioContextOwner).showProgressDialog(isMensajeProgreso, fnIdProgreso());
        }
    }

    private void subCloseProgress() {
        if (!fnMostrarProgreso()) return;
        if (ioFragmentOwner != null) {
            if (ioFragmentOwner instanceof SDFragment) {
                ((SDFragment) ioFragmentOwner).closeProgressDialog(fnIdProgreso());
            }
        } else if (ioContextOwner instanceof SDCompactActivity) {
            ((SDCompactActivity) ioContextOwner).closeProgressDialog(fnIdProgreso());
        } else if (ioContextOwner instanceof SDService) {
            ((SDService) ioContextOwner).closeProgressDialog(fnIdProgreso());
        }
    }

    /** Unique id of this connection; the owner receives it in subAccDesMensaje. */
    public long getIdConexion() {
        return ilIdConexion;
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

    /** Result (ALGUNERROR if nobody set it). */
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

    public void subSetHttpResponseIdMessage(int id, String message) {
        subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(id), message);
    }
}
