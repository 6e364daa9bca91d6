package pe.com.selnelia.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Bean to JSON and JSON to bean with Gson (the JSON names are the field names). Throws no checked
 * exceptions: an invalid JSON throws com.google.gson.JsonSyntaxException.
 */
public class BeanMapper {

    private static final Gson GSON = new GsonBuilder()
            .serializeSpecialFloatingPointValues()
            .create();
    private static final Gson GSON_NULLS = new GsonBuilder()
            .serializeSpecialFloatingPointValues()
            .serializeNulls()
            .create();

    private BeanMapper() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }

    /** With serializeNulls, null fields are written too ("campo":null). */
    public static String toJson(Object bean, boolean serializeNulls) {
        return (serializeNulls ? GSON_NULLS : GSON).toJson(bean);
    }

    /** null if the text is null or empty. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) return null;
        return GSON.fromJson(json, clazz);
    }

    /** For generic types: fromJson(json, new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()). */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.trim().isEmpty()) return null;
        return GSON.fromJson(json, type);
    }
}
