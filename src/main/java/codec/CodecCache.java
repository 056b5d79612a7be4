package codec;

import android.media.MediaCodec;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoders kept for reuse between video jobs, one per mime type, since creating a codec is slow.
 * A user takes the cached codec (stop and reset it before configuring), or creates one and puts it
 * here; when done it stops the codec and calls recycle, which releases the least recently used
 * codecs beyond MAX_CODECS.
 */
public final class CodecCache {
    private static final int MAX_CODECS = 2;
    private static final CodecCache INSTANCE = new CodecCache();

    private final LinkedHashMap<String, MediaCodec> codecs = new LinkedHashMap<>(4, 0.75f, true);

    private CodecCache() {
    }

    public static CodecCache getInstance() {
        return INSTANCE;
    }

    public synchronized MediaCodec get(String mime) {
        return codecs.get(mime);
    }

    public synchronized void put(String mime, MediaCodec codec) {
        codecs.put(mime, codec);
    }

    public synchronized void recycle() {
        Iterator<Map.Entry<String, MediaCodec>> iterator = codecs.entrySet().iterator();
        while (codecs.size() > MAX_CODECS && iterator.hasNext()) {
            MediaCodec eldest = iterator.next().getValue();
            iterator.remove();
            eldest.release();
        }
    }
}
