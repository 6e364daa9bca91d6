/*
 * Tells which customer build the app is running as. It reads the COD_NEXUS_CLIENT property through
 * Utilitario.readProperties and compares it with the code each Enums.EnumNexusClients constant
 * returns for the same context. Every isX check goes through fnIfClientIsCustom except
 * isComunidad, which accepts any of four clients. The properties are read again on every call, and
 * nothing is cached.
 */
package com.fenlero.driver.util;

import android.content.Context;

import pe.com.selnelia.util.Utilitario;

public class Client {
    /**
     * An exact, case-sensitive String.equals on the property value. The property must be present,
     * because equals is called on it and Properties.getProperty returns null for a missing key.
     */
    public static boolean fnIfClientIsCustom(Context context, Enums.EnumNexusClients cliente){
        return Client.fnGetCodNexusClientProperties(context).equals(cliente.getCodNexusClient(context));
    }
    public static boolean isAloTaxi(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.ALO_TAXI);
    }

    public static boolean isBlackCab(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.BLACKCAB);
    }

    /**
     * True when the configured code matches any of the four listed clients. For example, a code
     * equal to HAPPY_TAXI's gives true, even though isTaxi24Horas is false.
     */
    public static boolean isComunidad(Context context){
        String codigo = fnGetCodNexusClientProperties(context);
        return codigo.equals(Enums.EnumNexusClients.TAXI_24_HORAS.getCodNexusClient(context)) ||
                codigo.equals(Enums.EnumNexusClients.REMISSE_SAN_BORJA.getCodNexusClient(context)) ||
                codigo.equals(Enums.EnumNexusClients.HAPPY_TAXI.getCodNexusClient(context)) ||
                codigo.equals(Enums.EnumNexusClients.TAXI_MOLINA.getCodNexusClient(context));
    }

    public static boolean isDelcorpExpress(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.DELCORP_EXPRESS);
    }

    public static boolean isMovicab(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.MOVICAB);
    }

    /**
     * Used by AlertDialogUserDispatched to switch DNI entry from 8 to 9 characters.
     */
    public static boolean isGO506(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.GO506);
    }

    public static boolean isIvanCar(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.IVANCAR);
    }

    public static boolean isG5FullRemisse(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.G5_FULL_REMISSE);
    }

    public static boolean isPeruTaxi(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.PERU_TAXI);
    }

    public static boolean isMiTaxi(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.MITAXI);
    }

    public static boolean isQueenTaxi(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.QUEEN_TAXI);
    }

    public static boolean isTaxi24Horas(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.TAXI_24_HORAS);
    }

    public static boolean isTaxiAlo45(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.TAXI_ALO_45);
    }

    public static boolean isTaxiDirecto(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.TAXI_DIRECTO);
    }

    public static boolean isVETS(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.VETS);
    }

    public static boolean isULTRA(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.ULTRA);
    }

    public static boolean isNirex(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.NIREX);
    }

    public static boolean isRapidCar(Context context){
        return fnIfClientIsCustom(context,Enums.EnumNexusClients.RAPIDCAR);
    }

    /**
     * Reads the properties on every call through Utilitario.readProperties, so each client check
     * repeats the read.
     */
    private static String fnGetCodNexusClientProperties(Context context){
        return Utilitario.readProperties(context).getProperty("COD_NEXUS_CLIENT");
    }
}
