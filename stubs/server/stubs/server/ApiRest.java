/*
 * Stand-in for the company's backend server: its REST (Retrofit) endpoints, the paths of the app's
 * STLogicRetrofit interface plus the tracking, client-photo and flight calls, answered from Datos.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import stubs.server.Backend.Peticion;
import stubs.server.Backend.Respuesta;

/**
 * Routes a request by its path (case-insensitive, as the .NET server matched them) to Datos.
 * Unknown paths get a 404, like the real server.
 */
final class ApiRest {

    private final Datos datos;

    ApiRest(Datos datos) {
        this.datos = datos;
    }

    Respuesta atender(Peticion p) {
        String ruta = p.ruta;
        while (ruta.contains("//")) ruta = ruta.replace("//", "/");
        String r = ruta.toLowerCase();
        if (r.length() > 1 && r.endsWith("/") && !r.equals("/api/conductor/recupera_posicion/")) r = r.substring(0, r.length() - 1);
        JsonElement cuerpo = p.cuerpoJson();
        JsonObject obj = Json.obj(cuerpo);

        // ---- sign-in with plate: api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{activacion}[/{clave}]
        String prefijoPlaca = "/api/usuario/wmvalidarusuarioplaca/";
        if (r.startsWith(prefijoPlaca)) {
            String cruda = p.rutaCruda;
            int ini = cruda.toLowerCase().indexOf(prefijoPlaca);
            String[] seg = cruda.substring(ini + prefijoPlaca.length()).split("/", -1);
            if (seg.length < 4) return Respuesta.texto(404, "missing path segments");
            return Respuesta.json(datos.fnValidarConductorPlaca(dec(seg[0]), dec(seg[1]), dec(seg[2]), dec(seg[3]),
                    seg.length > 4 ? dec(seg[4]) : null));
        }
        String prefijoZona = "/api/conductor/obtenerzonaconductor/";
        if (r.startsWith(prefijoZona)) {
            return Respuesta.json(datos.fnZonaConductor(ruta.substring(prefijoZona.length())));
        }

        switch (r) {
            // ---- tracking and driver
            case "/posicionamiento/guardatrackingnoxmlextrainfo.ashx":
            case "/api/posicionamiento/guardatrackingnoxmlextrainfo.ashx":
            case "/posicionamiento/guardatracking.ashx":
                return Respuesta.json(datos.fnGuardarTracking(cuerpo));
            case "/api/conductor/wmregistrarcomandov2":
                return Respuesta.json(datos.fnRegistrarComando2(obj));
            case "/api/service/wmconsultaconductores":
                return Respuesta.json(datos.fnConductoresCercanos(obj));
            case "/api/conductor/recupera_posicion/":
                return Respuesta.json(datos.fnMapaCalor());

            // ---- services available, offers, pre-assigned, in course
            case "/api/service/wmlistarzonas":
                return Respuesta.json(datos.fnListarZonas(cuerpo, false, false));
            case "/api/service/wmlistarserviciosporzonas":
                return Respuesta.json(datos.fnListarZonas(cuerpo, false, true));
            case "/api/service/wmlistarparadero":
                return Respuesta.json(datos.fnListarZonas(cuerpo, true, false));
            case "/api/service/wmlistarserviciosporparadero":
                return Respuesta.json(datos.fnListarZonas(cuerpo, true, true));
            case "/api/service/wmlistardetalleserviciosporzonas":
                return Respuesta.json(datos.fnDetalleServiciosZona(cuerpo, false));
            case "/api/service/wmlistardetalleserviciosporparadero":
                return Respuesta.json(datos.fnDetalleServiciosZona(cuerpo, true));
            case "/api/service/recuperaservicio":
                return Respuesta.json(datos.fnRecuperarServicio(limpio(p.param("idConductor"))));
            case "/api/service/recuperaserviciopreasignado":
                return Respuesta.json(datos.fnServiciosMultiples(limpio(p.param("idConductor"))));
            case "/api/service/wmretirarservicio":
                return Respuesta.json(datos.fnRetirarServicio(cuerpo));
            case "/api/conductor/autoasignacionqr":
                return Respuesta.json(datos.fnAutoAsignacionQR(obj));
            case "/api/service/wmguardarservicio_ex2":
                return Respuesta.json(datos.fnGuardarServicio(obj));
            case "/api/service/crearservicioporconductor":
                return Respuesta.json(datos.fnCrearServicioPorConductor(obj));
            case "/api/destino/wmactualizarestado":
                return Respuesta.json(datos.fnActualizarEstado(obj));
            case "/api/service/pausarservicio":
                return Respuesta.json(datos.fnPausarServicio(entero(p.param("idServicio")), entero(p.param("idDestino"))));
            case "/api/destino/actualizartarifa":
                return Respuesta.json(datos.fnActualizarTarifa(obj));
            case "/api/service/reseteardestinos":
                return Respuesta.json(datos.fnResetearDestinos(obj));
            case "/api/service/cobrardesplazamiento":
                return Respuesta.json(datos.fnCobrarDesplazamiento(obj));
            case "/api/service/wmanularservicio":
                return Respuesta.json(datos.fnAnularServicio(obj));
            case "/api/service/wmactualizarservicio":
            case "/api/service/wmactualizarserviciox2":
                return Respuesta.json(datos.fnActualizarServicio(obj));
            case "/api/service/wmverificarterminoservicio":
                return Respuesta.json(datos.fnVerificarTerminoServicio(obj));
            case "/api/calificar/conductor":
                return Respuesta.json(datos.fnCalificarCliente(obj));
            case "/api/tarifa/tarifacalle":
                return Respuesta.json(datos.fnTarifaCalle(obj));
            case "/api/tarifa/zona": {
                JsonObject q = new JsonObject();
                q.addProperty("latitud", decimal(p.param("latitud")));
                q.addProperty("longitud", decimal(p.param("longitud")));
                return Respuesta.json(datos.fnTarifaCalle(q));
            }

            // ---- photos
            case "/api/foto/saveimage":
                return Respuesta.json(datos.fnGuardarFoto(obj, 1));
            case "/api/foto/saveimageservice":
                return Respuesta.json(datos.fnGuardarFoto(obj, 1));
            case "/api/foto/saveimagepeaje":
                return Respuesta.json(datos.fnGuardarFoto(obj, 3));
            case "/api/foto/saveimageserviceclient":
                return Respuesta.json(datos.fnGuardarFoto(obj, 2));
            case "/api/cliente/wmdescargarfotoperfil": {
                byte[] foto = datos.fnFotoCliente(entero(p.param("id")));
                if (foto == null) return Respuesta.texto(404, "no photo");
                return new Respuesta(200, "image/png", foto);
            }

            // ---- notifications and push
            case "/api/service/wmobtenernotificacionbyid":
                return Respuesta.json(datos.fnObtenerNotificacion(cuerpo));
            case "/api/service/wmactualizarnotificacionbyid":
                return Respuesta.json(datos.fnActualizarNotificacion(cuerpo));
            case "/api/service/wmobtenernotificacionbyidwithaservice":
                return Respuesta.json(datos.fnAceptarServicioNotificacion(cuerpo));
            case "/api/service/wmconsultarestadoservicio":
                return Respuesta.json(datos.fnConsultarEstadoServicio(cuerpo));

            // ---- history, earnings, companies
            case "/api/conductor/listarhistorialservicio":
                return Respuesta.json(datos.fnHistorial(p.parametros));
            case "/api/service/wmservicioganancia":
                return Respuesta.json(datos.fnGanancia(cuerpo));
            case "/api/empresa/getempresas":
                return Respuesta.json(datos.fnEmpresas(false));
            case "/api/empresa/getempresaswithparadero":
                return Respuesta.json(datos.fnEmpresas(true));
            case "/api/empresa/getempresainformacion":
                return Respuesta.json(datos.fnInformacionEmpresa(cuerpo));

            // ---- SOS coupons
            case "/api/cupones/getcuponesconductor":
                return Respuesta.json(datos.fnCuponesConductor(limpio(p.param("idConductor"))));
            case "/api/cupones/cuponesprogramados":
                return Respuesta.json(datos.fnCuponesProgramados(limpio(p.param("idConductor"))));
            case "/api/cupones/cuponhistorial":
                return Respuesta.json(datos.fnCuponesHistorial(limpio(p.param("idConductor"))));
            case "/api/cupones/canjearcupon":
                return Respuesta.json(datos.fnCanjearCupon(obj));
            case "/api/cupones/cancelarcupon":
                return Respuesta.json(datos.fnCancelarCupon(obj));

            // ---- flights
            case "/api/vuelo/wmconsultarvuelos":
            case "/api/vuelos/consultarvuelos":
                return Respuesta.json(datos.fnConsultarVuelos(filtroVuelos(p, obj)));

            default:
                return Respuesta.texto(404, "No HTTP resource was found that matches the request URI '" + ruta + "'.");
        }
    }

    private static JsonObject filtroVuelos(Peticion p, JsonObject cuerpo) {
        if (cuerpo.size() > 0) return cuerpo;
        JsonObject f = new JsonObject();
        for (String k : new String[]{"operacion", "origen", "destino", "vuelo", "fecha"}) {
            String v = p.param(k);
            if (v != null) f.addProperty(k, v);
        }
        return f;
    }

    /** Decodes one raw path segment ("+" stays a plus sign in a path). */
    private static String dec(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String limpio(String s) {
        return s == null ? "" : s.trim();
    }

    private static int entero(String s) {
        try {
            return (int) Double.parseDouble(limpio(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(limpio(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
