package handlers;

/**
 * Base of the router's handlers; each is a target the generated init classes register into.
 */
public abstract class BaseHandler implements AnnotationTarget {
}
