/*
 * Closes a resource at the end of a use block; a null resource is ignored. With no pending
 * exception a close failure propagates; otherwise it is added to the pending exception as
 * suppressed, so the original is thrown.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.Nullable;

import kotlin.ExceptionsKt;

public final class CloseableKt {
    @PublishedApi
    @SinceKotlin(version = "1.1")
    public static final void closeFinally(@Nullable Closeable closeable, @Nullable Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeException) {
                ExceptionsKt.addSuppressed(cause, closeException);
            }
        }
    }
}
