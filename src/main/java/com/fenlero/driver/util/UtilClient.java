/*
 * Decides per-client behaviour by comparing one configured client code against codes from
 * Enums.EnumNexusClients. The private helper reads the COD_NEXUS_CLIENT entry from the properties
 * returned by Utilitario.readProperties. Every public method calls it afresh, so nothing is cached
 * between calls. Most methods return true when the code matches one of a fixed set of clients, and
 * one returns a ProcessService choice instead. Each comparison calls equals on the configured
 * value, so that property must be present.
 */
package com.fenlero.driver.util;

import android.content.Context;

import pe.com.selnelia.util.Utilitario;

public class UtilClient {

    /**
     * Reads the stored code on every call and returns it as stored, with no trimming or case
     * change, so the comparisons below are exact and case-sensitive.
     */
    private static String fnGetCodNexusClientProperties(Context context) {
        return Utilitario.readProperties(context).getProperty("COD_NEXUS_CLIENT");
    }

    /**
     * Generic check against a code the caller supplies. A null codNexusClient yields false,
     * because equals is called on the configured value and not on the argument.
     */
    public static boolean fnIfClient(Context context, String codNexusClient) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(codNexusClient);
    }

    /**
     * True for three clients only: ALO_TAXI, LUDA_TAXI or NEXUS_TAXI. The || chain stops at the
     * first match, so later getCodNexusClient calls are skipped once one matches.
     */
    public static boolean fnIfClientPayWithVisa(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.LUDA_TAXI.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.NEXUS_TAXI.getCodNexusClient(context));
    }

    public static boolean fnIfClientPhotoPeaje(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.TAXI_DIRECTO.getCodNexusClient(context));
    }

    /**
     * Both conditions must hold. ALO_TAXI with estadoService 21 gives false, and any other client
     * with estadoService 22 also gives false.
     */
    public static boolean fnIfClientShowDespacho(Context context, int estadoService) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(context))
                && estadoService == 22;
    }

    /**
     * True when the configured code matches any of the seven listed clients; every other client
     * gets false.
     */
    public static boolean fnIfClientStatusBarDark(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.HAPPY_TAXI.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.Z_TAXI.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.IVANCAR.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.TAXI5000.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.MITAXI.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.VETS.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.G5_FULL_REMISSE.getCodNexusClient(context));
    }

    public static boolean fnIfClientUseFacebook(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.FASTINY.getCodNexusClient(context));
    }

    /**
     * True only when the configured code equals the code EnumNexusClients.NOTHING reports.
     * fnIfClientUsePhotoUsuario below applies the same test, so the two always return the same
     * result.
     */
    public static boolean fnIfClientUseLogin(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.NOTHING.getCodNexusClient(context));
    }

    public static boolean fnIfClientUseOnlyOrigin(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.MOTOTAXI_SATELITAL.getCodNexusClient(context));
    }

    public static boolean fnIfClientUsePhotoUsuario(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.NOTHING.getCodNexusClient(context));
    }

    public static boolean fnIfClientUsePhotoVale(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.TAXI_24_HORAS.getCodNexusClient(context));
    }

    /**
     * Starts from SERVICIO_POR_RECALCULO_ZONAS and changes it only for OPEN_TAXI, which gets
     * SERVICIO_POR_DISTANCIA. The FASTINY branch assigns the same value as the default, so FASTINY
     * and every unlisted client end up with SERVICIO_POR_RECALCULO_ZONAS.
     */
    public static Enums.ProcessService fnIfClientUseProcessService(Context context) {
        Enums.ProcessService value = Enums.ProcessService.SERVICIO_POR_RECALCULO_ZONAS;
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        if (fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.OPEN_TAXI.getCodNexusClient(context))) {
            value = Enums.ProcessService.SERVICIO_POR_DISTANCIA;
        } else if (fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.FASTINY.getCodNexusClient(context))) {
            value = Enums.ProcessService.SERVICIO_POR_RECALCULO_ZONAS;
        }
        return value;
    }

    public static boolean fnIfClientUseReportError(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(context));
    }

    public static boolean fnIfClientUseServiceSms(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.LEVEL_TAXI.getCodNexusClient(context));
    }

    public static boolean fnIfClientUseSplashAnimation(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.FASTINY.getCodNexusClient(context));
    }

    /**
     * Inverted test: returns true for every client except DESTINY and MAGGY_TAXI. A client not
     * named here therefore gets true by default, unlike the opt-in checks in the other methods.
     */
    public static boolean fnIfClientUseSplashStatusBarDark(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return !(fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.DESTINY.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.MAGGY_TAXI.getCodNexusClient(context)));
    }

    public static boolean fnIfClientUseVersionAlterno(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.OPEN_TAXI.getCodNexusClient(context));
    }

    /**
     * True for ALO_TAXI and FULL_TOUR only.
     */
    public static boolean fnIfClientUseVersionCorporate(Context context) {
        String fnGetCodNexusClientProperties = UtilClient.fnGetCodNexusClientProperties(context);
        return fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(context))
                || fnGetCodNexusClientProperties.equals(Enums.EnumNexusClients.FULL_TOUR.getCodNexusClient(context));
    }
}
