/*
 * Supplies ExoPlayer with container extractors, adding the project's FlvExtractor to the stock
 * formats and a FLAC extractor when that extension class is on the classpath. The FLAC constructor
 * is looked up once by reflection in the static initializer and reused by every createExtractors
 * call. The per-format flag fields go to the matching extractors, and enableFlags adds
 * constant-bitrate seeking to MP3, ADTS and AMR.
 */
package fenromex;

import chat.meme.inke.player.flv.FlvExtractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

import java.lang.reflect.Constructor;

/**
 * @description 播放器使用的Extractor
 */

public final class PlayerExtractorsFactory implements ExtractorsFactory {

    /**
     * Null when the FLAC class is absent; it decides whether the array holds 12 or 13 entries.
     */
    private static final Constructor<? extends Extractor> flacConstructor;

    static {
        Constructor<? extends Extractor> flacExtractorConstructor = null;
        try {
            flacExtractorConstructor =
                    Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor")
                            .asSubclass(Extractor.class)
                            .getConstructor();
        } catch (ClassNotFoundException e) {
            // Expected if the app was built without the Flac module.
        } catch (Exception e) {
            // The extension is present, but instantiation failed.
            throw new RuntimeException("Error instantiating FLAC extension", e);
        }
        flacConstructor = flacExtractorConstructor;
    }

    /**
     * When true, ORs each class's FLAG_ENABLE_CONSTANT_BITRATE_SEEKING into the MP3, ADTS and AMR
     * flags; for example, with mp3Flags 0 the Mp3Extractor receives only that flag.
     */
    private boolean enableFlags;
    /**
     * Passed as the TsExtractor mode argument.
     */
    private int tsMode = 1;

    private  int matroskaFlags;
    private   int   fragmentedMp4Flags;
    private  int  mp4Flags;
    private  int  mp3Flags;
    private  int  adtsFlags;
    private   int tsFlags;
    private  int   amrFlags;

    @Override
    public synchronized Extractor[] createExtractors() {
        // Index 12 exists only when the FLAC constructor was found.
        Extractor[] extractors = new Extractor[flacConstructor == null ? 12 : 13];
        extractors[0] =  new MatroskaExtractor(matroskaFlags);
        extractors[1] =
                new FragmentedMp4Extractor(fragmentedMp4Flags);
        extractors[2] = new Mp4Extractor(mp4Flags);
        extractors[3] =
                new Mp3Extractor(mp3Flags | (enableFlags ? Mp3Extractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING : 0));
        extractors[4] =
                new AdtsExtractor(adtsFlags |  (enableFlags ? AdtsExtractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING : 0));
        extractors[5] = new Ac3Extractor();
        extractors[6] = new TsExtractor(tsMode, tsFlags, TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES);
        extractors[7] = new FlvExtractor();
        extractors[8] = new OggExtractor();
        extractors[9] = new PsExtractor();
        extractors[10] = new WavExtractor();
        extractors[11] = new AmrExtractor(amrFlags | (enableFlags ? AmrExtractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING : 0));
        if (flacConstructor != null) {
            try {
                extractors[12] = flacConstructor.newInstance();
            } catch (Exception e) {
                // A reflective failure is rethrown unchecked instead of returning an array with an
                // empty last slot.
                throw new IllegalStateException("Unexpected error creating FLAC extractor", e);
            }
        }
        return extractors;
    }

}
