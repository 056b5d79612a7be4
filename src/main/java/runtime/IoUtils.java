/*
 * Builds a Kotlin Pair from two values, keeping a as first and b as second.
 */
package runtime;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class IoUtils {
    @NotNull
    public static final <A, B> Pair<A, B> to(final A a, final B b) {
        return new Pair<>(a, b);
    }
}
