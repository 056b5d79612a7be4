/*
 * Runs each job as one polling loop in transcode. Each pass feeds at most one compressed sample to
 * the decoder, takes at most one decoded frame and draws it through FrameBridge, and takes at most
 * one encoded buffer for the muxer, until the encoder reports end of stream. FrameBridge shares a
 * frame flag between the transcoding thread, which waits on it in drawFrame, and a callback thread
 * that sets it when the decoder's SurfaceTexture receives a frame. The muxer starts only once the
 * encoder reports its output format, and audio is copied only after the video is finished. The
 * finally block stops and frees the codecs, GL objects, muxer and extractor whether the job
 * succeeds or throws.
 */
package compress;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import codec.CodecCache;
import gl.TextureRender;

/**
 * Cuts a time range out of a video and encodes it again as H.264 at the given size and bit rate:
 * extractor, decoder, a SurfaceTexture drawn with GL onto the encoder's input surface, encoder and
 * an MP4 muxer. The audio of the range is copied as it is, and the source's rotation is kept as the
 * output's orientation hint. The size is the stored (unrotated) frame size, as the metadata gives
 * it. process() works in the calling thread and throws on failure; start() does the same when the
 * job is sync, and otherwise runs it on its own thread. A job that is not enabled does nothing.
 */
public final class VideoCompressor {
    /**
     * Used as the log tag and as the name of both the background job thread and the frame callback
     * thread.
     */
    private static final String TAG = "VideoCompressor";
    private static final String OUTPUT_MIME = "video/avc";
    /**
     * Each dequeue waits at most 10 ms, so no single stage of the loop holds up the others for
     * long.
     */
    private static final long TIMEOUT_US = 10000L;
    /**
     * Used when bitRate is 0 or less: 2,000,000 bits per second.
     */
    private static final int DEFAULT_BIT_RATE = 2000000;
    /**
     * Used when the source track's format carries no frame rate.
     */
    private static final int DEFAULT_FRAME_RATE = 30;

    /**
     * Jobs are only made through with().
     */
    private VideoCompressor() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Holds the settings of one job and also runs it; transcode reads these fields directly.
     */
    public static final class Builder {
        private final Context context;
        private Uri source;
        private String output;
        private int width;
        private int height;
        private long startTimeMs;
        /**
         * -1 leaves the end unset; endTimeUs prefers this value over durationMs when both are
         * positive.
         */
        private long endTimeMs = -1;
        private long durationMs = -1;
        /**
         * 0 or less selects DEFAULT_BIT_RATE.
         */
        private int bitRate;
        private boolean sync;
        /**
         * A disabled job makes process() return without touching the source or output.
         */
        private boolean enabled = true;
        /**
         * Optional; when set, the decoder comes from this cache and is handed back to it instead
         * of being released.
         */
        private CodecCache codecCache;

        Builder(Context context) {
            this.context = context;
        }

        public Builder source(Uri source) {
            this.source = source;
            return this;
        }

        public Builder input(Uri input) {
            return source(input);
        }

        public Builder output(String output) {
            this.output = output;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder outWidth(int width) {
            return width(width);
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder outHeight(int height) {
            return height(height);
        }

        public Builder startTimeMs(long startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

        /** Where the cut ends; 0 or less means the end of the source. */
        public Builder endTimeMs(long endTimeMs) {
            this.endTimeMs = endTimeMs;
            return this;
        }

        /** How long the cut lasts from its start; 0 or less means up to the end of the source. */
        public Builder durationMs(long durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        /**
         * Sets the same encoder bit rate that bitRate() sets.
         */
        public Builder maxBitRate(int maxBitRate) {
            return bitRate(maxBitRate);
        }

        public Builder sync(boolean sync) {
            this.sync = sync;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder codecCache(CodecCache codecCache) {
            this.codecCache = codecCache;
            return this;
        }

        /**
         * In async mode any failure is only logged on the job thread, so the caller gets no
         * exception and no signal that the job failed; IOException can only reach the caller when
         * sync is set.
         */
        public void start() throws IOException {
            if (sync) {
                process();
                return;
            }
            new Thread(() -> {
                try {
                    process();
                } catch (Exception e) {
                    Log.e(TAG, "compress failed", e);
                }
            }, TAG).start();
        }

        public void process() throws IOException {
            if (enabled) {
                transcode(this);
            }
        }

        /**
         * Example: start 2000 ms with duration 3000 ms gives 5,000,000 us, but an endTimeMs of
         * 4000 would win and give 4,000,000 us. With neither set, Long.MAX_VALUE lets every sample
         * pass the end checks.
         */
        private long endTimeUs() {
            if (endTimeMs > 0) {
                return endTimeMs * 1000L;
            }
            if (durationMs > 0) {
                return (startTimeMs + durationMs) * 1000L;
            }
            return Long.MAX_VALUE;
        }
    }

    private static void transcode(Builder job) throws IOException {
        // Checked before any codec or file is opened, so nothing needs releasing on this failure.
        if (job.source == null || job.output == null) {
            throw new IllegalArgumentException("source and output are required");
        }
        // A negative start is clamped, so -500 ms starts at 0.
        long startUs = Math.max(0L, job.startTimeMs * 1000L);
        long endUs = job.endTimeUs();
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        FrameBridge bridge = null;
        MediaMuxer muxer = null;
        // Records whether muxer.start() ran; the muxer may only be stopped, and samples only
        // written, after it started.
        boolean muxing = false;
        try {
            extractor.setDataSource(job.context, job.source, null);
            // Only the first video track is transcoded.
            int videoTrack = findTrack(extractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("No video track in " + job.source);
            }
            int audioTrack = findTrack(extractor, "audio/");
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            // Null when the source has no audio, in which case no audio track is added or copied.
            MediaFormat audioFormat = audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null;

            // The job's size wins, else the source's size; both are rounded down to even, so 721
            // becomes 720.
            int outWidth = even(job.width > 0 ? job.width : inputFormat.getInteger(MediaFormat.KEY_WIDTH));
            int outHeight = even(job.height > 0 ? job.height : inputFormat.getInteger(MediaFormat.KEY_HEIGHT));
            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, outWidth, outHeight);
            // Tells the encoder that its frames arrive through an input surface rather than
            // through byte buffers.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, job.bitRate > 0 ? job.bitRate : DEFAULT_BIT_RATE);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : DEFAULT_FRAME_RATE);
            // Asks for a key frame every second.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires createInputSurface() after configure() and before start(); the
            // surface is also what FrameBridge draws on.
            bridge = new FrameBridge(encoder.createInputSurface());
            encoder.start();

            // Configured with the SurfaceTexture's surface, so decoded frames go to GL instead of
            // into output buffers.
            decoder = takeDecoder(inputFormat.getString(MediaFormat.KEY_MIME), job.codecCache);
            decoder.configure(inputFormat, bridge.decoderSurface, null, 0);
            decoder.start();

            // Created now, but its tracks are only added once the encoder's real output format is
            // known inside the loop.
            muxer = new MediaMuxer(job.output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(readRotation(job.context, job.source));
            extractor.selectTrack(videoTrack);
            // Decoding has to begin at a key frame at or before the start so that the frames up to
            // the start can be decoded; frames earlier than the start are dropped below.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            // Stays -1 until the encoder reports its output format.
            int muxerVideoTrack = -1;
            int muxerAudioTrack = -1;
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
            while (!encoderDone) {
                if (!inputDone) {
                    // If no input buffer frees up within the timeout, this pass skips feeding and
                    // goes on to drain.
                    int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inputIndex >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(inputIndex), 0);
                        long sampleTimeUs = extractor.getSampleTime();
                        // The first sample past the end is not queued; end of stream is sent
                        // instead, which also covers running out of samples.
                        if (size < 0 || sampleTimeUs > endUs) {
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inputIndex, 0, size, sampleTimeUs, 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int outputIndex = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                    // Negative results, such as try-again or format-changed, are skipped for this
                    // pass.
                    if (outputIndex >= 0) {
                        // Frames decoded before the start (from the previous key frame) are dropped.
                        boolean render = decoded.size > 0 && decoded.presentationTimeUs >= startUs
                                && decoded.presentationTimeUs <= endUs;
                        // Releasing with render set sends the frame to the SurfaceTexture; this
                        // has to come before drawFrame, which waits for that very frame to arrive.
                        decoder.releaseOutputBuffer(outputIndex, render);
                        if (render) {
                            // Shifts the output to begin at 0 and converts to nanoseconds: a frame
                            // at 2,040,000 us with a start of 2,000,000 us is drawn at 40,000,000
                            // ns.
                            bridge.drawFrame((decoded.presentationTimeUs - startUs) * 1000L);
                        }
                        if ((decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // A surface-fed encoder takes end of stream through this call instead
                            // of through a flagged buffer.
                            encoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                    }
                }
                // The encoder is drained on every pass, including after the decoder finished,
                // until its own end-of-stream buffer comes out.
                int encodedIndex = encoder.dequeueOutputBuffer(encoded, TIMEOUT_US);
                // All muxer tracks must be added before start(), so the audio track is added here
                // together with the video track.
                if (encodedIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        muxerAudioTrack = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                    muxing = true;
                } else if (encodedIndex >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(encodedIndex);
                    // The codec config data is already part of the format given to addTrack, so it
                    // is skipped by zeroing its size.
                    if ((encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encoded.size = 0;
                    }
                    // Anything produced before the muxer started is dropped.
                    if (encoded.size > 0 && muxing && data != null) {
                        // Restricts the buffer to this sample's bytes, because the muxer writes
                        // from position to limit.
                        data.position(encoded.offset);
                        data.limit(encoded.offset + encoded.size);
                        muxer.writeSampleData(muxerVideoTrack, data, encoded);
                    }
                    encoder.releaseOutputBuffer(encodedIndex, false);
                    if ((encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encoderDone = true;
                    }
                }
            }
            // If the encoder never reported a format, the muxer never started and the output would
            // hold nothing.
            if (!muxing) {
                throw new IOException("No frame between " + startUs + " and " + endUs + " us in " + job.source);
            }
            // Audio is written after all the video; the video track is unselected so the extractor
            // yields only audio samples.
            if (muxerAudioTrack >= 0) {
                extractor.unselectTrack(videoTrack);
                copyAudio(extractor, audioTrack, audioFormat, muxer, muxerAudioTrack, startUs, endUs);
            }
        } finally {
            // Stop errors are printed and ignored, so releasing goes on for the rest.
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a cache the decoder stays owned by the cache and is not released here.
                if (job.codecCache != null) {
                    job.codecCache.recycle();
                } else {
                    decoder.release();
                }
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                encoder.release();
            }
            // Freed after the encoder has stopped, since its EGL surface sits on the encoder's
            // input surface.
            if (bridge != null) {
                bridge.release();
            }
            if (muxer != null) {
                try {
                    // An exception from stop() still lets the inner finally release the muxer
                    // before it propagates.
                    if (muxing) {
                        muxer.stop();
                    }
                } finally {
                    muxer.release();
                }
            }
            extractor.release();
        }
    }

    /** Cached decoders are stopped and reset before they are configured again. */
    private static MediaCodec takeDecoder(String mime, CodecCache codecCache) throws IOException {
        // Without a cache a new decoder is made each time; on a cache miss the new one is stored
        // and used unconfigured; on a hit it is stopped and reset so configure() can be called
        // again.
        if (codecCache == null) {
            return MediaCodec.createDecoderByType(mime);
        }
        MediaCodec decoder = codecCache.get(mime);
        if (decoder == null) {
            decoder = MediaCodec.createDecoderByType(mime);
            codecCache.put(mime, decoder);
            return decoder;
        }
        decoder.stop();
        try {
            // A failed reset is printed and ignored, and the decoder is returned anyway.
            decoder.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoder;
    }

    /**
     * Copies compressed audio samples straight into the muxer without decoding, from the sync
     * sample closest to the start up to the end, shifting timestamps so the range begins at 0.
     */
    private static void copyAudio(MediaExtractor extractor, int audioTrack, MediaFormat audioFormat,
                                  MediaMuxer muxer, int muxerTrack, long startUs, long endUs) {
        extractor.selectTrack(audioTrack);
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // The track's own largest sample size if known, else 256 KiB.
        int bufferSize = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            long sampleTimeUs = extractor.getSampleTime();
            // Stops at the end of data or at the first sample past the end.
            if (size < 0 || sampleTimeUs > endUs) {
                break;
            }
            // Samples before the start, which the closest-sync seek can return, are read but not
            // written.
            if (sampleTimeUs >= startUs) {
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // The offset is 0 because readSampleData wrote the sample at the buffer's start; a
                // sample at 2,100,000 us with a start of 2,000,000 us is written at 100,000 us.
                info.set(0, size, sampleTimeUs - startUs, flags);
                muxer.writeSampleData(muxerTrack, buffer, info);
            }
            extractor.advance();
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, or -1 if there
     * is none.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Falls back to 0 degrees when the metadata has no rotation or when reading or parsing it
     * throws; release errors are printed and ignored.
     */
    private static int readRotation(Context context, Uri source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, source);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Encoders want even sizes. */
    private static int even(int size) {
        // Clears the lowest bit and keeps at least 2: 721 gives 720, and 1 gives 2.
        return Math.max(2, size & ~1);
    }

    /**
     * The GL side: an EGL window surface on the encoder's input surface, and the SurfaceTexture the
     * decoder renders into. Each decoded frame is drawn onto the encoder surface with its
     * presentation time.
     */
    private static final class FrameBridge implements SurfaceTexture.OnFrameAvailableListener {
        /**
         * Key of the Android EGL attribute that asks for a config whose surfaces an encoder can
         * consume; EGL14 does not define it.
         */
        private static final int EGL_RECORDABLE_ANDROID = 0x3142;
        /**
         * Each frame wait gives up after 2.5 seconds.
         */
        private static final long FRAME_WAIT_MS = 2500L;

        /**
         * Guards frameAvailable, which the callback thread sets and the transcoding thread clears.
         */
        private final Object frameLock = new Object();
        private boolean frameAvailable;
        private EGLDisplay display;
        private EGLContext context;
        private EGLSurface surface;
        private final Surface encoderSurface;
        private final TextureRender render;
        private final HandlerThread callbackThread;
        private final SurfaceTexture surfaceTexture;
        /**
         * The surface the decoder renders into; it feeds surfaceTexture.
         */
        final Surface decoderSurface;

        FrameBridge(Surface encoderSurface) {
            this.encoderSurface = encoderSurface;
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The major and minor version are written to version[0] and version[1].
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                throw new RuntimeException("unable to initialize EGL14");
            }
            // 8-bit RGB, renderable with ES 2.0, and recordable so the window surface can sit on
            // an encoder's input.
            int[] configAttribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
                throw new RuntimeException("unable to find a recordable ES2 EGL config");
            }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // Drawing into this surface and swapping buffers hands frames to the encoder.
            surface = EGL14.eglCreateWindowSurface(display, configs[0], encoderSurface, new int[]{EGL14.EGL_NONE}, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT || surface == null || surface == EGL14.EGL_NO_SURFACE) {
                throw new RuntimeException("unable to create the EGL context or surface");
            }
            // The context becomes current on the constructing thread; drawFrame runs on that same
            // transcoding thread, which the GL calls there depend on.
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
            render = new TextureRender(false);
            // Runs after the context is current, since it creates GL objects.
            render.init();
            // Frame callbacks go to this thread's looper, so they can arrive while the transcoding
            // thread is blocked in drawFrame.
            callbackThread = new HandlerThread(TAG);
            callbackThread.start();
            // Frames reaching decoderSurface land in the renderer's texture.
            surfaceTexture = new SurfaceTexture(render.getTextureId());
            surfaceTexture.setOnFrameAvailableListener(this, new Handler(callbackThread.getLooper()));
            decoderSurface = new Surface(surfaceTexture);
        }

        /**
         * Waits for the decoder's next frame, latches it into the texture, draws it, stamps it
         * with the given time in nanoseconds and swaps it to the encoder.
         */
        void drawFrame(long presentationTimeNs) {
            synchronized (frameLock) {
                // The callback may already have fired, in which case no wait happens.
                if (!frameAvailable) {
                    try {
                        frameLock.wait(FRAME_WAIT_MS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // A timeout and a spurious wake-up both land here, and both throw unless the
                    // flag was set meanwhile.
                    if (!frameAvailable) {
                        throw new RuntimeException("frame wait timed out");
                    }
                }
                // Consumes the flag so the next call waits for the next frame.
                frameAvailable = false;
            }
            // Must run with the context current on this thread; it takes the newest frame into the
            // texture.
            surfaceTexture.updateTexImage();
            render.attachSurfaceTexture(surfaceTexture);
            // The encoder uses this time as the encoded frame's timestamp.
            EGLExt.eglPresentationTimeANDROID(display, surface, presentationTimeNs);
            EGL14.eglSwapBuffers(display, surface);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture st) {
            synchronized (frameLock) {
                frameAvailable = true;
                frameLock.notifyAll();
            }
        }

        /**
         * Unbinds the context before destroying the surface and context, then frees the surfaces
         * and stops the callback thread.
         */
        void release() {
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(display);
            }
            // Clearing these makes a second release skip the EGL calls.
            display = EGL14.EGL_NO_DISPLAY;
            context = EGL14.EGL_NO_CONTEXT;
            surface = EGL14.EGL_NO_SURFACE;
            decoderSurface.release();
            surfaceTexture.release();
            encoderSurface.release();
            callbackThread.quitSafely();
        }
    }
}
