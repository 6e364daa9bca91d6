package com.fenlero.driver.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMensajePred;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.activity.listener.OnMensajeListener;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.dao.DaoMensaje;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDFragment;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.view.SDToast;

/**
 * The "enviar" tab of messaging: the driver picks a predefined message for the base (type 1) or
 * one of his own saved earlier (type 3), or writes a new one, and sends it. The screen makes the
 * call; if it succeeds it calls subAccDesMensaje, which clears the text and saves a new message
 * among his own.
 */
public class FragMensajeEnviar extends SDFragment {

    /** Predefined messages for the base. */
    private static final int TIPO_MENSAJE_BASE = 1;
    /** The driver's own messages already sent (DaoMensaje.fnGrabarNuevoMsgPred). */
    private static final int TIPO_MENSAJE_PROPIO = 3;

    @SDBindView(R.id.fme_rcvMensajes)
    RecyclerView rcvMensajes;

    @SDBindView(R.id.fme_edtMensaje)
    EditText edtMensaje;

    @SDBindView(R.id.fme_btnEnviar)
    Button btnEnviar;

    private OnMensajeListener onMensajeListener;
    private ArrayList<BeanMsgPred> itemsMsgPred = new ArrayList<>();
    /** Text of the last send, to know what to save when the base receives it. */
    private String textoEnviado = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mensaje_enviar);
    }

    public void setOnMensajeListener(OnMensajeListener onMensajeListener) {
        this.onMensajeListener = onMensajeListener;
    }

    @Override
    protected void subSetControles() {
        rcvMensajes.setLayoutManager(new LinearLayoutManager(getActivity()));
        subCargarMensajesPredefinidos();

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpEnviarMensaje();
            }
        });
    }

    private void subCargarMensajesPredefinidos() {
        try {
            itemsMsgPred = new DaoMensaje(getContext()).fnAllMsgPred(TIPO_MENSAJE_BASE, TIPO_MENSAJE_PROPIO);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarMensajesPredefinidos>: " + e.getMessage());
            itemsMsgPred = new ArrayList<>();
        }
        rcvMensajes.setAdapter(new AdapterMensajePred(getContext(), itemsMsgPred, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(Object object) {
                BeanMsgPred mensaje = (BeanMsgPred) object;
                edtMensaje.setText(mensaje.getDescripcion());
                edtMensaje.setSelection(edtMensaje.getText().length());
            }
        }, true));
    }

    /**
     * Sends the typed text (or the chosen predefined one). An empty text only shows a warning. The
     * screen's retry also uses it, with the same text, which stays in the field until the base
     * receives it.
     */
    public void subHttpEnviarMensaje() {
        if (edtMensaje == null) {
            return;
        }
        String texto = edtMensaje.getText().toString().trim();
        if (texto.isEmpty()) {
            SDToast.showToastCustom(getContext(), getString(R.string.mp_mensajeria_mensaje_vacio));
            return;
        }
        try {
            BeanConductor conductor = ApplicationClass.getInstance().getCurrentConductor();
            BeanMensajeEntrante mensaje = new BeanMensajeEntrante();
            mensaje.setIdConductor(conductor.getIdConductor());
            mensaje.setIdMovil(conductor.getIdMovil());
            mensaje.setCuerpoMensaje(texto);
            mensaje.setEmergencia(false);

            textoEnviado = texto;
            String json = BeanMapper.toJson(mensaje);
            Log.v(getClass().getSimpleName(), "<subHttpEnviarMensaje> json: " + json);
            if (onMensajeListener != null) {
                onMensajeListener.onItemMensajeEnviar(json);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subHttpEnviarMensaje>: " + e.getMessage());
        }
    }

    /**
     * The base received the message: a notice is shown, the field is cleared and a text that was
     * not in the list is saved among the driver's own messages.
     */
    public void subAccDesMensaje() {
        SDToast.showToastCustom(getContext(), getString(R.string.mp_mensajeria_mensaje_enviado));
        if (!textoEnviado.isEmpty() && !fnExisteEnLista(textoEnviado)) {
            new DaoMensaje(getContext()).fnGrabarNuevoMsgPred(textoEnviado);
        }
        textoEnviado = "";
        if (edtMensaje != null) {
            edtMensaje.setText("");
            subCargarMensajesPredefinidos();
        }
    }

    private boolean fnExisteEnLista(String texto) {
        for (BeanMsgPred item : itemsMsgPred) {
            if (texto.equalsIgnoreCase(String.valueOf(item.getDescripcion()).trim())) {
                return true;
            }
        }
        return false;
    }
}
