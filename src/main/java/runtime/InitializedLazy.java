/*
 * A Lazy that already holds its value: getValue returns the constructor argument, and
 * isInitialized is always true.
 */
package runtime;

import java.io.Serializable;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;

public final class InitializedLazy<T> implements Lazy<T>, Serializable {
    private final T value;

    public InitializedLazy(T value) {
        this.value = value;
    }

    @Override // kotlin.Lazy
    public T getValue() {
        return this.value;
    }

    @Override // kotlin.Lazy
    public boolean isInitialized() {
        return true;
    }

    @Override
    @NotNull
    public String toString() {
        // String.valueOf prints a null value as "null" instead of throwing.
        return String.valueOf(getValue());
    }
}
