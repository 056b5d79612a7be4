/*
 * Singleton with a private constructor and no members besides its INSTANCE field.
 */
package runtime;

import org.jetbrains.annotations.NotNull;

public final class ServerTime {
    @NotNull
    public static final ServerTime INSTANCE = new ServerTime();

    private ServerTime() {
    }
}
