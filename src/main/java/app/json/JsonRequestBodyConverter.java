package app.json;

import okhttp.MediaType;
import okhttp.RequestBody;

import okio.Buffer;

import app.http.Converter;

import moshi.JsonAdapter;
import moshi.JsonWriter;

final class JsonRequestBodyConverter<T> implements Converter {
    private static final MediaType MEDIA_TYPE = MediaType.b("application/json; charset=UTF-8");
    private final JsonAdapter<T> adapter;

    JsonRequestBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object obj) {
        Buffer buffer = new Buffer();
        this.adapter.toJson(JsonWriter.of(buffer), (T) obj);
        return RequestBody.c(MEDIA_TYPE, buffer.l0());
    }
}
