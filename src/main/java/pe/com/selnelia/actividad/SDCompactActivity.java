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
 * Base screen of the library.
 * <ul>
 * <li>onCreate sets up {@link #context} and calls {@link #subSetControles()}, where the screen
 * sets its layout and its controls.</li>
 * <li>{@link #setContentView(int)} binds the {@code @SDBindView} fields.</li>
 * <li>An {@link HttpConexion} of type SD_COMPACT_ACTIVITY delivers its result here: it is
 * registered by its id and {@link #subAccDesMensaje(long)} is called with that id.</li>
 * </ul>
 */
public class SDCompactActivity extends AppCompatActivity {

    protected Context context;

    /** Finished connections, by connection id. */
    private final Map<Long, HttpConexion> ioHttpConexiones = new HashMap<>();
    /** Open progress dialogs, by id. */
    private final Map<Integer, ProgressDialog> ioProgressDialogs = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        subSetControles();
    }

    /**
     * The screen sets its layout here (setContentView) and sets up its controls.
     */
    protected void subSetControles() {
    }

    /**
     * Called when a connection of this screen finishes. The id is used for
     * {@link #getHttpConexion(long)} and {@link #getIdHttpResultado(long)}.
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

    /** This screen (as in a Fragment). */
    public SDCompactActivity getActivity() {
        return this;
    }

    /** Color (ARGB) of the resource, with the theme of the given context. */
    public int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Receives a finished connection of this screen (called by HttpConexion on the main thread).
     */
    public void subRecibirHttpConexion(HttpConexion poHttpConexion) {
        ioHttpConexiones.put(poHttpConexion.getIdConexion(), poHttpConexion);
        subAccDesMensaje(poHttpConexion.getIdConexion());
    }

    public HttpConexion getHttpConexion(long idHttp) {
        return ioHttpConexiones.get(idHttp);
    }

    /**
     * Result of the connection; ALGUNERROR if the id is not of a connection of this screen.
     */
    public ConfiguracionLib.EnumServerResponse getIdHttpResultado(long idHttp) {
        HttpConexion loHttp = ioHttpConexiones.get(idHttp);
        if (loHttp == null) return ConfiguracionLib.EnumServerResponse.ALGUNERROR;
        return loHttp.getHttpResponseId();
    }

    /** Message of the connection result (the server's text); "" if there is none. */
    public String getHttpResultado(long idHttp) {
        HttpConexion loHttp = ioHttpConexiones.get(idHttp);
        if (loHttp == null || loHttp.getHttpResponseMessage() == null) return "";
        return loHttp.getHttpResponseMessage();
    }

    /**
     * true: dark status bar (dark primary color of the theme) with light icons.
     * false: light (white) status bar with dark icons.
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
     * Uses the layout's Toolbar as the action bar. With showHomeAsUp it shows the back arrow, which
     * acts as the back button.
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

    /** Hides the keyboard of the view that has the focus. */
    public void keyboardHide() {
        View view = getCurrentFocus();
        if (view == null) view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Gives the focus to the view and shows the keyboard for it. */
    public void keyboardShow(View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows (or updates) the progress dialog of the given id. It cannot be cancelled: it is closed
     * with {@link #closeProgressDialog(int)}.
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
                // the window is no longer attached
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
