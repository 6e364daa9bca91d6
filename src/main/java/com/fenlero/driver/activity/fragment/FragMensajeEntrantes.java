/*
 * Reads incoming messages from DaoMaestros into an AdapterMensajeEntrante and shows either the
 * list or an empty text. It reads again on setup, on resume, on swipe and after a confirmed reply.
 * A reply goes through three steps: onItemSelected collects the text in a dialog, subResponder
 * turns it into JSON and keeps it together with the message id, and subHttpResponderMensaje hands
 * that JSON to the OnMensajeListener. The pending id and JSON are shared with subAccDesMensaje,
 * which the host calls after success to clear them. Until then the host can call
 * subHttpResponderMensaje again to resend the same JSON.
 */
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
 * "Incoming" tab of the messaging: the messages that came from the base by push (table
 * TRMensajes, newest first). Those that ask for a reply are answered with a dialog; the screen
 * sends the reply and, if it succeeds, calls subAccDesMensaje, which marks the message as
 * replied. Swiping down reads the list again.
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
    /** Message being replied to and JSON of the reply, for the retry. */
    private Integer idMensajeRespondido = null;
    /**
     * Both stay set from subResponder until subAccDesMensaje clears them, and a new reply
     * overwrites them.
     */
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
        // Starts empty; subLeerMensajes fills it just below.
        adapterMensajes = new AdapterMensajeEntrante(getContext(), new ArrayList<BeanMensajeEntrante>(), this);
        rcvMensajes.setAdapter(adapterMensajes);
        swipeContainer.setOnRefreshListener(this);
        subLeerMensajes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages that arrive while the screen is behind are seen on return.
        if (adapterMensajes != null) {
            subLeerMensajes();
        }
    }

    @Override
    public void onRefresh() {
        subLeerMensajes();
        // The read happens synchronously in the call above, so the refresh indicator can be
        // stopped as soon as it returns.
        swipeContainer.setRefreshing(false);
    }

    private void subLeerMensajes() {
        List<BeanMensajeEntrante> lista;
        try {
            lista = new DaoMaestros(getContext()).fnAllMensajeEntrante();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLeerMensajes>: " + e.getMessage());
            // On a read error the list is treated as empty, so the empty text is shown.
            lista = new ArrayList<>();
        }
        adapterMensajes.swap(lista);
        // Exactly one of the empty text and the list is visible at any time.
        txvVacio.setVisibility(lista.isEmpty() ? View.VISIBLE : View.GONE);
        rcvMensajes.setVisibility(lista.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * "Responder" button of a message: dialog with the message and the reply field.
     */
    @Override
    public void onItemSelected(Object object) {
        final BeanMensajeEntrante mensaje = (BeanMensajeEntrante) object;

        final SDDialogBuilder builder = new SDDialogBuilder(getContext(), R.layout.dialog_responder_mensaje, R.string.mp_mensajeria_responder_titulo);
        builder.setCancelable(true);
        TextView txvMensaje = (TextView) builder.findViewById(R.id.drm_txvMensaje);
        final EditText edtRespuesta = (EditText) builder.findViewById(R.id.drm_edtRespuesta);
        txvMensaje.setText(mensaje.getCuerpoMensaje() == null ? "" : mensaje.getCuerpoMensaje());

        // Taken before the buttons are set, so their handlers can close this same dialog.
        final AlertDialog dialog = builder.getAlertDialog();
        builder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String respuesta = edtRespuesta.getText().toString().trim();
                // The text is trimmed first, so a reply of only spaces counts as empty and the
                // dialog stays open.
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
            // A new bean carries the reply: the original message id, the current driver's and
            // vehicle's ids, and the reply text as the body.
            bean.setIdMensaje(mensaje.getIdMensaje());
            bean.setIdConductor(conductor.getIdConductor());
            bean.setIdMovil(conductor.getIdMovil());
            bean.setCuerpoMensaje(respuesta);

            // Saved before sending, so subAccDesMensaje knows which message to mark and a retry
            // can send the same JSON.
            idMensajeRespondido = mensaje.getIdMensaje();
            jsonRespuesta = BeanMapper.toJson(bean);
            subHttpResponderMensaje();
        } catch (Exception e) {
            // If building the reply fails, the error is only logged and nothing is sent.
            Log.e(getClass().getSimpleName(), "error <subResponder>: " + e.getMessage());
        }
    }

    /**
     * Sends (or sends again) the last reply written. With no pending reply it does nothing.
     */
    public void subHttpResponderMensaje() {
        // Without a listener the pending JSON is kept, so a later call can still send it.
        if (jsonRespuesta == null || onMensajeListener == null) {
            return;
        }
        Log.v(getClass().getSimpleName(), "<subHttpResponderMensaje> json: " + jsonRespuesta);
        onMensajeListener.onItemMensajeEntrantes(jsonRespuesta);
    }

    /**
     * The base received the reply: the message is marked as replied and the list is read again.
     */
    public void subAccDesMensaje() {
        if (idMensajeRespondido != null) {
            new DaoMaestros(getContext()).fnActualizarMensajeRespondido(idMensajeRespondido);
        }
        // Cleared so that a later subHttpResponderMensaje call has nothing to resend.
        idMensajeRespondido = null;
        jsonRespuesta = null;
        // The toast is shown even when no message id was pending.
        SDToast.showToastCustom(getContext(), getString(R.string.mp_mensajeria_respuesta_enviada));
        if (adapterMensajes != null) {
            subLeerMensajes();
        }
    }
}
