/*
 * Builds an alert dialog from a layout and fills in its title, message and icon. It makes the
 * dialog non-cancelable, sets its window type to the overlay layer and shows it, all inside the
 * constructor. The dialog and the accept button are created once and kept: getBtnAccept() exposes
 * the button so a caller can replace its listener, and dismiss() closes that same dialog. If the
 * system refuses the overlay window, show() throws and only a log entry is written, so the object
 * exists but nothing appears on screen.
 */
package pe.com.selnelia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import pe.com.selnelia.R;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * An alert shown from a service over whatever is on screen (system overlay window), so it needs
 * the "draw over other apps" permission. It is shown as soon as it is built. The accept button
 * closes it unless the caller puts its own listener on getBtnAccept().
 */
public class SDAlertDialogSystem {

    private final Dialog dialog;
    private final Button btnAccept;

    public SDAlertDialogSystem(Context context, String titulo, String mensaje, ConfiguracionLib.EnumTypeDialog tipo) {
        // The AppCompat dialog theme wraps the given context, which may be a service context with
        // no theme of its own.
        Context pvContext = new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog = new Dialog(pvContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View pvVista = LayoutInflater.from(pvContext).inflate(R.layout.views_alert_dialog_system, null);
        ((TextView) pvVista.findViewById(R.id.views_ads_txvTitulo)).setText(titulo);
        ((TextView) pvVista.findViewById(R.id.views_ads_txvMensaje)).setText(mensaje);
        ((ImageView) pvVista.findViewById(R.id.views_ads_imvIcono)).setImageResource(
                tipo == ConfiguracionLib.EnumTypeDialog.ERROR ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
        btnAccept = pvVista.findViewById(R.id.views_ads_btnAceptar);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(pvVista);
        // Not cancelable: back presses and outside touches are ignored, so only dismiss() or the
        // accept button close it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // TYPE_APPLICATION_OVERLAY is required from Android 8 on; older versions use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("SDAlertDialogSystem", "Sin permiso para mostrar sobre otras apps: " + e.getMessage());
        }
    }

    public Button getBtnAccept() {
        return btnAccept;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
