/*
 * Decodes the video track of a content URI into an off-screen OpenGL pbuffer and grabs frames at a
 * fixed time step, either writing each one to an image file or keeping it as a bitmap keyed by
 * position. extract() runs on a worker thread: it sets up the extractor, the decoder and an
 * OffscreenFrameGrabber, then extractFrames loops, capturing one frame per step until maxFrames or
 * the end of the video. At that point it reports onExtractedAll and parks on resumeCondition.
 * seekTo from another thread sets a new start and wakes it for the next batch, while stop() wakes
 * it to exit. positionUs is shared between the worker and seekTo under the static frameLock, and
 * extract() releases every resource before rethrowing any error.
 */
package chat.meme.inke.moments.video_photo.cutter;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.WorkerThread;

import gl.TextureRender;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import codec.CodecCache;

public class ThumbExtractor {
    /**
     * Static, so one lock is shared by every instance; it serializes capture-time use of
     * positionUs with seekTo across all extractors.
     */
    private static final ReentrantLock frameLock = new ReentrantLock();
    /**
     * Held by the worker for the whole decode loop and given up only while it waits on
     * resumeCondition, which seekTo and stop signal.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition resumeCondition = this.lock.newCondition();
    private final Application application;
    private final Uri sourceUri;
    /**
     * Filled only when saveToFile is false; a repeated position replaces the earlier bitmap.
     */
    private final ConcurrentHashMap<Long, Bitmap> thumbnails;
    private ExtractorListener listener;
    /**
     * Volatile because stop writes it from another thread while the decode loop polls it on each
     * pass.
     */
    private volatile boolean running;
    /**
     * Position of the next frame to capture; advanced by intervalUs after each capture and
     * overwritten by seekTo.
     */
    private long positionUs;
    private long durationUs;
    /**
     * Upper bound on frames captured in one batch before the worker pauses.
     */
    private final int maxFrames;
    private final long intervalUs;
    private final boolean saveToFile;
    private final String outputDir;
    private String filePrefix;
    /**
     * When positive, this becomes the output height and the width is scaled to match; zero keeps
     * the source size.
     */
    private int targetWidth;
    private CodecCache codecCache;

    public ThumbExtractor(Application application, int maxFrames, long intervalUs, boolean saveToFile, String outputDir, String filePrefix, Uri sourceUri, long positionUs) {
        this.application = application;
        this.maxFrames = maxFrames;
        this.intervalUs = intervalUs;
        this.saveToFile = saveToFile;
        this.outputDir = outputDir;
        this.filePrefix = filePrefix;
        this.sourceUri = sourceUri;
        this.positionUs = positionUs;
        this.thumbnails = new ConcurrentHashMap<>();
    }

    /**
     * Feeds samples to the decoder and drains its output until end of stream or until running goes
     * false. Every non-empty output buffer is rendered to the grabber's surface. After each
     * capture the extractor jumps intervalUs ahead and the decoder is flushed, so effectively the
     * first frame decoded after each seek is the one kept.
     */
    @WorkerThread
    private void extractFrames(MediaExtractor extractor, int trackIndex, MediaCodec decoder, OffscreenFrameGrabber frameGrabber) throws Exception {
        this.lock.lock();
        try {
            ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputFrameCount = 0;
            long frameDecodeTime = 0;

            // Each dequeue waits at most 2.5 ms, so the loop comes back often enough to notice
            // running going false.
            long timeoutUs = 2500L;
            int decodeCount = 0;
            boolean outputDone = false;
            boolean inputDone = false;
            while (!outputDone) {
                // stop() clears running; returning here lets the finally release lock and
                // extract() clean up.
                if (!this.running) {
                    return;
                }
                int result;
                if (!inputDone) {
                    result = decoder.dequeueInputBuffer(timeoutUs);
                    if (result >= 0) {
                        // A negative size means the selected track has no more samples; it is
                        // passed on to the decoder as end of stream.
                        int size = extractor.readSampleData(decoderInputBuffers[result], 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            if (extractor.getSampleTrackIndex() != trackIndex) {
                                Log.w("ThumbExtractor", "WEIRD: got sample from track " + extractor.getSampleTrackIndex() + ", expected " + trackIndex);
                            }
                            long presentationTimeUs = extractor.getSampleTime();
                            decoder.queueInputBuffer(result, 0, size, presentationTimeUs, 0);
                            extractor.advance();
                        }
                    }
                }
                if (!outputDone) {
                    result = decoder.dequeueOutputBuffer(info, timeoutUs);
                    if (result == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // Counts try-agains since the last pause or captured frame.
                        // Past 50, the batch ends with whatever was captured.
                        decodeCount++;
                        if ((long) decodeCount > 50) {
                            this.reportProgress(outputFrameCount, frameDecodeTime);
                            this.notifyExtractedAll(outputFrameCount);
                            decoder.flush();
                            // await gives up lock so seekTo or stop can signal; on waking,
                            // decoding restarts from the possibly new positionUs with the batch
                            // counters reset.
                            this.resumeCondition.await();
                            extractor.seekTo(this.positionUs, 0);
                            outputFrameCount = 0;
                            decodeCount = 0;
                            inputDone = false;
                        }
                    } else if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // output is rendered to the surface, the buffers are not read
                    } else if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        decoder.getOutputFormat();
                    } else if (result < 0) {
                        // Any other negative code is not a state this loop handles, so decoding
                        // aborts.
                        throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: " + result);
                    } else {
                        // End of stream still lets this last buffer be rendered and captured
                        // before the loop exits.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            outputDone = true;
                        }

                        // Passing true renders the buffer to the grabber's surface, which fires
                        // onFrameAvailable; empty buffers are released unrendered, so no frame
                        // wait follows for them.
                        boolean renderThumb = info.size != 0;
                        decoder.releaseOutputBuffer(result, renderThumb);
                        if (!renderThumb) {
                            continue;
                        }

                        // Blocks until the frame rendered above has arrived and is latched into
                        // the texture; called without a render it would keep waiting.
                        frameGrabber.awaitNewImage();

                        frameGrabber.updateTexture();

                        // Below maxFrames the frame is stored; otherwise the else branch pauses
                        // the batch and discards this frame.
                        if (outputFrameCount < this.maxFrames) {

                            long s_time = System.nanoTime();
                            // guards positionUs against concurrent seekTo calls
                            frameLock.lock();
                            try {
                                if (this.saveToFile) {
                                    // For prefix clip, positionUs 2000000 and the fourth frame of
                                    // the batch, the name is clip-2000000-frame-03.jpg.
                                    File outputFile = new File(this.outputDir, String.format("%s-%d-frame-%02d.jpg",
                                            this.filePrefix, this.positionUs, outputFrameCount));
                                    frameGrabber.saveToFile(outputFile.toString());
                                    if (this.listener != null) {
                                        this.listener.onFileSaved(outputFile.toString());
                                    }
                                } else {
                                    this.thumbnails.put(this.positionUs, frameGrabber.readBitmap());
                                }
                                if (this.listener != null) {
                                    this.listener.onExtractedOne(this.positionUs);
                                }

                                // The extractor jumps straight to the next step, so the frames in
                                // between are never decoded.
                                this.positionUs += this.intervalUs;
                                extractor.seekTo(this.positionUs, 0);
                            } finally {
                                frameLock.unlock();
                            }
                            // Flushing drops output still queued from before the seek, so the next
                            // rendered frame comes from the new position; inputDone is cleared
                            // because the seek makes samples available again.
                            decoder.flush();
                            inputDone = false;
                            decodeCount = 0;
                            // Accumulates the nanoseconds spent storing frames in this batch.
                            frameDecodeTime += System.nanoTime() - s_time;
                            // Past the end of the video nothing is left to capture, so the batch
                            // ends early and waits for seekTo or stop.
                            if (this.positionUs > this.durationUs) {
                                this.reportProgress(outputFrameCount, frameDecodeTime);
                                this.notifyExtractedAll(outputFrameCount);
                                this.resumeCondition.await();
                                extractor.seekTo(this.positionUs, 0);
                                outputFrameCount = 0;
                                decodeCount = 0;
                            } else {
                                outputFrameCount++;
                            }
                        } else {
                            // Reached after maxFrames captures. With positionUs 0, intervalUs
                            // 1000000 and maxFrames 10, frames at 0 through 9 s are stored, then
                            // onExtractedAll reports position 10000000 and length 10.
                            this.reportProgress(outputFrameCount, frameDecodeTime);
                            this.notifyExtractedAll(outputFrameCount);
                            decoder.flush();
                            this.resumeCondition.await();
                            extractor.seekTo(this.positionUs, 0);
                            outputFrameCount = 0;
                            decodeCount = 0;
                            inputDone = false;
                        }
                    }
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/, or -1 if there is
     * none; for tracks audio/mp4a-latm then video/avc it returns 1.
     */
    private int findVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();

        for (int i = 0; i < numTracks; ++i) {
            android.media.MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString("mime");
            if (mime.startsWith("video/")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Because the worker holds lock while decoding, the signal step blocks until the worker pauses
     * or exits. The position write only waits for a capture already in progress, through
     * frameLock.
     */
    public void seekTo(long position) {
        frameLock.lock();
        this.positionUs = position;
        frameLock.unlock();

        this.lock.lock();
        try {
            this.resumeCondition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Runs the whole job on the calling thread and returns when the loop ends, either at end of
     * stream or after stop(). A failure is rethrown only after cleanup.
     */
    @WorkerThread
    public void extract() throws Exception {
        if (this.running) {
            throw new RuntimeException("already started!");
        } else {
            OffscreenFrameGrabber frameGrabber = null;
            AssetFileDescriptor fileDescriptor = null;
            MediaExtractor extractor = null;
            MediaCodec decoder = null;
            Throwable extractException = null;
            try {
                fileDescriptor = application.getContentResolver().openAssetFileDescriptor(this.sourceUri, "r");
                if (fileDescriptor == null) {
                    throw new FileNotFoundException("Unable to read " + this.sourceUri);
                } else {
                    extractor = new MediaExtractor();
                    // The AssetFileDescriptor overload of setDataSource exists only from API 24,
                    // so older releases read through the URI instead.
                    if (Build.VERSION.SDK_INT >= 24) {
                        extractor.setDataSource(fileDescriptor);
                    } else {
                        extractor.setDataSource(application, this.sourceUri, null);
                    }

                    int trackIndex = this.findVideoTrack(extractor);
                    if (trackIndex < 0) {
                        throw new RuntimeException("No video track found in " + this.sourceUri);
                    } else {
                        extractor.selectTrack(trackIndex);
                        MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
                        // Width and height are read crossed and are uncrossed below unless the
                        // rotation is 90 or 270. A 1920x1080 stream gives 1920x1080 when unrotated
                        // and 1080x1920 at rotation 90.
                        int sourceVideoWidth = mediaFormat.getInteger("height");
                        int sourceVideoHeight = mediaFormat.getInteger("width");
                        // read the video rotation from metadata
                        MediaMetadataRetriever m = new MediaMetadataRetriever();
                        m.setDataSource(this.application, this.sourceUri);
                        int videoRotation = Integer.parseInt(m.extractMetadata(24));
                        m.release();
                        int tmp;
                        if (videoRotation != 90 && videoRotation != 270) {
                            tmp = sourceVideoWidth;
                            sourceVideoWidth = sourceVideoHeight;
                            sourceVideoHeight = tmp;
                        }

                        // scale to the requested size, keeping the aspect ratio
                        if (this.targetWidth > 0) {
                            // With 1920x1080 and targetWidth 180, the width becomes 180 / 1080 *
                            // 1920 = 320 and the height 180.
                            sourceVideoWidth = (int) ((float) this.targetWidth / (float) sourceVideoHeight * sourceVideoWidth);
                            sourceVideoHeight = this.targetWidth;
                        }

                        // The pbuffer has the output size, so every captured frame has these
                        // dimensions.
                        frameGrabber = new OffscreenFrameGrabber(sourceVideoWidth, sourceVideoHeight);
                        String mime = mediaFormat.getString("mime");
                        // A cached decoder for this MIME type is stopped and reset before being
                        // configured again; a newly created one is added to the cache for later
                        // runs.
                        if (this.codecCache != null) {
                            decoder = this.codecCache.get(mime);
                            if (decoder != null) {
                                decoder.stop();
                                try {
                                    decoder.reset();
                                } catch (Exception resetError) {
                                    resetError.printStackTrace();
                                }
                            } else {
                                decoder = android.media.MediaCodec.createDecoderByType(mime);
                                this.codecCache.put(mime, decoder);
                            }
                        } else {
                            decoder = android.media.MediaCodec.createDecoderByType(mime);
                        }

                        // Decoder output goes to the grabber's surface rather than to readable
                        // buffers, which is why extractFrames never reads output buffers.
                        decoder.configure(mediaFormat, frameGrabber.getSurface(), null, 0);
                        decoder.start();
                        this.running = true;
                        this.durationUs = mediaFormat.getLong("durationUs");
                        // A start position outside 0..durationUs falls back to 0 with no seek, so
                        // decoding begins at the start of the stream.
                        if (this.positionUs >= 0L && this.positionUs <= this.durationUs) {
                            extractor.seekTo(this.positionUs, 0);
                        } else {
                            this.positionUs = 0L;
                        }
                        this.extractFrames(extractor, trackIndex, decoder, frameGrabber);
                    }
                }
            } catch (Throwable e) {
                // Caught so that every resource below is released before the error is rethrown.
                extractException = e;
            }
            // Cleanup runs grabber, decoder, extractor and then descriptor; a cached decoder is
            // only stopped and handed back through recycle instead of being released.
            if (frameGrabber != null) {
                frameGrabber.release();
            }
            if (decoder != null) {
                decoder.stop();
                if (this.codecCache == null) {
                    decoder.release();
                } else {
                    this.codecCache.recycle();
                }
            }
            if (extractor != null) {
                extractor.release();
            }
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            this.running = false;
            System.gc();
            if (extractException != null) {
                throw ThumbExtractor.<RuntimeException>sneakyThrow(extractException);
            }
        }
    }

    /**
     * Clears running first so the loop exits at its next check, then wakes a paused worker; like
     * seekTo, it waits for lock, which the worker gives up on pause or exit.
     */
    public void stop() {
        this.running = false;
        this.lock.lock();
        try {
            this.resumeCondition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Reports the current positionUs, where the next batch would start, together with the count
     * for this batch.
     */
    private void notifyExtractedAll(int length) {
        if (this.listener != null) {
            this.listener.onExtractedAll(this.positionUs, length);
        }
    }

    private void reportProgress(int length, long durationNs) {
    }

    /**
     * Returns the live map, which the worker keeps writing while extraction runs.
     */
    public ConcurrentHashMap<Long, Bitmap> getThumbnails() {
        return this.thumbnails;
    }

    /**
     * Only takes effect if set before extract(); with a cache, decoders are reused across runs
     * instead of released.
     */
    public void setCodecCache(CodecCache codecCache) {
        this.codecCache = codecCache;
    }

    public void setListener(ExtractorListener listener) {
        this.listener = listener;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    // Rethrows any throwable as it is, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Owns an EGL context with a pbuffer surface, and a SurfaceTexture that the decoder renders
     * into. Frames are latched with awaitNewImage and read back with glReadPixels, which act on
     * whichever context is current on the calling thread; the constructor makes its own context
     * current.
     */
    private static class OffscreenFrameGrabber implements SurfaceTexture.OnFrameAvailableListener {
        int width;
        int height;
        private EGLDisplay eglDisplay;
        private EGLContext eglContext;
        private EGLSurface eglSurface;
        private Object frameLockObject;
        /**
         * Set by onFrameAvailable and cleared by awaitNewImage, both under frameLockObject.
         */
        private boolean frameAvailable;
        private TextureRender glHelper;
        private Surface surface;
        private SurfaceTexture surfaceTexture;
        /**
         * Reused for every read-back instead of allocating per frame.
         */
        private ByteBuffer pixelBuffer;

        public OffscreenFrameGrabber(int width, int height) {
            this.eglDisplay = EGL14.EGL_NO_DISPLAY;
            this.eglContext = EGL14.EGL_NO_CONTEXT;
            this.eglSurface = EGL14.EGL_NO_SURFACE;
            this.frameLockObject = new Object();
            // Order matters: the context must be current before createTextureAndSurface creates
            // the GL texture.
            if (width > 0 && height > 0) {
                this.width = width;
                this.height = height;
                this.initEgl();
                this.makeCurrent();
                this.createTextureAndSurface();
            } else {
                throw new IllegalArgumentException();
            }
        }

        private void checkEglError(String msg) {
            int error;
            // Throws when eglGetError returns anything other than 12288, putting the code in hex
            // in the message.
            if ((error = EGL14.eglGetError()) != 12288) {
                throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
            }
        }

        private void initEgl() {
            // Gets the default display, initializes it and picks the first matching config, then
            // creates a context and a width x height pbuffer surface from that config; each failed
            // step throws.
            this.eglDisplay = EGL14.eglGetDisplay(0);
            if (this.eglDisplay == EGL14.EGL_NO_DISPLAY) {
                throw new RuntimeException("unable to get EGL14 display");
            } else {
                int[] version = new int[2];
                if (!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
                    this.eglDisplay = null;
                    throw new RuntimeException("unable to initialize EGL14");
                } else {
                    int[] attribList = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12339, 1, 12344};
                    EGLConfig[] configs = new EGLConfig[1];
                    int[] numConfigs = new int[1];
                    if (!EGL14.eglChooseConfig(this.eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
                        throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
                    } else {
                        int[] attrib_list = new int[]{12440, 2, 12344};
                        this.eglContext = EGL14.eglCreateContext(this.eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, attrib_list, 0);
                        this.checkEglError("eglCreateContext");
                        if (this.eglContext == null) {
                            throw new RuntimeException("null context");
                        } else {
                            int[] surfaceAttribs = new int[]{12375, this.width, 12374, this.height, 12344};
                            this.eglSurface = EGL14.eglCreatePbufferSurface(this.eglDisplay, configs[0], surfaceAttribs, 0);
                            this.checkEglError("eglCreatePbufferSurface");
                            if (this.eglSurface == null) {
                                throw new RuntimeException("surface was null");
                            }
                        }
                    }
                }
            }
        }

        private void createTextureAndSurface() {
            this.glHelper = new TextureRender();
            this.glHelper.init();
            this.surfaceTexture = new SurfaceTexture(this.glHelper.getTextureId());
            this.surfaceTexture.setOnFrameAvailableListener(this);
            this.surface = new Surface(this.surfaceTexture);
            // *4 because it's rgba
            this.pixelBuffer = ByteBuffer.allocateDirect(this.width * this.height * 4);
            this.pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        /**
         * Waits in 3.5 s slices, logging each timeout and waiting again, so it returns only once a
         * frame has arrived. An interrupt becomes a RuntimeException. The flag is cleared for the
         * next frame before updateTexImage latches this one.
         */
        public void awaitNewImage() {
            synchronized (this.frameLockObject) {
                while (!this.frameAvailable) {
                    try {
                        this.frameLockObject.wait(3500L);
                        if (!this.frameAvailable) {
                            Log.w("ThumbExtractor", "awaitNewImage: ", new RuntimeException("frame wait timed out"));
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                this.frameAvailable = false;
            }

            this.glHelper.checkGlError("before updateTexImage");
            this.surfaceTexture.updateTexImage();
        }

        public void makeCurrent() {
            if (!EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }

        public void release() {
            // EGL objects are destroyed only if a display was obtained; the handles are then reset
            // to the no-object values.
            if (this.eglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglDestroySurface(this.eglDisplay, this.eglSurface);
                EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(this.eglDisplay);
            }

            this.eglDisplay = EGL14.EGL_NO_DISPLAY;
            this.eglContext = EGL14.EGL_NO_CONTEXT;
            this.eglSurface = EGL14.EGL_NO_SURFACE;
            this.surface.release();
            this.glHelper = null;
            this.surface = null;
            this.surfaceTexture = null;
        }

        /**
         * Reads the pbuffer into pixelBuffer, copies it into a bitmap and writes that as WEBP at
         * quality 75; the stream is closed even when writing fails.
         */
        public void saveToFile(String outputFile) throws IOException {
            this.pixelBuffer.rewind();
            GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.pixelBuffer);
            OutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(outputFile));
                Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                // copyPixelsFromBuffer reads from the buffer's current position, so it is rewound
                // to start at the first pixel.
                this.pixelBuffer.rewind();
                bitmap.copyPixelsFromBuffer(this.pixelBuffer);
                bitmap.compress(Bitmap.CompressFormat.WEBP, 75, os);
                bitmap.recycle();
            } finally {
                if (os != null) {
                    os.close();
                }

            }

        }

        /**
         * Same read-back as saveToFile, but it returns a new bitmap that the caller keeps; it is
         * not recycled here.
         */
        public Bitmap readBitmap() throws IOException {
            this.pixelBuffer.rewind();
            GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.pixelBuffer);
            Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            this.pixelBuffer.rewind();
            bitmap.copyPixelsFromBuffer(this.pixelBuffer);
            return bitmap;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture st) {
            synchronized (this.frameLockObject) {
                if (this.frameAvailable) {
                    throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
                }
                this.frameAvailable = true;
                this.frameLockObject.notifyAll();
            }
        }

        /**
         * extractFrames calls this after each awaitNewImage and before any pixel read.
         */
        public void updateTexture() {
            this.glHelper.attachSurfaceTexture(this.surfaceTexture);
        }

        public Surface getSurface() {
            return this.surface;
        }
    }

    /**
     * Callbacks run on the thread inside extract(). onFileSaved and onExtractedOne are called
     * while the static frameLock is held, so a slow callback also delays seekTo on every instance.
     */
    public interface ExtractorListener {
        @WorkerThread
        void onFileSaved(String file);

        @WorkerThread
        void onExtractedOne(long position);

        @WorkerThread
        void onExtractedAll(long position, int length);
    }
}
