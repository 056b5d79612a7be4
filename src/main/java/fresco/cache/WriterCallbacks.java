/*
 * Adapts an InputStream into a cache WriterCallback that copies the stream's remaining bytes into
 * the output stream the cache supplies at write time.
 */
package fresco.cache;

import com.facebook.cache.common.WriterCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.facebook.common.internal.ByteStreams;

public class WriterCallbacks {

    public static WriterCallback fromStream(final InputStream inputStream) {
        return new WriterCallback() {
            @Override
            public void write(OutputStream outputStream) throws IOException {
                // The input is consumed by the copy, so a second write call gets only bytes not
                // yet read.
                ByteStreams.copy(inputStream, outputStream);
            }
        };
    }

}
