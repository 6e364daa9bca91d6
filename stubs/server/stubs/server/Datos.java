/*
 * Stand-in for the company's backend server: its data, kept in memory. It starts from the seed file
 * backend-seed.json (company parameters, drivers with activation codes, plates and passwords,
 * vehicles, zones, stands, services, coupons, flights, messages, catalogues) and then stores every
 * state the app sends (commands, tracking, service states, cancellations, new services, ratings,
 * photos, coupons redeemed, messages) so that later answers come from what was stored.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The backend's state and rules. Records are JSON objects whose field names are the app beans'
 * field names; fields starting with "_" are the server's own bookkeeping and never leave it.
 * Every public method is synchronized: the HTTP threads and the tests share one instance.
 */
public final class Datos {

    // EnumServerResponse values of the app's library.
    static final int OK_MSG = 1;
    static final int OK_NOMSG = 2;
    static final int ERROR_MSG = 3;
    static final int ERROR_NOMSG = 4;
    static final int ERROR_SERVER = 5;

    // Service states (the app's flagEstado values).
    public static final int SERV_PENDIENTE = 1;
    public static final int SERV_ASIGNADO = 2;
    public static final int SERV_LEIDO = 3;
    public static final int SERV_UBICADO = 4;
    public static final int SERV_CONTACTO = 5;
    public static final int SERV_INICIO = 6;
    public static final int SERV_TERMINADO = 7;
    public static final int SERV_VENCIDO = 8;
    public static final int SERV_ANULADO = 10;
    public static final int SERV_DESTINO_TERMINADO = 14;

    // Push message types (BeanMensajePush.tipoMensaje).
    public static final int PUSH_MENSAJE = 1;
    public static final int PUSH_SERVICIO = 2;
    public static final int PUSH_OFERTA = 3;
    public static final int PUSH_SERVICIO_CANCELADO = 4;
    public static final int PUSH_RETIRO_CONDUCTOR = 8;
    public static final int PUSH_JORNADA = 9;

    // Driver shift states, as the app names them.
    public static final String JORNADA_INICIO = "inicioJornada";
    public static final String JORNADA_OCUPADO = "ocupadoJornada";
    public static final String JORNADA_FIN = "finJornada";

    static final String FORMATO_FECHA = "dd/MM/yyyy HH:mm:ss";

    private final Backend servidor;

    private JsonObject semilla = new JsonObject();
    private final Map<String, JsonObject> conductores = new LinkedHashMap<>();
    private final List<JsonObject> vehiculos = new ArrayList<>();
    private final List<JsonObject> empresas = new ArrayList<>();
    private final List<JsonObject> zonas = new ArrayList<>();
    private final List<JsonObject> paraderos = new ArrayList<>();
    private final List<JsonObject> tarifas = new ArrayList<>();
    private final Map<Integer, JsonObject> clientes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> servicios = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> notificaciones = new LinkedHashMap<>();
    private final Map<String, JsonObject> cupones = new LinkedHashMap<>();
    private final List<JsonObject> vuelos = new ArrayList<>();

    private final List<JsonObject> comandos = new ArrayList<>();
    private final List<JsonObject> tracking = new ArrayList<>();
    private final List<JsonObject> mensajesRecibidos = new ArrayList<>();
    private final List<JsonObject> mensajesEnviados = new ArrayList<>();
    private final List<JsonObject> calificaciones = new ArrayList<>();
    private final List<JsonObject> cancelaciones = new ArrayList<>();
    private final List<JsonObject> estadosServicio = new ArrayList<>();
    private final List<JsonObject> llamadas = new ArrayList<>();
    private final List<JsonObject> configuraciones = new ArrayList<>();
    private final Map<String, byte[]> fotos = new LinkedHashMap<>();
    private final Map<String, byte[]> fotosConductor = new HashMap<>();
    private final Map<Integer, byte[]> fotosCliente = new HashMap<>();

    private int secServicio;
    private int secDestino;
    private int secNotificacion;
    private int secMensaje;
    private int secCupon;

    Datos(Backend servidor) {
        this.servidor = servidor;
    }

    // =================================================================== seed

    /** Drops everything and loads backend-seed.json again. */
    synchronized void subCargarSemilla() {
        semilla = Json.obj(Json.parse(fnLeerSemilla()));
        conductores.clear();
        vehiculos.clear();
        empresas.clear();
        zonas.clear();
        paraderos.clear();
        tarifas.clear();
        clientes.clear();
        servicios.clear();
        notificaciones.clear();
        cupones.clear();
        vuelos.clear();
        comandos.clear();
        tracking.clear();
        mensajesRecibidos.clear();
        mensajesEnviados.clear();
        calificaciones.clear();
        cancelaciones.clear();
        estadosServicio.clear();
        llamadas.clear();
        configuraciones.clear();
        fotos.clear();
        fotosConductor.clear();
        fotosCliente.clear();
        secServicio = 5000;
        secDestino = 9000;
        secNotificacion = 700;
        secMensaje = 300;
        secCupon = 60;

        for (JsonObject c : Json.lista(semilla.get("conductores"))) {
            JsonObject x = Json.copia(c);
            x.addProperty("_jornada", JORNADA_FIN);
            conductores.put(Json.str(x, "idConductor"), x);
        }
        for (JsonObject v : Json.lista(semilla.get("vehiculos"))) vehiculos.add(Json.copia(v));
        for (JsonObject e : Json.lista(semilla.get("empresas"))) empresas.add(Json.copia(e));
        for (JsonObject z : Json.lista(semilla.get("zonas"))) zonas.add(Json.copia(z));
        for (JsonObject p : Json.lista(semilla.get("paraderos"))) paraderos.add(Json.copia(p));
        for (JsonObject t : Json.lista(semilla.get("tarifas"))) tarifas.add(Json.copia(t));
        for (JsonObject c : Json.lista(semilla.get("clientes"))) clientes.put(Json.num(c, "idCliente"), Json.copia(c));
        for (JsonObject v : Json.lista(semilla.get("vuelos"))) vuelos.add(Json.copia(v));
        for (JsonObject s : Json.lista(semilla.get("servicios"))) {
            JsonObject x = fnNuevoServicioDesde(s);
            servicios.put(Json.num(x, "idServicio"), x);
            secServicio = Math.max(secServicio, Json.num(x, "idServicio"));
            if (Json.num(x, "flagEstado") == SERV_TERMINADO && !x.has("_totalPagar")) fnResumen(x);
        }
        for (JsonObject c : Json.lista(semilla.get("cupones"))) {
            JsonObject x = Json.copia(c);
            JsonArray act = new JsonArray();
            for (JsonObject a : Json.lista(c.get("activaciones"))) {
                JsonObject y = Json.copia(a);
                y.addProperty("idCuponActivacion", ++secCupon);
                act.add(y);
            }
            x.add("activaciones", act);
            cupones.put(Json.str(x, "idConductor"), x);
        }
        for (JsonObject m : Json.lista(semilla.get("mensajes"))) {
            JsonObject x = Json.copia(m);
            x.addProperty("idMensaje", ++secMensaje);
            x.addProperty("fechaHora", fnFormato(fnAhoraMas(Json.num(m, "minutosDesdeAhora")), FORMATO_FECHA));
            x.remove("minutosDesdeAhora");
            mensajesEnviados.add(x);
        }
    }

    private static String fnLeerSemilla() {
        try (InputStream in = Datos.class.getResourceAsStream("/backend-seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        File f = new File("stubs/data/backend-seed.json");
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("backend-seed.json not found on the class path or at " + f.getAbsolutePath(), e);
        }
    }

    /** Builds a stored service from a seed or request record: relative dates resolved, defaults filled. */
    private JsonObject fnNuevoServicioDesde(JsonObject s) {
        JsonObject x = Json.copia(s);
        if (x.has("minutosDesdeAhora")) {
            x.addProperty("dtfechaServicio", fnFormato(fnAhoraMas(Json.num(x, "minutosDesdeAhora")), FORMATO_FECHA));
            x.remove("minutosDesdeAhora");
        }
        if (!Json.tiene(x, "flagEstado")) x.addProperty("flagEstado", SERV_PENDIENTE);
        if (!Json.tiene(x, "currencySymbol")) x.addProperty("currencySymbol", fnMoneda());
        if (!Json.tiene(x, "formaCalculo")) x.addProperty("formaCalculo", "0");
        JsonObject cli = clientes.get(Json.num(x, "idCliente"));
        if (cli != null) {
            if (!Json.tiene(x, "nombreCompleto")) x.addProperty("nombreCompleto", Json.str(cli, "nombreCompleto"));
            if (!Json.tiene(x, "celular")) x.addProperty("celular", Json.str(cli, "celular"));
        }
        JsonObject emp = fnEmpresa(Json.num(x, "idEmpresa"));
        if (emp != null) {
            if (!Json.tiene(x, "nomEmpresa")) x.addProperty("nomEmpresa", Json.str(emp, "nombre"));
            if (!Json.tiene(x, "ruc")) x.addProperty("ruc", Json.str(emp, "ruc"));
            if (!Json.tiene(x, "razonSocial")) x.addProperty("razonSocial", Json.str(emp, "razonSocial"));
        }
        if (!x.has("_zonaOrigen")) {
            x.addProperty("_zonaOrigen", fnZonaDe(Json.dbl(x, "origenLatitud"), Json.dbl(x, "origenLongitud")));
        }
        // The destinations: the seed may list them; otherwise the service's own destination is the first.
        JsonArray destinos = new JsonArray();
        List<JsonObject> lista = Json.lista(x.get("beanDestinoList"));
        if (lista.isEmpty() && (Json.tiene(x, "dirDestino") || Json.dbl(x, "destinoLatitud") != 0)) {
            JsonObject d = new JsonObject();
            d.addProperty("dirDestino", Json.str(x, "dirDestino"));
            d.addProperty("destinoLat", Json.dbl(x, "destinoLatitud"));
            d.addProperty("destinoLong", Json.dbl(x, "destinoLongitud"));
            lista.add(d);
        }
        int n = 0;
        for (JsonObject d0 : lista) {
            JsonObject d = Json.copia(d0);
            if (Json.num(d, "idDestino") <= 0) d.addProperty("idDestino", ++secDestino);
            else secDestino = Math.max(secDestino, Json.num(d, "idDestino"));
            d.addProperty("idServicio", Json.num(x, "idServicio"));
            d.addProperty("idEmpresa", Json.num(x, "idEmpresa"));
            d.addProperty("numeroDestino", ++n);
            if (!Json.tiene(d, "dirOrigen")) d.addProperty("dirOrigen", n == 1 ? Json.str(x, "dirOrigen") : Json.str(Json.obj(destinos.get(n - 2)), "dirDestino"));
            if (!Json.tiene(d, "origenLat")) d.addProperty("origenLat", n == 1 ? Json.dbl(x, "origenLatitud") : Json.dbl(Json.obj(destinos.get(n - 2)), "destinoLat"));
            if (!Json.tiene(d, "origenLong")) d.addProperty("origenLong", n == 1 ? Json.dbl(x, "origenLongitud") : Json.dbl(Json.obj(destinos.get(n - 2)), "destinoLong"));
            d.addProperty("zonaOrigen", fnZonaDe(Json.dbl(d, "origenLat"), Json.dbl(d, "origenLong")));
            d.addProperty("zonaDestino", fnZonaDe(Json.dbl(d, "destinoLat"), Json.dbl(d, "destinoLong")));
            if (!Json.tiene(d, "tarifa")) d.addProperty("tarifa", fnCalcularTarifa(d));
            if (!d.has("flagProcesada")) d.addProperty("flagProcesada", 0);
            d.addProperty("currencySymbol", fnMoneda());
            destinos.add(d);
        }
        x.add("beanDestinoList", destinos);
        x.addProperty("multidestino", destinos.size() > 1 ? 1 : 0);
        if (destinos.size() > 0) {
            JsonObject actual = fnDestinoActual(x);
            x.addProperty("idDestino", Json.num(actual, "idDestino"));
        }
        if (!Json.tiene(x, "totalServicio")) x.addProperty("totalServicio", fnSumaTarifas(x));
        return x;
    }

    // =================================================================== general helpers

    String fnMoneda() {
        String m = Json.str(semilla, "moneda");
        return m.isEmpty() ? "S/" : m;
    }

    private JsonObject fnEmpresa(int idEmpresa) {
        for (JsonObject e : empresas) if (Json.num(e, "idEmpresa") == idEmpresa) return e;
        return null;
    }

    private String fnNombreEmpresa(int idEmpresa) {
        JsonObject e = fnEmpresa(idEmpresa);
        return e == null ? "" : Json.str(e, "nombre");
    }

    JsonObject fnConductor(String idConductor) {
        return idConductor == null ? null : conductores.get(idConductor.trim());
    }

    private JsonObject fnVehiculo(String idMovil) {
        for (JsonObject v : vehiculos) if (Json.str(v, "idMovil").equals(idMovil)) return v;
        return null;
    }

    static Date fnAhoraMas(int minutos) {
        return new Date(System.currentTimeMillis() + minutos * 60_000L);
    }

    static String fnFormato(Date d, String formato) {
        return new SimpleDateFormat(formato, Locale.US).format(d);
    }

    static String fnAhora() {
        return fnFormato(new Date(), FORMATO_FECHA);
    }

    /** Parses the date texts the app sends (yyyyMMddHHmmss, dd/MM/yyyy HH:mm:ss, yyyy-MM-dd ...). */
    static Date fnParseFecha(String s) {
        if (s == null) return null;
        s = s.trim();
        String[] formatos = {"yyyyMMddHHmmss", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy", "yyyyMMdd"};
        for (String f : formatos) {
            SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
            sdf.setLenient(false);
            try {
                Date d = sdf.parse(s);
                if (d != null) return d;
            } catch (ParseException ignored) {
                // next format
            }
        }
        return null;
    }

    static Date fnSoloDia(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private JsonObject fnRespuesta(int idResultado, String resultado) {
        JsonObject o = new JsonObject();
        o.addProperty("idResultado", idResultado);
        o.addProperty("resultado", resultado);
        return o;
    }

    /** A copy without the server's "_" bookkeeping fields. */
    static JsonObject fnPublico(JsonObject o) {
        JsonObject x = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            JsonElement v = e.getValue();
            if (v.isJsonObject()) v = fnPublico(v.getAsJsonObject());
            else if (v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement y : v.getAsJsonArray()) a.add(y.isJsonObject() ? fnPublico(y.getAsJsonObject()) : y.deepCopy());
                v = a;
            } else v = v.deepCopy();
            x.add(e.getKey(), v);
        }
        return x;
    }

    synchronized void subRegistrarLlamada(String metodo, String ruta, String query, String cuerpo, int estado) {
        JsonObject o = new JsonObject();
        o.addProperty("metodo", metodo);
        o.addProperty("ruta", ruta);
        o.addProperty("query", query == null ? "" : query);
        o.addProperty("cuerpo", cuerpo);
        o.addProperty("estado", estado);
        o.addProperty("fecha", fnAhora());
        llamadas.add(o);
    }

    // =================================================================== company config (operation 20)

    /**
     * HttpGetParameters: BeanEnvio{operacion:20, objeto:{codCliente, codProducto, operacion}} gives
     * BeanRespuesta{lista:[{codParametro, valor}], idResultado, resultado}. The connection values
     * point at this server; an unknown client code, or another operation, is refused.
     */
    public synchronized JsonObject fnConfiguracionEmpresa(JsonElement cuerpo) {
        JsonObject envio = Json.obj(cuerpo);
        JsonObject objeto = Json.obj(Json.campo(envio, "objeto"));
        int operacion = Json.num(envio, "operacion");
        String codCliente = Json.str(objeto, "codCliente").trim();
        String codProducto = Json.str(objeto, "codProducto").trim();
        JsonObject registro = new JsonObject();
        registro.addProperty("operacion", operacion);
        registro.addProperty("codCliente", codCliente);
        registro.addProperty("codProducto", codProducto);
        registro.addProperty("fecha", fnAhora());
        configuraciones.add(registro);

        JsonObject r = new JsonObject();
        JsonArray lista = new JsonArray();
        r.add("lista", lista);
        if (operacion != 20) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "Operación no soportada: " + operacion);
            return r;
        }
        boolean conocido = false;
        for (JsonElement c : Json.arr(semilla.get("codigosCliente"))) {
            if (c.getAsString().equalsIgnoreCase(codCliente)) conocido = true;
        }
        if (!conocido) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "El código de cliente " + codCliente + " no está registrado.");
            return r;
        }
        Map<String, String> valores = servidor.settings();
        for (JsonObject p : Json.lista(semilla.get("parametrosConexion"))) {
            String valor = Json.str(p, "valor");
            for (Map.Entry<String, String> e : valores.entrySet()) {
                valor = valor.replace("${" + e.getKey() + "}", e.getValue());
            }
            JsonObject g = new JsonObject();
            g.addProperty("codParametro", Json.str(p, "codParametro"));
            g.addProperty("valor", valor);
            lista.add(g);
        }
        r.addProperty("idResultado", OK_NOMSG);
        r.addProperty("resultado", "");
        return r;
    }

    // =================================================================== drivers, sign-in, master data

    private JsonObject fnConductorRespuesta(JsonObject c, int idResultado, String resultado) {
        JsonObject r = new JsonObject();
        for (String campo : new String[]{"idConductor", "idMovil", "idEmpresaTaxi", "estrellas", "puntuacion", "enTurno",
                "nombreCompleto", "telefonoMovil", "activacion", "horaInicioGps", "horaFinGps", "turno",
                "fecHoraIniGps", "fecHoraFinGps", "marca", "color", "placa", "company", "I001_TipoVehiculo",
                "email", "codigoIMEI", "dni", "licencia"}) {
            JsonElement v = c.get(campo);
            if (v != null) r.add(campo, v.deepCopy());
        }
        JsonObject v = fnVehiculo(Json.str(c, "idMovil"));
        if (v != null) {
            r.addProperty("placa", Json.str(v, "placa"));
            r.addProperty("marca", Json.str(v, "marca"));
            r.addProperty("color", Json.str(v, "color"));
            if (!r.has("I001_TipoVehiculo")) r.addProperty("I001_TipoVehiculo", Json.num(v, "I001_TipoVehiculo"));
        }
        r.addProperty("estado", Json.str(c, "_jornada"));
        r.addProperty("idServicioEnCurso", fnServicioEnCursoId(Json.str(c, "idConductor")));
        r.addProperty("idResultado", idResultado);
        r.addProperty("resultado", resultado);
        return r;
    }

    /**
     * WSServiciosConductor.subValidarConductor: the JSON of a BeanConductor with either
     * {activacion, telefonoMovil, codigoIMEI} (activation code) or {activacion=email, email, clave}
     * (login). Checks the code or the email and password against the drivers, and the plate when
     * one is given; an accepted sign-in stores the device's topic and phone.
     */
    public synchronized JsonObject fnValidarConductor(JsonObject pedido) {
        String email = Json.str(pedido, "email").trim();
        String clave = Json.str(pedido, "clave");
        String activacion = Json.str(pedido, "activacion").trim();
        String placa = Json.str(pedido, "placa").trim();
        JsonObject c = null;
        if (!email.isEmpty() || !clave.isEmpty()) {
            for (JsonObject x : conductores.values()) {
                if (Json.str(x, "email").equalsIgnoreCase(email)) c = x;
            }
            if (c == null || !Json.str(c, "clave").equals(clave)) {
                return fnError(pedido, "El correo o la clave no son correctos.");
            }
        } else {
            if (activacion.isEmpty()) return fnError(pedido, "Ingrese el código de activación.");
            for (JsonObject x : conductores.values()) {
                if (Json.str(x, "activacion").equalsIgnoreCase(activacion)) c = x;
            }
            if (c == null) return fnError(pedido, "El código de activación " + activacion + " no es válido.");
        }
        if (!placa.isEmpty()) {
            JsonObject v = fnVehiculo(Json.str(c, "idMovil"));
            if (v == null || !fnNormalizarPlaca(Json.str(v, "placa")).equals(fnNormalizarPlaca(placa))) {
                return fnError(pedido, "La placa " + placa + " no corresponde al conductor.");
            }
        }
        if (Json.bool(c, "retirado")) {
            return fnError(pedido, "El conductor fue retirado de la empresa.");
        }
        if (Json.bool(c, "suspendido")) {
            return fnError(pedido, "El conductor está suspendido. Comuníquese con la central.");
        }
        if (Json.tiene(pedido, "codigoIMEI")) c.addProperty("codigoIMEI", Json.str(pedido, "codigoIMEI"));
        if (Json.tiene(pedido, "telefonoMovil")) c.addProperty("telefonoMovil", Json.str(pedido, "telefonoMovil"));
        c.addProperty("_fechaActivacion", fnAhora());
        c.addProperty("_jornada", JORNADA_INICIO);
        return fnConductorRespuesta(c, OK_NOMSG, "");
    }

    private JsonObject fnError(JsonObject pedido, String mensaje) {
        JsonObject r = Json.copia(pedido);
        r.remove("clave");
        r.addProperty("idResultado", ERROR_MSG);
        r.addProperty("resultado", mensaje);
        return r;
    }

    private static String fnNormalizarPlaca(String p) {
        return p.replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
    }

    /** REST api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{activacion}[/{clave}]. */
    public synchronized JsonObject fnValidarConductorPlaca(String placa, String telefono, String imei, String activacion, String clave) {
        JsonObject p = new JsonObject();
        p.addProperty("placa", placa);
        if (telefono != null && !telefono.equals("-")) p.addProperty("telefonoMovil", telefono);
        p.addProperty("codigoIMEI", imei);
        if (clave != null) {
            p.addProperty("email", activacion);
            p.addProperty("clave", clave);
        }
        p.addProperty("activacion", activacion);
        if (placa == null || placa.trim().isEmpty()) return fnError(p, "Ingrese la placa del vehículo.");
        return fnValidarConductor(p);
    }

    /**
     * WSServiciosConductor.subDescMaestConduc(idConductor, version, oneSignalId): the catalogues
     * (BeanDescMaestConduc). Stores the app version and the OneSignal id sent.
     */
    public synchronized JsonObject fnDescargarMaestros(String idConductor, String version, String idOneSignal) {
        JsonObject c = fnConductor(idConductor);
        JsonObject r = new JsonObject();
        if (c == null) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "El conductor " + idConductor + " no existe.");
            return r;
        }
        c.addProperty("_versionApp", version == null ? "" : version);
        c.addProperty("_idOneSignal", idOneSignal == null ? "" : idOneSignal);
        r.add("listParametro", Json.arrayDe(Json.lista(semilla.get("parametros"))));
        JsonObject pred = Json.obj(semilla.get("mensajesPredefinidos"));
        r.add("listBeanMsgPredBase", Json.arr(pred.get("base")).deepCopy());
        r.add("listBeanMsgPredCliente", Json.arr(pred.get("cliente")).deepCopy());
        r.add("listTipoPago", Json.arr(semilla.get("tiposPago")).deepCopy());
        r.add("listTipoServicio", Json.arr(semilla.get("tiposServicio")).deepCopy());
        r.add("listBeanMotivoCancelacion", Json.arr(semilla.get("motivosCancelacion")).deepCopy());
        JsonArray lz = new JsonArray();
        JsonArray lp = new JsonArray();
        for (JsonObject z : zonas) {
            JsonObject bz = new JsonObject();
            bz.addProperty("idZona", Json.num(z, "idZona"));
            bz.addProperty("descripcion", Json.str(z, "descripcion"));
            bz.addProperty("fillColor", Json.str(z, "fillColor"));
            bz.addProperty("strokeColor", Json.str(z, "strokeColor"));
            bz.addProperty("strokeSize", Json.num(z, "strokeSize"));
            lz.add(bz);
            for (JsonElement pt : Json.arr(z.get("puntos"))) {
                JsonObject bp = new JsonObject();
                bp.addProperty("idZona", Json.num(z, "idZona"));
                bp.addProperty("latitud", pt.getAsJsonArray().get(0).getAsDouble());
                bp.addProperty("longitud", pt.getAsJsonArray().get(1).getAsDouble());
                lp.add(bp);
            }
        }
        r.add("lstZona", lz);
        r.add("lstZonaPunto", lp);
        r.add("lstMaestro", Json.arr(semilla.get("maestros")).deepCopy());
        r.add("lstTopics", Json.arrayStr(fnTopicsConductor(c)));
        r.addProperty("idResultado", OK_NOMSG);
        r.addProperty("resultado", "");
        return r;
    }

    /** The topics the app subscribes to for this driver (sent in the master download). */
    List<String> fnTopicsConductor(JsonObject c) {
        List<String> l = new ArrayList<>();
        l.add(fnTopicConductor(Json.str(c, "idConductor")));
        l.add(fnTopicEmpresa(Json.num(c, "idEmpresaTaxi")));
        return l;
    }

    public static String fnTopicConductor(String idConductor) {
        return "CONDUCTOR_" + idConductor;
    }

    public static String fnTopicEmpresa(int idEmpresa) {
        return "EMPRESA_" + idEmpresa;
    }

    /**
     * WSServiciosConductor.subObtenerVersionApp(version): the latest published app version in
     * BeanGeneric.value (the app offers the store when it is newer than its own).
     */
    public synchronized JsonObject fnVersionApp(String versionInstalada) {
        String publicada = Json.str(semilla, "versionPublicada");
        JsonObject r = fnRespuesta(OK_NOMSG, "");
        r.addProperty("value", publicada.isEmpty() ? versionInstalada : publicada);
        return r;
    }

    /** Company side: sets a driver parameter (TRParametro row); the app gets it with its next master download. */
    public synchronized void subParametro(String nombre, String valor) {
        JsonArray lista = Json.arr(semilla.get("parametros"));
        for (JsonElement e : lista) {
            JsonObject p = e.getAsJsonObject();
            if (Json.str(p, "nombreParametro").equals(nombre)) {
                p.addProperty("valorParametro", valor);
                return;
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("idParametro", 1000 + lista.size());
        p.addProperty("nombreParametro", nombre);
        p.addProperty("valorParametro", valor);
        lista.add(p);
    }

    /** WSServiciosConductor.subObtenerDatosConductor: the stored driver, refreshed. */
    public synchronized JsonObject fnObtenerDatosConductor(JsonObject pedido) {
        JsonObject c = fnConductor(Json.str(pedido, "idConductor"));
        if (c == null) {
            JsonObject r = Json.copia(pedido);
            r.addProperty("idResultado", ERROR_NOMSG);
            r.addProperty("resultado", "No se encontraron datos del conductor.");
            return r;
        }
        return fnConductorRespuesta(c, OK_NOMSG, "");
    }

    /**
     * Driver commands (WSServiciosConductor.subRegistrarComando, BeanComando{idConductor, idMovil,
     * idComando, latitud, longitud}): 1 free and 2 start of shift → inicioJornada, 15 busy →
     * ocupadoJornada, 3 end of shift → finJornada.
     */
    public synchronized JsonObject fnRegistrarComando(JsonObject comando) {
        JsonObject x = Json.copia(comando);
        x.addProperty("_fecha", fnAhora());
        x.addProperty("_via", "SOAP");
        comandos.add(x);
        JsonObject c = fnConductor(Json.str(comando, "idConductor"));
        if (c == null) return fnRespuesta(ERROR_MSG, "El conductor no existe.");
        int id = Json.num(comando, "idComando");
        switch (id) {
            case 1:
            case 2:
                if (Json.bool(c, "suspendido")) return fnRespuesta(ERROR_MSG, "El conductor está suspendido.");
                c.addProperty("_jornada", JORNADA_INICIO);
                c.addProperty("enTurno", true);
                break;
            case 15:
                c.addProperty("_jornada", JORNADA_OCUPADO);
                break;
            case 3:
                c.addProperty("_jornada", JORNADA_FIN);
                c.addProperty("enTurno", false);
                break;
            default:
                break;
        }
        subGuardarPosicion(c, Json.dbl(comando, "latitud"), Json.dbl(comando, "longitud"));
        JsonObject r = Json.copia(comando);
        r.addProperty("idResultado", OK_NOMSG);
        r.addProperty("resultado", "");
        r.addProperty("estado", Json.str(c, "_jornada"));
        return r;
    }

    /**
     * REST api/Conductor/wmRegistrarComandoV2 (BeanComando2): kept; the push topic is learned; the
     * shift commands of the home screen (1 free, 2 start, 15 busy, 3 end) set the driver's shift
     * state as the SOAP command does (a suspended driver cannot start or free it); telemetry ids
     * (16 GPS, 17 alert, 18 widget) and the position are only stored.
     */
    public synchronized JsonObject fnRegistrarComando2(JsonObject comando) {
        JsonObject x = Json.copia(comando);
        x.addProperty("_fecha", fnAhora());
        x.addProperty("_via", "REST");
        comandos.add(x);
        JsonObject c = fnConductor(Json.str(comando, "idConductor"));
        // Learned only when the sign-in gave none: the device of the last sign-in stays the driver's
        // (a late command of an older device must not take the session back).
        if (c != null && Json.str(c, "codigoIMEI").isEmpty() && Json.tiene(comando, "IMEI") && !Json.str(comando, "IMEI").contains("Exception")) {
            c.addProperty("codigoIMEI", Json.str(comando, "IMEI"));
        }
        if (c != null) {
            int id = Json.num(comando, "idComando");
            if ((id == 1 || id == 2) && !Json.bool(c, "suspendido")) {
                c.addProperty("_jornada", JORNADA_INICIO);
                c.addProperty("enTurno", true);
            } else if (id == 15) {
                c.addProperty("_jornada", JORNADA_OCUPADO);
            } else if (id == 3) {
                c.addProperty("_jornada", JORNADA_FIN);
                c.addProperty("enTurno", false);
            }
            subGuardarPosicion(c, Json.dbl(comando, "latitud"), Json.dbl(comando, "longitud"));
        }
        JsonObject r = Json.copia(comando);
        r.addProperty("idResultado", c == null ? ERROR_MSG : OK_NOMSG);
        r.addProperty("resultado", c == null ? "El conductor no existe." : "");
        return r;
    }

    private void subGuardarPosicion(JsonObject c, double lat, double lng) {
        if (c == null || (lat == 0 && lng == 0)) return;
        c.addProperty("_latitud", lat);
        c.addProperty("_longitud", lng);
        c.addProperty("_fechaPosicion", fnAhora());
    }

    /**
     * posicionamiento/GuardaTrackingNoXmlExtraInfo.ashx: a list of BeanTracking. Each point is
     * stored; the reply is a BeanGeneric whose values carry the driver's shift state as the server
     * sees it ("Estado": 1 start, 15 busy, 13 end), a suspension message if any, and the oldest
     * notification not yet acknowledged ("KEY_NOTIFICATION"). A point from a device other than the
     * one the driver last signed in on (its imei) gets ERROR_NOMSG (the app then wipes its session).
     */
    public synchronized JsonObject fnGuardarTracking(JsonElement cuerpo) {
        List<JsonObject> puntos = Json.lista(cuerpo);
        if (puntos.isEmpty() && cuerpo != null && cuerpo.isJsonObject()) puntos.add(cuerpo.getAsJsonObject());
        JsonObject c = null;
        for (JsonObject p : puntos) {
            JsonObject cx = fnConductor(Json.str(p, "idConductor"));
            // The driver signed in later on another device (its device id is the one kept at sign-in):
            // this device is told so and its point is not kept.
            if (cx != null && !Json.str(p, "imei").isEmpty() && !Json.str(cx, "codigoIMEI").isEmpty()
                    && !Json.str(p, "imei").equals(Json.str(cx, "codigoIMEI"))) {
                JsonObject r = fnRespuesta(ERROR_NOMSG, "El conductor inició sesión en otro equipo.");
                r.add("values", new JsonObject());
                return r;
            }
            JsonObject x = Json.copia(p);
            x.addProperty("_recibido", fnAhora());
            tracking.add(x);
            if (cx != null) {
                c = cx;
                subGuardarPosicion(cx, Json.dbl(p, "latitud"), Json.dbl(p, "longitud"));
                if (!cx.has("_jornadaForzada")) {
                    switch (Json.num(p, "estadoConductor")) {
                        case 2:
                            cx.addProperty("_jornada", JORNADA_INICIO);
                            break;
                        case 15:
                            cx.addProperty("_jornada", JORNADA_OCUPADO);
                            break;
                        case 3:
                            cx.addProperty("_jornada", JORNADA_FIN);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        JsonObject r = new JsonObject();
        JsonObject valores = new JsonObject();
        r.add("values", valores);
        if (c == null) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "Conductor no registrado.");
            return r;
        }
        String jornada = Json.str(c, "_jornada");
        valores.addProperty("Estado", JORNADA_OCUPADO.equals(jornada) ? "15" : JORNADA_FIN.equals(jornada) ? "13" : "1");
        if (c.has("_jornadaForzada")) {
            valores.addProperty("Mensaje", Json.str(c, "_mensajeJornada"));
            c.remove("_jornadaForzada");
        }
        JsonObject pendiente = fnNotificacionPendiente(Json.str(c, "idConductor"));
        if (pendiente != null) valores.addProperty("KEY_NOTIFICATION", Json.toJson(fnPushPayload(pendiente)));
        r.addProperty("idResultado", OK_NOMSG);
        r.addProperty("resultado", "");
        return r;
    }

    /** Company side: sets a driver's shift state; the app learns it from its next tracking reply. */
    public synchronized void subForzarJornada(String idConductor, String jornada, String mensaje) {
        JsonObject c = fnConductor(idConductor);
        if (c == null) throw new IllegalArgumentException("no driver " + idConductor);
        c.addProperty("_jornada", jornada);
        c.addProperty("_jornadaForzada", true);
        c.addProperty("_mensajeJornada", mensaje == null ? "" : mensaje);
    }

    /** Company side: changes a field of a driver's record (name, phone, shift...); the app gets it when it asks again. */
    public synchronized void subDatoConductor(String idConductor, String campo, String valor) {
        JsonObject c = fnConductor(idConductor);
        if (c == null) throw new IllegalArgumentException("no driver " + idConductor);
        c.addProperty(campo, valor);
    }

    /** api/service/wmConsultaConductores (BeanTracking): other drivers in shift near the point. */
    public synchronized JsonObject fnConductoresCercanos(JsonObject punto) {
        double lat = Json.dbl(punto, "latitud");
        double lng = Json.dbl(punto, "longitud");
        String yo = Json.str(punto, "idConductor");
        double radio = Json.dbl(semilla, "radioCercanosMetros");
        if (radio <= 0) radio = 3000;
        JsonArray lista = new JsonArray();
        for (JsonObject c : conductores.values()) {
            if (Json.str(c, "idConductor").equals(yo) || !c.has("_latitud")) continue;
            if (JORNADA_FIN.equals(Json.str(c, "_jornada"))) continue;
            double d = fnDistanciaMetros(lat, lng, Json.dbl(c, "_latitud"), Json.dbl(c, "_longitud"));
            if (d > radio) continue;
            JsonObject o = new JsonObject();
            o.addProperty("idConductor", Json.str(c, "idConductor"));
            o.addProperty("idMovil", Json.str(c, "idMovil"));
            o.addProperty("latitud", Json.dbl(c, "_latitud"));
            o.addProperty("longitud", Json.dbl(c, "_longitud"));
            o.addProperty("estadoConductor", JORNADA_OCUPADO.equals(Json.str(c, "_jornada")) ? 15 : 2);
            o.addProperty("distancia", Math.round(d));
            lista.add(o);
        }
        JsonObject r = fnRespuesta(lista.size() > 0 ? OK_NOMSG : ERROR_NOMSG, lista.size() > 0 ? "" : "No hay conductores cercanos.");
        r.add("list", lista);
        return r;
    }

    /** api/conductor/obtenerZonaConductor/{id}: the zone of the driver's last position. */
    public synchronized JsonObject fnZonaConductor(String idConductor) {
        JsonObject c = fnConductor(idConductor);
        if (c == null) return fnRespuesta(ERROR_MSG, "El conductor no existe.");
        if (!c.has("_latitud")) return fnRespuesta(ERROR_NOMSG, "Sin posición registrada.");
        int idZona = fnZonaDe(Json.dbl(c, "_latitud"), Json.dbl(c, "_longitud"));
        JsonObject z = fnZona(idZona);
        JsonObject r = fnRespuesta(z == null ? ERROR_NOMSG : OK_NOMSG, z == null ? "Fuera de zona." : "");
        JsonObject v = new JsonObject();
        v.addProperty("idZona", String.valueOf(idZona));
        v.addProperty("nombreZona", z == null ? "" : Json.str(z, "descripcion"));
        r.add("values", v);
        r.addProperty("value", z == null ? "" : Json.str(z, "descripcion"));
        return r;
    }

    /** api/conductor/recupera_posicion/: where demand is (pending services) for the heat map. */
    public synchronized JsonObject fnMapaCalor() {
        JsonArray puntos = new JsonArray();
        for (JsonObject s : servicios.values()) {
            if (Json.num(s, "flagEstado") != SERV_PENDIENTE) continue;
            JsonObject p = new JsonObject();
            p.addProperty("latitud", Json.dbl(s, "origenLatitud"));
            p.addProperty("longitud", Json.dbl(s, "origenLongitud"));
            puntos.add(p);
        }
        JsonObject r = fnRespuesta(OK_NOMSG, "");
        r.add("posiciones", puntos);
        return r;
    }

    // =================================================================== zones and fares

    private JsonObject fnZona(int idZona) {
        for (JsonObject z : zonas) if (Json.num(z, "idZona") == idZona) return z;
        return null;
    }

    /** The zone whose polygon holds the point, or 0. */
    int fnZonaDe(double lat, double lng) {
        if (lat == 0 && lng == 0) return 0;
        for (JsonObject z : zonas) {
            JsonArray pts = Json.arr(z.get("puntos"));
            boolean dentro = false;
            for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
                double yi = pts.get(i).getAsJsonArray().get(0).getAsDouble();
                double xi = pts.get(i).getAsJsonArray().get(1).getAsDouble();
                double yj = pts.get(j).getAsJsonArray().get(0).getAsDouble();
                double xj = pts.get(j).getAsJsonArray().get(1).getAsDouble();
                if (((yi > lat) != (yj > lat)) && (lng < (xj - xi) * (lat - yi) / (yj - yi) + xi)) dentro = !dentro;
            }
            if (dentro) return Json.num(z, "idZona");
        }
        return 0;
    }

    static double fnDistanciaMetros(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Fare between two zones from the fare table; outside it, base fare plus a rate per km. */
    double fnTarifaZonas(int zonaOrigen, int zonaDestino, double km) {
        for (JsonObject t : tarifas) {
            int o = Json.num(t, "zonaOrigen");
            int d = Json.num(t, "zonaDestino");
            if ((o == zonaOrigen && d == zonaDestino) || (o == zonaDestino && d == zonaOrigen)) return Json.dbl(t, "tarifa");
        }
        double base = Json.dbl(semilla, "tarifaBase");
        double porKm = Json.dbl(semilla, "tarifaPorKm");
        return fnRedondear(base + porKm * km);
    }

    private double fnCalcularTarifa(JsonObject destino) {
        double km = fnDistanciaMetros(Json.dbl(destino, "origenLat"), Json.dbl(destino, "origenLong"),
                Json.dbl(destino, "destinoLat"), Json.dbl(destino, "destinoLong")) / 1000.0;
        if (Json.dbl(destino, "destinoLat") == 0) km = 0;
        return fnTarifaZonas(Json.num(destino, "zonaOrigen"), Json.num(destino, "zonaDestino"), km);
    }

    static double fnRedondear(double v) {
        return Math.round(v * 10.0) / 10.0;
    }

    private double fnSumaTarifas(JsonObject servicio) {
        double t = 0;
        for (JsonObject d : Json.lista(servicio.get("beanDestinoList"))) t += Json.dbl(d, "tarifa");
        return fnRedondear(t);
    }

    /**
     * api/tarifa/zona?latitud=&longitud= and api/tarifa/TarifaCalle (BeanServicioCalle): the zone of
     * a point, and for a street pick-up the fare from the origin zone to the destination zone.
     */
    public synchronized JsonObject fnTarifaCalle(JsonObject pedido) {
        JsonObject r = Json.copia(pedido);
        double oLat = Json.dbl(pedido, "origenLatitud") != 0 ? Json.dbl(pedido, "origenLatitud") : Json.dbl(pedido, "latitud");
        double oLng = Json.dbl(pedido, "origenLongitud") != 0 ? Json.dbl(pedido, "origenLongitud") : Json.dbl(pedido, "longitud");
        int zo = Json.num(pedido, "zonaOrigen") > 0 ? Json.num(pedido, "zonaOrigen") : fnZonaDe(oLat, oLng);
        int zd = Json.num(pedido, "zonaDestino") > 0 ? Json.num(pedido, "zonaDestino")
                : fnZonaDe(Json.dbl(pedido, "destinoLatitud"), Json.dbl(pedido, "destinoLongitud"));
        r.addProperty("zonaOrigen", zo);
        JsonObject zOrigen = fnZona(zo);
        r.addProperty("nombreZonaOrigen", zOrigen == null ? "" : Json.str(zOrigen, "descripcion"));
        r.addProperty("idZona", zo);
        r.addProperty("nombreZona", zOrigen == null ? "" : Json.str(zOrigen, "descripcion"));
        r.addProperty("currencySymbol", fnMoneda());
        if (zd > 0 || Json.dbl(pedido, "destinoLatitud") != 0) {
            double km = Json.dbl(pedido, "destinoLatitud") == 0 ? 0 : fnDistanciaMetros(oLat, oLng,
                    Json.dbl(pedido, "destinoLatitud"), Json.dbl(pedido, "destinoLongitud")) / 1000.0;
            r.addProperty("zonaDestino", zd);
            JsonObject zDestino = fnZona(zd);
            r.addProperty("nombreZonaDestino", zDestino == null ? "" : Json.str(zDestino, "descripcion"));
            r.addProperty("tarifa", fnTarifaZonas(zo, zd, km));
        }
        if (zo == 0) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "La ubicación está fuera de las zonas de servicio.");
        } else {
            r.addProperty("idResultado", OK_NOMSG);
            r.addProperty("resultado", "");
        }
        return r;
    }

    // =================================================================== services: lookup

    private String fnConductorDe(JsonObject s) {
        return Json.str(s, "_idConductor");
    }

    private static boolean fnEnCurso(int estado) {
        return estado == SERV_ASIGNADO || estado == SERV_LEIDO || estado == SERV_UBICADO || estado == SERV_CONTACTO
                || estado == SERV_INICIO || estado == SERV_DESTINO_TERMINADO;
    }

    private List<JsonObject> fnServiciosEnCurso(String idConductor) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : servicios.values()) {
            if (idConductor.equals(fnConductorDe(s)) && fnEnCurso(Json.num(s, "flagEstado"))) l.add(s);
        }
        return l;
    }

    private int fnServicioEnCursoId(String idConductor) {
        List<JsonObject> l = fnServiciosEnCurso(idConductor);
        return l.isEmpty() ? 0 : Json.num(l.get(l.size() - 1), "idServicio");
    }

    private JsonObject fnDestinoActual(JsonObject s) {
        JsonObject ultimo = null;
        for (JsonObject d : Json.lista(s.get("beanDestinoList"))) {
            ultimo = d;
            if (Json.num(d, "flagProcesada") == 0) return d;
        }
        return ultimo;
    }

    private JsonObject fnDestino(JsonObject s, int idDestino) {
        for (JsonObject d : Json.lista(s.get("beanDestinoList"))) if (Json.num(d, "idDestino") == idDestino) return d;
        return null;
    }

    /** The service as the app's BeanServicioOferta. */
    JsonObject fnServicioOferta(JsonObject s) {
        JsonObject o = fnPublico(s);
        o.addProperty("idResultado", OK_NOMSG);
        o.addProperty("resultado", "");
        return o;
    }

    private void subCambiarEstado(JsonObject s, int estado, String idConductor, String origen) {
        s.addProperty("flagEstado", estado);
        JsonObject h = new JsonObject();
        h.addProperty("idServicio", Json.num(s, "idServicio"));
        h.addProperty("estado", estado);
        h.addProperty("idConductor", idConductor == null ? "" : idConductor);
        h.addProperty("origen", origen);
        h.addProperty("fecha", fnAhora());
        estadosServicio.add(h);
    }

    // =================================================================== services: by zone, stand, offers, pre-assigned

    private JsonArray fnResumenZonas(boolean porParadero, int soloZona) {
        JsonArray lista = new JsonArray();
        List<JsonObject> grupos = porParadero ? paraderos : zonas;
        for (JsonObject g : grupos) {
            int id = Json.num(g, porParadero ? "idParadero" : "idZona");
            if (soloZona > 0 && id != soloZona) continue;
            int nServ = 0;
            for (JsonObject s : servicios.values()) {
                if (Json.num(s, "flagEstado") != SERV_PENDIENTE || Json.tiene(s, "_idConductorPreasignado")) continue;
                if (porParadero ? Json.num(s, "idParadero") == id : Json.num(s, "_zonaOrigen") == id) nServ++;
            }
            int nMov = 0;
            for (JsonObject c : conductores.values()) {
                if (!c.has("_latitud") || JORNADA_FIN.equals(Json.str(c, "_jornada"))) continue;
                boolean enGrupo;
                if (porParadero) {
                    enGrupo = fnDistanciaMetros(Json.dbl(c, "_latitud"), Json.dbl(c, "_longitud"),
                            Json.dbl(g, "latitud"), Json.dbl(g, "longitud")) <= 500;
                } else {
                    enGrupo = fnZonaDe(Json.dbl(c, "_latitud"), Json.dbl(c, "_longitud")) == id;
                }
                if (enGrupo) nMov++;
            }
            JsonObject z = new JsonObject();
            z.addProperty("zona", id);
            z.addProperty("nombreZona", Json.str(g, porParadero ? "nombre" : "descripcion"));
            z.addProperty("cantidadServicios", nServ);
            z.addProperty("cantidadMoviles", nMov);
            z.addProperty("distancia", -1);
            lista.add(z);
        }
        return lista;
    }

    /** Adds each zone's distance (km, one decimal) from the asking driver's last position. */
    private void subDistancias(JsonArray lista, String idConductor, boolean porParadero) {
        JsonObject c = fnConductor(idConductor);
        if (c == null || !c.has("_latitud")) return;
        for (JsonElement e : lista) {
            JsonObject z = e.getAsJsonObject();
            double lat;
            double lng;
            if (porParadero) {
                JsonObject p = null;
                for (JsonObject x : paraderos) if (Json.num(x, "idParadero") == Json.num(z, "zona")) p = x;
                if (p == null) continue;
                lat = Json.dbl(p, "latitud");
                lng = Json.dbl(p, "longitud");
            } else {
                JsonObject zz = fnZona(Json.num(z, "zona"));
                if (zz == null) continue;
                double[] cen = fnCentro(zz);
                lat = cen[0];
                lng = cen[1];
            }
            z.addProperty("distancia", Math.round(fnDistanciaMetros(Json.dbl(c, "_latitud"), Json.dbl(c, "_longitud"), lat, lng) / 100.0) / 10.0);
        }
    }

    private static double[] fnCentro(JsonObject zona) {
        double la = 0;
        double lo = 0;
        int n = 0;
        for (JsonElement p : Json.arr(zona.get("puntos"))) {
            la += p.getAsJsonArray().get(0).getAsDouble();
            lo += p.getAsJsonArray().get(1).getAsDouble();
            n++;
        }
        return n == 0 ? new double[]{0, 0} : new double[]{la / n, lo / n};
    }

    /**
     * api/service/wmListarZonas, wmListarServiciosPorZonas, wmListarParadero,
     * wmListarServiciosPorParadero: BeanDisponiblesPorZonas.listDisponiblePorZonas, one row per zone
     * (or stand) with its pending services and drivers.
     */
    public synchronized JsonObject fnListarZonas(JsonElement cuerpo, boolean porParadero, boolean filtrar) {
        JsonObject v = Json.valores(cuerpo);
        String idConductor = Json.str(v, "idConductor");
        if (fnConductor(idConductor) == null) return fnRespuesta(ERROR_MSG, "El conductor no existe.");
        JsonArray lista = fnResumenZonas(porParadero, filtrar ? Json.num(v, "idZona") : 0);
        subDistancias(lista, idConductor, porParadero);
        JsonObject r = fnRespuesta(lista.size() > 0 ? OK_NOMSG : ERROR_NOMSG,
                lista.size() > 0 ? "" : (porParadero ? "No hay paraderos registrados." : "No hay zonas registradas."));
        r.add("listDisponiblePorZonas", lista);
        r.add("listDetalleServiciosPorZonas", new JsonArray());
        return r;
    }

    /**
     * api/service/wmListarDetalleServiciosPorZonas / ...PorParadero: the pending services of one
     * zone (stand), in listDetalleServiciosPorZonas.
     */
    public synchronized JsonObject fnDetalleServiciosZona(JsonElement cuerpo, boolean porParadero) {
        JsonObject v = Json.valores(cuerpo);
        if (fnConductor(Json.str(v, "idConductor")) == null) return fnRespuesta(ERROR_MSG, "El conductor no existe.");
        int idZona = Json.num(v, "idZona");
        JsonArray lista = new JsonArray();
        for (JsonObject s : servicios.values()) {
            if (Json.num(s, "flagEstado") != SERV_PENDIENTE || Json.tiene(s, "_idConductorPreasignado")) continue;
            boolean enZona = porParadero ? Json.num(s, "idParadero") == idZona : Json.num(s, "_zonaOrigen") == idZona;
            if (idZona > 0 && !enZona) continue;
            JsonObject d = new JsonObject();
            d.addProperty("idServicio", Json.num(s, "idServicio"));
            d.addProperty("idCliente", Json.num(s, "idCliente"));
            d.addProperty("idEmpresa", Json.num(s, "idEmpresa"));
            d.addProperty("dirOrigen", Json.str(s, "dirOrigen"));
            d.addProperty("dirDestino", Json.str(s, "dirDestino"));
            d.addProperty("dtfechaServicio", fnFechaAmPm(Json.str(s, "dtfechaServicio")));
            d.addProperty("idTipoPago", Json.num(s, "idTipoPago"));
            d.addProperty("nombreCompleto", Json.str(s, "nombreCompleto"));
            d.addProperty("zona", Json.num(s, "_zonaOrigen"));
            lista.add(d);
        }
        JsonObject r = fnRespuesta(lista.size() > 0 ? OK_NOMSG : ERROR_NOMSG, lista.size() > 0 ? "" : "No hay servicios disponibles en la zona.");
        r.add("listDetalleServiciosPorZonas", lista);
        r.add("listDisponiblePorZonas", new JsonArray());
        return r;
    }

    /** "dd/MM/yyyy HH:mm:ss" to the zone list's "dd/MM/yyyy hh:mm:ss a.m./p.m.". */
    private static String fnFechaAmPm(String fecha) {
        Date d = fnParseFecha(fecha);
        if (d == null) return fecha;
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        String base = fnFormato(d, "dd/MM/yyyy hh:mm:ss");
        return base + (c.get(Calendar.AM_PM) == Calendar.AM ? " a.m." : " p.m.");
    }

    /**
     * WSServiciosConductor.subListarServPreAsig(idConductor): the services pre-assigned to the
     * driver (BeanServicio.lstDetBeanServ). None gives ERROR_NOMSG.
     */
    public synchronized JsonObject fnServiciosPreasignados(String idConductor) {
        JsonArray lista = new JsonArray();
        for (JsonObject s : servicios.values()) {
            if (Json.num(s, "flagEstado") == SERV_PENDIENTE && idConductor.equals(Json.str(s, "_idConductorPreasignado"))) {
                JsonObject d = new JsonObject();
                for (String k : new String[]{"idServicio", "idCliente", "idEmpresa", "idTipoPago", "dirOrigen", "dirDestino",
                        "dtfechaServicio", "origenLatitud", "origenLongitud", "destinoLatitud", "destinoLongitud",
                        "nombreCompleto", "tipoServicio", "referencia"}) {
                    if (s.has(k)) d.add(k, s.get(k).deepCopy());
                }
                lista.add(d);
            }
        }
        JsonObject r = fnRespuesta(lista.size() > 0 ? OK_NOMSG : ERROR_NOMSG,
                lista.size() > 0 ? "" : "Usted no cuenta con servicios pre asignados.");
        r.add("lstDetBeanServ", lista);
        return r;
    }

    /**
     * Assigning a pending service to a driver (offers, zones, pre-assigned, accept from the alert,
     * QR). Returns null when assigned, else the refusal code the app switches on: "1" taken by
     * another driver, "2" cancelled, "3" driver not allowed, "4" driver busy with another service,
     * "5" the offer's time ran out.
     */
    private String fnAsignar(JsonObject s, String idConductor, String idMovil, String origen) {
        JsonObject c = fnConductor(idConductor);
        if (c == null || Json.bool(c, "suspendido")) return "3";
        if (s == null) return "2";
        int estado = Json.num(s, "flagEstado");
        if (estado == SERV_ANULADO || estado == SERV_TERMINADO) return "2";
        if (estado == SERV_VENCIDO) return "5";
        if (fnEnCurso(estado)) return idConductor.equals(fnConductorDe(s)) ? null : "1";
        String pre = Json.str(s, "_idConductorPreasignado");
        if (!pre.isEmpty() && !pre.equals(idConductor)) return "1";
        long expira = Json.lng(s, "_expira");
        if (expira > 0 && System.currentTimeMillis() > expira && Json.str(s, "_ofrecidoA").equals(idConductor)) {
            subCambiarEstado(s, SERV_VENCIDO, idConductor, origen);
            return "5";
        }
        for (JsonObject otro : fnServiciosEnCurso(idConductor)) {
            if (Json.num(otro, "idServicio") != Json.num(s, "idServicio") && !Json.bool(c, "multiServicio")) return "4";
        }
        s.addProperty("_idConductor", idConductor);
        s.addProperty("_idMovil", idMovil == null || idMovil.isEmpty() ? Json.str(c, "idMovil") : idMovil);
        s.remove("_expira");
        subCambiarEstado(s, SERV_ASIGNADO, idConductor, origen);
        c.addProperty("_jornada", JORNADA_OCUPADO);
        subAnularNotificacionesServicio(Json.num(s, "idServicio"), idConductor);
        return null;
    }

    private JsonObject fnRespuestaAsignacion(JsonObject s, String codigo) {
        JsonObject r = s == null ? new JsonObject() : fnServicioOferta(s);
        if (codigo == null) {
            r.addProperty("idResultado", OK_NOMSG);
            r.addProperty("resultado", "");
        } else {
            r.addProperty("idResultado", ERROR_NOMSG);
            r.addProperty("resultado", codigo);
        }
        return r;
    }

    /**
     * WSServiciosConductor.subAsignarServicio (BeanServicioDet{idServicio, idCliente, idEmpresa,
     * idConductor, idMovil, notificarCliente, notificarConductor}): BeanServicio with resultado ""
     * when assigned, or the refusal code "1".."5" with ERROR_NOMSG.
     */
    public synchronized JsonObject fnAsignarServicio(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        String codigo = fnAsignar(s, Json.str(pedido, "idConductor"), Json.str(pedido, "idMovil"), "asignarServicio");
        return fnRespuestaAsignacion(s, codigo);
    }

    /** api/Conductor/AutoAsignacionQR (BeanAsignacionQR{idServicio, idMovil, idConductor}). */
    public synchronized JsonObject fnAutoAsignacionQR(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        if (s == null) return fnRespuesta(ERROR_MSG, "El servicio " + Json.num(pedido, "idServicio") + " no existe.");
        String codigo = fnAsignar(s, Json.str(pedido, "idConductor"), Json.str(pedido, "idMovil"), "autoAsignacionQR");
        if (codigo == null) return fnRespuesta(OK_NOMSG, "Servicio asignado exitosamente");
        return fnRespuesta(ERROR_MSG, fnTextoRechazo(codigo));
    }

    private static String fnTextoRechazo(String codigo) {
        switch (codigo) {
            case "1":
                return "El servicio ya fue tomado por otro conductor.";
            case "2":
                return "El servicio fue cancelado.";
            case "3":
                return "El conductor no está habilitado.";
            case "4":
                return "Ya tiene un servicio en curso.";
            case "5":
                return "El tiempo para aceptar el servicio terminó.";
            default:
                return "No se pudo asignar el servicio.";
        }
    }

    /** api/service/wmRetirarServicio {idServicio, idConductor}: the driver gives an accepted service back. */
    public synchronized JsonObject fnRetirarServicio(JsonElement cuerpo) {
        JsonObject v = Json.valores(cuerpo);
        JsonObject s = servicios.get(Json.num(v, "idServicio"));
        String idConductor = Json.str(v, "idConductor");
        if (s == null) return fnRespuesta(ERROR_MSG, "El servicio no existe.");
        if (!idConductor.equals(fnConductorDe(s))) return fnRespuesta(ERROR_MSG, "El servicio no está asignado a este conductor.");
        s.remove("_idConductor");
        s.remove("_idMovil");
        subCambiarEstado(s, SERV_PENDIENTE, idConductor, "retirarServicio");
        JsonObject c = fnConductor(idConductor);
        if (c != null && fnServiciosEnCurso(idConductor).isEmpty()) c.addProperty("_jornada", JORNADA_INICIO);
        return fnRespuesta(OK_NOMSG, "");
    }

    /** api/service/recuperaServicio?idConductor=: the driver's service in course (BeanServicioOferta). */
    public synchronized JsonObject fnRecuperarServicio(String idConductor) {
        List<JsonObject> l = fnServiciosEnCurso(idConductor);
        if (l.isEmpty()) {
            JsonObject r = fnRespuesta(ERROR_NOMSG, "No tiene un servicio en curso.");
            r.addProperty("idServicio", 0);
            return r;
        }
        return fnServicioOferta(l.get(l.size() - 1));
    }

    /** api/Service/RecuperaServiciopreAsignado?idConductor=: all the driver's services in course (BeanMultiServicio). */
    public synchronized JsonObject fnServiciosMultiples(String idConductor) {
        JsonArray lista = new JsonArray();
        for (JsonObject s : fnServiciosEnCurso(idConductor)) lista.add(fnServicioOferta(s));
        JsonObject r = fnRespuesta(lista.size() > 0 ? OK_NOMSG : ERROR_NOMSG, lista.size() > 0 ? "" : "No tiene servicios en curso.");
        r.add("beanServicioOferta", lista);
        return r;
    }

    // =================================================================== services: in course

    /**
     * Service state change (WSServiciosConductor.subActualizarEstado with BeanServActEstado, and
     * api/destino/wmActualizarEstado with BeanServActEstadoWithUsers). BeanServicio.resultado: "4"
     * applied, "2" the service is already finished, "3" it was cancelled or is not this driver's.
     */
    public synchronized JsonObject fnActualizarEstado(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        String idConductor = Json.str(pedido, "idConductor");
        int estado = Json.num(pedido, "estado");
        JsonObject r = new JsonObject();
        r.addProperty("idServicio", Json.num(pedido, "idServicio"));
        r.addProperty("idResultado", OK_NOMSG);
        if (s == null || Json.num(s, "flagEstado") == SERV_ANULADO || !idConductor.equals(fnConductorDe(s))) {
            r.addProperty("resultado", "3");
            return r;
        }
        if (Json.num(s, "flagEstado") == SERV_TERMINADO) {
            r.addProperty("resultado", "2");
            return r;
        }
        JsonObject d = fnDestino(s, Json.num(pedido, "idDestino"));
        if (d == null) d = fnDestinoActual(s);
        String hora = fnFormato(new Date(), "HH:mm:ss");
        if (d != null) {
            if (estado == SERV_CONTACTO) d.addProperty("horaContacto", hora);
            if (estado == SERV_INICIO) d.addProperty("horaInicio", hora);
            if (estado == SERV_DESTINO_TERMINADO) {
                d.addProperty("horaTermino", hora);
                d.addProperty("flagProcesada", 1);
            }
        }
        if (estado != SERV_LEIDO || Json.num(s, "flagEstado") == SERV_ASIGNADO) {
            subCambiarEstado(s, estado, idConductor, "actualizarEstado");
        }
        if (Json.tiene(pedido, "dni")) s.addProperty("_dni", Json.str(pedido, "dni"));
        JsonArray usuarios = Json.arr(Json.campo(pedido, "usuarios"));
        if (usuarios.size() > 0) s.add("_usuarios", usuarios.deepCopy());
        if (Json.bool(pedido, "notificarCliente")) {
            JsonObject n = new JsonObject();
            n.addProperty("idServicio", Json.num(s, "idServicio"));
            n.addProperty("idCliente", Json.num(s, "idCliente"));
            n.addProperty("estado", estado);
            n.addProperty("fecha", fnAhora());
            s.add("_ultimoAvisoCliente", n);
        }
        JsonObject nuevoActual = fnDestinoActual(s);
        if (nuevoActual != null) s.addProperty("idDestino", Json.num(nuevoActual, "idDestino"));
        r.addProperty("resultado", "4");
        r.addProperty("flagEstado", estado);
        return r;
    }

    /** api/service/PausarServicio?idServicio=&idDestino=: toggles the pause of the trip. */
    public synchronized JsonObject fnPausarServicio(int idServicio, int idDestino) {
        JsonObject s = servicios.get(idServicio);
        if (s == null) return fnRespuesta(ERROR_MSG, "El servicio " + idServicio + " no existe.");
        if (!fnEnCurso(Json.num(s, "flagEstado"))) return fnRespuesta(ERROR_MSG, "El servicio no está en curso.");
        boolean pausado = !Json.bool(s, "flagPausarServicio");
        s.addProperty("flagPausarServicio", pausado);
        JsonObject d = fnDestino(s, idDestino);
        if (d != null) {
            JsonArray pausas = Json.arr(d.get("_pausas"));
            JsonObject p = new JsonObject();
            p.addProperty(pausado ? "inicio" : "fin", fnAhora());
            pausas.add(p);
            d.add("_pausas", pausas);
        }
        return fnRespuesta(OK_NOMSG, pausado ? "Servicio pausado" : "Servicio reanudado");
    }

    /** api/destino/ActualizarTarifa (BeanDestinoTarifa{idDestino, idServicio, tarifa}): an agreed fare. */
    public synchronized JsonObject fnActualizarTarifa(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        if (s == null) return fnRespuesta(ERROR_MSG, "El servicio no existe.");
        JsonObject d = fnDestino(s, Json.num(pedido, "idDestino"));
        if (d == null) return fnRespuesta(ERROR_MSG, "El destino no existe.");
        double tarifa = Json.dbl(pedido, "tarifa");
        // A refused fare comes back as ERROR_NOMSG with its reason, which the screen shows.
        if (tarifa <= 0) return fnRespuesta(ERROR_NOMSG, "La tarifa debe ser mayor a cero.");
        d.addProperty("tarifa", tarifa);
        d.addProperty("_tarifaPactada", true);
        s.addProperty("totalServicio", fnSumaTarifas(s));
        return fnRespuesta(OK_NOMSG, "");
    }

    /**
     * WSServiciosConductor.subActualizarDestino (BeanDestino): the driver sets where the current
     * destination really is; the fare is worked out from the zones (or kept when the fare is by
     * taximeter / agreed, formaCalculo 2 / 3, and the app sends it).
     */
    public synchronized JsonObject fnActualizarDestino(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        JsonObject r = Json.copia(pedido);
        if (s == null) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "El servicio no existe.");
            return r;
        }
        JsonObject d = fnDestino(s, Json.num(pedido, "idDestino"));
        if (d == null) d = fnDestinoActual(s);
        if (d == null) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "El servicio no tiene destinos.");
            return r;
        }
        Json.copiar(pedido, d, "dirDestino", "destinoLat", "destinoLong", "dirDestinoNumero", "referencia");
        if (Json.dbl(pedido, "origenLat") != 0) Json.copiar(pedido, d, "origenLat", "origenLong");
        d.addProperty("zonaOrigen", fnZonaDe(Json.dbl(d, "origenLat"), Json.dbl(d, "origenLong")));
        d.addProperty("zonaDestino", fnZonaDe(Json.dbl(d, "destinoLat"), Json.dbl(d, "destinoLong")));
        String forma = Json.str(s, "formaCalculo");
        if ((forma.equals("2") || forma.equals("3")) && Json.dbl(pedido, "tarifa") > 0) {
            d.addProperty("tarifa", Json.dbl(pedido, "tarifa"));
        } else if (!Json.bool(d, "_tarifaPactada")) {
            d.addProperty("tarifa", fnCalcularTarifa(d));
        }
        s.addProperty("dirDestino", Json.str(d, "dirDestino"));
        s.addProperty("destinoLatitud", Json.dbl(d, "destinoLat"));
        s.addProperty("destinoLongitud", Json.dbl(d, "destinoLong"));
        s.addProperty("totalServicio", fnSumaTarifas(s));
        JsonObject out = fnPublico(d);
        out.addProperty("currencySymbol", fnMoneda());
        out.addProperty("idResultado", OK_NOMSG);
        out.addProperty("resultado", "");
        return out;
    }

    /**
     * WSServiciosConductor.subGuardarNuevoDestino (BeanDestino): a further destination, starting
     * where the current one ends. Returns it with its new idDestino.
     */
    public synchronized JsonObject fnGuardarNuevoDestino(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        JsonObject r = Json.copia(pedido);
        if (s == null) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "El servicio no existe.");
            return r;
        }
        JsonArray destinos = Json.arr(s.get("beanDestinoList"));
        JsonObject anterior = fnDestino(s, Json.num(pedido, "idDestino"));
        if (anterior != null) {
            anterior.addProperty("flagProcesada", 1);
            if (!Json.tiene(anterior, "horaTermino")) anterior.addProperty("horaTermino", fnFormato(new Date(), "HH:mm:ss"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("idDestino", ++secDestino);
        d.addProperty("idServicio", Json.num(s, "idServicio"));
        d.addProperty("idEmpresa", Json.num(s, "idEmpresa"));
        d.addProperty("numeroDestino", destinos.size() + 1);
        d.addProperty("dirOrigen", anterior != null ? Json.str(anterior, "dirDestino") : Json.str(pedido, "dirOrigen"));
        d.addProperty("origenLat", anterior != null ? Json.dbl(anterior, "destinoLat") : Json.dbl(pedido, "origenLat"));
        d.addProperty("origenLong", anterior != null ? Json.dbl(anterior, "destinoLong") : Json.dbl(pedido, "origenLong"));
        d.addProperty("dirDestino", Json.str(pedido, "dirDestino"));
        d.addProperty("destinoLat", Json.dbl(pedido, "destinoLat"));
        d.addProperty("destinoLong", Json.dbl(pedido, "destinoLong"));
        d.addProperty("zonaOrigen", fnZonaDe(Json.dbl(d, "origenLat"), Json.dbl(d, "origenLong")));
        d.addProperty("zonaDestino", fnZonaDe(Json.dbl(d, "destinoLat"), Json.dbl(d, "destinoLong")));
        d.addProperty("tarifa", 0.0);
        d.addProperty("flagProcesada", 0);
        d.addProperty("currencySymbol", fnMoneda());
        destinos.add(d);
        s.add("beanDestinoList", destinos);
        s.addProperty("multidestino", 1);
        s.addProperty("idDestino", Json.num(d, "idDestino"));
        subCambiarEstado(s, SERV_CONTACTO, fnConductorDe(s), "nuevoDestino");
        JsonObject out = fnPublico(d);
        out.addProperty("idResultado", OK_NOMSG);
        out.addProperty("resultado", "");
        return out;
    }

    /** api/Service/ResetearDestinos (BeanServicioOferta): the added destinations are dropped, the first is open again. */
    public synchronized JsonObject fnResetearDestinos(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        if (s == null) return fnRespuesta(ERROR_MSG, "El servicio no existe.");
        List<JsonObject> lista = Json.lista(s.get("beanDestinoList"));
        JsonArray nueva = new JsonArray();
        if (!lista.isEmpty()) {
            JsonObject primero = lista.get(0);
            primero.addProperty("flagProcesada", 0);
            primero.remove("horaTermino");
            nueva.add(primero);
            s.addProperty("idDestino", Json.num(primero, "idDestino"));
        }
        s.add("beanDestinoList", nueva);
        s.addProperty("multidestino", 0);
        s.addProperty("totalServicio", fnSumaTarifas(s));
        return fnRespuesta(OK_NOMSG, "");
    }

    /**
     * api/Service/CobrarDesplazamiento (BeanServicioOferta): the client did not show up; the
     * service closes charging the displacement fee.
     */
    public synchronized JsonObject fnCobrarDesplazamiento(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        if (s == null) return fnRespuesta(ERROR_MSG, "El servicio no existe.");
        // The app charges it right after the wait alarm closed the service (verificarTermino).
        if (s.has("_cobroDesplazamiento")) return fnRespuesta(ERROR_MSG, "El desplazamiento ya fue cobrado.");
        if (Json.num(s, "flagEstado") == SERV_ANULADO) return fnRespuesta(ERROR_MSG, "El servicio fue cancelado.");
        double monto = Json.dbl(semilla, "cobroDesplazamiento");
        s.addProperty("monto", monto);
        s.addProperty("_cobroDesplazamiento", monto);
        s.addProperty("_totalPagar", monto);
        if (Json.num(s, "flagEstado") != SERV_TERMINADO) {
            s.addProperty("_fechaTermino", fnAhora());
            subCambiarEstado(s, SERV_TERMINADO, fnConductorDe(s), "cobrarDesplazamiento");
        }
        subLiberarConductor(fnConductorDe(s));
        return fnRespuesta(OK_NOMSG, "Se registró el cobro por desplazamiento de " + fnMoneda() + " " + monto);
    }

    private void subLiberarConductor(String idConductor) {
        JsonObject c = fnConductor(idConductor);
        if (c != null && fnServiciosEnCurso(idConductor).isEmpty()) c.addProperty("_jornada", JORNADA_INICIO);
    }

    /**
     * api/service/wmAnularServicio (BeanServActEstado{idServicio, idConductor, ...}): the driver
     * cancels; the cancellation is kept and the service goes back to pending for other drivers.
     */
    public synchronized JsonObject fnAnularServicio(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        String idConductor = Json.str(pedido, "idConductor");
        JsonObject r = Json.copia(pedido);
        if (s == null || !idConductor.equals(fnConductorDe(s))) {
            r.addProperty("idResultado", ERROR_NOMSG);
            r.addProperty("resultado", "El servicio no está asignado a este conductor.");
            return r;
        }
        if (Json.num(s, "flagEstado") == SERV_TERMINADO) {
            r.addProperty("idResultado", ERROR_NOMSG);
            r.addProperty("resultado", "El servicio ya fue terminado.");
            return r;
        }
        if (Json.num(s, "flagEstado") == SERV_ANULADO) {
            r.addProperty("idResultado", ERROR_NOMSG);
            r.addProperty("resultado", "El cliente ya canceló el servicio.");
            return r;
        }
        JsonObject x = Json.copia(pedido);
        x.addProperty("fecha", fnAhora());
        cancelaciones.add(x);
        s.remove("_idConductor");
        s.remove("_idMovil");
        s.addProperty("_canceladoPor", idConductor);
        subCambiarEstado(s, SERV_PENDIENTE, idConductor, "anularServicio");
        subLiberarConductor(idConductor);
        r.addProperty("idResultado", OK_NOMSG);
        r.addProperty("resultado", "El servicio fue cancelado.");
        return r;
    }

    /**
     * WSServiciosConductor.subObtenerTipoPagoPoEmpresa {idEmpresa}: the payment types the company
     * accepts (BeanTipoPagoPorEmpresa).
     */
    public synchronized JsonObject fnTiposPagoEmpresa(JsonObject pedido) {
        int idEmpresa = Json.num(pedido, "idEmpresa");
        JsonObject e = fnEmpresa(idEmpresa);
        JsonArray lista = new JsonArray();
        for (JsonObject tp : Json.lista(semilla.get("tiposPago"))) {
            boolean acepta = e == null;
            if (e != null) for (JsonElement id : Json.arr(e.get("tiposPago"))) if (id.getAsInt() == Json.num(tp, "idTipoPago")) acepta = true;
            if (acepta) lista.add(tp.deepCopy());
        }
        JsonObject r = fnRespuesta(lista.size() > 0 ? OK_NOMSG : ERROR_NOMSG, lista.size() > 0 ? "" : "La empresa no tiene tipos de pago.");
        r.addProperty("idEmpresa", idEmpresa);
        r.add("listTipoPago", lista);
        return r;
    }

    /** WSServiciosConductor.subActualizarTipoPago (BeanServicioDet): the client pays another way. */
    public synchronized JsonObject fnActualizarTipoPago(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        if (s == null) return fnRespuesta(ERROR_MSG, "El servicio no existe.");
        int tipo = Json.num(pedido, "idTipoPago");
        JsonObject tipos = fnTiposPagoEmpresa(s);
        boolean valido = false;
        for (JsonObject tp : Json.lista(tipos.get("listTipoPago"))) if (Json.num(tp, "idTipoPago") == tipo) valido = true;
        if (!valido) return fnRespuesta(ERROR_MSG, "La empresa no acepta ese tipo de pago.");
        s.addProperty("idTipoPago", tipo);
        return fnRespuesta(OK_NOMSG, "");
    }

    /**
     * api/service/wmActualizarServicio(X2) (BeanServicioDet[WithUsers]): the amounts of the trip;
     * replies with the summary (BeanResumenServicio) worked out from the stored destinations.
     */
    public synchronized JsonObject fnActualizarServicio(JsonObject pedido) {
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        if (s == null) return fnRespuesta(ERROR_MSG, "El servicio no existe.");
        if (!Json.str(pedido, "idConductor").isEmpty() && !Json.str(pedido, "idConductor").equals(fnConductorDe(s))) {
            return fnRespuesta(ERROR_MSG, "El servicio no está asignado a este conductor.");
        }
        for (String k : new String[]{"totalParqueo", "totalPeaje", "totalOtro"}) {
            if (pedido.has(k)) s.addProperty("_" + k, Json.dbl(pedido, k));
        }
        if (Json.num(pedido, "idTipoPago") > 0) s.addProperty("idTipoPago", Json.num(pedido, "idTipoPago"));
        if (Json.tiene(pedido, "dirDestino")) s.addProperty("dirDestino", Json.str(pedido, "dirDestino"));
        if (Json.dbl(pedido, "destinoLatitud") != 0) {
            s.addProperty("destinoLatitud", Json.dbl(pedido, "destinoLatitud"));
            s.addProperty("destinoLongitud", Json.dbl(pedido, "destinoLongitud"));
        }
        if (Json.dbl(pedido, "totalPagar") > 0) s.addProperty("_tarifaTaximetro", Json.dbl(pedido, "totalPagar"));
        JsonElement usuarios = Json.campo(pedido, "usuarios");
        if (usuarios != null && !usuarios.isJsonNull()) s.add("_usuarios", usuarios.deepCopy());
        return fnResumen(s);
    }

    /** The trip summary (BeanResumenServicio) of a stored service. */
    JsonObject fnResumen(JsonObject s) {
        double tarifa = s.has("_tarifaTaximetro") ? Json.dbl(s, "_tarifaTaximetro") : fnSumaTarifas(s);
        double parqueo = Json.dbl(s, "_totalParqueo");
        double peaje = Json.dbl(s, "_totalPeaje");
        double otro = Json.dbl(s, "_totalOtro");
        int minutosEspera = fnMinutosEspera(s);
        double espera = fnRedondear(minutosEspera * Json.dbl(semilla, "tarifaEsperaPorMinuto"));
        double descuento = Json.dbl(s, "promociones");
        double total = fnRedondear(Math.max(0, tarifa + parqueo + peaje + otro + espera - descuento));
        s.addProperty("_totalPagar", total);
        JsonObject r = new JsonObject();
        r.addProperty("idServicio", Json.num(s, "idServicio"));
        r.addProperty("totalPagar", total);
        r.addProperty("totalParqueo", parqueo);
        r.addProperty("totalPeaje", peaje);
        r.addProperty("totalOtro", otro);
        r.addProperty("descuento", descuento);
        r.addProperty("totalEspera", espera);
        r.addProperty("totalMinutosEspera", String.valueOf(minutosEspera));
        r.addProperty("idTipoPago", Json.num(s, "idTipoPago"));
        r.addProperty("tipoServicio", Json.num(s, "tipoServicio"));
        r.addProperty("dirOrigen", Json.str(s, "dirOrigen"));
        r.addProperty("dirDestino", Json.str(s, "dirDestino"));
        r.addProperty("currencySymbol", fnMoneda());
        r.addProperty("numeroVale", Json.str(s, "nroVale"));
        r.addProperty("idToken", Json.str(s, "_idToken"));
        r.addProperty("excluirPin", Json.bool(s, "_excluirPin"));
        JsonArray destinos = new JsonArray();
        for (JsonObject d : Json.lista(s.get("beanDestinoList"))) destinos.add(fnPublico(d));
        r.add("listBeanDestino", destinos);
        r.addProperty("idResultado", OK_NOMSG);
        r.addProperty("resultado", "");
        return r;
    }

    /** Minutes the driver waited at the origin: from arrival (state 4) to trip start (state 6), minus a free margin. */
    private int fnMinutosEspera(JsonObject s) {
        Date llegada = null;
        Date inicio = null;
        for (JsonObject h : estadosServicio) {
            if (Json.num(h, "idServicio") != Json.num(s, "idServicio")) continue;
            if (Json.num(h, "estado") == SERV_UBICADO && llegada == null) llegada = fnParseFecha(Json.str(h, "fecha"));
            if (Json.num(h, "estado") == SERV_INICIO && inicio == null) inicio = fnParseFecha(Json.str(h, "fecha"));
        }
        if (llegada == null || inicio == null) return 0;
        int minutos = (int) ((inicio.getTime() - llegada.getTime()) / 60000) - Json.num(semilla, "minutosEsperaLibre");
        return Math.max(0, minutos);
    }

    /**
     * api/service/wmVerificarTerminoServicio (BeanVerificarTerminoServicio): closes the trip with the
     * payment data (voucher number for voucher payments), or, with idMotivoCancelacion, closes it
     * as not carried out.
     */
    public synchronized JsonObject fnVerificarTerminoServicio(JsonObject pedido) {
        JsonObject r = Json.copia(pedido);
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        String idConductor = Json.str(pedido, "idConductor");
        if (s == null || (!idConductor.isEmpty() && !idConductor.equals(fnConductorDe(s)))) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "El servicio no está asignado a este conductor.");
            return r;
        }
        if (Json.num(s, "flagEstado") == SERV_TERMINADO) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "El servicio ya fue cerrado.");
            return r;
        }
        if (Json.num(s, "flagEstado") == SERV_ANULADO) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "El servicio fue cancelado.");
            return r;
        }
        int motivo = Json.num(pedido, "idMotivoCancelacion");
        int tipoPago = Json.num(pedido, "idTipoPago") > 0 ? Json.num(pedido, "idTipoPago") : Json.num(s, "idTipoPago");
        if (motivo <= 0 && tipoPago == 1) {
            String vale = Json.str(pedido, "nroVale").trim();
            // A refused voucher comes back as ERROR_NOMSG with its reason, which the summary shows.
            if (vale.isEmpty()) {
                r.addProperty("idResultado", ERROR_NOMSG);
                r.addProperty("resultado", "Ingrese el número de vale.");
                return r;
            }
            for (JsonObject otro : servicios.values()) {
                if (otro != s && vale.equalsIgnoreCase(Json.str(otro, "nroVale")) && Json.num(otro, "flagEstado") == SERV_TERMINADO) {
                    r.addProperty("idResultado", ERROR_NOMSG);
                    r.addProperty("resultado", "El vale " + vale + " ya fue usado en el servicio " + Json.num(otro, "idServicio") + ".");
                    return r;
                }
            }
            s.addProperty("nroVale", vale);
        }
        s.addProperty("idTipoPago", tipoPago);
        for (String k : new String[]{"observacion", "nroDni", "nroFactura", "nroDniPasajero"}) {
            if (Json.tiene(pedido, k)) s.addProperty("_" + k, Json.str(pedido, k));
        }
        JsonElement payu = Json.campo(pedido, "beanRptaPayu");
        if (payu != null && payu.isJsonObject()) s.add("_payu", payu.deepCopy());
        if (motivo > 0) {
            s.addProperty("_idMotivoCancelacion", motivo);
            JsonObject x = Json.copia(pedido);
            x.addProperty("fecha", fnAhora());
            cancelaciones.add(x);
        }
        if (!s.has("_totalPagar")) fnResumen(s);
        s.addProperty("_fechaTermino", fnAhora());
        subCambiarEstado(s, SERV_TERMINADO, fnConductorDe(s), "verificarTermino");
        subLiberarConductor(fnConductorDe(s));
        r.addProperty("idResultado", OK_NOMSG);
        r.addProperty("resultado", motivo > 0 ? "El servicio fue cerrado sin realizarse." : "El servicio fue cerrado.");
        return r;
    }

    /** api/Calificar/conductor (BeanServicioCalif{idServicio, comentario, estrellas}): the driver rates the client. */
    public synchronized JsonObject fnCalificarCliente(JsonObject pedido) {
        JsonObject r = Json.copia(pedido);
        JsonObject s = servicios.get(Json.num(pedido, "idServicio"));
        double estrellas = Json.dbl(pedido, "estrellas");
        if (s == null) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "El servicio no existe.");
            return r;
        }
        if (estrellas < 0 || estrellas > 5) {
            r.addProperty("idResultado", ERROR_MSG);
            r.addProperty("resultado", "La calificación debe estar entre 0 y 5.");
            return r;
        }
        JsonObject x = Json.copia(pedido);
        x.addProperty("idCliente", Json.num(s, "idCliente"));
        x.addProperty("idConductor", fnConductorDe(s));
        x.addProperty("fecha", fnAhora());
        calificaciones.add(x);
        s.addProperty("_calificacionCliente", estrellas);
        JsonObject cli = clientes.get(Json.num(s, "idCliente"));
        if (cli != null) {
            int n = Json.num(cli, "_nCalificaciones") + 1;
            double prom = (Json.dbl(cli, "_promedio") * (n - 1) + estrellas) / n;
            cli.addProperty("_nCalificaciones", n);
            cli.addProperty("_promedio", prom);
        }
        r.addProperty("idResultado", OK_NOMSG);
        r.addProperty("resultado", "Gracias por calificar.");
        return r;
    }

    /**
     * api/Foto/saveImage (+ the deprecated saveImageService, saveImagePeaje, saveImageServiceClient):
     * BeanFoto{idServicio, photoVale (bytes), idTipoFoto}. The picture is kept per service and type.
     */
    public synchronized JsonObject fnGuardarFoto(JsonObject pedido, int tipoPorDefecto) {
        int idServicio = Json.num(pedido, "idServicio");
        int tipo = Json.tiene(pedido, "idTipoFoto") ? Json.num(pedido, "idTipoFoto") : tipoPorDefecto;
        byte[] bytes = fnBytes(Json.campo(pedido, "photoVale"));
        if (servicios.get(idServicio) == null) return fnRespuesta(ERROR_MSG, "El servicio " + idServicio + " no existe.");
        if (bytes == null || bytes.length == 0) return fnRespuesta(ERROR_MSG, "La foto llegó vacía.");
        fotos.put(idServicio + "-" + tipo, bytes);
        servicios.get(idServicio).addProperty("_haveFoto", true);
        return fnRespuesta(OK_NOMSG, "Foto guardada");
    }

    private static byte[] fnBytes(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            byte[] b = new byte[a.size()];
            for (int i = 0; i < a.size(); i++) b[i] = (byte) a.get(i).getAsInt();
            return b;
        }
        try {
            return Base64.getDecoder().decode(e.getAsString().trim());
        } catch (IllegalArgumentException ex) {
            return e.getAsString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A photo the app uploaded for a service (idTipoFoto 1..4), or null. */
    public synchronized byte[] fnFotoServicio(int idServicio, int idTipoFoto) {
        return fotos.get(idServicio + "-" + idTipoFoto);
    }

    /** The driver's profile picture (/photo/{idConductor}.jpg): a plain placeholder square. */
    public synchronized byte[] fnFotoConductor(String idConductor) {
        JsonObject c = fnConductor(idConductor);
        if (c == null) return null;
        return fotosConductor.computeIfAbsent(idConductor, k -> fnFotoPlana(new Color(0x1565C0)));
    }

    /** The client's profile picture (api/cliente/wmDescargarFotoPerfil?id=). */
    public synchronized byte[] fnFotoCliente(int idCliente) {
        JsonObject c = clientes.get(idCliente);
        if (c == null) return null;
        return fotosCliente.computeIfAbsent(idCliente, k -> fnFotoPlana(new Color(0x2E7D32)));
    }

    /** A plain square of the given colour (a placeholder photo; nothing is drawn on it). */
    private static byte[] fnFotoPlana(Color fondo) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(fondo);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bo.toByteArray();
    }

    // =================================================================== services: created by the driver

    /**
     * api/service/wmGuardarServicio_EX2 (BeanServicioDet, from a voucher): a new service, taken at
     * once by the driver who creates it. The voucher number must be new.
     */
    public synchronized JsonObject fnGuardarServicio(JsonObject pedido) {
        String idConductor = Json.str(pedido, "idConductor");
        JsonObject c = fnConductor(idConductor);
        if (c == null) return fnRespuesta(ERROR_MSG, "El conductor no existe.");
        String vale = Json.str(pedido, "nroVale").trim();
        if (!vale.isEmpty()) {
            for (JsonObject s : servicios.values()) {
                if (vale.equalsIgnoreCase(Json.str(s, "nroVale"))) {
                    return fnRespuesta(ERROR_MSG, "El vale " + vale + " ya está registrado en el servicio " + Json.num(s, "idServicio") + ".");
                }
            }
        }
        if (!fnServiciosEnCurso(idConductor).isEmpty() && !Json.bool(c, "multiServicio")) {
            return fnRespuesta(ERROR_MSG, "Ya tiene un servicio en curso.");
        }
        JsonObject s = fnServicioDesdePedido(pedido);
        s.addProperty("flagEstado", SERV_PENDIENTE);
        JsonObject x = fnNuevoServicioDesde(s);
        servicios.put(Json.num(x, "idServicio"), x);
        fnAsignar(x, idConductor, Json.str(pedido, "idMovil"), "guardarServicio");
        JsonObject r = fnRespuesta(OK_NOMSG, "Servicio creado");
        r.addProperty("value", String.valueOf(Json.num(x, "idServicio")));
        return r;
    }

    /**
     * api/Service/CrearServicioPorConductor (BeanServicioDet): the driver records by hand a trip
     * already done; it is stored finished, with its amounts, and shows in the history.
     */
    public synchronized JsonObject fnCrearServicioPorConductor(JsonObject pedido) {
        JsonObject c = fnConductor(Json.str(pedido, "idConductor"));
        if (c == null) return fnRespuesta(ERROR_MSG, "El conductor no existe.");
        double tarifa = Json.dbl(pedido, "totalServicio");
        if (tarifa <= 0) return fnRespuesta(ERROR_MSG, "Ingrese la tarifa del servicio.");
        Date fecha = fnParseFecha(Json.str(pedido, "dtfechaServicio"));
        if (fecha != null && fecha.after(new Date(System.currentTimeMillis() + 60_000))) {
            return fnRespuesta(ERROR_MSG, "La fecha del servicio no puede ser futura.");
        }
        JsonObject s = fnServicioDesdePedido(pedido);
        JsonObject x = fnNuevoServicioDesde(s);
        JsonObject d = fnDestinoActual(x);
        if (d != null) {
            d.addProperty("tarifa", tarifa);
            d.addProperty("flagProcesada", 1);
        }
        x.addProperty("totalServicio", tarifa);
        x.addProperty("_idConductor", Json.str(c, "idConductor"));
        x.addProperty("_idMovil", Json.str(c, "idMovil"));
        x.addProperty("_totalParqueo", Json.dbl(pedido, "totalParqueo"));
        x.addProperty("_totalPeaje", Json.dbl(pedido, "totalPeaje"));
        x.addProperty("_totalOtro", Json.dbl(pedido, "totalCourier"));
        x.addProperty("_registradoPorConductor", true);
        servicios.put(Json.num(x, "idServicio"), x);
        fnResumen(x);
        x.addProperty("_fechaTermino", fecha == null ? fnAhora() : fnFormato(fecha, FORMATO_FECHA));
        subCambiarEstado(x, SERV_TERMINADO, Json.str(c, "idConductor"), "crearServicioPorConductor");
        JsonObject r = fnRespuesta(OK_NOMSG, "El servicio fue creado exitosamente");
        r.addProperty("value", String.valueOf(Json.num(x, "idServicio")));
        return r;
    }

    private JsonObject fnServicioDesdePedido(JsonObject pedido) {
        JsonObject s = new JsonObject();
        s.addProperty("idServicio", ++secServicio);
        for (String k : new String[]{"idCliente", "idEmpresa", "idTipoPago", "tipoServicio", "dirOrigen", "dirDestino",
                "origenLatitud", "origenLongitud", "destinoLatitud", "destinoLongitud", "nroVale", "pasajero",
                "centroCostoCodigo", "observacion", "modoReserva", "anticipada", "referencia", "telefono"}) {
            JsonElement v = Json.campo(pedido, k);
            if (v != null && !v.isJsonNull()) s.add(k, v.deepCopy());
        }
        if (Json.tiene(pedido, "observacion")) s.addProperty("obsCliente", Json.str(pedido, "observacion"));
        // BeanServicioDet sends anticipada as a boolean; BeanServicioOferta reads it as an int.
        if (s.has("anticipada")) s.addProperty("anticipada", Json.bool(s, "anticipada") ? 1 : 0);
        s.remove("observacion");
        if (Json.num(s, "idEmpresa") <= 0) s.addProperty("idEmpresa", 1);
        String fecha = Json.str(pedido, "dtfechaServicio");
        Date d = fnParseFecha(fecha);
        s.addProperty("dtfechaServicio", d == null ? fnAhora() : fnFormato(d, FORMATO_FECHA));
        if (Json.num(pedido, "zonaOrigen") > 0) s.addProperty("_zonaOrigen", Json.num(pedido, "zonaOrigen"));
        if (Json.num(pedido, "zonaDestino") > 0 && Json.dbl(pedido, "destinoLatitud") == 0) {
            JsonObject z = fnZona(Json.num(pedido, "zonaDestino"));
            if (z != null) {
                double[] cen = fnCentro(z);
                s.addProperty("destinoLatitud", cen[0]);
                s.addProperty("destinoLongitud", cen[1]);
            }
        }
        return s;
    }

    // =================================================================== notifications and push

    /** The MQTT / tracking payload of a notification (BeanMensajePush). */
    private JsonObject fnPushPayload(JsonObject n) {
        JsonObject p = new JsonObject();
        p.addProperty("idMensajePush", Json.num(n, "idNotificacion"));
        p.addProperty("idNotificacion", Json.num(n, "idNotificacion"));
        p.addProperty("tipoMensaje", Json.num(n, "tipoMensaje"));
        p.addProperty("tituloMensaje", Json.str(n, "tituloMensaje"));
        p.addProperty("cuerpoMensaje", Json.str(n, "cuerpoMensaje"));
        p.addProperty("topic", Json.str(n, "topic"));
        p.addProperty("idServicio", Json.num(n, "idServicio"));
        // A service offer carries its preview; every other type carries the id to download.
        p.addProperty("value", Json.num(n, "tipoMensaje") == PUSH_SERVICIO
                ? Json.str(n, "_preview") : String.valueOf(Json.num(n, "idNotificacion")));
        return p;
    }

    /** The downloaded notification (wmObtenerNotificacionById): value holds the type's content. */
    private JsonObject fnPushCompleto(JsonObject n) {
        JsonObject p = fnPushPayload(n);
        p.addProperty("value", Json.str(n, "_contenido"));
        return p;
    }

    private JsonObject fnNotificacionPendiente(String idConductor) {
        for (JsonObject n : notificaciones.values()) {
            if (idConductor.equals(Json.str(n, "idConductor")) && "PENDIENTE".equals(Json.str(n, "_estado"))
                    && Json.num(n, "tipoMensaje") != PUSH_SERVICIO) return n;
        }
        return null;
    }

    /** The topic a push to this driver goes on: the device's own topic once known, else the driver topic. */
    public synchronized String fnTopicPush(String idConductor) {
        JsonObject c = fnConductor(idConductor);
        if (c == null) throw new IllegalArgumentException("no driver " + idConductor);
        String t = Json.str(c, "codigoIMEI");
        return t.isEmpty() ? fnTopicConductor(idConductor) : t;
    }

    private JsonObject fnCrearNotificacion(String idConductor, int tipo, String titulo, String cuerpo, String contenido, int idServicio) {
        JsonObject n = new JsonObject();
        n.addProperty("idNotificacion", ++secNotificacion);
        n.addProperty("idConductor", idConductor);
        n.addProperty("tipoMensaje", tipo);
        n.addProperty("tituloMensaje", titulo);
        n.addProperty("cuerpoMensaje", cuerpo);
        n.addProperty("idServicio", idServicio);
        n.addProperty("topic", fnTopicPush(idConductor));
        n.addProperty("_contenido", contenido);
        n.addProperty("_estado", "PENDIENTE");
        n.addProperty("_fecha", fnAhora());
        notificaciones.put(Json.num(n, "idNotificacion"), n);
        return n;
    }

    private String fnPublicar(JsonObject n) {
        String payload = Json.toJson(fnPushPayload(n));
        n.addProperty("_publicado", fnAhora());
        servidor.publish(Json.str(n, "topic"), payload);
        return payload;
    }

    private void subAnularNotificacionesServicio(int idServicio, String salvoConductor) {
        for (JsonObject n : notificaciones.values()) {
            if (Json.num(n, "idServicio") == idServicio && !Json.str(n, "idConductor").equals(salvoConductor)
                    && "PENDIENTE".equals(Json.str(n, "_estado")) && (Json.num(n, "tipoMensaje") == PUSH_SERVICIO
                    || Json.num(n, "tipoMensaje") == PUSH_OFERTA)) {
                n.addProperty("_estado", "ANULADA");
            }
        }
    }

    /** api/service/wmObtenerNotificacionById {values:{idConductor, idNotificacion}}: BeanGeneric.value = BeanMensajePush JSON. */
    public synchronized JsonObject fnObtenerNotificacion(JsonElement cuerpo) {
        JsonObject v = Json.valores(cuerpo);
        JsonObject n = notificaciones.get(Json.num(v, "idNotificacion"));
        if (n == null || !Json.str(n, "idConductor").equals(Json.str(v, "idConductor"))) {
            return fnRespuesta(ERROR_MSG, "La notificación no existe.");
        }
        n.addProperty("_descargada", fnAhora());
        JsonObject r = fnRespuesta(OK_NOMSG, "");
        r.addProperty("value", Json.toJson(fnPushCompleto(n)));
        return r;
    }

    /** api/service/wmActualizarNotificacionById: the app acknowledges a notification. */
    public synchronized JsonObject fnActualizarNotificacion(JsonElement cuerpo) {
        JsonObject v = Json.valores(cuerpo);
        JsonObject n = notificaciones.get(Json.num(v, "idNotificacion"));
        if (n == null || !Json.str(n, "idConductor").equals(Json.str(v, "idConductor"))) {
            return fnRespuesta(ERROR_MSG, "La notificación no existe.");
        }
        if ("PENDIENTE".equals(Json.str(n, "_estado"))) n.addProperty("_estado", "ENTREGADA");
        n.addProperty("_confirmada", fnAhora());
        return fnRespuesta(OK_NOMSG, "");
    }

    /**
     * api/service/wmObtenerNotificacionByIdWithAService {values:{idConductor, idNotificacion,
     * isCancelable}}: the driver accepts the service of a notification. On success value = the
     * BeanMensajePush JSON whose value is the BeanServicioOferta JSON; otherwise ERROR_NOMSG with
     * the refusal code "1".."5".
     */
    public synchronized JsonObject fnAceptarServicioNotificacion(JsonElement cuerpo) {
        JsonObject v = Json.valores(cuerpo);
        String idConductor = Json.str(v, "idConductor");
        JsonObject n = notificaciones.get(Json.num(v, "idNotificacion"));
        JsonObject s = null;
        if (n != null) s = servicios.get(Json.num(n, "idServicio"));
        else if (Json.tiene(v, "idServicio")) s = servicios.get(Json.num(v, "idServicio"));
        if (n != null && !Json.str(n, "idConductor").equals(idConductor)) return fnRespuesta(ERROR_NOMSG, "3");
        if (n != null && "ANULADA".equals(Json.str(n, "_estado"))) {
            return fnRespuesta(ERROR_NOMSG, s != null && Json.num(s, "flagEstado") == SERV_ANULADO ? "2" : "1");
        }
        String codigo = fnAsignar(s, idConductor, null, "aceptarNotificacion");
        if (codigo != null) return fnRespuesta(ERROR_NOMSG, codigo);
        if (n != null) n.addProperty("_estado", "ACEPTADA");
        JsonObject push = n != null ? fnPushPayload(n) : new JsonObject();
        push.addProperty("tipoMensaje", PUSH_SERVICIO);
        push.addProperty("idServicio", Json.num(s, "idServicio"));
        push.addProperty("value", Json.toJson(fnServicioOferta(s)));
        JsonObject r = fnRespuesta(OK_NOMSG, "");
        r.addProperty("value", Json.toJson(push));
        return r;
    }

    /**
     * api/service/wmConsultarEstadoServicio (List<BeanMensajePush>): the state of each offered
     * service: 8 the time ran out, 10 cancelled or taken by another driver, else its flagEstado.
     */
    public synchronized JsonArray fnConsultarEstadoServicio(JsonElement cuerpo) {
        JsonArray r = new JsonArray();
        for (JsonObject m : Json.lista(cuerpo)) {
            JsonObject x = Json.copia(m);
            int idServicio = Json.num(m, "idServicio");
            JsonObject n = notificaciones.get(Json.num(m, "idNotificacion"));
            if (idServicio <= 0 && n != null) idServicio = Json.num(n, "idServicio");
            JsonObject s = servicios.get(idServicio);
            int estado;
            if (s == null) {
                estado = SERV_ANULADO;
            } else {
                int e = Json.num(s, "flagEstado");
                long expira = Json.lng(s, "_expira");
                String conductor = n != null ? Json.str(n, "idConductor") : Json.str(s, "_ofrecidoA");
                if (e == SERV_ANULADO || (fnEnCurso(e) && !fnConductorDe(s).equals(conductor))) estado = SERV_ANULADO;
                else if (e == SERV_VENCIDO || (e == SERV_PENDIENTE && expira > 0 && System.currentTimeMillis() > expira)) estado = SERV_VENCIDO;
                else estado = e;
            }
            x.addProperty("idServicio", idServicio);
            x.addProperty("estadoServicio", estado);
            r.add(x);
        }
        return r;
    }

    /**
     * Company side: offers a pending service to one driver (push type 2, the new-service alert).
     * A cancelable offer expires after the CONDUCTOR_CONTADOR parameter's seconds. Returns the
     * published payload.
     */
    public synchronized String ofrecerServicio(int idServicio, String idConductor, boolean cancelable) {
        JsonObject s = servicios.get(idServicio);
        if (s == null) throw new IllegalArgumentException("no service " + idServicio);
        JsonObject preview = new JsonObject();
        preview.addProperty("idServicio", idServicio);
        preview.addProperty("cancelable", cancelable);
        preview.addProperty("origenServicio", Json.num(s, "origenServicio"));
        preview.addProperty("modoServicio", Json.num(s, "modoServicio") > 0 ? Json.num(s, "modoServicio") : 1);
        preview.addProperty("promocion", Json.dbl(s, "promociones") > 0);
        preview.addProperty("anticipadoAlMomento", Json.bool(s, "anticipadoAlMomento"));
        preview.addProperty("tipoServicio", Json.num(s, "tipoServicio"));
        preview.addProperty("tipoPago", Json.num(s, "idTipoPago"));
        preview.addProperty("origen", Json.str(s, "dirOrigen"));
        preview.addProperty("destino", Json.str(s, "dirDestino"));
        preview.addProperty("idCliente", Json.num(s, "idCliente"));
        JsonObject n = fnCrearNotificacion(idConductor, PUSH_SERVICIO, "Nuevo servicio", Json.str(s, "dirOrigen"),
                Json.toJson(fnServicioOferta(s)), idServicio);
        n.addProperty("_preview", Json.toJson(preview));
        s.addProperty("_ofrecidoA", idConductor);
        if (cancelable) {
            int segundos = fnParametroInt("CONDUCTOR_CONTADOR", 30);
            s.addProperty("_expira", System.currentTimeMillis() + segundos * 1000L + 5000L);
        }
        return fnPublicar(n);
    }

    /**
     * Company side: a dispatcher registers a new pending service (fields named as in
     * BeanServicioOferta; idServicio is given when absent). Returns its id.
     */
    public synchronized int crearServicio(JsonObject datosServicio) {
        JsonObject s = Json.copia(datosServicio);
        if (Json.num(s, "idServicio") <= 0) s.addProperty("idServicio", ++secServicio);
        else secServicio = Math.max(secServicio, Json.num(s, "idServicio"));
        s.addProperty("flagEstado", SERV_PENDIENTE);
        if (!Json.tiene(s, "dtfechaServicio")) s.addProperty("dtfechaServicio", fnAhora());
        JsonObject x = fnNuevoServicioDesde(s);
        servicios.put(Json.num(x, "idServicio"), x);
        return Json.num(x, "idServicio");
    }

    /** Company side: assigns a pending service to a driver and tells the app (push type 2, not cancelable). */
    public synchronized String asignarServicioDesdeCentral(int idServicio, String idConductor) {
        JsonObject s = servicios.get(idServicio);
        String codigo = fnAsignar(s, idConductor, null, "central");
        if (codigo != null) throw new IllegalStateException("cannot assign " + idServicio + ": " + fnTextoRechazo(codigo));
        return ofrecerServicio(idServicio, idConductor, false);
    }

    /** Company side: publishes a pending service as an open offer to the drivers in shift (push type 3). */
    public synchronized List<String> publicarOferta(int idServicio) {
        JsonObject s = servicios.get(idServicio);
        if (s == null) throw new IllegalArgumentException("no service " + idServicio);
        List<String> enviados = new ArrayList<>();
        for (JsonObject c : conductores.values()) {
            if (!JORNADA_INICIO.equals(Json.str(c, "_jornada"))) continue;
            JsonObject oferta = fnServicioOferta(s);
            oferta.addProperty("servicioUOferta", "O");
            JsonObject n = fnCrearNotificacion(Json.str(c, "idConductor"), PUSH_OFERTA, "Nueva oferta",
                    Json.str(s, "dirOrigen"), Json.toJson(oferta), idServicio);
            fnPublicar(n);
            enviados.add(Json.str(c, "idConductor"));
        }
        return enviados;
    }

    /** Company side: the client cancels; the driver holding or offered the service is told (push type 4). */
    public synchronized String cancelarServicioCliente(int idServicio, String motivo) {
        JsonObject s = servicios.get(idServicio);
        if (s == null) throw new IllegalArgumentException("no service " + idServicio);
        String idConductor = fnConductorDe(s);
        if (idConductor.isEmpty()) idConductor = Json.str(s, "_ofrecidoA");
        subCambiarEstado(s, SERV_ANULADO, idConductor, "cancelacionCliente");
        s.addProperty("_motivoAnulacion", motivo == null ? "" : motivo);
        subAnularNotificacionesServicio(idServicio, "");
        if (idConductor.isEmpty()) return null;
        subLiberarConductor(idConductor);
        JsonObject n = fnCrearNotificacion(idConductor, PUSH_SERVICIO_CANCELADO, "Servicio cancelado",
                motivo == null || motivo.isEmpty() ? "El cliente canceló el servicio " + idServicio : motivo,
                String.valueOf(idServicio), idServicio);
        return fnPublicar(n);
    }

    /** Company side: a message from the base to the driver (push type 1; value = BeanMensajeEntrante). */
    public synchronized String enviarMensajeConductor(String idConductor, String titulo, String texto, boolean requiereRespuesta) {
        JsonObject c = fnConductor(idConductor);
        if (c == null) throw new IllegalArgumentException("no driver " + idConductor);
        JsonObject m = new JsonObject();
        m.addProperty("idMensaje", ++secMensaje);
        m.addProperty("idConductor", idConductor);
        m.addProperty("idMovil", Json.str(c, "idMovil"));
        m.addProperty("cuerpoMensaje", texto);
        m.addProperty("tipoMensaje", requiereRespuesta ? 2 : 1);
        m.addProperty("fechaHora", fnAhora());
        mensajesEnviados.add(m);
        JsonObject n = fnCrearNotificacion(idConductor, PUSH_MENSAJE, titulo, texto, Json.toJson(m), 0);
        return fnPublicar(n);
    }

    /** Company side: removes the driver (push type 8); he can no longer sign in. */
    public synchronized String retirarConductor(String idConductor) {
        JsonObject c = fnConductor(idConductor);
        if (c == null) throw new IllegalArgumentException("no driver " + idConductor);
        c.addProperty("retirado", true);
        c.addProperty("_jornada", JORNADA_FIN);
        JsonObject n = fnCrearNotificacion(idConductor, PUSH_RETIRO_CONDUCTOR, "Retiro", "Usted fue retirado de la empresa", "", 0);
        return fnPublicar(n);
    }

    /**
     * Company side: starts (idComando 2) or ends (3) the driver's shift (push type 9, value =
     * BeanComando{idComando, estado}; estado 1 shows a notification).
     */
    public synchronized String cambiarJornada(String idConductor, int idComando, String texto) {
        JsonObject c = fnConductor(idConductor);
        if (c == null) throw new IllegalArgumentException("no driver " + idConductor);
        c.addProperty("_jornada", idComando == 2 ? JORNADA_INICIO : JORNADA_FIN);
        JsonObject cmd = new JsonObject();
        cmd.addProperty("idComando", idComando);
        cmd.addProperty("estado", 1);
        cmd.addProperty("idConductor", idConductor);
        JsonObject n = fnCrearNotificacion(idConductor, PUSH_JORNADA, idComando == 2 ? "Inicio de jornada" : "Fin de jornada",
                texto == null ? "" : texto, Json.toJson(cmd), 0);
        return fnPublicar(n);
    }

    // =================================================================== messages

    /**
     * WSServiciosConductor.subEnviarMensaje (BeanMensajeEntrante{idConductor, idMovil,
     * cuerpoMensaje, emergencia, tipoMensaje}): a message (or a panic alert) to the base.
     */
    public synchronized JsonObject fnRecibirMensaje(JsonObject mensaje) {
        JsonObject c = fnConductor(Json.str(mensaje, "idConductor"));
        if (c == null) return fnRespuesta(ERROR_MSG, "El conductor no existe.");
        if (Json.str(mensaje, "cuerpoMensaje").trim().isEmpty()) return fnRespuesta(ERROR_MSG, "El mensaje está vacío.");
        JsonObject x = Json.copia(mensaje);
        x.addProperty("idMensaje", ++secMensaje);
        x.addProperty("_fecha", fnAhora());
        if (c.has("_latitud")) {
            x.addProperty("_latitud", Json.dbl(c, "_latitud"));
            x.addProperty("_longitud", Json.dbl(c, "_longitud"));
        }
        mensajesRecibidos.add(x);
        JsonObject r = fnRespuesta(OK_NOMSG, Json.bool(mensaje, "emergencia") ? "Alerta enviada a la central" : "Mensaje enviado");
        r.addProperty("idMensaje", secMensaje);
        return r;
    }

    /** WSServiciosConductor.subResponderMensaje: the driver answers a message from the base. */
    public synchronized JsonObject fnResponderMensaje(JsonObject respuesta) {
        JsonObject r = fnRecibirMensaje(respuesta);
        if (Json.num(r, "idResultado") != OK_NOMSG) return r;
        int idOriginal = Json.num(respuesta, "idMensaje");
        mensajesRecibidos.get(mensajesRecibidos.size() - 1).addProperty("_respondeA", idOriginal);
        for (JsonObject m : mensajesEnviados) {
            if (Json.num(m, "idMensaje") == idOriginal || (idOriginal <= 0 && Json.num(m, "tipoMensaje") == 2
                    && Json.str(m, "idConductor").equals(Json.str(respuesta, "idConductor")))) {
                m.addProperty("tipoMensaje", 3);
                m.addProperty("_respuesta", Json.str(respuesta, "cuerpoMensaje"));
            }
        }
        r.addProperty("resultado", "Respuesta enviada");
        return r;
    }

    // =================================================================== history and earnings

    private Date[] fnPeriodo(String fecha, int tipo) {
        Date d = fnParseFecha(fecha);
        if (d == null) d = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(fnSoloDia(d));
        if (tipo == 2) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            Date ini = c.getTime();
            c.add(Calendar.MONTH, 1);
            return new Date[]{ini, c.getTime()};
        }
        int diaInicio = fnParametroInt("DIA_INICIO_HISTORIAL_SERVICIOS", 1);
        // Monday=1 .. Sunday=7, as the app numbers them.
        int hoy = ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 1;
        if (diaInicio >= 1 && diaInicio <= 7) {
            int atras = (hoy - diaInicio + 7) % 7;
            c.add(Calendar.DAY_OF_MONTH, -atras);
        }
        Date ini = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, 7);
        return new Date[]{ini, c.getTime()};
    }

    private List<JsonObject> fnTerminadosEn(String idConductor, Date[] periodo) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : servicios.values()) {
            if (Json.num(s, "flagEstado") != SERV_TERMINADO || !idConductor.equals(fnConductorDe(s))) continue;
            Date f = fnParseFecha(Json.tiene(s, "_fechaTermino") ? Json.str(s, "_fechaTermino") : Json.str(s, "dtfechaServicio"));
            if (f == null || f.before(periodo[0]) || !f.before(periodo[1])) continue;
            l.add(s);
        }
        return l;
    }

    /**
     * api/conductor/listarHistorialServicio?idConductor=&idMovil=&fecha=yyyyMMddHHmmss&pagina=&tipo=:
     * the driver's finished services of the week (tipo 1, starting on DIA_INICIO_HISTORIAL_SERVICIOS)
     * or month (tipo 2) holding fecha (BeanHistorialServicio.listBeanHistServ).
     */
    public synchronized JsonObject fnHistorial(Map<String, String> q) {
        String idConductor = fnParam(q, "idConductor");
        if (fnConductor(idConductor) == null) return fnRespuesta(ERROR_MSG, "El conductor no existe.");
        int tipo = 1;
        try {
            tipo = Integer.parseInt(fnParam(q, "tipo"));
        } catch (NumberFormatException ignored) {
            // weekly
        }
        JsonArray lista = new JsonArray();
        for (JsonObject s : fnTerminadosEn(idConductor, fnPeriodo(fnParam(q, "fecha"), tipo))) {
            JsonObject h = new JsonObject();
            h.addProperty("idServicio", Json.num(s, "idServicio"));
            h.addProperty("nombreCompleto", Json.str(s, "nombreCompleto"));
            h.addProperty("dirOrigen", Json.str(s, "dirOrigen"));
            h.addProperty("dirDestino", Json.str(s, "dirDestino"));
            h.addProperty("flagTarifaPlana", Json.num(s, "flagTarifaPlana"));
            h.addProperty("dtfecha", Json.tiene(s, "_fechaTermino") ? Json.str(s, "_fechaTermino") : Json.str(s, "dtfechaServicio"));
            h.addProperty("idTipoPago", Json.num(s, "idTipoPago"));
            h.addProperty("tipoServicio", fnNombreTipoServicio(Json.num(s, "tipoServicio")));
            h.addProperty("currencySymbol", fnMoneda());
            h.addProperty("total", Json.dbl(s, "_totalPagar"));
            h.addProperty("nombreEmpresa", fnNombreEmpresa(Json.num(s, "idEmpresa")));
            h.addProperty("nroVale", Json.str(s, "nroVale"));
            h.addProperty("liquidacion", Json.num(s, "_liquidacion"));
            h.addProperty("haveFoto", Json.bool(s, "_haveFoto"));
            lista.add(h);
        }
        JsonObject r = fnRespuesta(OK_NOMSG, lista.size() > 0 ? "" : "No se encontraron servicios.");
        r.add("listBeanHistServ", lista);
        return r;
    }

    /**
     * api/service/wmServicioGanancia {values:{idConductor, fecha, pagina, tipo}}: the period's
     * earnings (BeanGeneric.list[0] as BeanGanancia), with the company's commission.
     */
    public synchronized JsonObject fnGanancia(JsonElement cuerpo) {
        JsonObject v = Json.valores(cuerpo);
        String idConductor = Json.str(v, "idConductor");
        if (fnConductor(idConductor) == null) return fnRespuesta(ERROR_MSG, "El conductor no existe.");
        int tipo = Json.num(v, "tipo") == 2 ? 2 : 1;
        List<JsonObject> l = fnTerminadosEn(idConductor, fnPeriodo(Json.str(v, "fecha"), tipo));
        JsonObject r;
        JsonArray lista = new JsonArray();
        if (l.isEmpty()) {
            r = fnRespuesta(ERROR_NOMSG, "No se encontraron servicios para esta fecha");
        } else {
            int efectivo = 0;
            int vale = 0;
            int credito = 0;
            double tEfectivo = 0;
            double tVale = 0;
            double tCredito = 0;
            for (JsonObject s : l) {
                double t = Json.dbl(s, "_totalPagar");
                switch (Json.num(s, "idTipoPago")) {
                    case 1:
                        vale++;
                        tVale += t;
                        break;
                    case 3:
                        credito++;
                        tCredito += t;
                        break;
                    default:
                        efectivo++;
                        tEfectivo += t;
                        break;
                }
            }
            double producido = tEfectivo + tVale + tCredito;
            double comision = fnRedondear(producido * Json.dbl(semilla, "comisionPorcentaje") / 100.0);
            JsonObject g = new JsonObject();
            g.addProperty("currencySymbol", fnMoneda());
            g.addProperty("totalServicios", l.size());
            g.addProperty("efectivo", efectivo);
            g.addProperty("vale", vale);
            g.addProperty("credito", credito);
            g.addProperty("totalEfectivo", fnRedondear(tEfectivo));
            g.addProperty("totalVale", fnRedondear(tVale));
            g.addProperty("totalCredito", fnRedondear(tCredito));
            g.addProperty("comision", comision);
            g.addProperty("totalProducido", fnRedondear(producido - comision));
            lista.add(g);
            r = fnRespuesta(OK_NOMSG, "");
        }
        r.add("list", lista);
        return r;
    }

    /** The name of a service type (the seed's tiposServicio), as the history shows it; the number when unknown. */
    private String fnNombreTipoServicio(int idTipoServicio) {
        for (JsonObject t : Json.lista(semilla.get("tiposServicio"))) {
            if (Json.num(t, "idTipoServicio") == idTipoServicio) return Json.str(t, "descripcion");
        }
        return String.valueOf(idTipoServicio);
    }

    private static String fnParam(Map<String, String> q, String k) {
        for (Map.Entry<String, String> e : q.entrySet()) if (e.getKey().equalsIgnoreCase(k)) return e.getValue();
        return "";
    }

    int fnParametroInt(String nombre, int defecto) {
        for (JsonObject p : Json.lista(semilla.get("parametros"))) {
            if (Json.str(p, "nombreParametro").equals(nombre)) {
                try {
                    return Integer.parseInt(Json.str(p, "valorParametro").trim());
                } catch (NumberFormatException e) {
                    return defecto;
                }
            }
        }
        return defecto;
    }

    // =================================================================== companies

    /** api/empresa/GetEmpresas (and GetEmpresasWithParadero): BeanGeneric.list of {id, descripcion}. */
    public synchronized JsonObject fnEmpresas(boolean soloConParadero) {
        JsonArray lista = new JsonArray();
        for (JsonObject e : empresas) {
            if (soloConParadero) {
                boolean tiene = false;
                for (JsonObject p : paraderos) if (Json.num(p, "idEmpresa") == Json.num(e, "idEmpresa")) tiene = true;
                if (!tiene) continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(Json.num(e, "idEmpresa")));
            o.addProperty("descripcion", Json.str(e, "nombre"));
            lista.add(o);
        }
        JsonObject r = fnRespuesta(lista.size() > 0 ? OK_NOMSG : ERROR_NOMSG, lista.size() > 0 ? "" : "No hay empresas.");
        r.add("list", lista);
        return r;
    }

    /** api/empresa/GetEmpresaInformacion {value: idEmpresa}: BeanGeneric.value = the company's information text. */
    public synchronized JsonObject fnInformacionEmpresa(JsonElement cuerpo) {
        JsonObject o = Json.obj(cuerpo);
        String id = Json.str(o, "value");
        if (id.isEmpty()) id = Json.str(Json.valores(cuerpo), "idEmpresa");
        JsonObject e = null;
        try {
            e = fnEmpresa(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
            // no such company
        }
        if (e == null || Json.str(e, "informacion").isEmpty()) return fnRespuesta(ERROR_NOMSG, "No se encontró información de la empresa.");
        JsonObject r = fnRespuesta(OK_NOMSG, "");
        r.addProperty("value", Json.str(e, "informacion"));
        return r;
    }

    // =================================================================== coupons

    private JsonObject fnCupones(String idConductor) {
        return cupones.get(idConductor);
    }

    private static final String F_CUPON = "yyyy-MM-dd";

    private int fnCuponesUsados(JsonObject cup) {
        int n = 0;
        for (JsonObject a : Json.lista(cup.get("activaciones"))) n += Json.num(a, "nroCupones");
        return n;
    }

    /** api/Cupones/getCuponesConductor?idConductor=: the driver's SOS coupon balance (CuponesResponse). */
    public synchronized JsonObject fnCuponesConductor(String idConductor) {
        JsonObject cup = fnCupones(idConductor);
        if (cup == null) return fnRespuesta(ERROR_MSG, "El conductor no está afiliado a los cupones SOS.");
        int canjeados = fnCuponesUsados(cup);
        int usados = 0;
        for (JsonElement a : fnActivaciones(idConductor, false)) usados += Json.num(a.getAsJsonObject(), "nroCupones");
        JsonObject r = fnRespuesta(OK_NOMSG, "");
        r.addProperty("cantCuponDisponible", Json.num(cup, "cantCupones") - canjeados);
        r.addProperty("cantCuponUsado", usados);
        Date af = fnParseFecha(Json.str(cup, "afiliacionFecha"));
        r.addProperty("afiliacionFecha", af == null ? Json.str(cup, "afiliacionFecha") : fnFormato(af, "dd-MM-yyyy"));
        return r;
    }

    private JsonArray fnActivaciones(String idConductor, boolean programadas) {
        JsonArray l = new JsonArray();
        JsonObject cup = fnCupones(idConductor);
        if (cup == null) return l;
        Date hoy = fnSoloDia(new Date());
        for (JsonObject a : Json.lista(cup.get("activaciones"))) {
            Date ini = fnParseFecha(Json.str(a, "fechaInicio"));
            boolean futura = ini != null && ini.after(hoy);
            if (futura != programadas) continue;
            JsonObject o = new JsonObject();
            o.addProperty("idCuponActivacion", Json.num(a, "idCuponActivacion"));
            o.addProperty("fechaActivacion", Json.str(a, "fechaActivacion"));
            o.addProperty("fechaInicio", Json.str(a, "fechaInicio"));
            o.addProperty("fechaFin", Json.str(a, "fechaFin"));
            o.addProperty("nroCupones", Json.num(a, "nroCupones"));
            l.add(o);
        }
        return l;
    }

    /** api/Cupones/cuponesProgramados?idConductor=: redeemed coupons whose days have not started. */
    public synchronized JsonObject fnCuponesProgramados(String idConductor) {
        if (fnCupones(idConductor) == null) return fnRespuesta(ERROR_MSG, "El conductor no está afiliado a los cupones SOS.");
        JsonArray l = fnActivaciones(idConductor, true);
        JsonObject r = fnRespuesta(OK_NOMSG, l.size() > 0 ? "" : "No tiene cupones programados.");
        r.add("list", l);
        return r;
    }

    /** api/Cupones/cuponHistorial?idConductor=: redeemed coupons already in use or used. */
    public synchronized JsonObject fnCuponesHistorial(String idConductor) {
        if (fnCupones(idConductor) == null) return fnRespuesta(ERROR_MSG, "El conductor no está afiliado a los cupones SOS.");
        JsonArray l = fnActivaciones(idConductor, false);
        JsonObject r = fnRespuesta(OK_NOMSG, l.size() > 0 ? "" : "No tiene cupones usados.");
        r.add("list", l);
        return r;
    }

    /**
     * api/Cupones/canjearCupon {fechaInicio, fechaTermino (yyyy-MM-dd), idConductor, cantCupones}:
     * one coupon per day, from today on, not overlapping days already redeemed, within the balance.
     */
    public synchronized JsonObject fnCanjearCupon(JsonObject pedido) {
        String idConductor = Json.str(pedido, "idConductor");
        JsonObject cup = fnCupones(idConductor);
        if (cup == null) return fnRespuesta(ERROR_MSG, "El conductor no está afiliado a los cupones SOS.");
        Date ini = fnParseFecha(Json.str(pedido, "fechaInicio"));
        Date fin = fnParseFecha(Json.str(pedido, "fechaTermino"));
        if (ini == null || fin == null) return fnRespuesta(ERROR_MSG, "Las fechas no son válidas.");
        ini = fnSoloDia(ini);
        fin = fnSoloDia(fin);
        if (ini.before(fnSoloDia(new Date()))) return fnRespuesta(ERROR_MSG, "La fecha de inicio no puede ser anterior a hoy.");
        if (fin.before(ini)) return fnRespuesta(ERROR_MSG, "La fecha de término no puede ser anterior a la de inicio.");
        int dias = (int) Math.round((fin.getTime() - ini.getTime()) / 86_400_000.0) + 1;
        int pedidos = Json.num(pedido, "cantCupones");
        if (pedidos != dias) return fnRespuesta(ERROR_MSG, "La cantidad de cupones (" + pedidos + ") no coincide con los " + dias + " días.");
        int disponibles = Json.num(cup, "cantCupones") - fnCuponesUsados(cup);
        if (dias > disponibles) return fnRespuesta(ERROR_MSG, "Solo tiene " + disponibles + " cupones disponibles.");
        for (JsonObject a : Json.lista(cup.get("activaciones"))) {
            Date ai = fnParseFecha(Json.str(a, "fechaInicio"));
            Date af = fnParseFecha(Json.str(a, "fechaFin"));
            if (ai != null && af != null && !ini.after(af) && !fin.before(ai)) {
                return fnRespuesta(ERROR_MSG, "Ya tiene cupones canjeados del " + Json.str(a, "fechaInicio") + " al " + Json.str(a, "fechaFin") + ".");
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("idCuponActivacion", ++secCupon);
        a.addProperty("fechaActivacion", fnFormato(new Date(), F_CUPON));
        a.addProperty("fechaInicio", fnFormato(ini, F_CUPON));
        a.addProperty("fechaFin", fnFormato(fin, F_CUPON));
        a.addProperty("nroCupones", dias);
        Json.arr(cup.get("activaciones")).add(a);
        return fnRespuesta(OK_NOMSG, "Se canjearon " + dias + " cupones.");
    }

    /** api/Cupones/cancelarCupon {idConductor, idCuponActivacion}: only coupons whose days have not started. */
    public synchronized JsonObject fnCancelarCupon(JsonObject pedido) {
        JsonObject cup = fnCupones(Json.str(pedido, "idConductor"));
        if (cup == null) return fnRespuesta(ERROR_MSG, "El conductor no está afiliado a los cupones SOS.");
        JsonArray act = Json.arr(cup.get("activaciones"));
        for (int i = 0; i < act.size(); i++) {
            JsonObject a = act.get(i).getAsJsonObject();
            if (Json.num(a, "idCuponActivacion") != Json.num(pedido, "idCuponActivacion")) continue;
            Date ini = fnParseFecha(Json.str(a, "fechaInicio"));
            if (ini == null || !ini.after(fnSoloDia(new Date()))) {
                return fnRespuesta(ERROR_MSG, "Los cupones que ya empezaron a usarse no se pueden cancelar.");
            }
            act.remove(i);
            return fnRespuesta(OK_NOMSG, "Se cancelaron " + Json.num(a, "nroCupones") + " cupones.");
        }
        return fnRespuesta(ERROR_MSG, "Los cupones no existen.");
    }

    // =================================================================== flights

    /** Airport side: a flight joins the board (BeanVueloDet fields, plus "_origen" N/I). */
    public synchronized void registrarVuelo(JsonObject vuelo) {
        vuelos.add(Json.copia(vuelo));
    }

    /**
     * The flight board (BeanVuelo{resultados:[BeanVueloDet]}), filtered as the app's filter
     * {operacion S/L, origen N/I/"", destino, vuelo, fecha yyyy-MM-dd} asks.
     */
    public synchronized JsonObject fnConsultarVuelos(JsonObject filtro) {
        String operacion = Json.str(filtro, "operacion").trim();
        String origen = Json.str(filtro, "origen").trim();
        String destino = Json.str(filtro, "destino").trim().toLowerCase(Locale.ROOT);
        String vuelo = Json.str(filtro, "vuelo").trim().toLowerCase(Locale.ROOT);
        JsonArray l = new JsonArray();
        for (JsonObject v : vuelos) {
            if (!operacion.isEmpty() && !operacion.equalsIgnoreCase(Json.str(v, "tipope"))) continue;
            if (!origen.isEmpty() && !origen.equalsIgnoreCase(Json.str(v, "_origen"))) continue;
            if (!destino.isEmpty() && !Json.str(v, "destino").toLowerCase(Locale.ROOT).contains(destino)) continue;
            if (!vuelo.isEmpty() && !Json.str(v, "codvuelo").toLowerCase(Locale.ROOT).contains(vuelo)) continue;
            l.add(fnPublico(v));
        }
        JsonObject r = fnRespuesta(l.size() > 0 ? OK_NOMSG : ERROR_NOMSG, l.size() > 0 ? "" : "No se encontraron vuelos.");
        r.add("resultados", l);
        return r;
    }

    // =================================================================== views for tests

    /** Copies of what the server holds, for tests to check what the app sent. */
    public synchronized List<JsonObject> comandos() {
        return fnCopias(comandos);
    }

    public synchronized List<JsonObject> tracking() {
        return fnCopias(tracking);
    }

    public synchronized List<JsonObject> mensajesRecibidos() {
        return fnCopias(mensajesRecibidos);
    }

    public synchronized List<JsonObject> mensajesEnviados() {
        return fnCopias(mensajesEnviados);
    }

    public synchronized List<JsonObject> calificaciones() {
        return fnCopias(calificaciones);
    }

    public synchronized List<JsonObject> cancelaciones() {
        return fnCopias(cancelaciones);
    }

    public synchronized List<JsonObject> estadosServicio() {
        return fnCopias(estadosServicio);
    }

    public synchronized List<JsonObject> llamadas() {
        return fnCopias(llamadas);
    }

    public synchronized List<JsonObject> configuraciones() {
        return fnCopias(configuraciones);
    }

    public synchronized List<JsonObject> notificaciones() {
        return fnCopias(new ArrayList<>(notificaciones.values()));
    }

    public synchronized List<JsonObject> servicios() {
        return fnCopias(new ArrayList<>(servicios.values()));
    }

    public synchronized List<JsonObject> conductores() {
        return fnCopias(new ArrayList<>(conductores.values()));
    }

    public synchronized JsonObject conductor(String idConductor) {
        JsonObject c = fnConductor(idConductor);
        return c == null ? null : c.deepCopy();
    }

    public synchronized JsonObject servicio(int idServicio) {
        JsonObject s = servicios.get(idServicio);
        return s == null ? null : s.deepCopy();
    }

    public synchronized JsonObject cupones(String idConductor) {
        JsonObject c = cupones.get(idConductor);
        return c == null ? null : c.deepCopy();
    }

    private static List<JsonObject> fnCopias(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) r.add(o.deepCopy());
        return r;
    }
}
