/*
 * Holds integer process ids for HTTP work, grouped by the screen or flow named in each constant's
 * prefix. Ids repeat across groups, for example 1 opens almost every group. So an id only
 * identifies a process together with the group it belongs to, and code that switches on these
 * values has to stay within one group.
 */
package com.fenlero.driver.util;

public class AppProcessHttp {
    /**
     * Both of these ids are 1 but belong to different screens, as their prefixes show.
     */
    public static final int ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM=1;
    public static final int ACT_SERVICIOS_PRE_ASIG_PROCESS_SERVICIOS_PRE_ASIGNADOS=1;
    //ACT_FRAG_POSICION_ACTUAL
    public static final int ACT_FRAG_POSICION_ACTUAL_PROCESS_OBTENER_VERSION_APP=1;
    public static final int ACT_FRAG_POSICION_ACTUAL_PROCESS_DESCARGAR_MAESTROS=2;
    /**
     * In this group the ids run 1, 2, 4; 3 is not assigned.
     */
    public static final int ACT_FRAG_POSICION_ACTUAL_PROCESS_VALIDAR_ESTADO_SERVICIO=4;

    //ACT_SERVICIO_DISPO_ZONAS_PROCESS
    public static final int ACT_SERVICIO_DISPO_ZONAS_PROCESS_LISTAR_DEETALLES_SERVICIOS_DISPONIBLES=1;
    public static final int ACT_SERVICIO_DISPO_ZONAS_PROCESS_CONSULTAR_SERVICIOS_DISPONIBLES_POR_ZONA=2;
    public static final int ACT_SERVICIO_DISPO_ZONAS_PROCESS_CONSULTAR_ZONA=3;
    public static final int ACT_SERVICIO_DISPO_ZONAS_PROCESS_ASIGNAR_SERVICIO_OFERTA=4;

    //ACT_COMANDOS_PROCESS_
    public final static int ACT_COMANDOS_PROCESS_VER_COMANDO_ACTUAL=1;
    public final static int ACT_COMANDOS_PROCESS_REGISTAR_COMANDO=2;

    //ACT_ENVIAR_MENSAJE_PROCESS_
    public final static int ACT_ENVIAR_MENSAJE_PROCESS_ENVIAR_MENSAJE=1;

    //ACT_MENSAJE_ENTRANTE_PROCESS_
    public final static int ACT_MENSAJE_ENTRANTE_PROCESS_RESPONDER_MENSAJE=1;

    //ACT_HISTORIAL_SERVICIOS_PROCESS_
    public final static int ACT_HISTORIAL_SERVICIOS_PROCESS_VER_HISTORIAL_SERVICIOS=1;

    //ACT_PERFIL_CONDUCTOR_PROCESS_
    public final static int ACT_PERFIL_CONDUCTOR_PROCESS_OBTENER_DATOS_CONDUCTOR=1;

    //ACT_OFERTAS_PROCESS_
    public final static int ACT_OFERTAS_PROCESS_ASIGNAR_SERVICIO_OFERTA=1;

    //ACT_RESUMEN_SERVICIO_PROCESS_
    public static final int ACT_RESUMEN_SERVICIO_PROCESS_VER_TOTAL_DESTINO=1;
    public static final int ACT_RESUMEN_SERVICIO_PROCESS_GUARDAR_NUEVO_DESTINO=2;
    /**
     * Like the posición actual group, this one skips 3.
     */
    public static final int ACT_RESUMEN_SERVICIO_PROCESS_ACTUALIZAR_ESTADO_CONTACTO=4;

    //ACT_RESUMEN_SERVICIO_FINAL_PROCESS_
    public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_VER_TOTAL_SERVICIO=1;
    public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_SERVCIO_ESTADO_TERMINO=2;
    /**
     * Values here are not in declaration order: 1, 2, 5, 4, 3, 7, with 6 unassigned. Any new id
     * must avoid all six values in use.
     */
    public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_ACTUALIZAR_TIPO_PAGO=5;
    public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_GUARDAR_NUEVO_DESTINO=4;
    public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_SERVICIO_VERIFICADO=3;
    public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA=7;
}
