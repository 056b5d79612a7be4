package runtime;

import kotlin.KotlinVersion;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

final class PushData {
    @NotNull
    public static final PushData INSTANCE = new PushData();

    private PushData() {
    }

    @JvmStatic
    @NotNull
    public static final KotlinVersion getVersion() {
        // Each call returns a new KotlinVersion built from fixed numbers.
        return new KotlinVersion(1, 8, 22);
    }
}
