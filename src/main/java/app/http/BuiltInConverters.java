package app.http;

import b1.b0_2;
import b1.f0_2;
import g0.c_2;
import l1.e_2;
import o1.w_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class BuiltInConverters extends Converter.Factory {
    private boolean completableFutureSupported = true;

    @Override
    public Converter<?, b0_2> requestBodyConverter(Type type, Annotation[] annotations) {
        // Accepts any subtype of b0_2 and returns the body unchanged. A null result means this
        // factory has no converter for the type.
        if (b0_2.class.isAssignableFrom(Utils.getRawType(type))) {
            return RequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<f0_2, ?> getConverterFor(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        // Types are compared with ==, so only the exact class matches, not subclasses. When w_2 is
        // among the annotations, the body is passed through unbuffered.
        if (type == f0_2.class) {
            return Utils.isAnnotationPresent(annotations, w_2.class)
                    ? StreamingResponseBodyConverter.INSTANCE
                    : BufferingResponseBodyConverter.INSTANCE;
        }
        if (type == Void.class) {
            return VoidResponseBodyConverter.INSTANCE;
        }
        // This flag is cleared only by the catch below. Once it is false, later calls skip the c_2
        // check entirely.
        if (completableFutureSupported) {
            try {
                if (type == c_2.class) {
                    return UnitResponseBodyConverter.INSTANCE;
                }
            } catch (NoClassDefFoundError ignored) {
                // The class may be missing at runtime; stop checking for it.
                completableFutureSupported = false;
            }
        }
        return null;
    }

    static final class VoidResponseBodyConverter implements Converter<f0_2, Void> {
        static final VoidResponseBodyConverter INSTANCE = new VoidResponseBodyConverter();

        @Override
        public Void convert(f0_2 value) {
            // Closed here because the content is discarded and nothing else will close it.
            value.close();
            return null;
        }
    }

    static final class UnitResponseBodyConverter implements Converter<f0_2, c_2> {
        static final UnitResponseBodyConverter INSTANCE = new UnitResponseBodyConverter();

        @Override
        public c_2 convert(f0_2 value) {
            // The body is closed before the shared c_2.a value is returned.
            value.close();
            return c_2.a;
        }
    }

    static final class BufferingResponseBodyConverter
            implements Converter<f0_2, f0_2> {
        static final BufferingResponseBodyConverter INSTANCE = new BufferingResponseBodyConverter();

        @Override
        public f0_2 convert(f0_2 value) {
            // The finally block closes the original whether copying succeeds or throws. Only the
            // buffered copy is returned.
            try {
                // Read the whole body into memory so the connection can be released.
                e_2 buffer = new e_2();
                value.k().Q(buffer);
                return f0_2.i(value.e(), value.d(), buffer);
            } finally {
                value.close();
            }
        }
    }

    static final class StreamingResponseBodyConverter
            implements Converter<f0_2, f0_2> {
        static final StreamingResponseBodyConverter INSTANCE = new StreamingResponseBodyConverter();

        @Override
        public f0_2 convert(f0_2 value) {
            // Returned unclosed, so whoever receives it owns closing it.
            return value;
        }
    }

    static final class ToStringConverter implements Converter<Object, String> {
        static final ToStringConverter INSTANCE = new ToStringConverter();

        @Override
        public String convert(Object value) {
            // A null value throws NullPointerException.
            return value.toString();
        }
    }

    static final class RequestBodyConverter implements Converter<b0_2, b0_2> {
        static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        @Override
        public b0_2 convert(b0_2 value) {
            return value;
        }
    }
}
