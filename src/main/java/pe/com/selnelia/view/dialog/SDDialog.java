package pe.com.selnelia.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import pe.com.selnelia.R;

/**
 * One-call message dialogs of the library. The "BottomSheet" family slides up from the bottom
 * (SDDialogBottomSheet), the "AlertDialog" family is a centred dialog (SDDialogBuilder). Every
 * button closes the dialog first and then runs the caller's listener, which gets the button.
 * Dialogs with a listener cannot be closed with back/outside touch, so the caller's action is not
 * skipped; plain messages can.
 */
public class SDDialog {

    private static final String TAG = "SDDialog";

    public static void showDialogBottomSheet(Context context, String mensaje) {
        subMostrarBottomSheet(context, mensaje, null, null, false);
    }

    public static void showDialogBottomSheetListener(Context context, String mensaje, View.OnClickListener aceptar) {
        subMostrarBottomSheet(context, mensaje, aceptar, null, false);
    }

    public static void showDialogBottomSheetListener(Context context, String mensaje, View.OnClickListener aceptar, View.OnClickListener cancelar) {
        subMostrarBottomSheet(context, mensaje, aceptar, cancelar, true);
    }

    /**
     * Accept runs the listener; cancel only closes.
     */
    public static void showDialogBottomSheetListenerWithCancel(Context context, String mensaje, View.OnClickListener aceptar) {
        subMostrarBottomSheet(context, mensaje, aceptar, null, true);
    }

    public static void showAlertDialog(Context context, String mensaje) {
        subMostrarAlerta(context, mensaje, null, null, false);
    }

    public static void showAlertDialogListener(Context context, String mensaje, View.OnClickListener aceptar) {
        subMostrarAlerta(context, mensaje, aceptar, null, false);
    }

    public static void showAlertDialogListener(Context context, String mensaje, View.OnClickListener aceptar, View.OnClickListener cancelar) {
        subMostrarAlerta(context, mensaje, aceptar, cancelar, true);
    }

    /**
     * Accept runs the listener; cancel only closes.
     */
    public static void showAlertDialogListenerWithCancel(Context context, String mensaje, View.OnClickListener aceptar) {
        subMostrarAlerta(context, mensaje, aceptar, null, true);
    }

    private static void subMostrarBottomSheet(Context context, String mensaje, final View.OnClickListener aceptar,
                                              final View.OnClickListener cancelar, boolean conCancelar) {
        if (!fnPuedeMostrarse(context)) {
            return;
        }
        final SDDialogBottomSheet pvDialog = new SDDialogBottomSheet(context, mensaje);
        pvDialog.setCancelable(aceptar == null && cancelar == null);
        pvDialog.setPositiveButton(context.getString(R.string.views_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvDialog.dismiss();
                if (aceptar != null) {
                    aceptar.onClick(v);
                }
            }
        });
        if (conCancelar) {
            pvDialog.setNegativeButton(context.getString(R.string.views_dialog_cancelar), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pvDialog.dismiss();
                    if (cancelar != null) {
                        cancelar.onClick(v);
                    }
                }
            });
        }
        pvDialog.show();
    }

    private static void subMostrarAlerta(Context context, String mensaje, final View.OnClickListener aceptar,
                                         final View.OnClickListener cancelar, boolean conCancelar) {
        if (!fnPuedeMostrarse(context)) {
            return;
        }
        final SDDialogBuilder pvBuilder = new SDDialogBuilder(context, mensaje);
        pvBuilder.setCancelable(aceptar == null && cancelar == null);
        pvBuilder.setPositiveButton(context.getString(R.string.views_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvBuilder.getDialogCreate().dismiss();
                if (aceptar != null) {
                    aceptar.onClick(v);
                }
            }
        });
        if (conCancelar) {
            pvBuilder.setNegativeButton(context.getString(R.string.views_dialog_cancelar), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pvBuilder.getDialogCreate().dismiss();
                    if (cancelar != null) {
                        cancelar.onClick(v);
                    }
                }
            });
        }
        pvBuilder.getAlertDialog().show();
    }

    /**
     * The Activity behind a context, or null for a service/application context.
     */
    static Activity fnActividad(Context context) {
        Context pvContext = context;
        while (pvContext instanceof ContextWrapper) {
            if (pvContext instanceof Activity) {
                return (Activity) pvContext;
            }
            pvContext = ((ContextWrapper) pvContext).getBaseContext();
        }
        return null;
    }

    /**
     * False for a finishing or destroyed activity, whose window can no longer take a dialog.
     */
    static boolean fnPuedeMostrarse(Context context) {
        if (context == null) {
            return false;
        }
        Activity pvActividad = fnActividad(context);
        if (pvActividad != null && (pvActividad.isFinishing() || pvActividad.isDestroyed())) {
            Log.w(TAG, "Dialogo no mostrado: la actividad " + pvActividad.getClass().getSimpleName() + " ya termina");
            return false;
        }
        return true;
    }

    /**
     * A dialog opened from a service has no activity window to attach to; it goes on the overlay
     * layer instead (the app asks for "draw over other apps" at start-up).
     */
    static void subPrepararVentana(Dialog dialog, Context context) {
        if (fnActividad(context) == null && dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
    }

    /**
     * Shows a dialog, logging instead of crashing when the window is gone or the overlay
     * permission is missing.
     */
    static void subMostrar(Dialog dialog, Context context) {
        if (!fnPuedeMostrarse(context)) {
            return;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "No se pudo mostrar el dialogo: " + e.getMessage());
        }
    }
}
