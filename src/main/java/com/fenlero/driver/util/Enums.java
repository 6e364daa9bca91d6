/*
 * Groups the app's fixed enumerations and maps several of them to outside values by switching on
 * this. ProcessFoto yields small numeric ids, and PackageAplications yields Android package names.
 * ParamProperties looks itself up by name in properties read through Utilitario. EnumNexusClients
 * yields a client code string, reading a stored preference for one constant, while ProcessService
 * holds constants only.
 */
package com.fenlero.driver.util;

import android.content.Context;

import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;

public class Enums {
    public enum ProcessFoto
    {
        FOTO_VALE,
        FOTO_USUARIO,
        FOTO_PEAJE,
        FOTO_RUTA;

        /**
         * Ids run from 1 to 4 in declaration order. Every constant has a case, so the starting 0
         * is never returned for these four; a constant added without its own case would quietly
         * get 0.
         */
        public int getID() {
            int id = 0;

            switch (this){
                case FOTO_VALE:
                    id = 1;
                    break;
                case FOTO_USUARIO:
                    id = 2;
                    break;
                case FOTO_PEAJE:
                    id = 3;
                    break;
                case FOTO_RUTA:
                    id = 4;
                    break;
            }

            return id;
        }
    };

    public enum PackageAplications {
        WAZE,
        MAPS,
        TEAMVIEWER;

        /**
         * Every constant has a case, so the empty starting value is returned only for a constant
         * added later without one.
         */
        public String getPackage() {
            String packageName = "";

            switch (this) {
                case WAZE:
                    packageName = "com.waze";
                    break;

                case MAPS:
                    packageName = "com.google.android.apps.maps";
                    break;

                case TEAMVIEWER:
                    packageName = "com.teamviewer.quicksupport.market";
                    break;
            }

            return packageName;
        }
    }

    public enum ParamProperties{
        SERVICE_NAME,
        URL_SERVER,
        SERVER,
        MQTT_HOST,
        SERVICE_NAME_BACKUP,
        URL_SERVER_BACKUP,
        SERVER_BACKUP,
        MQTT_HOST_BACKUP,
        COD_NEXUS_PRODUCT,
        COD_NEXUS_CLIENT;

        /**
         * The lookup key is this.toString(), which for this enum is the constant name, so
         * URL_SERVER reads the property named "URL_SERVER" and renaming a constant changes the key
         * it reads. Utilitario.readProperties is called again on every call.
         */
        public String getProperty(Context context){
            return Utilitario.readProperties(context).getProperty(this.toString());
        }
    };

    //region ProcessService
    public enum ProcessService {
        SERVICIO_POR_RECALCULO_ZONAS,
        SERVICIO_POR_TAXIMETRO,
        SERVICIO_POR_DISTANCIA
    };
    //endregion

    //region EnumNexusClients
    public enum EnumNexusClients {
        NOTHING,
        ULTRA,
        VETS,
        IVANCAR,
        G5_FULL_REMISSE,
        QUEEN_TAXI,
        TAXI5000,
        HAPPY_TAXI,
        MAGGY_TAXI,
        TAXI_MOLINA,
        Z_TAXI,
        MITAXI,
        TAXI_24_HORAS,
        REMISSE_SAN_BORJA,
        ALO_NEWAY,
        ALO_TAXI,
        BLACKCAB,
        DELCORP_EXPRESS,
        LEVEL_TAXI,
        RYM_REMISSE,
        LUDA_TAXI,
        GLOBAL_CARS,
        NEXUS_TAXI,
        OPEN_TAXI,
        EXECUTIVE_TAXI,
        FULL_TOUR,
        FASTINY,
        MOTOTAXI_SATELITAL,
        DEMO,
        TAXI_DIRECTO,
        DESTINY,
        GO506,
        TAXI_ALO_45,
        MOVICAB,
        PERU_TAXI,
        NIREX,
        RAPIDCAR;

        /**
         * Every constant except NEXUS_TAXI maps to a fixed literal, and NOTHING returns the
         * literal "NOTHING" rather than an empty string. The context is used only in the
         * NEXUS_TAXI case, so the other constants never touch it.
         */
        public String getCodNexusClient(Context context) {
            String codNexusClient = "";

            switch (this) {
                case ULTRA:
                    codNexusClient = "NXVULTRA";
                    break;

                case VETS:
                    codNexusClient = "NXVVETS";
                    break;

                case QUEEN_TAXI:
                    codNexusClient = "NXVQUEENTAXI";
                    break;

                case TAXI5000:
                    codNexusClient = "NXVTAXI5000";
                    break;

                case HAPPY_TAXI:
                    codNexusClient = "NXVHAPPYTAXI";
                    break;

                case MAGGY_TAXI:
                    codNexusClient = "NXVMAGGYTAXI";
                    break;

                case TAXI_MOLINA:
                    codNexusClient = "NXVTAXILAMOLINA";
                    break;

                case Z_TAXI:
                    codNexusClient = "NXVZTAXI";
                    break;

                case MITAXI:
                    codNexusClient = "NXVMITAXI";
                    break;

                case TAXI_24_HORAS:
                    codNexusClient = "NXVTAXI24HORAS";
                    break;

                case IVANCAR:
                    codNexusClient = "NXVIVANCAR";
                    break;

                case G5_FULL_REMISSE:
                    codNexusClient = "NXVG5FULL";
                    break;

                case REMISSE_SAN_BORJA:
                    codNexusClient = "NXVREMISSESANBORJA";
                    break;

                case ALO_NEWAY:
                    codNexusClient = "NXVNEWAY";
                    break;

                case DELCORP_EXPRESS:
                    codNexusClient = "NXVDELCORPEXP";
                    break;

                case BLACKCAB:
                    codNexusClient = "NXVBLACKCAB";
                    break;

                case ALO_TAXI:
                    codNexusClient = "NXVALO";
                    break;

                case LEVEL_TAXI:
                    codNexusClient = "NXVLEVEL";
                    break;

                case RYM_REMISSE:
                    codNexusClient = "NXVRYM";
                    break;

                case LUDA_TAXI:
                    codNexusClient = "NXVLUDA";
                    break;

                case GLOBAL_CARS:
                    codNexusClient = "NXVGLOBAL";
                    break;

                case NEXUS_TAXI:
                    // NEXUS_TAXI takes its code from the preference stored under this key,
                    // overwriting the empty default only when that value is non-empty. Because
                    // every other constant has its own case, this branch is the only way the
                    // method returns an empty string.
                    String _codNexusClient = SDPreference.fnRead(context,  "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO");

                    if(!_codNexusClient.isEmpty()) {
                        codNexusClient = _codNexusClient;
                    }

                    break;

                case OPEN_TAXI:
                    codNexusClient = "NXVOPENTAXI";
                    break;

                case EXECUTIVE_TAXI:
                    codNexusClient = "NXVEXECUTIVE";
                    break;
                case FULL_TOUR:
                    codNexusClient = "NXVFULLTOUR";
                    break;
                case FASTINY:
                    codNexusClient = "NXVFASTINY";
                    break;
                case MOTOTAXI_SATELITAL:
                    codNexusClient = "NXVMOTOTAXISATELITAL";
                    break;
                case NOTHING:
                    codNexusClient = "NOTHING";
                    break;
                case DEMO:
                    codNexusClient = "NXVDEMO";
                    break;
                case TAXI_DIRECTO:
                    codNexusClient = "NXVDIRECTO";
                    break;
                case DESTINY:
                    codNexusClient = "NXVDESTINY";
                    break;
                case GO506:
                    codNexusClient = "NXV506GO";
                    break;
                case TAXI_ALO_45:
                    codNexusClient = "NXVALO45";
                    break;
                case MOVICAB:
                    codNexusClient = "NXVSANTIAGO";
                    break;
                case PERU_TAXI:
                    codNexusClient = "NXVPERUTAXI";
                    break;
                case NIREX:
                    codNexusClient = "NXVNIREX";
                    break;
                case RAPIDCAR:
                    codNexusClient = "NXVPRONTOCAR";
                    break;
            }

            return codNexusClient;
        }
    }
    //endregion
}
