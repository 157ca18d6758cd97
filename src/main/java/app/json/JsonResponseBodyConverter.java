package app.json;

import okhttp.ResponseBody;

import okio.BufferedSource;
import okio.ByteString;

import app.http.Converter;

import common.JsonDataException;

import moshi.JsonAdapter;
import moshi.JsonReader;

final class JsonResponseBodyConverter<T> implements Converter {
    private static final ByteString UTF8_BOM = ByteString.h("EFBBBF");
    private final JsonAdapter<T> adapter;

    JsonResponseBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object obj) {
        ResponseBody responseBody = (ResponseBody) obj;
        BufferedSource source = responseBody.k();
        try {
            // skip a leading UTF-8 byte order mark
            if (source.R(UTF8_BOM)) {
                source.skip((long) UTF8_BOM.r());
            }
            JsonReader reader = JsonReader.of(source);
            T value = this.adapter.fromJson(reader);
            // Any token other than 10 means content is left after the parsed value, and the body
            // is rejected.
            if (reader.e0() == 10) {
                return value;
            }
            throw new JsonDataException("JSON document was not fully consumed.");
        } finally {
            responseBody.close();
        }
    }
}
