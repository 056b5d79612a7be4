package utils;

import java.io.Closeable;

/**
 * Closes cursors, streams and response bodies, ignoring null and any error while closing.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }
}
