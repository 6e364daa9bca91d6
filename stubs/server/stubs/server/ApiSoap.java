/*
 * Stand-in for the company's backend server: its SOAP 1.1 web service (wsServiciosConductor.asmx,
 * namespace http://tempuri.org/) that the app's WSServiciosConductor calls. Each method takes string
 * parameters (JSON of an app bean, or plain ids) and answers <MethodResult> with a JSON text.
 */
package stubs.server;

import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import stubs.server.Backend.Peticion;
import stubs.server.Backend.Respuesta;

/**
 * Parses the envelope (Envelope/Body/first element = method, its children = parameters), runs the
 * method against Datos and writes the usual ASP.NET reply. An unknown method or a broken envelope
 * gets a SOAP Fault with HTTP 500, as an .asmx service does.
 */
final class ApiSoap {

    static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NS_TEMPURI = "http://tempuri.org/";

    private final Datos datos;

    ApiSoap(Datos datos) {
        this.datos = datos;
    }

    Respuesta atender(Peticion p) {
        // A GET gets a plain-text 405 here, unlike an ASP.NET .asmx service, which by default
        // answers a plain GET with its HTML help page.
        if (!"POST".equalsIgnoreCase(p.metodo)) {
            return Respuesta.texto(405, "SOAP endpoint: use POST");
        }
        String metodo;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder b = f.newDocumentBuilder();
            Document doc = b.parse(new ByteArrayInputStream(p.cuerpo.getBytes(StandardCharsets.UTF_8)));
            Element env = doc.getDocumentElement();
            if (!"Envelope".equals(env.getLocalName()) || !NS_SOAP.equals(env.getNamespaceURI())) {
                return fault("soap:Client", "The request is not a SOAP 1.1 envelope.");
            }
            Element body = hijo(env, "Body");
            Element llamada = body == null ? null : primerHijo(body);
            if (llamada == null) return fault("soap:Client", "The SOAP body is empty.");
            metodo = llamada.getLocalName();
            NodeList hijos = llamada.getChildNodes();
            for (int i = 0; i < hijos.getLength(); i++) {
                Node n = hijos.item(i);
                if (n.getNodeType() != Node.ELEMENT_NODE) continue;
                Element e = (Element) n;
                boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                params.put(e.getLocalName(), nil ? null : e.getTextContent());
            }
        } catch (Exception e) {
            return fault("soap:Client", "Server was unable to read request. " + e.getMessage());
        }
        String accion = p.soapAction == null ? "" : p.soapAction.replace("\"", "").trim();
        if (!accion.isEmpty() && !accion.equals(NS_TEMPURI + metodo)) {
            return fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + accion + ".");
        }
        JsonObject resultado = ejecutar(metodo, params);
        if (resultado == null) {
            return fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + NS_TEMPURI + metodo + ".");
        }
        return respuesta(metodo, Json.toJson(Datos.fnPublico(resultado)));
    }

    private JsonObject ejecutar(String metodo, Map<String, String> params) {
        JsonObject json = Json.obj(Json.parse(valor(params, "json", 0)));
        switch (metodo.toLowerCase()) {
            case "wmvalidarconductor":
                return datos.fnValidarConductor(json);
            case "wmdescargarmaestrosconductor":
                return datos.fnDescargarMaestros(valor(params, "idConductor", 0), valor(params, "version", 1),
                        valor(params, "idOneSignal", 2));
            case "wmobtenerversionapp":
                return datos.fnVersionApp(valor(params, "version", 0));
            case "wmobtenerdatosconductor":
                return datos.fnObtenerDatosConductor(json);
            case "wmactualizarestado":
                return datos.fnActualizarEstado(json);
            case "wmasignarservicio":
                return datos.fnAsignarServicio(json);
            case "wmlistarserviciospreasignados":
                return datos.fnServiciosPreasignados(valor(params, "idConductor", 0).trim());
            case "wmenviarmensaje":
                return datos.fnRecibirMensaje(json);
            case "wmrespondermensaje":
                return datos.fnResponderMensaje(json);
            case "wmregistrarcomando":
                return datos.fnRegistrarComando(json);
            case "wmactualizardestino":
                return datos.fnActualizarDestino(json);
            case "wmguardarnuevodestino":
                return datos.fnGuardarNuevoDestino(json);
            case "wmactualizartipopago":
                return datos.fnActualizarTipoPago(json);
            case "wmobtenertipopagoporempresa":
                return datos.fnTiposPagoEmpresa(json);
            default:
                return null;
        }
    }

    /** A parameter by name, or by position when the caller named it otherwise. */
    private static String valor(Map<String, String> params, String nombre, int posicion) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(nombre)) return e.getValue() == null ? "" : e.getValue();
        }
        int i = 0;
        for (String v : params.values()) {
            if (i++ == posicion) return v == null ? "" : v;
        }
        return "";
    }

    private static Element hijo(Element padre, String local) {
        NodeList l = padre.getChildNodes();
        for (int i = 0; i < l.getLength(); i++) {
            Node n = l.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && local.equals(n.getLocalName())) return (Element) n;
        }
        return null;
    }

    private static Element primerHijo(Element padre) {
        NodeList l = padre.getChildNodes();
        for (int i = 0; i < l.getLength(); i++) {
            if (l.item(i).getNodeType() == Node.ELEMENT_NODE) return (Element) l.item(i);
        }
        return null;
    }

    static String escapar(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<':
                    b.append("&lt;");
                    break;
                case '>':
                    b.append("&gt;");
                    break;
                case '&':
                    b.append("&amp;");
                    break;
                default:
                    b.append(c);
            }
        }
        return b.toString();
    }

    static Respuesta respuesta(String metodo, String texto) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + NS_SOAP + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + metodo + "Response xmlns=\"" + NS_TEMPURI + "\"><" + metodo + "Result>" + escapar(texto)
                + "</" + metodo + "Result></" + metodo + "Response></soap:Body></soap:Envelope>";
        return Respuesta.xml(200, xml);
    }

    static Respuesta fault(String codigo, String mensaje) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + NS_SOAP + "\"><soap:Body><soap:Fault><faultcode>" + codigo
                + "</faultcode><faultstring>" + escapar(mensaje) + "</faultstring><detail /></soap:Fault></soap:Body></soap:Envelope>";
        return Respuesta.xml(500, xml);
    }
}
