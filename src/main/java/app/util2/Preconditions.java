/*
 * Throws IllegalStateException carrying the message's string form, "null" for a null message, when
 * the condition is false.
 */
package app.util2;

public final class Preconditions {
    public static void checkState(boolean expression, Object errorMessage) {
        if(!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
