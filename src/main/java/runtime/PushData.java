package runtime;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

final class PushData {
    @NotNull
    public static final PushData INSTANCE = new PushData();

    private PushData() {
    }

    @JvmStatic
    @NotNull
    public static final BroadcastMessage2 getVersion() {
        // Each call returns a new BroadcastMessage2 built from fixed numbers.
        return new BroadcastMessage2(1, 8, 22);
    }
}
