/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope. Independent
 * replacement written from the app's calls, NOT the vendor's code.
 *
 * Request: the SoapObject given to setOutputSoapObject is the Body's only element (method name in
 * its namespace); each PropertyInfo becomes a child element, in the order added.
 *  - dotNet = true (ASP.NET .asmx): the method element declares its namespace as the default
 *    namespace, so every parameter element is in that namespace too, and no xsi:type is written.
 *  - dotNet = false: the method element is prefixed (n0), parameters are unqualified and carry
 *    xsi:type (xsd:string, xsd:int, xsd:long, xsd:double, xsd:float, xsd:boolean, xsd:decimal,
 *    or the mapping's type for mapped classes).
 *  A null value is written as an empty element with xsi:nil="true"; a SoapObject value as child
 *  elements; a class with a Marshal through the Marshal; a class mapped without a Marshal as one
 *  child element per field; anything else as its toString() text.
 *
 * Reply: bodyIn is the Body's first element read as: null when xsi:nil="true"; what a Marshal
 * returns when its mapping matches the element's xsi:type or its own name; a SoapObject when it
 * has child elements (each child a property, read the same way); a SoapPrimitive when it has
 * text only or a schema simple xsi:type; an empty SoapObject when it is empty and untyped.
 * A class mapping without a Marshal turns the SoapObject into an instance of that class, filling
 * fields by element name.
 * getResponse() is the first child of that element (the "...Result" of a .NET reply), null when
 * it has none, and throws the SoapFault when the reply was a Fault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String SOAP_ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    /** ASP.NET style: parameters qualified with the method's namespace, no xsi:type. */
    public boolean dotNet;

    private final List<Mapping> mappings = new ArrayList<>();

    private static class Mapping {
        final String namespace;
        final String name;
        final Class<?> clazz;
        final Marshal marshal;

        Mapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
            this.namespace = namespace;
            this.name = name;
            this.clazz = clazz;
            this.marshal = marshal;
        }
    }

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        mappings.add(new Mapping(namespace, name, clazz, marshal));
    }

    public void addMapping(String namespace, String name, Class<?> clazz) {
        addMapping(namespace, name, clazz, null);
    }

    /**
     * The result of the call: the first child of the reply's Body element, or null when it has
     * none. If the Body element is not a SoapObject (text only, or built by a Marshal) it is
     * returned itself.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        if (bodyIn instanceof SoapObject) {
            SoapObject respuesta = (SoapObject) bodyIn;
            return respuesta.getPropertyCount() == 0 ? null : respuesta.getProperty(0);
        }
        return bodyIn;
    }

    // ------------------------------------------------------------------ writing

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut == null) return;
        if (!(bodyOut instanceof SoapObject)) {
            throw new IllegalArgumentException("The body must be a SoapObject: " + bodyOut.getClass());
        }
        SoapObject metodo = (SoapObject) bodyOut;
        String ns = metodo.getNamespace() == null ? "" : metodo.getNamespace();
        if (dotNet) {
            writer.setPrefix("", ns);
        } else {
            if (!ns.isEmpty()) writer.setPrefix("n0", ns);
            // Namespaces of mapped types are declared up front so xsi:type values can name them.
            int n = 1;
            for (Mapping m : mappings) {
                if (m.namespace != null && !m.namespace.isEmpty() && !m.namespace.equals(ns)
                        && writer.getPrefix(m.namespace, false) == null) {
                    writer.setPrefix("n" + (n++), m.namespace);
                }
            }
        }
        writer.startTag(ns, metodo.getName());
        writeProperties(writer, metodo, ns);
        writer.endTag(ns, metodo.getName());
    }

    private void writeProperties(XmlSerializer writer, SoapObject objeto, String parentNs) throws IOException {
        for (int i = 0; i < objeto.getPropertyCount(); i++) {
            PropertyInfo pi = objeto.getPropertyInfo(i);
            String ns = pi.getNamespace() != null ? pi.getNamespace() : (dotNet ? parentNs : "");
            writeElement(writer, ns, pi.getName(), pi.getValue(), pi.getType());
        }
    }

    private void writeElement(XmlSerializer writer, String ns, String name, Object value, Object type) throws IOException {
        writer.startTag(ns, name);
        if (value == null) {
            writer.attribute(XSI, "nil", "true");
        } else if (value instanceof SoapObject) {
            SoapObject hijo = (SoapObject) value;
            String hijoNs = dotNet ? (hijo.getNamespace() != null ? hijo.getNamespace() : ns) : "";
            writeProperties(writer, hijo, hijoNs);
        } else if (value instanceof SoapPrimitive) {
            String texto = value.toString();
            if (texto != null) writer.text(texto);
        } else {
            Mapping m = mappingForClass(value.getClass());
            if (m != null) {
                if (!dotNet) writeType(writer, m.namespace, m.name);
                if (m.marshal != null) {
                    m.marshal.writeInstance(writer, value);
                } else {
                    writeFields(writer, value, dotNet ? ns : "");
                }
            } else {
                if (!dotNet) {
                    Class<?> declarado = type instanceof Class ? (Class<?>) type : value.getClass();
                    String xsd = xsdType(declarado);
                    if (xsd == null) xsd = xsdType(value.getClass());
                    if (xsd != null) writeType(writer, XSD, xsd);
                }
                writer.text(value.toString());
            }
        }
        writer.endTag(ns, name);
    }

    private void writeType(XmlSerializer writer, String typeNs, String typeName) throws IOException {
        String prefix = typeNs == null || typeNs.isEmpty() ? null : writer.getPrefix(typeNs, false);
        writer.attribute(XSI, "type", prefix == null || prefix.isEmpty() ? typeName : prefix + ":" + typeName);
    }

    private void writeFields(XmlSerializer writer, Object bean, String ns) throws IOException {
        for (Field f : fieldsOf(bean.getClass())) {
            try {
                writeElement(writer, ns, f.getName(), f.get(bean), f.getType());
            } catch (IllegalAccessException e) {
                throw new IOException("Cannot read field " + f.getName(), e);
            }
        }
    }

    private static String xsdType(Class<?> c) {
        if (c == String.class || c == Character.class || c == char.class || c.isEnum()) return "string";
        if (c == Integer.class || c == int.class || c == Short.class || c == short.class
                || c == Byte.class || c == byte.class) return "int";
        if (c == Long.class || c == long.class) return "long";
        if (c == Double.class || c == double.class) return "double";
        if (c == Float.class || c == float.class) return "float";
        if (c == Boolean.class || c == boolean.class) return "boolean";
        if (c == BigDecimal.class) return "decimal";
        return null;
    }

    private Mapping mappingForClass(Class<?> c) {
        for (Mapping m : mappings) {
            if (m.clazz != null && m.clazz.isAssignableFrom(c)) return m;
        }
        return null;
    }

    // ------------------------------------------------------------------ reading

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readElement(parser, null);
    }

    /** The parser is on the element's START_TAG and is left on its END_TAG. */
    private Object readElement(XmlPullParser parser, PropertyInfo expected) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = parser.getName();

        String nil = parser.getAttributeValue(XSI, "nil");
        if ("true".equals(nil) || "1".equals(nil)) {
            skipElement(parser);
            return null;
        }

        String typeNs = null;
        String typeName = null;
        String typeAttr = parser.getAttributeValue(XSI, "type");
        if (typeAttr != null) {
            int colon = typeAttr.indexOf(':');
            typeName = colon < 0 ? typeAttr : typeAttr.substring(colon + 1);
            typeNs = parser.getNamespace(colon < 0 ? "" : typeAttr.substring(0, colon));
        }

        Mapping m = typeName != null ? mappingForName(typeNs, typeName) : null;
        if (m == null) m = mappingForName(ns, name);
        if (m != null && m.marshal != null) {
            Object leido = m.marshal.readInstance(parser, ns, name, expected);
            parser.require(XmlPullParser.END_TAG, ns, name);
            return leido;
        }

        SoapObject objeto = null;
        StringBuilder texto = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (objeto == null) objeto = new SoapObject(ns, name);
                PropertyInfo pi = new PropertyInfo();
                pi.setName(parser.getName());
                pi.setNamespace(parser.getNamespace());
                pi.setValue(readElement(parser, pi));
                if (pi.getValue() != null) pi.setType(pi.getValue().getClass());
                objeto.addProperty(pi);
            } else if (event == XmlPullParser.TEXT) {
                texto.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }

        Object resultado;
        if (objeto != null) {
            resultado = objeto;
        } else if (texto.length() > 0 || XSD.equals(typeNs) || SOAP_ENC.equals(typeNs)) {
            resultado = new SoapPrimitive(ns, name, texto.toString());
        } else {
            resultado = new SoapObject(ns, name);
        }

        if (m != null && m.clazz != null) {
            Object convertido = convert(resultado, m.clazz, m.clazz);
            if (convertido != null) resultado = convertido;
        }
        return resultado;
    }

    private Mapping mappingForName(String ns, String name) {
        for (Mapping m : mappings) {
            if (name.equals(m.name) && (m.namespace == null ? ns == null || ns.isEmpty() : m.namespace.equals(ns))) {
                return m;
            }
        }
        return null;
    }

    /**
     * Converts a value read from the reply to the target type; null when it cannot (the caller
     * then keeps the value as read).
     */
    private Object convert(Object value, Class<?> target, Type generic) {
        if (value == null) return null;
        if (target.isInstance(value) && target != Object.class) return value;
        if (target == Object.class) return value;
        if (value instanceof SoapPrimitive) {
            return fromText(value.toString(), target);
        }
        if (value instanceof SoapObject) {
            SoapObject objeto = (SoapObject) value;
            if (Collection.class.isAssignableFrom(target)) {
                Class<?> elem = Object.class;
                if (generic instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                    if (arg instanceof Class) elem = (Class<?>) arg;
                }
                List<Object> lista = new ArrayList<>();
                for (int i = 0; i < objeto.getPropertyCount(); i++) {
                    Object item = objeto.getProperty(i);
                    Object conv = convert(item, elem, elem);
                    lista.add(conv != null ? conv : item);
                }
                return lista;
            }
            if (target.isPrimitive() || target.getName().startsWith("java.")) {
                return objeto.getPropertyCount() == 0 ? fromText("", target) : null;
            }
            return toBean(objeto, target);
        }
        return null;
    }

    private Object toBean(SoapObject objeto, Class<?> clazz) {
        Object bean;
        try {
            Constructor<?> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            bean = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        List<Field> campos = fieldsOf(clazz);
        for (int i = 0; i < objeto.getPropertyCount(); i++) {
            PropertyInfo pi = objeto.getPropertyInfo(i);
            Field campo = findField(campos, pi.getName());
            if (campo == null) continue;
            Object valor = convert(pi.getValue(), campo.getType(), campo.getGenericType());
            if (valor == null) continue;
            try {
                campo.set(bean, valor);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // A value of another type is left out; the field keeps its default.
            }
        }
        return bean;
    }

    private static Field findField(List<Field> campos, String name) {
        for (Field f : campos) if (f.getName().equals(name)) return f;
        for (Field f : campos) if (f.getName().equalsIgnoreCase(name)) return f;
        return null;
    }

    private static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> campos = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                f.setAccessible(true);
                campos.add(f);
            }
        }
        return campos;
    }

    /** Text to a simple type; null when the text is empty for a non-string type. */
    private static Object fromText(String text, Class<?> target) {
        if (target == String.class || target == Object.class || target == CharSequence.class) return text;
        String t = text.trim();
        if (t.isEmpty()) return null;
        if (target == int.class || target == Integer.class) return Integer.valueOf(t);
        if (target == long.class || target == Long.class) return Long.valueOf(t);
        if (target == double.class || target == Double.class) return Double.valueOf(t);
        if (target == float.class || target == Float.class) return Float.valueOf(t);
        if (target == short.class || target == Short.class) return Short.valueOf(t);
        if (target == byte.class || target == Byte.class) return Byte.valueOf(t);
        if (target == boolean.class || target == Boolean.class) return "true".equalsIgnoreCase(t) || "1".equals(t);
        if (target == char.class || target == Character.class) return t.charAt(0);
        if (target == BigDecimal.class) return new BigDecimal(t);
        if (target.isEnum()) {
            for (Object c : target.getEnumConstants()) if (((Enum<?>) c).name().equals(t)) return c;
            return null;
        }
        return null;
    }
}
