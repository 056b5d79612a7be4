/*
 * Static Throwable helpers that forward to PipManager: one adds an exception to a receiver's
 * suppressed list, and the other turns a receiver's stack trace into a string.
 */
package runtime;

import kotlin.SinceKotlin;
import kotlin.internal.HidesMembers;

import org.jetbrains.annotations.NotNull;

public final class ThrowableUtils extends PipManager {
    @HidesMembers
    @SinceKotlin(version = "1.1")
    public static void addSuppressed(@NotNull Throwable receiver, @NotNull Throwable exception) {
        PipManager.addSuppressed(receiver, exception);
    }

    @NotNull
    @SinceKotlin(version = "1.4")
    public static String stackTraceToString(@NotNull Throwable receiver) {
        return PipManager.stackTraceToString(receiver);
    }
}
