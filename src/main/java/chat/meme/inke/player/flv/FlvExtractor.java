/*
 * Passes every Extractor call, unchanged, to one ExoPlayer FLV extractor that holds all parsing
 * state. Calls follow ExoPlayer's order: sniff, then init, then repeated read, with seek and
 * release as needed.
 */
package chat.meme.inke.player.flv;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;

import java.io.IOException;

/**
 * The player's FLV extractor: hands each call on to ExoPlayer's FLV extractor, which does the
 * tag parsing.
 */
public final class FlvExtractor implements Extractor {

    /**
     * Created with the wrapper, so each wrapper has its own parsing state.
     */
    private final Extractor extractor = new com.google.android.exoplayer2.extractor.flv.FlvExtractor();

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return extractor.sniff(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        extractor.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        // Returns ExoPlayer's result code unchanged, so the caller sees the same continue, seek or
        // end-of-input signals.
        return extractor.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        extractor.seek(position, timeUs);
    }

    @Override
    public void release() {
        extractor.release();
    }
}
