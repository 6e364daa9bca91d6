package com.fenlero.driver.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMensajeEntrante;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.activity.listener.OnMensajeListener;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.dao.DaoMaestros;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDFragment;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Pestaña "entrantes" de la mensajeria: los mensajes que llegaron de la base por push (tabla
 * TRMensajes, el mas nuevo primero). Los que piden respuesta se contestan con un dialogo; la
 * pantalla envia la respuesta y, si sale bien, llama a subAccDesMensaje, que marca el mensaje como
 * respondido. Deslizar hacia abajo vuelve a leer la lista.
 */
public class FragMensajeEntrantes extends SDFragment implements
        OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    @SDBindView(R.id.fmen_srlContainer)
    SwipeRefreshLayout swipeContainer;

    @SDBindView(R.id.fmen_rcvMensajes)
    RecyclerView rcvMensajes;

    @SDBindView(R.id.fmen_txvVacio)
    TextView txvVacio;

    private OnMensajeListener onMensajeListener;
    private AdapterMensajeEntrante adapterMensajes;
    /** Mensaje que se esta respondiendo y JSON de la respuesta, para el reintento. */
    private Integer idMensajeRespondido = null;
    private String jsonRespuesta = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mensaje_entrantes);
    }

    public void setOnMensajeListener(OnMensajeListener onMensajeListener) {
        this.onMensajeListener = onMensajeListener;
    }

    @Override
    protected void subSetControles() {
        rcvMensajes.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterMensajes = new AdapterMensajeEntrante(getContext(), new ArrayList<BeanMensajeEntrante>(), this);
        rcvMensajes.setAdapter(adapterMensajes);
        swipeContainer.setOnRefreshListener(this);
        subLeerMensajes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Los mensajes que llegan mientras la pantalla esta detras se ven al volver.
        if (adapterMensajes != null) {
            subLeerMensajes();
        }
    }

    @Override
    public void onRefresh() {
        subLeerMensajes();
        swipeContainer.setRefreshing(false);
    }

    private void subLeerMensajes() {
        List<BeanMensajeEntrante> lista;
        try {
            lista = new DaoMaestros(getContext()).fnAllMensajeEntrante();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLeerMensajes>: " + e.getMessage());
            lista = new ArrayList<>();
        }
        adapterMensajes.swap(lista);
        txvVacio.setVisibility(lista.isEmpty() ? View.VISIBLE : View.GONE);
        rcvMensajes.setVisibility(lista.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Boton "Responder" de un mensaje: dialogo con el mensaje y el campo de la respuesta.
     */
    @Override
    public void onItemSelected(Object object) {
        final BeanMensajeEntrante mensaje = (BeanMensajeEntrante) object;

        final SDDialogBuilder builder = new SDDialogBuilder(getContext(), R.layout.dialog_responder_mensaje, R.string.mp_mensajeria_responder_titulo);
        builder.setCancelable(true);
        TextView txvMensaje = (TextView) builder.findViewById(R.id.drm_txvMensaje);
        final EditText edtRespuesta = (EditText) builder.findViewById(R.id.drm_edtRespuesta);
        txvMensaje.setText(mensaje.getCuerpoMensaje() == null ? "" : mensaje.getCuerpoMensaje());

        final AlertDialog dialog = builder.getAlertDialog();
        builder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String respuesta = edtRespuesta.getText().toString().trim();
                if (respuesta.isEmpty()) {
                    SDToast.showToastCustom(getContext(), getString(R.string.mp_mensajeria_mensaje_vacio));
                    return;
                }
                dialog.dismiss();
                subResponder(mensaje, respuesta);
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void subResponder(BeanMensajeEntrante mensaje, String respuesta) {
        try {
            BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
            BeanMensajeEntrante bean = new BeanMensajeEntrante();
            bean.setIdMensaje(mensaje.getIdMensaje());
            bean.setIdConductor(conductor.getIdConductor());
            bean.setIdMovil(conductor.getIdMovil());
            bean.setCuerpoMensaje(respuesta);

            idMensajeRespondido = mensaje.getIdMensaje();
            jsonRespuesta = BeanMapper.toJson(bean);
            subHttpResponderMensaje();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subResponder>: " + e.getMessage());
        }
    }

    /**
     * Envia (o vuelve a enviar) la ultima respuesta escrita. Sin respuesta pendiente no hace nada.
     */
    public void subHttpResponderMensaje() {
        if (jsonRespuesta == null || onMensajeListener == null) {
            return;
        }
        Log.v(getClass().getSimpleName(), "<subHttpResponderMensaje> json: " + jsonRespuesta);
        onMensajeListener.onItemMensajeEntrantes(jsonRespuesta);
    }

    /**
     * La base recibio la respuesta: el mensaje queda como respondido y la lista se vuelve a leer.
     */
    public void subAccDesMensaje() {
        if (idMensajeRespondido != null) {
            new DaoMaestros(getContext()).fnActualizarMensajeRespondido(idMensajeRespondido);
        }
        idMensajeRespondido = null;
        jsonRespuesta = null;
        SDToast.showToastCustom(getContext(), getString(R.string.mp_mensajeria_respuesta_enviada));
        if (adapterMensajes != null) {
            subLeerMensajes();
        }
    }
}
