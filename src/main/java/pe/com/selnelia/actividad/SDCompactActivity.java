package pe.com.selnelia.actividad;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * Pantalla base de la libreria.
 * <ul>
 * <li>onCreate deja {@link #context} listo y llama a {@link #subSetControles()}, donde la pantalla
 * pone su layout y sus controles.</li>
 * <li>{@link #setContentView(int)} enlaza los campos {@code @SDBindView}.</li>
 * <li>Una {@link HttpConexion} de tipo SD_COMPACT_ACTIVITY entrega aqui su resultado: queda
 * registrada por su id y se llama a {@link #subAccDesMensaje(long)} con ese id.</li>
 * </ul>
 */
public class SDCompactActivity extends AppCompatActivity {

    protected Context context;

    /** Conexiones terminadas, por id de conexion. */
    private final Map<Long, HttpConexion> ioHttpConexiones = new HashMap<>();
    /** Dialogos de progreso abiertos, por id. */
    private final Map<Integer, ProgressDialog> ioProgressDialogs = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        subSetControles();
    }

    /**
     * La pantalla pone aqui su layout (setContentView) y configura sus controles.
     */
    protected void subSetControles() {
    }

    /**
     * Llamado cuando termina una conexion de esta pantalla. El id sirve para
     * {@link #getHttpConexion(long)} y {@link #getIdHttpResultado(long)}.
     */
    protected void subAccDesMensaje(long idHttp) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        SDViewBinder.bind(this, SDCompactActivity.class, this::findViewById);
    }

    public Context getContext() {
        return context != null ? context : this;
    }

    /** Esta pantalla (como en un Fragment). */
    public SDCompactActivity getActivity() {
        return this;
    }

    /** Color (ARGB) del recurso, con el tema del contexto dado. */
    public int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Recibe una conexion terminada de esta pantalla (la llama HttpConexion en el hilo principal).
     */
    public void subRecibirHttpConexion(HttpConexion poHttpConexion) {
        ioHttpConexiones.put(poHttpConexion.getIdConexion(), poHttpConexion);
        subAccDesMensaje(poHttpConexion.getIdConexion());
    }

    public HttpConexion getHttpConexion(long idHttp) {
        return ioHttpConexiones.get(idHttp);
    }

    /**
     * Resultado de la conexion; ALGUNERROR si el id no es de una conexion de esta pantalla.
     */
    public ConfiguracionLib.EnumServerResponse getIdHttpResultado(long idHttp) {
        HttpConexion loHttp = ioHttpConexiones.get(idHttp);
        if (loHttp == null) return ConfiguracionLib.EnumServerResponse.ALGUNERROR;
        return loHttp.getHttpResponseId();
    }

    /** Mensaje del resultado de la conexion (el texto del servidor); "" si no hay. */
    public String getHttpResultado(long idHttp) {
        HttpConexion loHttp = ioHttpConexiones.get(idHttp);
        if (loHttp == null || loHttp.getHttpResponseMessage() == null) return "";
        return loHttp.getHttpResponseMessage();
    }

    /**
     * true: barra de estado oscura (color primario oscuro del tema) con iconos claros.
     * false: barra de estado clara (blanca) con iconos oscuros.
     */
    public void setStatusBarDark(boolean dark) {
        Window window = getWindow();
        if (window == null) return;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            TypedValue value = new TypedValue();
            if (getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                window.setStatusBarColor(value.data);
            } else {
                window.setStatusBarColor(Color.BLACK);
            }
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Usa la Toolbar del layout como action bar. Con showHomeAsUp muestra la flecha de volver, que
     * actua como el boton atras.
     */
    public void setCompactToolbar(int toolbarId, boolean showHomeAsUp) {
        View view = findViewById(toolbarId);
        if (view instanceof Toolbar) setCompactToolbar((Toolbar) view, showHomeAsUp);
    }

    public void setCompactToolbar(Toolbar toolbar, boolean showHomeAsUp) {
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            actionBar.setHomeButtonEnabled(showHomeAsUp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Oculta el teclado de la vista que tiene el foco. */
    public void keyboardHide() {
        View view = getCurrentFocus();
        if (view == null) view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Da el foco a la vista y muestra el teclado para ella. */
    public void keyboardShow(View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Muestra (o actualiza) el dialogo de progreso de id dado. No se puede cancelar: se cierra con
     * {@link #closeProgressDialog(int)}.
     */
    public void showProgressDialog(String message, int id) {
        if (isFinishing() || isDestroyed()) return;
        ProgressDialog dialog = ioProgressDialogs.get(id);
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            ioProgressDialogs.put(id, dialog);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) dialog.show();
    }

    public void closeProgressDialog(int id) {
        ProgressDialog dialog = ioProgressDialogs.remove(id);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // la ventana ya no esta unida
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (Integer id : ioProgressDialogs.keySet().toArray(new Integer[0])) {
            closeProgressDialog(id);
        }
        super.onDestroy();
    }
}
