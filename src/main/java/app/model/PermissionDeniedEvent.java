package app.model;

/**
 * Posted when the user denies a permission the go-live screen needs.
 */
public class PermissionDeniedEvent {
}
