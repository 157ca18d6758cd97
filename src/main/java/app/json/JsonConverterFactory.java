package app.json;

import app.http.Converter;
import app.http.Retrofit;

import okhttp.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import moshi.JsonAdapter;
import moshi.JsonQualifier;
import moshi.Moshi;

/**
 * Retrofit converter factory backed by Moshi. It picks adapters by type and by JSON qualifier
 * annotations.
 */
public final class JsonConverterFactory extends Converter.Factory {
    private final Moshi moshi;
    private final boolean lenient;
    private final boolean nonNull;
    private final boolean nullSafe;

    public static JsonConverterFactory create() {
        return new JsonConverterFactory(new Moshi.Builder().build());
    }

    /**
     * create() is the only caller and sets all three flags false, so adapters are used without
     * wrapping.
     */
    private JsonConverterFactory(Moshi moshi) {
        this.moshi = moshi;
        this.nullSafe = false;
        this.nonNull = false;
        this.lenient = false;
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only annotations that are themselves marked @JsonQualifier affect which adapter is
        // chosen.
        JsonAdapter adapter = this.moshi.adapter(type, jsonQualifiers(annotations), null);
        if (this.nullSafe) {
            adapter = adapter.e();
        }
        if (this.nonNull) {
            adapter = adapter.a();
        }
        if (this.lenient) {
            adapter = adapter.g();
        }
        return new JsonResponseBodyConverter(adapter);
    }

    @Override
    public final Converter a(Type type, Annotation[] annotations) {
        JsonAdapter adapter = this.moshi.adapter(type, jsonQualifiers(annotations), null);
        if (this.nullSafe) {
            adapter = adapter.e();
        }
        if (this.nonNull) {
            adapter = adapter.a();
        }
        if (this.lenient) {
            adapter = adapter.g();
        }
        return new JsonRequestBodyConverter(adapter);
    }

    /**
     * Returns the shared empty set when nothing matches. Otherwise it returns an unmodifiable set
     * in annotation order, with duplicates collapsed.
     */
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
