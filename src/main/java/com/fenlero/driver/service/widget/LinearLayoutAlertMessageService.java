/*
 * Shows incoming push messages as a stack of animated alert cards inside a LinearLayout hosted by
 * an AlertMessageService context. add parses each push's JSON value into a BeanPreviewNotification
 * and applies the duplicate, non-cancelable and count rules. It then records the push in
 * ioLstNotifications and has subDisplayDataService inflate, fill and attach a card tagged with
 * that push. Cancelable cards get a countdown from iniciarContador that switches the card to an
 * expired or annulled message and then removes it, while the accept, silence, reject and continue
 * buttons call back into the host service. Both deleteNotification overloads keep the child views
 * and the list in step, and report to the host once the list is empty.
 */
package com.fenlero.driver.service.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Comandos;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.service.AlertMessageService;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDPreference;

/**
 * Every getContext() cast to AlertMessageService requires this view to be created with that
 * service as its context; any other context makes those casts throw ClassCastException.
 */
public class LinearLayoutAlertMessageService extends LinearLayout {

    /**
     * View references for one inflated card, looked up once so the listeners, the countdown and
     * the removal animation can reach the card's widgets without searching the tree again.
     */
    public class HolderNDU{
        ImageView imvFotoCliente;
        ImageView imvLogo;
        LinearLayout lyLogo;
        CardView cardViewAlert;

        LinearLayout lytAlertNotificacion;
        LinearLayout lyTimerProgress;
        AppCompatTextView timerProgress;
        TextView txvTitle;
        ImageView imbSilenciar;
        LinearLayout lytTipoPago;
        LinearLayout lytNotificacion;

        LinearLayout lytServiceButtons;
        LinearLayout lytServiceBody;
        LinearLayout lytOtherButtons;
        LinearLayout lytOtherBody;
        View view_destiny;
        View view_origin;

        View view_line;
        LinearLayout lyProgressCustom;
        ImageView imvTipoPago;
        TextView txvOrigen;
        TextView txvDestino;
        Button btnRechazar;
        Button btnAceptar;
        Button btnRechazarGrande;
        Button btnAceptarGrande;
        Button btnAceptarGo;
        Button btnContinuar;
        TextView txvBody;
        TextView txvNumero;
        LinearLayout lyBotonesGrandes;
        LinearLayout lyPromociones;
        TextView txtPromocion;
        LinearLayout lyModoServicio;
        TextView txvModoServicio;
        public HolderNDU(View view) {
            this.imvFotoCliente = view.findViewById(R.id.alert_mensaje_nt_imv_foto_cliente);
            this.imvLogo = view.findViewById(R.id.alert_mensaje_nt_imb_logo);
            this.lyLogo = view.findViewById(R.id.alert_mensaje_nt_ly_logo);
            this.cardViewAlert = view.findViewById(R.id.ly_cv_alert_mensaje_service_item);

            this.lytAlertNotificacion = view.findViewById(R.id.lyt_cv_alert_mensaje_service_item);
            this.lyTimerProgress = view.findViewById(R.id.ly_progress_custom);
            this.timerProgress = view.findViewById(R.id.progress_custom_texview);
            this.txvTitle = view.findViewById(R.id.alert_mensaje_nt_txv_title);
            this.imbSilenciar = view.findViewById(R.id.alert_mensaje_nt_imb_silenciar);
            this.lytTipoPago = view.findViewById(R.id.alert_mensaje_nt_lyt_tipo_pago);
            this.lytNotificacion = view.findViewById(R.id.alert_mensaje_nt_lty_notification);

            this.lytServiceButtons = view.findViewById(R.id.alert_mensaje_lyt_buttons_service);
            this.lytServiceBody = view.findViewById(R.id.alert_mensaje_lyt_body_service);
            this.lytOtherButtons = view.findViewById(R.id.alert_mensaje_lyt_buttons_other);
            this.lytOtherBody = view.findViewById(R.id.alert_mensaje_lyt_body_other);
            this.view_destiny = view.findViewById(R.id.alert_mensaje_view_destiny);
            this.view_origin = view.findViewById(R.id.alert_mensaje_view_origen);

            this.view_line = view.findViewById(R.id.alert_mensaje_view_line);
            // lyProgressCustom is looked up with the same id as lyTimerProgress, so both fields
            // name one view.
            this.lyProgressCustom = view.findViewById(R.id.ly_progress_custom);
            this.imvTipoPago = view.findViewById(R.id.alert_mensaje_nt_imv_tipo_pago);
            this.txvOrigen = view.findViewById(R.id.alert_mensaje_nt_txv_origen);
            this.txvDestino = view.findViewById(R.id.alert_mensaje_nt_txv_destino);
            this.btnRechazar = view.findViewById(R.id.alert_mensaje_nt_btn_rechazar);
            this.btnAceptar = view.findViewById(R.id.alert_mensaje_nt_btn_aceptar);
            this.btnRechazarGrande = view.findViewById(R.id.alert_mensaje_nt_btn_rechazar_grande);
            this.btnAceptarGrande = view.findViewById(R.id.alert_mensaje_nt_btn_aceptar_grande);
            this.btnAceptarGo = view.findViewById(R.id.alert_mensaje_nt_btn_aceptar_go);
            this.btnContinuar = view.findViewById(R.id.alert_mensaje_nt_btn_continuar);
            this.txvBody = view.findViewById(R.id.alert_mensaje_nt_txv_body);
            // txvNumero uses the same id as timerProgress, so clearing either one clears the
            // countdown text.
            this.txvNumero = view.findViewById(R.id.progress_custom_texview);
            // Default icons; imvTipoPago's icon is replaced in subDisplayDataService once the push
            // is parsed.
            this.imbSilenciar.setImageResource(R.drawable.vector_ic_local_taxi);
            this.imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);
            this.lyBotonesGrandes = view.findViewById(R.id.alert_mensaje_lyt_buttons_service_grande);

            this.lyPromociones = view.findViewById(R.id.alert_mensaje_nt_ly_promocion);
            this.txtPromocion = view.findViewById(R.id.alert_mensaje_nt_txv_promocion);
            this.lyModoServicio = view.findViewById(R.id.alert_mensaje_nt_ly_modo_servicio);
            this.txvModoServicio = view.findViewById(R.id.alert_mensaje_nt_txv_modo_servicio);
        }
    }

    /**
     * Counts pushes accepted by add over this view's lifetime; it is only incremented and only
     * read for the log line, never reset.
     */
    private int                 contador              = 0;
    /**
     * Pushes that currently have a card, in arrival order. add appends, the deleteNotification
     * overloads and the error path in subDisplayDataService remove, and a non-cancelable push
     * replaces it with an empty list.
     */
    private List<BeanMensajePush> ioLstNotifications;

    /**
     * Each constructor starts with an empty list, so add and the count checks meet a null list
     * only if setIoLstNotifications is given null.
     */
    public LinearLayoutAlertMessageService(Context context) {
        super(context);
        this.ioLstNotifications = new ArrayList<>();
    }

    public LinearLayoutAlertMessageService(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ioLstNotifications = new ArrayList<>();
    }

    public LinearLayoutAlertMessageService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ioLstNotifications = new ArrayList<>();
    }

    /**
     * Entry point for a new push, in this order: duplicate check, cancelability rule, count limit,
     * then list insertion and card building. A push that fails any step gets no card and, except
     * for duplicates, no log.
     */
    public void add(final BeanMensajePush ioNotification) {
        // containsNotification decides duplicates against the current list; a duplicate leaves
        // views and list untouched and only logs.
        boolean existNotification = ioNotification.containsNotification(getIoLstNotifications());
        if (!existNotification) {
            final BeanPreviewNotification beanPreviewNotification =
                    BeanMapper.fromJson(ioNotification.getValue(), BeanPreviewNotification.class);
            // The condition reduces to this: a non-cancelable push always passes, and a cancelable
            // one passes only while no non-cancelable push is listed. Example: while a
            // non-cancelable card is showing, an arriving cancelable push is ignored; in the
            // reverse order the new push is accepted.
            if (!beanPreviewNotification.isCancelable()
                    || (beanPreviewNotification.isCancelable() && !isExistsNotificationNotCancelable())) {

                int cantidad_notificacion;

                // A non-cancelable push clears every card and swaps in a fresh list, so it ends up
                // as the only card; actualizarViewParams tells the host which of the two cases
                // happened.
                if (!beanPreviewNotification.isCancelable()) {
                    this.removeAllViews();
                    this.setIoLstNotifications(new ArrayList<BeanMensajePush>());
                    ((AlertMessageService) getContext()).actualizarViewParams(true);
                } else {
                    ((AlertMessageService) getContext()).actualizarViewParams(false);
                }

                // The old notification style allows one card at a time; otherwise the limit comes
                // from cantidadServicioNotificar, where -1 means no limit.
                if (Parameters.usarVersionAntiguaNotificacion(getContext())) {
                    cantidad_notificacion = 1;
                } else {
                    cantidad_notificacion = Parameters.cantidadServicioNotificar(getContext());
                }

                // Example: with a limit of 3 and two cards listed, the push is added as the third;
                // a fourth push is then dropped. After the clearing above, a non-cancelable push
                // meets an empty list and is added whenever the limit is -1 or above 0.
                if (cantidad_notificacion == -1 || getIoLstNotifications().size() < cantidad_notificacion) {
                    // The service id from the parsed preview is copied onto the push so the
                    // countdown's log can read it.
                    ioNotification.idServicio = beanPreviewNotification.getIdServicio();
                    contador++;
                    // The push is listed before its card is built; if building fails before the
                    // card is attached, subDisplayDataService takes it out again.
                    getIoLstNotifications().add(ioNotification);
                    Log.e(getClass().getSimpleName(), "NOTIFICATION TAMANIO " + getIoLstNotifications().size() + " incoming =" + contador);
                    addNotification(ioNotification);
                }
            }
        } else {
            Log.e("notificacion", "notificacion existe asi que no lo agrega :3 nnt :D");
        }
    }

    private void addNotification(BeanMensajePush ioBeanMensajePush) {
        // Inflated with a null root, so the card gets the default layout params this LinearLayout
        // generates when subDisplayDataService calls addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_alert_mensaje_service_item, null);
        subDisplayDataService(view, ioBeanMensajePush);
    }

    /**
     * Animated removal used by the countdown. It matches children by reference against the tag set
     * in subDisplayDataService and plays a one-second FlipOutX on the card. Only at animation end
     * does it remove the view and the list entry, so during the animation the push stays listed
     * and still counts toward the limit in add.
     */
    public void deleteNotification(final HolderNDU tv, final BeanMensajePush ioBeanMensajePush) {
        for(int i =0;i<getChildCount();i++){
            final View child = getChildAt(i);
            if(child.getTag() == ioBeanMensajePush){
                YoYo.with(Techniques.FlipOutX)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .duration(1000)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                removeView(child);
                                getIoLstNotifications().remove(ioBeanMensajePush);
                                // An empty list after this removal is reported to the host through
                                // subCloseNotificationNoResponse.
                                if(getIoLstNotifications().isEmpty()) {
                                    ((AlertMessageService) getContext()).subCloseNotificationNoResponse();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        })
                        .playOn(tv.cardViewAlert);
            }
        }
    }

    /**
     * Immediate removal with no animation, used by the reject buttons; the reference match and the
     * empty-list callback work as in the animated overload.
     */
    public void deleteNotification(final BeanMensajePush ioBeanMensajePush) {

        for(int i =0;i<getChildCount();i++){
            final View child = getChildAt(i);
            if(child.getTag() == ioBeanMensajePush){
                removeView(child);
                getIoLstNotifications().remove(ioBeanMensajePush);
                if(getIoLstNotifications().isEmpty()) {
                    ((AlertMessageService) getContext()).subCloseNotificationNoResponse();
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers that change it change which pushes this view
     * counts and matches.
     */
    public List<BeanMensajePush> getIoLstNotifications() {
        return ioLstNotifications;
    }

    /**
     * Replaces only the list reference; existing child views are left as they are.
     */
    public void setIoLstNotifications(List<BeanMensajePush> mIoLstNotifications) {
        this.ioLstNotifications = mIoLstNotifications;
    }



    /**
     * Runs the countdown for a cancelable card. The timer lasts contadorServicio seconds plus 2000
     * ms and ticks each second. Each tick recomputes the shown seconds and rereads estadoServicio
     * on the push, so a change to that field shows within about a second.
     */
    private void iniciarContador(final HolderNDU tv, final BeanMensajePush ioBeanMensajePush) {
        Log.e(getClass().getSimpleName(), " tv = " + (tv == null ? "nlo" : "nonulo"));
        if (tv != null) {
            try {
                // The try covers only building and starting the timer; onTick and onFinish run
                // later as timer callbacks, outside it.
                new CountDownTimer(Parameters.contadorServicio(getContext())*1000+2000 /*Contador*/, 1000) {
                    // Counts ticks spent in the expired or annulled state; the third such tick
                    // removes the card.
                    int segundoCancelado = 0;
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.e("testactualizacion", "idNotificacion " + ioBeanMensajePush.getIdMensajePush()+" idservicio "+ioBeanMensajePush.idServicio+" estado "+ioBeanMensajePush.estadoServicio);
                        // Two seconds are subtracted to offset the extra 2000 ms, so the shown
                        // count reaches 0 while the timer still has time left to show the expired
                        // message. Example: with 5400 ms left, 5400/1000 is 5 and the card shows
                        // 3.
                        long isegundos = millisUntilFinished / 1000 - 2;
                        tv.timerProgress.setText(String.valueOf(isegundos));
                        // Single-digit counts get wider side padding than two-digit ones.
                        if (isegundos < 10) {
                            tv.timerProgress.setPadding(5, getPaddingTop(), 5, getPaddingBottom());
                        } else if (isegundos > 9) {
                            tv.timerProgress.setPadding(1, getPaddingTop(), 1, getPaddingBottom());
                        }
                        // At zero or below, the count text is blanked instead of showing 0 or a
                        // negative number.
                        if (isegundos <= 0) {
                            tv.timerProgress.setText("");
                        }

                        // Evaluated as (time is up and status is not 10) or status is 8. Status 8
                        // therefore shows the expired message at any point in the countdown, while
                        // status 10 goes to the branch below.
                        if ((isegundos <= 0) && ioBeanMensajePush.estadoServicio != 10 || ioBeanMensajePush.estadoServicio == 8) {
                            tv.lytOtherBody.setVisibility(View.VISIBLE);
                            tv.lytOtherButtons.setVisibility(View.GONE);
                            tv.lytServiceBody.setVisibility(View.GONE);
                            tv.lytServiceButtons.setVisibility(View.GONE);
                            tv.lytTipoPago.setVisibility(View.GONE);
                            // A configured out-of-time message is preferred; a null or empty one
                            // falls back to the string resource.
                            String mensaje_error =  Parameters.notificacionMensajeFueraDeTiempo(getContext());
                            tv.txvBody.setText(mensaje_error == null || mensaje_error.isEmpty() ? ApplicationClass.getContext().getString(R.string.dialog_notificacion_expiro) : mensaje_error);
                            tv.txvTitle.setText(ApplicationClass.getContext().getString(R.string.dialog_notificacion_sentimos));
                            tv.lyLogo.setVisibility(View.GONE);
                            tv.txvNumero.setText("");
                            tv.imvFotoCliente.setVisibility(View.GONE);
                            tv.lyTimerProgress.setVisibility(View.GONE);
                            tv.lyBotonesGrandes.setVisibility(View.GONE);
                            tv.imvLogo.setVisibility(View.GONE);
                            segundoCancelado++;
                            // After three ticks in this state the card is animated out and the
                            // timer cancelled, so onFinish does not run a second removal.
                            if(segundoCancelado>=3) {
                                deleteNotification(tv, ioBeanMensajePush);
                                cancel();
                            }
                        } else if (ioBeanMensajePush.estadoServicio == 10) {
                            tv.lyBotonesGrandes.setVisibility(View.GONE);
                            tv.lytOtherBody.setVisibility(View.VISIBLE);
                            tv.lytOtherButtons.setVisibility(View.GONE);
                            tv.lytServiceBody.setVisibility(View.GONE);
                            tv.lytServiceButtons.setVisibility(View.GONE);
                            tv.lytTipoPago.setVisibility(View.GONE);
                            tv.txvBody.setText(ApplicationClass.getContext().getString(R.string.dialog_notificacion_anulado));
                            tv.txvTitle.setText(ApplicationClass.getContext().getString(R.string.dialog_notificacion_sentimos));
                            tv.txvNumero.setText("");
                            tv.imvFotoCliente.setVisibility(View.GONE);
                            tv.lyTimerProgress.setVisibility(View.GONE);
                            segundoCancelado++;
                            if(segundoCancelado>=3) {
                                deleteNotification(tv, ioBeanMensajePush);
                                cancel();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // If the timer ends before three such ticks, the card is removed here
                        // instead.
                        deleteNotification(tv, ioBeanMensajePush);
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses each listed push's JSON again and returns true at the first non-cancelable one; an
     * empty list gives false.
     */
    public boolean isExistsNotificationNotCancelable() {
        for(BeanMensajePush ioNotification : getIoLstNotifications()){
            BeanPreviewNotification beanPreviewNotification = BeanMapper.fromJson(ioNotification.getValue(), BeanPreviewNotification.class);
            if(!beanPreviewNotification.isCancelable()){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one card. It fills the holder for message type 2 (addresses, payment, service mode
     * and buttons) or type 4 (plain title and body), then sets the sound, wires listeners, tags
     * and attaches the view, plays the entry animation and sends a command. Any exception lands in
     * the catch at the end.
     */
    private void subDisplayDataService(View view, BeanMensajePush ioBeanMensajePush) {

        try {
            HolderNDU tv = new HolderNDU(view);

            // These parameters hide the photo and the logo area; for type 2, origins 1 and 2 make
            // the logo area visible again.
            if(!Parameters.mostrarFotoEnAlertaServicio(getContext())) {
                tv.imvFotoCliente.setVisibility(View.GONE);
            }

            if(!Parameters.reconocerAppSolicitante(getContext())) {
                tv.lyLogo.setVisibility(View.GONE);
            }

            Log.e(getClass().getSimpleName(), "subDisplayDataService : ");
            // A null push skips all filling and the countdown, but the card is still wired, tagged
            // with null and attached, and the sound still plays.
            if (ioBeanMensajePush != null) {

                BeanPreviewNotification beanPreviewNotification =
                        BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanPreviewNotification.class);
                // For immediate services this title is overwritten further down.
                tv.txvTitle.setText(ioBeanMensajePush.getTituloMensaje().toUpperCase());

                if(beanPreviewNotification != null) {

                    boolean cancelable = beanPreviewNotification.isCancelable();
                    boolean mostrarBotonesGrandes = Parameters.mostrarBotonesGrandes(getContext());
                    boolean usarVersionAntiguaNotificacion = Parameters.usarVersionAntiguaNotificacion(getContext());
                    Log.e("notificacion", "EL SERVICIO PUEDE SER CANCELADO:["+cancelable+"]");

                    if (ioBeanMensajePush.getTipoMensaje() == 2) {

                        // Origin 0 hides the logo and shows the small buttons only when the old
                        // style is off, the push is cancelable and big buttons are off. Origins 1
                        // and 2 show their own logo and show the small buttons without conditions.
                        // Any other value leaves these views at their layout defaults.
                        switch (beanPreviewNotification.getOrigenServicio()) {
                            case 0: {
                                tv.imvLogo.setVisibility(View.GONE);
                                tv.lyLogo.setVisibility(View.GONE);
                                tv.btnRechazar.setVisibility((!usarVersionAntiguaNotificacion && cancelable && !mostrarBotonesGrandes ? View.VISIBLE : View.GONE));
                                tv.btnAceptar.setVisibility((!usarVersionAntiguaNotificacion && cancelable && !mostrarBotonesGrandes ? View.VISIBLE : View.GONE));
                            }
                            break;
                            case 1: {
                                tv.imvLogo.setImageResource(R.drawable.tu_ruta);
                                tv.imvLogo.setVisibility(View.VISIBLE);
                                tv.lyLogo.setVisibility(View.VISIBLE);
                                tv.btnRechazar.setVisibility(View.VISIBLE);
                                tv.btnAceptar.setVisibility(View.VISIBLE);
                            }
                            break;
                            case 2: {
                                tv.imvLogo.setImageResource(R.drawable.png_company_logo_taxispe);
                                tv.imvLogo.setVisibility(View.VISIBLE);
                                tv.lyLogo.setVisibility(View.VISIBLE);
                                tv.btnRechazar.setVisibility(View.VISIBLE);
                                tv.btnAceptar.setVisibility(View.VISIBLE);
                            }
                            break;
                        }

                        // Maps the service mode to a fixed label; 6 and any unlisted value leave
                        // lyModoServicio at its layout default.
                        switch (beanPreviewNotification.getModoServicio()) {

                            case 0: {
                                tv.lyModoServicio.setVisibility(View.GONE);
                            }
                            break;
                            case 1: {
                                tv.lyModoServicio.setVisibility(View.VISIBLE);
                                tv.txvModoServicio.setText("SERVICIO BASE");
                            }
                            break;
                            case 2: {
                                tv.lyModoServicio.setVisibility(View.VISIBLE);
                                tv.txvModoServicio.setText("SERVICIO POR APLICATIVO");
                            }
                            break;
                            case 3:
                            case 4: {
                                tv.lyModoServicio.setVisibility(View.VISIBLE);
                                tv.txvModoServicio.setText("SERVICIO WEB");
                            }
                            break;
                            case 5: {
                                tv.lyModoServicio.setVisibility(View.VISIBLE);
                                tv.txvModoServicio.setText("SERVICIO COMUNIDAD");
                            }
                            break;
                            case 7: {
                                tv.lyModoServicio.setVisibility(View.VISIBLE);
                                tv.txvModoServicio.setText("SERVICIO IVR");
                            }
                            break;
                        }


                        // Example: a cancelable push with big buttons on and the old style off
                        // hides btnAceptarGo and shows lyBotonesGrandes. A non-cancelable push
                        // shows btnAceptarGo and hides the big-button row.
                        tv.btnAceptarGo.setVisibility(cancelable ? View.GONE : View.VISIBLE);
                        tv.lyBotonesGrandes.setVisibility(((usarVersionAntiguaNotificacion && cancelable) || (cancelable && mostrarBotonesGrandes) ? View.VISIBLE : View.GONE));
                        // The big reject button is hidden only for cancelable pushes when
                        // ocultarbotonrechazar is set.
                        tv.btnRechazarGrande.setVisibility(cancelable && Parameters.ocultarbotonrechazar(getContext()) ? View.GONE : View.VISIBLE);
                        // The photo is fetched by client id into imvFotoCliente only when the
                        // photo parameter is on, matching the hiding at the top.
                        if (Parameters.mostrarFotoEnAlertaServicio(getContext())) {
                            ApplicationClass.getInstance().downloadFotoCliente(beanPreviewNotification.getIdCliente(), tv.imvFotoCliente);
                        }

                        tv.lytOtherBody.setVisibility(View.GONE);
                        tv.lytOtherButtons.setVisibility(View.GONE);

                        // ocultarDireccionesAlerta hides the whole address body, while the origin
                        // and destination texts are still filled below.
                        if (Parameters.ocultarDireccionesAlerta(getContext())) {
                            tv.lytServiceBody.setVisibility(View.GONE);
                        } else {
                            tv.lytServiceBody.setVisibility(View.VISIBLE);
                        }

                        tv.lytServiceButtons.setVisibility(View.VISIBLE);
                        tv.lytTipoPago.setVisibility(View.VISIBLE);
                        tv.txvOrigen.setText(beanPreviewNotification.getOrigen());
                        tv.txvDestino.setText(beanPreviewNotification.getDestino());

                        if(beanPreviewNotification.isPromocion()) {
                            tv.lyPromociones.setVisibility(View.VISIBLE);
                            tv.txtPromocion.setText("Servicio con Promoción");
                        } else {
                            tv.lyPromociones.setVisibility(View.GONE);
                        }

                        // An immediate service replaces the title text, colors it and recolors the
                        // card background.
                        if (beanPreviewNotification.isAnticipadoAlMomento()) {
                            tv.txvTitle.setText("SERVICIO INMEDIATO");
                            tv.txvTitle.setTextColor(getResources().getColor(R.color.nt_color_red_press));
                            tv.lytAlertNotificacion.setBackgroundResource(R.color.md_yellow_A200);
                        }


                        if(beanPreviewNotification.getTipoServicio() == 2) {
                            tv.imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);
                        } else if(beanPreviewNotification.getTipoServicio() == 3) {
                            tv.imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);
                        } else {
                            tv.imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);
                        }

                        Log.e(getClass().getSimpleName(), "beanPreviewNotification.getTipoServicio() :[" + beanPreviewNotification.getTipoServicio() + "]");
                        // This icon is replaced again after the type branches, using the payment
                        // type instead of the service type.
                        tv.imvTipoPago.setImageResource(TipoPago.subMetodoPagoIcon(beanPreviewNotification.getTipoServicio()));


                        // The destination row and its connecting line stay visible when
                        // DRIVER_SHOW_DETINATION_NOTIFY is true, or when UtilClient matches the
                        // client code from Enums and the service type is 9. In every other case
                        // both are hidden.
                        if (new DaoMaestros(getContext()).fnObtnerParametroBoolean("DRIVER_SHOW_DETINATION_NOTIFY")){
                            //Visible
                        }else {
                            if (UtilClient.fnIfClient(getContext(), Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(getContext())) &&
                                    beanPreviewNotification.getTipoServicio() == 9) {
                                //Visible
                            }else {
                                tv.view_destiny.setVisibility(View.GONE);
                                tv.view_line.setVisibility(View.GONE);
                            }
                        }

                        // DRIVER_HIDE_ORIGIN_NOTIFY hides the origin row independently of the
                        // destination rule.
                        if (new DaoMaestros(getContext()).fnObtnerParametroBoolean("DRIVER_HIDE_ORIGIN_NOTIFY")){
                            tv.view_origin.setVisibility(View.GONE);
                        }


                    } else if (ioBeanMensajePush.getTipoMensaje() == 4) {

                        ((ApplicationClass)getContext().getApplicationContext()).fnUpdateIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);

                        // Type 4 is a plain message. It marks no service in progress in
                        // ApplicationClass, shows the other-body and other-buttons layouts with
                        // the uppercased title and body, and clears the stored key_beanMensajePush
                        // preference.
                        tv.txvNumero.setText("");
                        tv.lytOtherBody.setVisibility(View.VISIBLE);
                        tv.lytOtherButtons.setVisibility(View.VISIBLE);
                        tv.lytServiceBody.setVisibility(View.GONE);
                        tv.lytServiceButtons.setVisibility(View.GONE);
                        tv.lytTipoPago.setVisibility(View.GONE);
                        tv.txvTitle.setText(ioBeanMensajePush.getTituloMensaje().toUpperCase());
                        tv.txvBody.setText(ioBeanMensajePush.getCuerpoMensaje().toUpperCase());

                        SDPreference.fnWrite(getContext(), "key_beanMensajePush", "");
                    }

                }

                // This runs after the type branches for any message, so its payment icon and the
                // ocultarTipoPago setting decide the final state of these views, type 4 cards
                // included.
                tv.imvTipoPago.setImageResource(TipoPago.subMetodoPagoIcon(beanPreviewNotification.getTipoPago()));
                if (Parameters.ocultarTipoPago(getContext())) {
                    tv.lytTipoPago.setVisibility(View.GONE);
                } else {
                    tv.lytTipoPago.setVisibility(View.VISIBLE);
                }

                // Only cancelable cards count down. A non-cancelable card hides its progress and
                // stays until a delete call or a later non-cancelable push in add clears it.
                if (beanPreviewNotification.isCancelable()) {
                    tv.timerProgress.setText(String.valueOf(Parameters.contadorServicio(getContext())));
                    iniciarContador(tv, ioBeanMensajePush);
                } else {
                    tv.lyProgressCustom.setVisibility(View.GONE);
                }
            }

            // The host's actualizacion flag picks the updated-service sound over the new-service
            // one; fnSetMaxStreamVolume and subStarSound then run on the host.
            if (((AlertMessageService) getContext()).actualizacion) {
                ((AlertMessageService) getContext()).subConfigSound(R.raw.servicio_actualizado, true);
            } else {
                ((AlertMessageService) getContext()).subConfigSound(R.raw.nuevo_servicio, true);
            }

            ((AlertMessageService) getContext()).fnSetMaxStreamVolume();
            ((AlertMessageService) getContext()).subStarSound();

            // Shared by the three accept buttons. It clears four stored values, stops the sound,
            // cancels system notifications and passes the push to subHttpVetValuesNotification;
            // the card itself is not removed here.
            View.OnClickListener ioOnClickListenerAceptar = new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_ParqueoValue", "");
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_PeajeValue", "");
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_NumeroValeValue", "");
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_NumeroDNIValue", "");
                    ((AlertMessageService) getContext()).subStopSound();
                    Util.fnCancelAllNotifications(getContext());
                    Log.i(getClass().getSimpleName(), "SQL <fnGrabarServicioUOferta>: " + String.valueOf(ioBeanMensajePush));
                    ((AlertMessageService) getContext()).subHttpVetValuesNotification(ioBeanMensajePush);
                }

            };
            tv.btnAceptar.setOnClickListener(ioOnClickListenerAceptar);
            tv.btnAceptarGo.setOnClickListener(ioOnClickListenerAceptar);
            tv.btnAceptarGrande.setOnClickListener(ioOnClickListenerAceptar);

            // Silencing cancels notifications, stops speech and calls subClearNotification on the
            // host; the card and its list entry are not touched here.
            tv.imbSilenciar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.fnCancelAllNotifications(getContext());
                    Util.fnDetenerNotificacionSpeak();
                    ((AlertMessageService) getContext()).subClearNotification();
                }
            });

            // Both reject buttons remove the card at once through the non-animated overload.
            tv.btnRechazar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteNotification(ioBeanMensajePush);
                }
            });

            tv.btnRechazarGrande.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteNotification(ioBeanMensajePush);
                }
            });

            // Hands off to limpiarDatosConductor on the host, then cancels system notifications
            // and stops the sound, without removing the card.
            tv.btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        ((AlertMessageService) getContext()).limpiarDatosConductor();
                        Util.fnCancelAllNotifications(getContext());
                        ((AlertMessageService) getContext()).subStopSound();
                }
            });

            // The tag must be this same push object, because both deleteNotification overloads
            // match children by reference. Attaching comes last, so a failure above leaves no card
            // behind.
            view.setTag(ioBeanMensajePush);
            addView(view);



            // FlipInX on the card mirrors the FlipOutX played by the animated removal.
            YoYo.with(Techniques.FlipInX)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .duration(1000)
                    .playOn(tv.cardViewAlert);

            // Reports the shown card through Comandos with its notification id and service id.
            if (ioBeanMensajePush != null) {
                Comandos.sendNotification(Comandos.COMANDO_SERVICIO_WIDGET, String.valueOf(ioBeanMensajePush.getIdNotificacion() + " - ID_SERVICIO =" + ioBeanMensajePush.getIdServicio()));
            }

        } catch (Exception e) {

            // Any failure while building the card is logged. If the card was not added, the push
            // that add already listed is taken out of the list again.
            Log.e(getClass().getSimpleName(), "subDisplayDataService.Exception :[" + e.getMessage() + "]");
            e.printStackTrace();
            // If the failure happens after addView, the card stays attached and the push stays
            // listed.
            if (view.getParent() == null) {
                getIoLstNotifications().remove(ioBeanMensajePush);
            }

        }

    }

}
