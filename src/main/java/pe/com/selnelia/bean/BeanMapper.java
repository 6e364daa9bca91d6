package pe.com.selnelia.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Bean a JSON y JSON a bean con Gson (los nombres JSON son los nombres de los campos). No lanza
 * excepciones verificadas: un JSON invalido lanza com.google.gson.JsonSyntaxException.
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

    /** Con serializeNulls, los campos null tambien se escriben ("campo":null). */
    public static String toJson(Object bean, boolean serializeNulls) {
        return (serializeNulls ? GSON_NULLS : GSON).toJson(bean);
    }

    /** null si el texto es null o vacio. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) return null;
        return GSON.fromJson(json, clazz);
    }

    /** Para tipos genericos: fromJson(json, new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()). */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.trim().isEmpty()) return null;
        return GSON.fromJson(json, type);
    }
}
