package pe.com.selnelia.actividad;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * Base fragment of the library, counterpart of {@link SDCompactActivity}.
 * <ul>
 * <li>{@link #setContentView(int)} (in onCreate) sets the layout that onCreateView inflates.</li>
 * <li>Once the view is created, the {@code @SDBindView} fields are bound and
 * {@link #subSetControles()} is called.</li>
 * <li>An {@link HttpConexion} of type SD_FRAGMENT delivers its result here and
 * {@link #subAccDesMensaje(long)} is called.</li>
 * </ul>
 */
public class SDFragment extends Fragment {

    private int iiLayoutResId = 0;
    private final Map<Long, HttpConexion> ioHttpConexiones = new HashMap<>();
    private final Map<Integer, ProgressDialog> ioProgressDialogs = new HashMap<>();

    public void setContentView(int layoutResID) {
        iiLayoutResId = layoutResID;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (iiLayoutResId != 0) {
            return inflater.inflate(iiLayoutResId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SDViewBinder.bind(this, SDFragment.class, view::findViewById);
        subSetControles();
    }

    /** Sets up the controls; the view already exists and the fields are bound. */
    protected void subSetControles() {
    }

    /** Called when a connection of this fragment finishes. */
    protected void subAccDesMensaje(long idHttp) {
    }

    public Fragment getFragment() {
        return this;
    }

    /** Receives a finished connection of this fragment (HttpConexion calls it on the main thread). */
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

    public void showProgressDialog(String message, int id) {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) return;
        ProgressDialog dialog = ioProgressDialogs.get(id);
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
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
    public void onDestroyView() {
        for (Integer id : ioProgressDialogs.keySet().toArray(new Integer[0])) {
            closeProgressDialog(id);
        }
        super.onDestroyView();
    }
}
