/*
 * Offers a static lazy factory that passes the initializer to RandomGiftMessage.lazy and returns
 * that result unchanged.
 */
package runtime;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class BroadcastScrollBar extends LoginHandler {
    @NotNull
    public static Lazy lazy(@NotNull Function0 initializer) {
        return RandomGiftMessage.lazy(initializer);
    }
}
