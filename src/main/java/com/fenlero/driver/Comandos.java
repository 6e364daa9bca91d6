/*
 * Reports driver events to the server. sendNotification loads the stored driver, fills a
 * BeanComando2 with the command type, the message, the driver, IdMovil and service ids, the device
 * value and the last GPS position, and passes it to HttpSendComando2. The string and integer
 * constants are command identifiers.
 */
package com.fenlero.driver;

import android.location.Location;

import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanComando2;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpSendComando2;

import pe.com.selnelia.util.SDUtilGPS;

public class Comandos {

    public static final String COMANDO_GPS_START = "GPS_START";
    public static final String COMANDO_GPS_STOP = "GPS_STOP";
    public static final String COMANDO_GPS_INICIO_SESION = "GPS_INICIO_SESION_EN_OTRO_EQUIPO";
    public static final String COMANDO_GPS_CONDUCTOR_NULL = "COMANDO_GPS_CONDUCTOR_NULL";
    public static final String COMANDO_FIN_JORNADA = "FIN_JORNADA";
    public static final String COMANDO_GPS_DESTROY = "GPS_DESTROY";

    public static final int COMANDO_GPS = 16;
    public static final int COMANDO_ALERTA = 17;
    public static final int COMANDO_SERVICIO_WIDGET = 18;

    /**
     * Returns without sending when no driver row can be read, because every id in the command
     * comes from that row.
     */
    public static void sendNotification(int tipo, String msg) {

        BeanConductor conductor = null;
        try {

            DaoMaestros lDaoMaestros =
                    new DaoMaestros(ApplicationClass.getContext());
            conductor = lDaoMaestros.fnBeanConductor();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (conductor == null) {
            return;
        }

        BeanComando2 beanComando = new BeanComando2();
        beanComando.setIdComando(tipo);
        beanComando.setMensaje(msg);
        beanComando.setIdConductor(conductor.getIdConductor());
        beanComando.setIdMovil(conductor.getIdMovil());
        beanComando.setIdServicio(conductor.getIdServicioEnCurso());

        // If reading the device value fails, the send still goes ahead; " | " and the exception
        // message are appended to the message text instead.
        try {

            beanComando.setIMEI(
                    UtilitarioPush.fnNumIMEITopicPush(ApplicationClass.getContext())
            );

        } catch (Exception e) {
            beanComando.setMensaje(beanComando.getMensaje() + " | " + e.getMessage());
        }

        // A missing position is handled the same way. If getCurrentLocation returns null,
        // getLatitude throws a NullPointerException with no message, so msg GPS_STOP becomes
        // "GPS_STOP | null".
        try {

            Location ultimaUbicacion = SDUtilGPS.getCurrentLocation();
            beanComando.setLatitud(
                    ultimaUbicacion.getLatitude()
            );

            beanComando.setLongitud(
                    ultimaUbicacion.getLongitude()
            );

        } catch (Exception e) {
            beanComando.setMensaje(beanComando.getMensaje() + " | " + e.getMessage());
        }

        new HttpSendComando2(beanComando).execute();

    }


}
