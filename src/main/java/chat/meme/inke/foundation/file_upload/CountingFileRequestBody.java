/*
 * Streams a content Uri as an OkHttp request body, reporting its size and running byte count to an
 * optional listener. contentLength measures the file through an asset file descriptor without
 * reading it. writeTo opens the stream, copies it to the sink in chunks and closes it at the end,
 * so each write starts from the beginning.
 */
package chat.meme.inke.foundation.file_upload;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import utils.CursorUtils;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class CountingFileRequestBody extends RequestBody {
    private final Uri uri;
    private final ProgressListener listener;
    private final String mimeType;
    private final ContentResolver resolver;
    private InputStream inputStream;

    public CountingFileRequestBody(Uri uri, ContentResolver resolver, String mimeType, ProgressListener listener) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.listener = listener;
        this.resolver = resolver;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a string it cannot parse, which leaves the body without
        // a content type.
        return MediaType.parse(mimeType);
    }

    @Override
    public long contentLength() {
        long len;
        try {
            // The length comes from the descriptor, so measuring it consumes no bytes.
            AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
            // -1 tells OkHttp the length is unknown; it is used when the provider gives no
            // descriptor or opening one fails.
            len = fd == null ? -1 : fd.getLength();
            if (fd != null) {
                fd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            len = -1;
        }
        if (listener != null) {
            // The listener hears the length every time it is asked for, including -1.
            listener.contentLen(len);
        }
        return len;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            if (inputStream == null) {
                inputStream = openStream();
            }
            source = Okio.source(inputStream);
            long total = 0;
            long read;
            long lastUpdateProgress = SystemClock.elapsedRealtime();
            // Each read moves up to 8 KiB from the file into the sink buffer, and total is
            // cumulative. Example: a 20000-byte file read in full chunks reaches totals of 8192,
            // 16384, then 20000.
            while ((read = source.read(sink.buffer(), 8 * 1024)) != -1) {
                total += read;
                // Flushing after every chunk keeps the sink buffer from growing to hold the whole
                // file.
                sink.flush();
                if (listener != null && SystemClock.elapsedRealtime() - lastUpdateProgress > -150) {
                    lastUpdateProgress = SystemClock.elapsedRealtime();
                    listener.transferred(total);
                }
            }
        } finally {
            CursorUtils.closeQuietly(source);
            // Clearing the field makes a repeated writeTo, such as a retry, reopen the Uri from
            // the start instead of reusing a consumed stream.
            inputStream = null;
        }
    }

    private InputStream openStream() throws FileNotFoundException {
        return resolver.openInputStream(uri);
    }

    /**
     * Both callbacks run on the thread writing the request body, not the main thread.
     */
    public interface ProgressListener {
        @WorkerThread
        void transferred(long num);

        @WorkerThread
        void contentLen(long len);
    }
}
