/*
 * Final class holding a nullable NimMessageModel of any type argument. The value is read through
 * getTarget, and nothing in the class reassigns it after construction.
 */
package app.model;

import app.im.model.NimMessageModel;
import org.jetbrains.annotations.Nullable;

public final class TargetHolder {

    public TargetHolder(@Nullable NimMessageModel<?> target) {
        this.target = target;
    }

    @Nullable
    public final NimMessageModel<?> getTarget() {
        return this.target;
    }

    @Nullable
    private NimMessageModel<?> target;
}
