/*
 * Stand-in for the company's backend server: small Gson helpers over JSON trees. The server keeps
 * its records as Gson JsonObjects whose field names are the app beans' field names.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Json {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    static JsonElement parse(String s) {
        if (s == null || s.trim().isEmpty()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return new JsonPrimitive(s);
        }
    }

    static JsonObject obj(JsonElement e) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            JsonElement p = parse(e.getAsString());
            if (p.isJsonObject()) return p.getAsJsonObject();
        }
        return new JsonObject();
    }

    static JsonArray arr(JsonElement e) {
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            JsonElement p = parse(e.getAsString());
            if (p.isJsonArray()) return p.getAsJsonArray();
        }
        return new JsonArray();
    }

    static List<JsonObject> lista(JsonElement e) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement x : arr(e)) {
            if (x.isJsonObject()) l.add(x.getAsJsonObject());
        }
        return l;
    }

    static JsonObject copia(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }

    /** Field lookup that ignores case (the app's beans and old .NET names differ only in case). */
    static JsonElement campo(JsonObject o, String nombre) {
        if (o == null) return null;
        JsonElement e = o.get(nombre);
        if (e != null) return e;
        for (Map.Entry<String, JsonElement> x : o.entrySet()) {
            if (x.getKey().equalsIgnoreCase(nombre)) return x.getValue();
        }
        return null;
    }

    static String str(JsonObject o, String nombre) {
        JsonElement e = campo(o, nombre);
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    static int num(JsonObject o, String nombre) {
        return (int) dbl(o, nombre);
    }

    static long lng(JsonObject o, String nombre) {
        return (long) dbl(o, nombre);
    }

    static double dbl(JsonObject o, String nombre) {
        String s = str(o, nombre).trim();
        if (s.isEmpty()) return 0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException ex) {
            if (s.equalsIgnoreCase("true")) return 1;
            return 0;
        }
    }

    static boolean bool(JsonObject o, String nombre) {
        String s = str(o, nombre).trim();
        return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("T") || s.equalsIgnoreCase("S");
    }

    static boolean tiene(JsonObject o, String nombre) {
        JsonElement e = campo(o, nombre);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    /** The values map of a BeanGeneric-shaped body ({values:{...}}), or the object itself. */
    static JsonObject valores(JsonElement cuerpo) {
        JsonObject o = obj(cuerpo);
        JsonElement v = campo(o, "values");
        if (v != null && v.isJsonObject()) return v.getAsJsonObject();
        return o;
    }

    static JsonArray arrayDe(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    static JsonArray arrayStr(List<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) a.add(s);
        return a;
    }

    /** Copies the listed fields from one object to another when present. */
    static void copiar(JsonObject desde, JsonObject hacia, String... campos) {
        for (String c : campos) {
            JsonElement e = campo(desde, c);
            if (e != null && !e.isJsonNull()) hacia.add(c, e.deepCopy());
        }
    }

    static String toJson(JsonElement e) {
        return GSON.toJson(e);
    }
}
