/*
 * Parses a response body into a value with the given Moshi adapter. It tolerates a leading byte
 * order mark, refuses trailing content, and closes the body whether parsing succeeds or throws.
 */
package app.json;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.ByteString;

import retrofit2.Converter;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import java.io.IOException;

final class JsonResponseBodyConverter<T> implements Converter {
    private static final ByteString UTF8_BOM = ByteString.decodeHex("EFBBBF");
    private final JsonAdapter<T> adapter;

    JsonResponseBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object obj) throws IOException {
        ResponseBody responseBody = (ResponseBody) obj;
        BufferedSource source = responseBody.source();
        try {
            // skip a leading UTF-8 byte order mark
            if (source.rangeEquals(0, UTF8_BOM)) {
                source.skip(UTF8_BOM.size());
            }
            JsonReader reader = JsonReader.of(source);
            T value = this.adapter.fromJson(reader);
            // Any token other than END_DOCUMENT means content is left after the parsed value, and
            // the body is rejected.
            if (reader.peek() == JsonReader.Token.END_DOCUMENT) {
                return value;
            }
            throw new JsonDataException("JSON document was not fully consumed.");
        } finally {
            // Closing in finally releases the body even when fromJson or the trailing-content
            // check throws.
            responseBody.close();
        }
    }
}
