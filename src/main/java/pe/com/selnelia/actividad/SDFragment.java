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
 * Fragment base de la libreria, par de {@link SDCompactActivity}.
 * <ul>
 * <li>{@link #setContentView(int)} (en onCreate) fija el layout que onCreateView infla.</li>
 * <li>Con la vista creada se enlazan los campos {@code @SDBindView} y se llama a
 * {@link #subSetControles()}.</li>
 * <li>Una {@link HttpConexion} de tipo SD_FRAGMENT entrega aqui su resultado y se llama a
 * {@link #subAccDesMensaje(long)}.</li>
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

    /** Configura los controles; la vista ya existe y los campos estan enlazados. */
    protected void subSetControles() {
    }

    /** Llamado cuando termina una conexion de este fragment. */
    protected void subAccDesMensaje(long idHttp) {
    }

    public Fragment getFragment() {
        return this;
    }

    /** Recibe una conexion terminada de este fragment (la llama HttpConexion en el hilo principal). */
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
                // la ventana ya no esta unida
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
