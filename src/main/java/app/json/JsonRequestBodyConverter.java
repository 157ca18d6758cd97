/*
 * Serializes an outgoing value with the given Moshi adapter into an in-memory buffer and wraps the
 * bytes as a JSON request body.
 */
package app.json;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

final class JsonRequestBodyConverter<T> implements Converter {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private final JsonAdapter<T> adapter;

    JsonRequestBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object obj) throws IOException {
        // The whole JSON document is built in memory before the body exists, so the body's length
        // is known when it is created.
        Buffer buffer = new Buffer();
        this.adapter.toJson(JsonWriter.of(buffer), (T) obj);
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
