package pe.com.selnelia.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import pe.com.selnelia.R;

/**
 * A bottom sheet holding a title, a message or the caller's layout, and up to two buttons.
 * The caller's layout is inflated at construction, so findViewById works before show().
 * Buttons appear only once set, and they do not close the sheet by themselves: the caller's
 * listener decides (for example, to keep it open after a validation message).
 */
public class SDDialogBottomSheet {

    private final Context context;
    private final BottomSheetDialog dialog;
    private final View vista;
    private final TextView txvTitulo;
    private final View lytBotones;
    private final Button btnPositivo;
    private final Button btnNegativo;

    public SDDialogBottomSheet(Context context, int layoutRes, String titulo) {
        this(context, layoutRes, titulo, null);
    }

    public SDDialogBottomSheet(Context context, int layoutRes) {
        this(context, layoutRes, null, null);
    }

    public SDDialogBottomSheet(Context context, String mensaje) {
        this(context, 0, null, mensaje);
    }

    private SDDialogBottomSheet(Context context, int layoutRes, String titulo, String mensaje) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        vista = LayoutInflater.from(dialog.getContext()).inflate(R.layout.views_dialog, null);
        txvTitulo = vista.findViewById(R.id.views_dlg_txvTitulo);
        lytBotones = vista.findViewById(R.id.views_dlg_lytBotones);
        btnPositivo = vista.findViewById(R.id.views_dlg_btnPositivo);
        btnNegativo = vista.findViewById(R.id.views_dlg_btnNegativo);

        if (titulo != null) {
            setTitle(titulo);
        }
        if (mensaje != null) {
            TextView pvTxvMensaje = vista.findViewById(R.id.views_dlg_txvMensaje);
            pvTxvMensaje.setText(mensaje);
            pvTxvMensaje.setVisibility(View.VISIBLE);
        }
        if (layoutRes != 0) {
            ViewGroup pvContenido = vista.findViewById(R.id.views_dlg_lytContenido);
            LayoutInflater.from(dialog.getContext()).inflate(layoutRes, pvContenido, true);
            pvContenido.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(vista);
        SDDialog.subPrepararVentana(dialog, context);
        // Long layouts (service detail, lists) open fully instead of at the peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    public void setTitle(String titulo) {
        txvTitulo.setText(titulo);
        txvTitulo.setVisibility(titulo == null || titulo.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setPositiveButton(String texto, View.OnClickListener listener) {
        subConfigurarBoton(btnPositivo, texto, listener);
    }

    public void setNegativeButton(String texto, View.OnClickListener listener) {
        subConfigurarBoton(btnNegativo, texto, listener);
    }

    public void showNegativeButton() {
        btnNegativo.setVisibility(View.VISIBLE);
        lytBotones.setVisibility(View.VISIBLE);
    }

    public void hideNegativeButton() {
        btnNegativo.setVisibility(View.GONE);
        if (btnPositivo.getVisibility() != View.VISIBLE) {
            lytBotones.setVisibility(View.GONE);
        }
    }

    /**
     * Looks in the sheet's own views and in the caller's layout.
     */
    public <T extends View> T findViewById(int id) {
        return vista.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        SDDialog.subMostrar(dialog, context);
    }

    /**
     * Hides the sheet without dismissing it; show() brings it back as it was.
     */
    public void hide() {
        dialog.hide();
    }

    /**
     * Safe to call when the sheet is not on screen (also after hide()).
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void subConfigurarBoton(Button boton, String texto, View.OnClickListener listener) {
        boton.setText(texto);
        boton.setOnClickListener(listener);
        boton.setVisibility(View.VISIBLE);
        lytBotones.setVisibility(View.VISIBLE);
    }
}
