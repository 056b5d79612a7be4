/*
 * Guards that throw an unchecked exception, with no message, as soon as a null reference or a
 * false condition turns up.
 */
package common;

/**
 * Argument and state checks that throw at once.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
