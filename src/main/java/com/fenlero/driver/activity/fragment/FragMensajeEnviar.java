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
 * Pestaña "enviar" de la mensajeria: el conductor escoge un mensaje predefinido para la base
 * (tipo 1) o uno propio guardado antes (tipo 3), o escribe uno nuevo, y lo envia. La pantalla
 * hace la llamada; si sale bien llama a subAccDesMensaje, que limpia el texto y guarda un mensaje
 * nuevo entre los propios.
 */
public class FragMensajeEnviar extends SDFragment {

    /** Mensajes predefinidos para la base. */
    private static final int TIPO_MENSAJE_BASE = 1;
    /** Mensajes propios que el conductor ya envio (DaoMensaje.fnGrabarNuevoMsgPred). */
    private static final int TIPO_MENSAJE_PROPIO = 3;

    @SDBindView(R.id.fme_rcvMensajes)
    RecyclerView rcvMensajes;

    @SDBindView(R.id.fme_edtMensaje)
    EditText edtMensaje;

    @SDBindView(R.id.fme_btnEnviar)
    Button btnEnviar;

    private OnMensajeListener onMensajeListener;
    private ArrayList<BeanMsgPred> itemsMsgPred = new ArrayList<>();
    /** Texto del ultimo envio, para saber que guardar cuando la base lo recibe. */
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
     * Envia el texto escrito (o el predefinido escogido). Un texto vacio solo avisa. Tambien lo
     * usa el reintento de la pantalla, con el mismo texto, que sigue en el campo hasta que la base
     * lo recibe.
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
     * La base recibio el mensaje: se avisa, se limpia el campo y un texto que no estaba en la
     * lista queda guardado entre los mensajes propios.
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
