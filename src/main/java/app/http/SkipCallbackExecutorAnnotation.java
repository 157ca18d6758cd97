/*
 * Supplies one shared runtime instance of the SkipCallbackExecutor annotation and adds it to
 * annotation arrays, leaving arrays that already carry one untouched.
 */
package app.http;

import java.lang.annotation.Annotation;

/** Instance of {@code @SkipCallbackExecutor} that is prepended to annotation arrays lacking one. */
final class SkipCallbackExecutorAnnotation implements SkipCallbackExecutor {
    private static final SkipCallbackExecutor INSTANCE = new SkipCallbackExecutorAnnotation();

    /**
     * An array that already has one is returned as is; otherwise a new array one longer holds the
     * shared instance at index 0 and the inputs shifted up by one.
     */
    static Annotation[] withSkipAnnotation(Annotation[] annotations) {
        if (Utils.isAnnotationPresent(annotations, SkipCallbackExecutor.class)) {
            return annotations;
        }
        Annotation[] newAnnotations = new Annotation[annotations.length + 1];
        newAnnotations[0] = INSTANCE;
        System.arraycopy(annotations, 0, newAnnotations, 1, annotations.length);
        return newAnnotations;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return SkipCallbackExecutor.class;
    }

    @Override
    public boolean equals(Object o) {
        // Equal to any SkipCallbackExecutor, and hashCode 0 fits the annotation rule for an
        // annotation with no members.
        return o instanceof SkipCallbackExecutor;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "@" + SkipCallbackExecutor.class.getName() + "()";
    }
}
