/*
 * Reads the driver app's configurable settings as static accessors, each fetching one value by a
 * fixed string key through DaoMaestros. Every accessor builds a fresh DaoMaestros from the
 * caller's Context and makes exactly one lookup call, choosing the boolean, int or string lookup
 * by the value type. Nothing is stored between calls, so accessors can be called in any order and
 * from anywhere a Context is at hand. Integer accessors hand the DAO a literal alongside the key,
 * and two string accessors replace an empty result with a built-in literal. Several constants hold
 * the same key string, so different accessors can read one stored parameter.
 */
package com.fenlero.driver.util;

import android.content.Context;

import com.fenlero.driver.dao.DaoMaestros;

/**
 * Holds only string constants and static accessors; the DAO receives the constant's value, not its
 * name, so renaming a constant leaves lookups unchanged while editing its string changes which
 * stored parameter is read.
 */
public class Parameters {

    /**
     * Public keys like this one can be named from other classes, while the private keys below are
     * reachable only through the accessors of this class.
     */
    public static final String BLOQUEAR_ALERTA_DE_SERVICIO = "BLOQUEAR_ALERTA_DE_SERVICIO";
    public static final String CONDUCTOR_MOSTRAR_WIDGET_APP = "CONDUCTOR_MOSTRAR_WIDGET_APP";
    public static final String CONDUCTOR_OCULTAR_RUC = "CONDUCTOR_OCULTAR_RUC";
    /**
     * Read by tiempoMinimoGPSTarifa, which passes 60 to the DAO together with this key.
     */
    public static final String CONDUCTOR_TIEMPO_MINIMO_GPS_TARIFA = "CONDUCTOR_TIEMPO_MINIMO_GPS_TARIFA";
    /**
     * Read by tiempoRefrescarServicioZonas, which passes 10 to the DAO together with this key.
     */
    public static final String CONDUCTOR_TIEMPO_REFRESCAR_SERVICIO_ZONA = "CONDUCTOR_TIEMPO_REFRESCAR_SERVICIO_ZONA";
    /**
     * Read by mostrarFotoEnAlertaServicio as a boolean.
     */
    private static final String ALERTA_SERVICIO_CON_FOTO = "ALERTA_SERVICIO_CON_FOTO";
    private static final String ACTIVAR_CALIFICAR = "ACTIVAR_CALIFICAR";
    private static final String ACTIVAR_DIALOG_RESUMEN = "ACTIVAR_DIALOG_RESUMEN";
    private static final String ACTIVAR_VISUALIZAR_TARIFA_PLANA_CONDUCTOR = "ACTIVAR_VISUALIZAR_TARIFA_PLANA_CONDUCTOR";
    /**
     * The four distance keys starting here are read as ints by the automaticoDistancia accessors,
     * which pass 100, 2500, 1000 and 100 respectively alongside the key.
     */
    private static final String CONDUCTOR_DISTANCIA_INICIO = "CONDUCTOR_DISTANCIA_INICIO";
    private static final String CONDUCTOR_DISTANCIA_INICIO_AUTOMATICO = "CONDUCTOR_DISTANCIA_INICIO_AUTOMATICO";
    private static final String CONDUCTOR_DISTANCIA_UBICADO_ACTIVO = "CONDUCTOR_DISTANCIA_UBICADO_ACTIVO";
    private static final String CONDUCTOR_DISTANCIA_UBICADO_AUTOMATICO = "CONDUCTOR_DISTANCIA_UBICADO_AUTOMATICO";
    /**
     * Read by automaticoDistanciaUbicadoEnvioTarifa, which passes 10 alongside the key.
     */
    private static final String CONDUCTOR_DISTANCIA_UBICADO_ENVIO_TARIFA = "CONDUCTOR_DISTANCIA_UBICADO_ENVIO_TARIFA";
    /**
     * Read by automaticoIntentosInicioTimer with 5 passed alongside; the next key pairs with
     * automaticoTiempoInicioTimer and 20.
     */
    private static final String CONDUCTOR_INTENTOS_INICIO_TIMER = "CONDUCTOR_INTENTOS_INICIO_TIMER";
    private static final String CONDUCTOR_TIEMPO_INICIO_TIMER = "CONDUCTOR_TIEMPO_INICIO_TIMER";
    /**
     * Read by calificacionDefault with 5 passed alongside; the next key pairs with
     * estrellasMinimas and 3.
     */
    private static final String CONDUCTOR_CALIFICACION_ESTRELLAS_DEFAULT = "CONDUCTOR_CALIFICACION_ESTRELLAS_DEFAULT";
    private static final String CONDUCTOR_MINIMA_CALIFICACION = "CONDUCTOR_MINIMA_CALIFICACION";
    private static final String CONDUCTOR_DESACTIVAR_CONTINUAR_SERVICIO = "CONDUCTOR_DESACTIVAR_CONTINUAR_SERVICIO";
    private static final String CONDUCTOR_TIEMPO_REPETIR_ALARMA = "CONDUCTOR_TIEMPO_REPETIR_ALARMA";
    private static final String CONDUCTOR_OCULTAR_DIRECCIONES_ALERTA = "CONDUCTOR_OCULTAR_DIRECCIONES_ALERTA";
    private static final String CONDUCTOR_DESACTIVAR_BOTON_FLOTANTE = "CONDUCTOR_DESACTIVAR_BOTON_FLOTANTE";
    private static final String CONDUCTOR_MOSTRAR_PAUSAR_SERVICIO = "CONDUCTOR_MOSTRAR_PAUSAR_SERVICIO";
    /**
     * The three dialog keys starting here are booleans, and the fourth is read as an int by
     * dialogMensajeCerrarAutomaticoTiempo with 5 passed alongside.
     */
    private static final String CONDUCTOR_DIALOG_MENSAJE = "CONDUCTOR_DIALOG_MENSAJE";
    private static final String CONDUCTOR_DIALOG_MENSAJE_DETALLE = "CONDUCTOR_DIALOG_MENSAJE_DETALLE";
    private static final String CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO = "CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO";
    private static final String CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO_TIEMPO = "CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO_TIEMPO";
    private static final String CONDUCTOR_OFERTAS_NOCTURNO = "CONDUCTOR_OFERTAS_NOCTURNO";
    private static final String RECONOCER_APP_SOLICITANTE = "RECONOCER_APP_SOLICITANTE";
    /**
     * The key string is spelled exactly as stored, so correcting its spelling would make
     * mostrarBotonPanico read a different parameter.
     */
    private static final String CONDUCTOR_MOSTAR_BOTON_PANICO = "CONDUCTOR_MOSTAR_BOTON_PANICO";
    /**
     * Read by mensajePanico, the one accessor here whose empty result is replaced by a fixed
     * message literal.
     */
    private static final String CONDUCTOR_MENSAJE_PANICO = "CONDUCTOR_MENSAJE_PANICO";
    private static final String CONDUCTOR_MOSTRAR_DIALOG_OBSERVACION = "CONDUCTOR_MOSTRAR_DIALOG_OBSERVACION";
    private static final String CONDUCTOR_MOSTRAR_AFILIACION = "CONDUCTOR_MOSTRAR_AFILIACION";
    private static final String CONDUCTOR_MOSTRAR_PROMOCION = "CONDUCTOR_MOSTRAR_PROMOCION";
    private static final String CONDUCTOR_OCULTAR_BOTON_RECHAZAR = "CONDUCTOR_OCULTAR_BOTON_RECHAZAR";
    /**
     * Boolean read by mapaCalorActivo; the interval key after it is read as an int by
     * mapaCalorIntervalo with 100 passed alongside.
     */
    private static final String CONDUCTOR_MAPA_CALOR = "CONDUCTOR_MAPA_CALOR";
    private static final String CONDUCTOR_MAPA_CALOR_INTERVALO = "CONDUCTOR_MAPA_CALOR_INTERVALO";
    private static final String CONDUCTOR_MENSAJES_EN_FIN_JORNADA = "CONDUCTOR_MENSAJES_EN_FIN_JORNADA";
    /**
     * PARAMETROS_KEY_ESTADO_OCULTAR_OCUPADO is defined as this constant, so ocultarPonerOcupado
     * and ocultarEstadoOcupado both read this one stored flag and always agree.
     */
    private static final String ESTADO_OCULTAR_OCUPADO = "ESTADO_OCULTAR_OCUPADO";
    /**
     * Read by activaSubirFoto as a boolean.
     */
    private static final String SUBIR_FOTO_CONDUCTOR = "SUBIR_FOTO_CONDUCTOR";
    //Conductor pruebas
    private static final String CONDUCTOR_PRUEBA = "CONDUCTOR_PRUEBA";

    //Conteo servicios
    public static final String PAREMETROS_KEY_CONTADOR_SERVICIO = "CONDUCTOR_CONTADOR";

    /**
     * The stored key string differs from the constant name; intervaloGPS reads this string with 3
     * passed alongside.
     */
    private static final String CONDUCTOR_INTERVALO_GPS = "PAREMETROS_KEY_INTERVALO_GPS_NAME";
    /**
     * Holds the literal "1" rather than a key name, and it is not the string intervaloGPS looks
     * up.
     */
    public static final String PAREMETROS_KEY_INTERVALO_GPS = "1";
    /**
     * Read by cantidadServicioNotificar with 1 passed alongside the key.
     */
    public static final String PARAMETROS_KEY_CANTIDAD_SERVICIOS_NOTIFICAR = "CANTIDAD_SERVICIOS_NOTIFICAR";

    /**
     * mostrarInformacionAuto reads through this public constant directly, so other classes naming
     * it address the same stored flag.
     */
    public static final String PARAMETROS_KEY_ESTADO_MOSTRAR_INFORMACION_AUTO = "ESTADO_MOSTRAR_INFORMACION_AUTO";
    /**
     * Read by crearServicio; the PLAZA variant below is a separate key read by crearServicioPlaza.
     */
    public static final String PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO = "PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO";
    public static final String PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO_PLAZA = "PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO_PLAZA";
    public static final String PARAMETROS_KEY_OCULTAR_DESTINO = "OCULTAR_DESTINO";
    /**
     * An alias, not a separate key: it takes the value of ESTADO_OCULTAR_OCUPADO, so changing that
     * string moves both accessors that read either name.
     */
    public static final String PARAMETROS_KEY_ESTADO_OCULTAR_OCUPADO = ESTADO_OCULTAR_OCUPADO;
    /**
     * Same string as the private OCULTAR_BOTON_DNI next to it; ocultarBotonDni reads through this
     * public constant, and both names address one stored parameter.
     */
    public static final String PARAMETROS_KEY_OCULTAR_BOTON_DNI = "OCULTAR_BOTON_DNI";
    private static final String OCULTAR_BOTON_DNI = "OCULTAR_BOTON_DNI";
    /**
     * Same string as the private OCULTAR_MENU_GANANCIA; ocultarMenuGanancia reads through the
     * private one, so both names yield the same stored flag.
     */
    public static final String PARAMETROS_KEY_OCULTAR_MENU_GANANCIA = "OCULTAR_MENU_GANANCIA";
    /**
     * Same string as the private MOSTRAR_ZONA_POSICION, so mostranZonaPosicion and
     * mostrarZonaPosicion return the same flag; changing only one of the two strings would split
     * them.
     */
    public static final String PAREMETROS_KEY_MOSTRAR_ZONA_POSICION = "MOSTRAR_ZONA_POSICION";
    private static final String FORZAR_DESCARGA_COMUNIDAD = "FORZAR_DESCARGA_COMUNIDAD";

    /**
     * Each public key in this group has a private twin with the identical string; the
     * ocultarMenuServicio accessors read through the public ones.
     */
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_OFERTA = "OCULTAR_MENU_SERVICIO_OFERTA";
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_PREASIGNADO = "OCULTAR_MENU_SERVICIO_PREASIGNADO";
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_PARADERO = "OCULTAR_MENU_SERVICIO_PARADERO";
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_POR_ZONA = "OCULTAR_MENU_SERVICIO_POR_ZONA";
    private static final String OCULTAR_MENU_SERVICIO_OFERTA = "OCULTAR_MENU_SERVICIO_OFERTA";
    private static final String OCULTAR_MENU_SERVICIO_PREASIGNADO = "OCULTAR_MENU_SERVICIO_PREASIGNADO";
    private static final String OCULTAR_MENU_SERVICIO_PARADERO = "OCULTAR_MENU_SERVICIO_PARADERO";
    private static final String OCULTAR_MENU_SERVICIO_POR_ZONA = "OCULTAR_MENU_SERVICIO_POR_ZONA";

    /**
     * Read by tiempoDuracionDialogResumen with 5000 passed alongside, a literal three orders of
     * magnitude above the 5 passed by the other dialog time accessors.
     */
    private static final String TIEMPO_DURACION_DIALOG_RESUMEN = "TIEMPO_DURACION_DIALOG_RESUMEN";
    /**
     * Read by enviarGPSCentral as a boolean.
     */
    private static final String ENVIAR_GPS_CENTRAL = "ENVIAR_GPS_CENTRAL";

    /**
     * The notification keys here are public; the first three are read as booleans and the message
     * key as a string with no fallback.
     */
    public static final String PARAMETROS_KEY_NOTIFICACION_OLD_VERSION = "NOTIFICACION_OLD_VERSION";
    public static final String PARAMETROS_KEY_NOTIFICACION_MOSTRAR_BOTONES_GRANDES = "NOTIFICACION_MOSTRAR_BOTONES_GRANDES";
    public static final String PARAMETROS_KEY_NOTIFICACION_OCULTAR_TIPO_PAGO = "NOTIFICACION_OCULTAR_TIPO_PAGO";
    public static final String PARAMETROS_KEY_NOTIFICACION_MENSAJE_FUERA_TIEMPO = "NOTIFICACION_MENSAJE_FUERA_TIEMPO";
    /**
     * Read by urlGpsComunidad as a plain string.
     */
    public static final String PARAMETROS_KEY_URL_GPS_COMUNIDAD = "PARAMETROS_KEY_URL_GPS_COMUNIDAD";

    private static final String DESCARGAR_DIRECTION_CONDUCTOR = "DESCARGAR_DIRECTION_CONDUCTOR";
    private static final String OCULTAR_MENU_MENSAJERIA = "OCULTAR_MENU_MENSAJERIA";
    private static final String OCULTAR_MENU_GANANCIA = "OCULTAR_MENU_GANANCIA";
    private static final String OCULTAR_MENU_INFORMACION_EMPRESA = "OCULTAR_MENU_INFORMACION_EMPRESA";
    private static final String OCULTAR_MENSAJE_ENVIAR = "OCULTAR_MENSAJE_ENVIAR";
    /**
     * The URL keys are read as plain strings; of these, only the tutorial key gets a fallback
     * literal when the stored value is empty.
     */
    private static final String URL_COBRANZAS = "URL_COBRANZAS";
    private static final String URL_TUTORIAL_CONDUCTOR = "URL_TUTORIAL_CONDUCTOR";

    private static final String URL_REPORTE_INCIDENCIA_CONDUCTOR = "URL_REPORTE_INCIDENCIA_CONDUCTOR";

    /**
     * Read by getDiaInicioHistorialServicios with 1 passed alongside the key.
     */
    private static final String DIA_INICIO_HISTORIAL_SERVICIOS = "DIA_INICIO_HISTORIAL_SERVICIOS";
    private static final String VALIDACION_NOTIFICACIONES_ULTRA = "VALIDACION_NOTIFICACIONES_ULTRA";
    /**
     * Public, and read through fnObtenerUrlTerminos rather than the generic string lookup the
     * other URL keys use.
     */
    public static final String CONDUCTOR_URL_AFILIACION = "CONDUCTOR_URL_AFILIACION";
    private static final String URL_ALIANZAS = "URL_ALIANZAS";
    /**
     * Also read through fnObtenerUrlTerminos, by urlTerminosCondiciones.
     */
    private static final String MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR = "MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR";


    /**
     * The photo keys below are independent booleans; no accessor here makes the obligatoria flags
     * depend on the matching photo flag.
     */
    private static final String FOTO_PEAJE = "FOTO_PEAJE";
    private static final String FOTO_VALE_OBLIGATORIA = "FOTO_VALE_OBLIGATORIA";

    private static final String CONDUCTOR_WIDGET_STATUS_FIJO = "CONDUCTOR_WIDGET_STATUS_FIJO";
    private static final String FOTO_PEAJE_OBLIGATORIA = "FOTO_PEAJE_OBLIGATORIA";
    /**
     * The three distance-validation keys are separate booleans for the plain, ubicado and
     * comunidad variants.
     */
    private static final String VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS = "VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS";
    private static final String MOSTRAR_BOTON_PEAJE = "MOSTRAR_BOTON_PEAJE";

    private static final String MOSTRAR_ICONO_NAVEGACION_DINAMICA = "MOSTRAR_ICONO_NAVEGACION_DINAMICA";
    private static final String OCULTAR_ORDEN = "OCULTAR_ORDEN";
    private static final String VALIDAR_DISTANCIA_CONDUCTOR_UBICADO = "VALIDAR_DISTANCIA_CONDUCTOR_UBICADO";
    private static final String MOSTRAR_BOTON_CANCELAR_CONDUCTOR = "MOSTRAR_BOTON_CANCELAR_CONDUCTOR";

    private static final String MOSTRAR_MARKER_DRIVER_WITH_IDMOVIL = "MOSTRAR_MARKER_DRIVER_WITH_IDMOVIL";
    private static final String OCULTAR_MENU_VUELOS = "OCULTAR_MENU_VUELOS";
    private static final String OCULTAR_CAMBIO_PAGO = "OCULTAR_CAMBIO_PAGO";
    private static final String VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS_COMUNIDAD = "VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS_COMUNIDAD";
    private static final String MOSTRAR_DIALOG_OCUPADO = "MOSTRAR_DIALOG_OCUPADO";
    private static final String URL_LIQUIDACION = "URL_LIQUIDACION";
    /**
     * The stored key string differs from the constant name, so lookups go by the string in quotes.
     */
    private static final String INICIO_SESION_CON_PLACA = "KEY_ENABLE_SIGN_IN_WITH_PLACA";
    private static final String OCULTAR_CONDUCTORES_CERCANOS_CONDUCTOR = "OCULTAR_CONDUCTORES_CERCANOS_CONDUCTOR";

    private static final String MOSTRAR_RESPUESTA_PREDETERMINADO = "MOSTRAR_RESPUESTA_PREDETERMINADO";
    private static final String OCULTAR_MONTOS_ADICIONALES = "OCULTAR_MONTOS_ADICIONALES";
    private static final String MOSTRAR_ZONA_POSICION = "MOSTRAR_ZONA_POSICION";
    private static final String TOMAR_FOTO_VALE = "TOMAR_FOTO_VALE";
    /**
     * The stored string carries a CONDUCTOR_ prefix that the constant name lacks.
     */
    private static final String TOMAR_FOTO_VALE_CLIENTE = "CONDUCTOR_TOMAR_FOTO_VALE_CLIENTE";

    private static final String USAR_GOOGLE_MAPS = "USAR_GOOGLE_MAPS";

    /**
     * Uses fnObtenerUrlTerminos, the same DAO call as urlTerminosCondiciones, instead of
     * fnObtnerParametroString like the other URL accessors.
     */
    public static String urlAfiliacion(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtenerUrlTerminos(Parameters.CONDUCTOR_URL_AFILIACION);
    }

    /**
     * Like every accessor here, it opens a new DaoMaestros per call and caches nothing in this
     * class.
     */
    public static boolean activaSubirFoto(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(SUBIR_FOTO_CONDUCTOR);
    }

    public static boolean activarCalificarCliente(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(ACTIVAR_CALIFICAR);
    }

    public static boolean validacionesNotificacionesUltra(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(VALIDACION_NOTIFICACIONES_ULTRA);
    }

    public static String urlLiquidacion(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroString(URL_LIQUIDACION);
    }

    public static boolean activarDialogResumen(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(ACTIVAR_DIALOG_RESUMEN);
    }

    public static boolean activarTarifaPlana(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(ACTIVAR_VISUALIZAR_TARIFA_PLANA_CONDUCTOR);
    }

    /**
     * Returns whatever the DAO's int lookup yields for the key; 100 is handed over as the second
     * argument with it.
     */
    public static int automaticoDistanciaInicio(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_DISTANCIA_INICIO, 100);
    }

    /**
     * Same int lookup with 2500 passed alongside, the largest literal among the distance
     * accessors.
     */
    public static int automaticoDistanciaInicioAutomatico(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_DISTANCIA_INICIO_AUTOMATICO, 2500);
    }

    public static int automaticoDistanciaUbicadoActivo(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_DISTANCIA_UBICADO_ACTIVO, 1000);
    }

    public static int automaticoDistanciaUbicadoAutomatico(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_DISTANCIA_UBICADO_AUTOMATICO, 100);
    }

    /**
     * Passes 10, the smallest distance literal in this group.
     */
    public static int automaticoDistanciaUbicadoEnvioTarifa(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_DISTANCIA_UBICADO_ENVIO_TARIFA, 10);
    }

    /**
     * Pairs with automaticoTiempoInicioTimer: 5 is passed here for the attempts key and 20 there
     * for the time key.
     */
    public static int automaticoIntentosInicioTimer(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_INTENTOS_INICIO_TIMER, 5);
    }

    public static int automaticoTiempoInicioTimer(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_TIEMPO_INICIO_TIMER, 20);
    }

    /**
     * Passes 5 here, while estrellasMinimas passes 3; the two are separate keys, and nothing here
     * checks their relation.
     */
    public static int calificacionDefault(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_CALIFICACION_ESTRELLAS_DEFAULT, 5);
    }

    public static int estrellasMinimas(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_MINIMA_CALIFICACION, 3);
    }

    public static boolean desactivarContinuarServicio(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_DESACTIVAR_CONTINUAR_SERVICIO);
    }

    public static boolean desactivarBotonFlotante(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_DESACTIVAR_BOTON_FLOTANTE);
    }

    public static boolean dialogMensaje(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_DIALOG_MENSAJE);
    }

    public static boolean dialogMensajeDetalle(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_DIALOG_MENSAJE_DETALLE);
    }

    public static boolean dialogMensajeCerrarAutomatico(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO);
    }

    /**
     * Only an int lookup; whether the dialog closes on its own is a separate boolean from
     * dialogMensajeCerrarAutomatico.
     */
    public static int dialogMensajeCerrarAutomaticoTiempo(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO_TIEMPO, 5);
    }

    public static int tiempoRepetirAlarma(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_TIEMPO_REPETIR_ALARMA, 5);
    }

    /**
     * Passes 5000 alongside the key, unlike the 5 passed by dialogMensajeCerrarAutomaticoTiempo
     * and tiempoRepetirAlarma.
     */
    public static int tiempoDuracionDialogResumen(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(TIEMPO_DURACION_DIALOG_RESUMEN, 5000);
    }

    public static boolean mostrarPausarServicio(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_PAUSAR_SERVICIO);
    }

    public static boolean mostrarDialogObservaciones(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_DIALOG_OBSERVACION);
    }

    public static boolean ocultarDireccionesAlerta(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_OCULTAR_DIRECCIONES_ALERTA);
    }

    public static boolean ocultarRUC(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_OCULTAR_RUC);
    }

    public static boolean conductorPrueba(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_PRUEBA);
    }

    public static boolean ofertaNocturno(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_OFERTAS_NOCTURNO);
    }

    public static boolean reconocerAppSolicitante(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(RECONOCER_APP_SOLICITANTE);
    }

    public static boolean mostrarRespuetsasPredeterminado(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(MOSTRAR_RESPUESTA_PREDETERMINADO);
    }

    public static boolean mostrarWidget(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_WIDGET_APP);
    }

    public static boolean forzarDescargaComunidad(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(FORZAR_DESCARGA_COMUNIDAD);
    }

    public static boolean mostrarBotonPanico(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_MOSTAR_BOTON_PANICO);
    }

    /**
     * Reads through the public key constant, so a caller holding that constant and this accessor
     * see the same stored flag.
     */
    public static boolean mostrarInformacionAuto(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PARAMETROS_KEY_ESTADO_MOSTRAR_INFORMACION_AUTO);
    }

    public static boolean mostrarMarkerIdMovil(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(MOSTRAR_MARKER_DRIVER_WITH_IDMOVIL);
    }

    public static boolean ocultarCambioPago(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(OCULTAR_CAMBIO_PAGO);
    }

    public static boolean enviarGPSCentral(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(ENVIAR_GPS_CENTRAL);
    }

    /**
     * Reads the private OCULTAR_MENU_GANANCIA, whose string equals the public
     * PARAMETROS_KEY_OCULTAR_MENU_GANANCIA.
     */
    public static boolean ocultarMenuGanancia(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(OCULTAR_MENU_GANANCIA);
    }

    public static boolean ocultarMenuMensajeria(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(OCULTAR_MENU_MENSAJERIA);
    }


    public static boolean ocultarMenuInformacionEmpresa(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(OCULTAR_MENU_INFORMACION_EMPRESA);
    }

    public static boolean ocultarMensajeEnviar(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(OCULTAR_MENSAJE_ENVIAR);
    }

    public static boolean descargarDirection(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(DESCARGAR_DIRECTION_CONDUCTOR);
    }

    /**
     * Passes 1 alongside the key to the int lookup.
     */
    public static int cantidadServicioNotificar(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(PARAMETROS_KEY_CANTIDAD_SERVICIOS_NOTIFICAR, 1);
    }

    /**
     * Reads the key "CONDUCTOR_CONTADOR" with 20 passed alongside.
     */
    public static int contadorServicio(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(PAREMETROS_KEY_CONTADOR_SERVICIO, 20);
    }

    /**
     * Reads the key string held by CONDUCTOR_INTERVALO_GPS, not the public constant holding "1",
     * with 3 passed alongside.
     */
    public static int intervaloGPS(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_INTERVALO_GPS, 3);
    }

    public static int mapaCalorIntervalo(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_MAPA_CALOR_INTERVALO, 100);
    }

    public static boolean mapaCalorActivo(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_MAPA_CALOR);
    }

    /**
     * Reads the message as a string and substitutes a fixed emergency literal when it is empty.
     */
    public static String mensajePanico(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        String mensaje = maestros.fnObtnerParametroString(CONDUCTOR_MENSAJE_PANICO);
        // isEmpty runs directly on the DAO's result, so a null there would throw
        // NullPointerException; a stored "" takes the fallback, while a single space is returned
        // unchanged because isEmpty does not trim.
        if (mensaje.isEmpty()) {
            mensaje = "L100 - EMERGENCIA";
        }
        return mensaje;
    }

    public static int tiempoMinimoGPSTarifa(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_TIEMPO_MINIMO_GPS_TARIFA, 60);
    }

    /**
     * Passes 10 alongside the key to the int lookup.
     */
    public static int tiempoRefrescarServicioZonas(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(CONDUCTOR_TIEMPO_REFRESCAR_SERVICIO_ZONA, 10);
    }

    public static boolean ocultarTipoPago(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_OCULTAR_TIPO_PAGO);
    }

    public static boolean mensajesEnFinJornada(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_MENSAJES_EN_FIN_JORNADA);
    }

    public static boolean usarVersionAntiguaNotificacion(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_OLD_VERSION);
    }

    public static boolean crearServicio(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO);
    }

    public static boolean crearServicioPlaza(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO_PLAZA);
    }

    public static boolean ocultarConductoresCercanosConductor(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(OCULTAR_CONDUCTORES_CERCANOS_CONDUCTOR);
    }

    /**
     * Returns the string as given by the DAO, with no fallback, unlike mensajePanico and
     * urlTutorial.
     */
    public static String notificacionMensajeFueraDeTiempo(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroString(PARAMETROS_KEY_NOTIFICACION_MENSAJE_FUERA_TIEMPO);
    }

    public static boolean ocultarDestino(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PARAMETROS_KEY_OCULTAR_DESTINO);
    }

    public static boolean mostrarDialogOcupado(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(MOSTRAR_DIALOG_OCUPADO);
    }

    /**
     * Reads the alias PARAMETROS_KEY_ESTADO_OCULTAR_OCUPADO, so it always returns the same value
     * as ocultarPonerOcupado.
     */
    public static boolean ocultarEstadoOcupado(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PARAMETROS_KEY_ESTADO_OCULTAR_OCUPADO);
    }

    public static boolean inicioSesionConPlaca(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(INICIO_SESION_CON_PLACA);
    }


    /**
     * Reads the public constant, whose string equals the private OCULTAR_BOTON_DNI.
     */
    public static boolean ocultarBotonDni(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PARAMETROS_KEY_OCULTAR_BOTON_DNI);
    }

    /**
     * Reads ESTADO_OCULTAR_OCUPADO directly, the same key ocultarEstadoOcupado reaches through its
     * alias.
     */
    public static boolean ocultarPonerOcupado(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(ESTADO_OCULTAR_OCUPADO);
    }

    /**
     * Reads the public MOSTRAR_ZONA_POSICION key, so it returns the same flag as
     * mostrarZonaPosicion.
     */
    public static boolean mostranZonaPosicion(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PAREMETROS_KEY_MOSTRAR_ZONA_POSICION);
    }

    /**
     * The four ocultarMenuServicio accessors use the public keys, whose strings match their
     * private twins.
     */
    public static boolean ocultarMenuServicioOferta(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_OFERTA);
    }

    public static boolean ocultarMenuServicioPreasignado(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_PREASIGNADO);
    }

    public static boolean ocultarMenuServicioParadero(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_PARADERO);
    }

    public static boolean ocultarMenuServicioPorZona(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_POR_ZONA);
    }

    public static String urlCobranzas(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroString(URL_COBRANZAS);
    }

    /**
     * Reads the tutorial URL and falls back to a fixed video-page literal when the stored value is
     * empty.
     */
    public static String urlTutorial(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        String url = maestros.fnObtnerParametroString(URL_TUTORIAL_CONDUCTOR);
        // Same rule as mensajePanico: an empty string takes the fallback, any non-empty text is
        // returned as stored, and a null result would throw at isEmpty.
        if (url.isEmpty()) {
            url = "https://www.youtube.com/watch?v=_jN0MygjJR4";
        }
        return url;
    }

    public static String urlReporteIncidencias(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroString(URL_REPORTE_INCIDENCIA_CONDUCTOR);
    }

    public static String urlGpsComunidad(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroString(PARAMETROS_KEY_URL_GPS_COMUNIDAD);
    }

    public static String urlAlianzas(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroString(URL_ALIANZAS);
    }

    /**
     * Reads the terms key through fnObtenerUrlTerminos, the same DAO call urlAfiliacion uses.
     */
    public static String urlTerminosCondiciones(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtenerUrlTerminos(MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR);
    }

    public static boolean mostrarBotonPeaje(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(MOSTRAR_BOTON_PEAJE);
    }

    public static boolean tomarFotoPeaje(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(FOTO_PEAJE);
    }

    /**
     * Independent of tomarFotoPeaje: each is its own stored boolean, and this method does not
     * consult the other.
     */
    public static boolean tomarFotoPeajeObligatoria(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(FOTO_PEAJE_OBLIGATORIA);
    }

    public static boolean tomarFotoVale(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(TOMAR_FOTO_VALE);
    }

    public static boolean tomarFotoValeCliente(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(TOMAR_FOTO_VALE_CLIENTE);
    }

    /**
     * Independent of tomarFotoVale and tomarFotoValeCliente, which read their own keys.
     */
    public static boolean tomarFotoValeObligatoria(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(FOTO_VALE_OBLIGATORIA);
    }

    public static boolean widgetStatusFijo(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_WIDGET_STATUS_FIJO);
    }

    public static boolean validarDistanciaConductorEstadoUbicado(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(VALIDAR_DISTANCIA_CONDUCTOR_UBICADO);
    }

    public static boolean validarDistanciaConductorEstados(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS);
    }

    /**
     * A separate key from validarDistanciaConductorEstados; the two can differ.
     */
    public static boolean validarDistanciaConductorEstadosComunidad(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS_COMUNIDAD);
    }

    public static boolean ocultarMontosAdicionales(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(OCULTAR_MONTOS_ADICIONALES);
    }

    public static boolean ocultarInformeVuelos(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(OCULTAR_MENU_VUELOS);
    }

    /**
     * Reads the private MOSTRAR_ZONA_POSICION, whose string equals the key mostranZonaPosicion
     * reads, so both return the same flag.
     */
    public static boolean mostrarZonaPosicion(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(MOSTRAR_ZONA_POSICION);
    }

    public static boolean mostrarPromocion(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_PROMOCION);
    }

    public static boolean mostrarFotoEnAlertaServicio(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(ALERTA_SERVICIO_CON_FOTO);
    }

    public static boolean ocultarbotonrechazar(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_OCULTAR_BOTON_RECHAZAR);
    }

    public static boolean mostrarAfiliacion(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_AFILIACION);
    }

    public static boolean mostrarBotonCancelar(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(MOSTRAR_BOTON_CANCELAR_CONDUCTOR);
    }

    public static boolean mostrarIconoNavegacionDinamica(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(MOSTRAR_ICONO_NAVEGACION_DINAMICA);
    }

    public static boolean ocultarOrden(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(OCULTAR_ORDEN);
    }

    public static boolean bloquearAlertaDeServicio(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(BLOQUEAR_ALERTA_DE_SERVICIO);
    }

    public static boolean mostrarBotonesGrandes(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_MOSTRAR_BOTONES_GRANDES);
    }

    /**
     * Passes 1 alongside the key to the int lookup.
     */
    public static int getDiaInicioHistorialServicios(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroInt(DIA_INICIO_HISTORIAL_SERVICIOS, 1);
    }

    /**
     * Reads USAR_GOOGLE_MAPS as a boolean, like the other flag accessors.
     */
    public static boolean usarGoogleMaps(Context context) {
        DaoMaestros maestros = new DaoMaestros(context);
        return maestros.fnObtnerParametroBoolean(USAR_GOOGLE_MAPS);
    }
}
