/*
 * Builds Retrofit converters around one Gson instance. For each call type, a TypeAdapter is looked
 * up once, when Retrofit asks for the converter, and the returned lambda reuses it for every body.
 * Replies are read through a JsonReader over the body's character stream. Requests are written by
 * a JsonWriter into an in-memory okio Buffer whose bytes become the request body. create() is the
 * only way to get an instance.
 */
package pe.com.selnelia.util.converter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import pe.com.selnelia.bean.BeanMapper;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter with Gson: @Body values are sent as JSON (application/json; UTF-8) and the
 * replies are read as JSON into the type of the call.
 */
public final class SDGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    private SDGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Takes its Gson from BeanMapper.getGson(), so that instance's type adapters decide how bodies
     * map to objects.
     */
    public static SDGsonConverterFactory create() {
        return new SDGsonConverterFactory(BeanMapper.getGson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            // The try-with-resources closes the response body whether reading succeeds or throws.
            try (ResponseBody value = body) {
                JsonReader reader = gson.newJsonReader(value.charStream());
                Object result = adapter.read(reader);
                // Rejects trailing content: a reply such as {} {} reads one object and then fails
                // here instead of silently dropping the rest.
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return result;
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return value -> {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the OutputStreamWriter into the buffer; reading the buffer before
            // this could miss characters still held by the writer.
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        };
    }
}
