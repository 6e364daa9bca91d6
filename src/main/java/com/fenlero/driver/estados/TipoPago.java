package com.fenlero.driver.estados;

import android.content.Context;

import com.fenlero.driver.R;
import com.fenlero.driver.dao.DaoMaestros;

/**
 * Payment types of a service (idTipoPago) and how they are shown.
 */
public class TipoPago {

    public static final int VALE = 1;
    public static final int EFECTIVO = 2;
    public static final int TARJETA_CREDITO = 3;
    public static final int VALE_ELECTRONICO = 6;
    public static final int PAYU = 7;

    private TipoPago() {
    }

    /**
     * The name of the payment type: the description downloaded with the master data (table
     * TRTipoPago) or, when it is not there, the app's own name for the known types; "" otherwise.
     */
    public static String subMetodoPagoName(Context context, int idTipoPago) {
        String nombre = "";
        try {
            nombre = new DaoMaestros(context).fnNameTipoPago(idTipoPago);
        } catch (Exception e) {
            nombre = "";
        }
        if (nombre != null && !nombre.trim().isEmpty()) {
            return nombre;
        }
        switch (idTipoPago) {
            case VALE:
                return context.getString(R.string.mp_act_frag_servicio_curso_adapter_vale);
            case EFECTIVO:
                return context.getString(R.string.mp_act_frag_servicio_curso_adapter_efectivo);
            case TARJETA_CREDITO:
            case PAYU:
                return context.getString(R.string.mp_act_frag_servicio_curso_adapter_tarjeta_credito);
            case VALE_ELECTRONICO:
                return context.getString(R.string.mp_act_frag_servicio_curso_adapter_vale_electronico);
            default:
                return "";
        }
    }

    /**
     * The icon of the payment type: a voucher for the voucher types (1, 4, 5, 6), a card for
     * card payments (3, 7) and banknotes for cash and anything else.
     */
    public static int subMetodoPagoIcon(int idTipoPago) {
        switch (idTipoPago) {
            case VALE:
            case 4:
            case 5:
            case VALE_ELECTRONICO:
                return R.drawable.vector_ic_description;
            case TARJETA_CREDITO:
            case PAYU:
                return R.drawable.vector_ic_visa;
            case EFECTIVO:
            default:
                return R.drawable.vector_ic_banknotes;
        }
    }
}
