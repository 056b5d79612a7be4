package runtime;

import kotlin.ExceptionsKt;

/**
 * Throwable helpers: suppressed exceptions and the stack trace as text.
 */
class PipManager {

    public static void addSuppressed(Throwable receiver, Throwable exception) {
        ExceptionsKt.addSuppressed(receiver, exception);
    }

    public static String stackTraceToString(Throwable receiver) {
        return ExceptionsKt.stackTraceToString(receiver);
    }
}
