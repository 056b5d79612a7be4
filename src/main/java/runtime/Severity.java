/*
 * Lists three severity levels, with ordinals in the order warning, error, hidden.
 */
package runtime;

public enum Severity {
    WARNING,

    ERROR,

    HIDDEN
}
