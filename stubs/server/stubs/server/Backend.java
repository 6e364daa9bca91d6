/*
 * Stand-in for the company's backend server (the REST, SOAP, tracking, photo and company-config
 * hosts the app talks to, plus its MQTT broker), which can't be had. It runs in-process on loopback:
 * the JDK's com.sun.net.httpserver for HTTP and the real io.moquette broker for MQTT. Its data lives
 * in memory, loaded from the seed file backend-seed.json (see Datos).
 */
package stubs.server;

import org.robolectric.RuntimeEnvironment;

import pe.com.selnelia.util.Utilitario;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The backend replacement. {@link #start()} starts it once per JVM on the loopback ports that the
 * app's settings file (params.properties: URL_SERVER and MQTT_PORT) points at, and
 * returns the same instance on later calls.
 *
 * <ul>
 * <li>REST: {@code baseUrl()} + "/api/..." (URL_SERVER), and the tracking batch at
 * "/posicionamiento/GuardaTrackingNoXmlExtraInfo.ashx".</li>
 * <li>SOAP 1.1: {@code baseUrl()} + "/ws/wsServiciosConductor.asmx" (SERVICE_NAME).</li>
 * <li>Company config (HttpGetParameters, operation 20): {@code baseUrl()} + "/config/parametros"
 * (SERVICE_NAME_AMAZON).</li>
 * <li>Photos: {@code baseUrl()} + "/photo/{idConductor}.jpg" (SERVER), client photos at
 * "/api/cliente/wmDescargarFotoPerfil?id=".</li>
 * </ul>
 */
public final class Backend {

    public static final String RUTA_SOAP = "/ws/wsServiciosConductor.asmx";
    public static final String RUTA_CONFIG = "/config/parametros";
    public static final String HOST = "127.0.0.1";

    private static Backend instancia;

    private final HttpServer http;
    private final ExecutorService ejecutor;
    private final Server broker;
    private final int puertoMqtt;
    private final Datos datos;
    private final ApiRest apiRest;
    private final ApiSoap apiSoap;
    private final List<String[]> suscripciones = new CopyOnWriteArrayList<>();
    private final List<String[]> publicados = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> caidas = new java.util.concurrent.ConcurrentHashMap<>();

    private Backend() throws IOException {
        datos = new Datos(this);
        apiRest = new ApiRest(datos);
        apiSoap = new ApiSoap(datos);

        Properties ajustes = Utilitario.readProperties(RuntimeEnvironment.getApplication());
        puertoMqtt = Integer.parseInt(ajustes.getProperty("MQTT_PORT"));
        int puertoHttp = URI.create(ajustes.getProperty("URL_SERVER")).getPort();
        broker = new Server();
        Properties config = new Properties();
        config.setProperty("host", HOST);
        config.setProperty("port", String.valueOf(puertoMqtt));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("netty.mqtt.message_size", "262144");
        List<AbstractInterceptHandler> interceptores = new ArrayList<>();
        interceptores.add(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "backend-suscripciones";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                suscripciones.add(new String[]{msg.getClientID(), msg.getTopicFilter()});
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                System.err.println("[backend-mqtt] " + error);
            }
        });
        broker.startServer(new MemoryConfig(config), interceptores);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), puertoHttp), 50);
        ejecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-http-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(ejecutor);
        http.createContext("/", this::subAtender);
        http.start();
        datos.subCargarSemilla();
    }

    /**
     * Starts the server and the broker once (per class loader, i.e. per JVM unless a test runner
     * loads this package in several sandboxes) and returns the running instance on later calls.
     */
    public static synchronized Backend start() {
        if (instancia == null) {
            try {
                instancia = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException("backend server could not start", e);
            }
        }
        return instancia;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int mqttPort() {
        return puertoMqtt;
    }

    /** "http://127.0.0.1:PORT", with no trailing slash (the app appends "/" itself). */
    public String baseUrl() {
        return "http://" + HOST + ":" + port();
    }

    public String soapUrl() {
        return baseUrl() + RUTA_SOAP;
    }

    public String configUrl() {
        return baseUrl() + RUTA_CONFIG;
    }

    /**
     * The values of the app's settings keys (params.properties) that point at this server, in the
     * form the company-config download hands them to the app.
     */
    public Map<String, String> settings() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("URL_SERVER", baseUrl());
        m.put("URL_SERVER_BACKUP", baseUrl());
        m.put("SERVER", baseUrl());
        m.put("SERVER_BACKUP", baseUrl());
        m.put("SERVICE_NAME", soapUrl());
        m.put("SERVICE_NAME_BACKUP", soapUrl());
        m.put("SERVICE_NAME_AMAZON", configUrl());
        m.put("MQTT_HOST", HOST);
        // The backup broker: this machine under another name (the same broker), so a switch to it is seen.
        m.put("MQTT_HOST_BACKUP", "localhost");
        m.put("MQTT_PORT", String.valueOf(puertoMqtt));
        return m;
    }

    /** The in-memory data: seed plus everything the app has sent. */
    public Datos datos() {
        return datos;
    }

    /** Drops everything stored and reloads the seed file (e.g. between tests). */
    public void reset() {
        datos.subCargarSemilla();
        publicados.clear();
        suscripciones.clear();
        caidas.clear();
    }

    /**
     * The server is down for the next {@code veces} requests to this REST path (its end) or SOAP
     * method: it answers HTTP 503 and does nothing.
     */
    public void fallar(String rutaOMetodo, int veces) {
        caidas.put(rutaOMetodo.toLowerCase(), veces);
    }

    private boolean fnCaido(Peticion p) {
        for (Map.Entry<String, Integer> e : caidas.entrySet()) {
            boolean coincide = p.ruta.toLowerCase().endsWith(e.getKey())
                    || (p.soapAction != null && p.soapAction.toLowerCase().replace("\"", "").endsWith("/" + e.getKey()));
            if (coincide && e.getValue() > 0) {
                caidas.put(e.getKey(), e.getValue() - 1);
                return true;
            }
        }
        return false;
    }

    /** Publishes a payload (UTF-8) on an MQTT topic through the in-process broker. */
    public void publish(String topic, String payload) {
        MqttPublishMessage msg = MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8)))
                .build();
        publicados.add(new String[]{topic, payload});
        broker.internalPublish(msg, "backend-server");
    }

    /** Topic filters the app's MQTT clients have subscribed to so far, in order. */
    public List<String> subscribedTopics() {
        List<String> l = new ArrayList<>();
        for (String[] s : suscripciones) l.add(s[1]);
        return Collections.unmodifiableList(l);
    }

    /** Every [topic, payload] this server (or a test) has published, oldest first. */
    public List<String[]> published() {
        return Collections.unmodifiableList(new ArrayList<>(publicados));
    }

    /** Stops HTTP and the broker; a later start() builds a new instance. */
    public static synchronized void stop() {
        if (instancia != null) {
            instancia.http.stop(0);
            instancia.ejecutor.shutdownNow();
            instancia.broker.stopServer();
            instancia = null;
        }
    }

    // ------------------------------------------------------------------ HTTP dispatch

    private void subAtender(HttpExchange ex) throws IOException {
        Peticion p = null;
        try {
            p = new Peticion(ex);
            String ruta = p.ruta.toLowerCase();
            Respuesta r;
            if (fnCaido(p)) {
                r = Respuesta.texto(503, "server unavailable");
            } else if (ruta.equals(RUTA_SOAP.toLowerCase())) {
                r = apiSoap.atender(p);
            } else if (ruta.equals(RUTA_CONFIG)) {
                r = Respuesta.json(datos.fnConfiguracionEmpresa(p.cuerpoJson()));
            } else if (ruta.startsWith("/photo/")) {
                r = fotoConductor(p.ruta.substring("/photo/".length()));
            } else {
                r = apiRest.atender(p);
            }
            datos.subRegistrarLlamada(p.metodo, p.ruta, p.query, p.cuerpo, r.estado);
            r.escribir(ex);
        } catch (Throwable t) {
            t.printStackTrace();
            byte[] b = ("backend error: " + t).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        } finally {
            ex.close();
        }
    }

    private Respuesta fotoConductor(String archivo) {
        String id = archivo;
        int punto = id.lastIndexOf('.');
        if (punto > 0) id = id.substring(0, punto);
        byte[] foto = datos.fnFotoConductor(id);
        if (foto == null) return Respuesta.texto(404, "no photo for " + id);
        return new Respuesta(200, "image/png", foto);
    }


    // ------------------------------------------------------------------ request / reply

    /** One HTTP request: method, path, decoded query parameters and the body as text. */
    static final class Peticion {
        final String metodo;
        final String ruta;
        final String rutaCruda;
        final String query;
        final Map<String, String> parametros = new LinkedHashMap<>();
        final String cuerpo;
        final String contentType;
        final String soapAction;

        Peticion(HttpExchange ex) throws IOException {
            metodo = ex.getRequestMethod();
            ruta = ex.getRequestURI().getPath();
            rutaCruda = ex.getRequestURI().getRawPath();
            query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String par : query.split("&")) {
                    if (par.isEmpty()) continue;
                    int i = par.indexOf('=');
                    String k = i < 0 ? par : par.substring(0, i);
                    String v = i < 0 ? "" : par.substring(i + 1);
                    parametros.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                            URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                in.transferTo(bo);
                cuerpo = bo.toString(StandardCharsets.UTF_8);
            }
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            soapAction = ex.getRequestHeaders().getFirst("SOAPAction");
        }

        JsonElement cuerpoJson() {
            return Json.parse(cuerpo);
        }

        String param(String nombre) {
            for (Map.Entry<String, String> e : parametros.entrySet()) {
                if (e.getKey().equalsIgnoreCase(nombre)) return e.getValue();
            }
            return null;
        }
    }

    /** One HTTP reply. */
    static final class Respuesta {
        final int estado;
        final String tipo;
        final byte[] cuerpo;

        Respuesta(int estado, String tipo, byte[] cuerpo) {
            this.estado = estado;
            this.tipo = tipo;
            this.cuerpo = cuerpo;
        }

        static Respuesta json(JsonElement e) {
            return new Respuesta(200, "application/json; charset=utf-8",
                    Json.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Respuesta texto(int estado, String s) {
            return new Respuesta(estado, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Respuesta xml(int estado, String s) {
            return new Respuesta(estado, "text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        void escribir(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", tipo);
            ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
            if (cuerpo.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(cuerpo);
                }
            }
        }
    }

    static void dormir(long ms) {
        try {
            TimeUnit.MILLISECONDS.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
