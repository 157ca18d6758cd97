/*
 * Reflection helpers with no state: one reduces any Type to the Class behind it by recursing
 * through parameterized, array, variable and wildcard forms, and the other scans an annotation
 * array by type.
 */
package app.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/** The two type and annotation helpers that BuiltInConverters and SkipCallbackExecutorAnnotation use. */
final class Utils {
    private Utils() {
    }

    /** The class a type stands for: List<String> gives List, String[] gives String[], T its bound. */
    static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getRawType(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            // An empty array of the component's raw class yields the array class, e.g.
            // List<String>[] gives List[].
            return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof TypeVariable<?>) {
            // Only the first bound counts, so T extends Number & Comparable<T> gives Number, and
            // an unbounded T gives Object.
            return getRawType(((TypeVariable<?>) type).getBounds()[0]);
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unexpected type: " + type);
    }

    static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> cls) {
        for (Annotation annotation : annotations) {
            // Matches by type with isInstance, and an empty array gives false.
            if (cls.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }
}
