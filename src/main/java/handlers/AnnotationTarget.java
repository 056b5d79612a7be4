package handlers;

/**
 * A handler that the annotation-generated init classes register their routes into.
 */
public interface AnnotationTarget {
}
