package pe.com.selnelia.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import pe.com.selnelia.R;

/**
 * Builds a centred AlertDialog with a title (the app's name unless given or emptied), a message
 * and/or the caller's layout, and up to two buttons. The layout is inflated at construction, so
 * findViewById works before and after getAlertDialog(). The buttons do not close the dialog by
 * themselves; callers dismiss it in their listeners. Not cancelable unless setCancelable(true).
 */
public class SDDialogBuilder {

    private final Context context;
    private final View vista;
    private final TextView txvTitulo;
    private final TextView txvMensaje;
    private final View lytBotones;
    private final Button btnPositivo;
    private final Button btnNegativo;
    private boolean cancelable = false;
    private AlertDialog alertDialog;

    public SDDialogBuilder(Context context) {
        this(context, 0, null, null);
    }

    public SDDialogBuilder(Context context, String mensaje) {
        this(context, 0, null, mensaje);
    }

    public SDDialogBuilder(Context context, int layoutRes) {
        this(context, layoutRes, null, null);
    }

    public SDDialogBuilder(Context context, int layoutRes, int tituloRes) {
        this(context, layoutRes, context.getString(tituloRes), null);
    }

    public SDDialogBuilder(Context context, String titulo, String mensaje) {
        this(context, 0, titulo, mensaje);
    }

    private SDDialogBuilder(Context context, int layoutRes, String titulo, String mensaje) {
        this.context = context;
        vista = LayoutInflater.from(context).inflate(R.layout.views_dialog, null);
        txvTitulo = vista.findViewById(R.id.views_dlg_txvTitulo);
        txvMensaje = vista.findViewById(R.id.views_dlg_txvMensaje);
        lytBotones = vista.findViewById(R.id.views_dlg_lytBotones);
        btnPositivo = vista.findViewById(R.id.views_dlg_btnPositivo);
        btnNegativo = vista.findViewById(R.id.views_dlg_btnNegativo);

        txvTitulo.setText(titulo != null ? titulo : fnNombreApp(context));
        txvTitulo.setVisibility(View.VISIBLE);
        if (mensaje != null) {
            setMessage(mensaje);
        }
        if (layoutRes != 0) {
            ViewGroup pvContenido = vista.findViewById(R.id.views_dlg_lytContenido);
            LayoutInflater.from(context).inflate(layoutRes, pvContenido, true);
            pvContenido.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String mensaje) {
        txvMensaje.setText(mensaje);
        txvMensaje.setVisibility(View.VISIBLE);
    }

    /**
     * true hides the title row (layouts that carry their own heading).
     */
    public void setTitleEmpty(boolean vacio) {
        txvTitulo.setVisibility(vacio ? View.GONE : View.VISIBLE);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (alertDialog != null) {
            alertDialog.setCancelable(cancelable);
            alertDialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setPositiveButton(String texto, View.OnClickListener listener) {
        subConfigurarBoton(btnPositivo, texto, listener);
    }

    public void setNegativeButton(String texto, View.OnClickListener listener) {
        subConfigurarBoton(btnNegativo, texto, listener);
    }

    public <T extends View> T findViewById(int id) {
        return vista.findViewById(id);
    }

    /**
     * Creates the dialog on the first call; later calls return the same one.
     */
    public AlertDialog getAlertDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(context)
                    .setView(vista)
                    .create();
            alertDialog.setCancelable(cancelable);
            alertDialog.setCanceledOnTouchOutside(cancelable);
            SDDialog.subPrepararVentana(alertDialog, context);
        }
        return alertDialog;
    }

    /**
     * The dialog built by getAlertDialog(), for the buttons' listeners to close it.
     */
    public AlertDialog getDialogCreate() {
        return getAlertDialog();
    }

    private void subConfigurarBoton(Button boton, String texto, View.OnClickListener listener) {
        boton.setText(texto);
        boton.setOnClickListener(listener);
        boton.setVisibility(View.VISIBLE);
        lytBotones.setVisibility(View.VISIBLE);
    }

    private static String fnNombreApp(Context context) {
        CharSequence pvNombre = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return pvNombre == null ? "" : pvNombre.toString();
    }
}
