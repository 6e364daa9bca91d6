package pe.com.selnelia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import pe.com.selnelia.R;

/**
 * Toasts of the library. Only one toast is kept: a new one cancels the one on screen, and
 * hideToast() removes it. Calls from a background thread are moved to the main thread.
 */
public class SDToast {

    private static Toast toastActual;

    /**
     * Plain system toast, short duration.
     */
    public static void showToast(final Context context, final String mensaje) {
        subEnHiloPrincipal(new Runnable() {
            @Override
            public void run() {
                subCancelar();
                toastActual = Toast.makeText(context.getApplicationContext(), mensaje, Toast.LENGTH_SHORT);
                toastActual.show();
            }
        });
    }

    /**
     * Toast with the library's own layout, long duration, at the default position.
     */
    public static void showToastCustom(Context context, String mensaje) {
        subMostrarCustom(context, mensaje, null);
    }

    /**
     * Same as showToastCustom, placed with the given Gravity value.
     */
    public static void showToastCustomWithPosition(Context context, String mensaje, int gravity) {
        subMostrarCustom(context, mensaje, gravity);
    }

    /**
     * Removes the toast shown by this class, if any.
     */
    public static void hideToast() {
        subEnHiloPrincipal(new Runnable() {
            @Override
            public void run() {
                subCancelar();
            }
        });
    }

    private static void subMostrarCustom(final Context context, final String mensaje, final Integer gravity) {
        subEnHiloPrincipal(new Runnable() {
            @Override
            public void run() {
                subCancelar();
                Context pvContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                View pvVista = LayoutInflater.from(context).inflate(R.layout.views_toast, null);
                TextView pvTxvMensaje = pvVista.findViewById(R.id.views_toast_txvMensaje);
                pvTxvMensaje.setText(mensaje);
                // makeText keeps the text on the toast itself; the custom view only changes its look.
                toastActual = Toast.makeText(pvContext, mensaje, Toast.LENGTH_LONG);
                toastActual.setView(pvVista);
                if (gravity != null) {
                    toastActual.setGravity(gravity, 0, 0);
                }
                toastActual.show();
            }
        });
    }

    private static void subCancelar() {
        if (toastActual != null) {
            toastActual.cancel();
            toastActual = null;
        }
    }

    private static void subEnHiloPrincipal(Runnable pvRunnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pvRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(pvRunnable);
        }
    }
}
