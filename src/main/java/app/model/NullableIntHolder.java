/*
 * Final class keeping a boxed Integer that may be null, read only through getValue, with no
 * setter.
 */
package app.model;

import org.jetbrains.annotations.Nullable;

public final class NullableIntHolder {

    public NullableIntHolder(@Nullable Integer value) {
        this.value = value;
    }

    @Nullable
    public final Integer getValue() {
        return this.value;
    }

    @Nullable
    private Integer value;
}
