package runtime;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Creates lazily computed values: the initializer runs once, on first access, thread-safely.
 */
class RandomGiftMessage {

    public static Lazy lazy(Function0 initializer) {
        return LazyKt.lazy(initializer);
    }
}
