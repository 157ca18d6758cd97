/*
 * Plugs Moshi into Retrofit. For each body type Retrofit asks about, it fetches a Moshi adapter
 * keyed by the type plus any JSON qualifier annotations, optionally wraps that adapter, and hands
 * it to the request or response converter in this package. Both directions build the adapter the
 * same way, so a given type and qualifier set is written and read by the same adapter.
 */
package app.json;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonConverterFactory extends Converter.Factory {
    private final Moshi moshi;
    private final boolean lenient;
    private final boolean nonNull;
    private final boolean nullSafe;

    /**
     * This is the only way to get an instance. It uses a Moshi built with no custom adapters, so
     * only Moshi's built-in adapters apply.
     */
    public static JsonConverterFactory create() {
        return new JsonConverterFactory(new Moshi.Builder().build());
    }

    private JsonConverterFactory(Moshi moshi) {
        this.moshi = moshi;
        this.nullSafe = false;
        this.nonNull = false;
        this.lenient = false;
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        JsonAdapter adapter = this.moshi.adapter(type, jsonQualifiers(annotations), null);
        // Wrappers are applied in the order nullSafe, nonNull, lenient. With the flags as the
        // constructor sets them, none is applied.
        if (this.nullSafe) {
            adapter = adapter.nullSafe();
        }
        if (this.nonNull) {
            adapter = adapter.nonNull();
        }
        if (this.lenient) {
            adapter = adapter.lenient();
        }
        return new JsonResponseBodyConverter(adapter);
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        JsonAdapter adapter = this.moshi.adapter(type, jsonQualifiers(annotations), null);
        if (this.nullSafe) {
            adapter = adapter.nullSafe();
        }
        if (this.nonNull) {
            adapter = adapter.nonNull();
        }
        if (this.lenient) {
            adapter = adapter.lenient();
        }
        return new JsonRequestBodyConverter(adapter);
    }

    private static Set<? extends Annotation> jsonQualifiers(Annotation[] annotations) {
        Set<Annotation> set = null;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
                if (set == null) {
                    set = new LinkedHashSet<>();
                }
                set.add(annotation);
            }
        }
        return set != null ? Collections.unmodifiableSet(set) : Collections.emptySet();
    }
}
