/*
 * Builds a cover thumbnail and a cut, downscaled copy of a picked video. startTask runs
 * saveThumbnail on a background executor and waits on a one-count latch. The latch is released
 * through storeResultUri, either from the thumbnail listener's file-saved callback or from
 * saveThumbnail's failure branches. Only when a thumbnail URI comes back does startTask cut the
 * video through cutVideo and scaleVideo, which pick an output size from the aspect ratio and leave
 * the final dimensions in the width and height fields. The CutResult then pairs those dimensions
 * with the cut file, or the original URI when cutting fails, and the thumbnail URI.
 */
package chat.meme.inke.moments.video_photo.cutter;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import codec.CodecCache;
import compress.VideoCompressor;

import app.video.thumb.ThumbExtractHelper;

public class VideoCutCompressor {
    private static final String TAG = "a";
    /**
     * Built once at class load from the application's external cache directory; every cut video is
     * written under it.
     */
    private static final String OUTPUT_DIR = StreamingApplication.getInstance2().getExternalCacheDir() + "/DCIM/";
    /**
     * In each size pair, first is the landscape width and second the landscape height; portrait
     * sources take them swapped.
     */
    private static final Pair<Integer, Integer> SIZE_4_3 = Pair.create(720, 540);
    private static final Pair<Integer, Integer> SIZE_16_9 = Pair.create(960, 544);

    private final Application application;
    /**
     * Written by scaleVideo on both its success and failure paths and read by startTask for
     * CutResult; each task overwrites them, and if neither path sets them they keep the previous
     * task's values.
     */
    private int width, height;
    private ThumbExtractor thumbExtractor;

    public VideoCutCompressor(Application application) {
        this.application = application;
    }

    /**
     * Makes sure the output directory exists and names the output after start, duration and source
     * name, e.g. segment "123" with start 0 and duration 30000 gives "0_to_30000_123.mp4"; returns
     * scaleVideo's URI, or null when it fails.
     */
    private Uri cutVideo(Uri originVideoUri, long startTimeInMills, long cutDurationInMills) {
        File outputDir = new File(OUTPUT_DIR);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String videoName = originVideoUri.getLastPathSegment();
        if(!videoName.contains(".")){
            videoName += ".mp4"; /* 防止名字只有图片id，导致后面mediastore保存视频必须有拓展名。*/
        }
        // The same source and parameters always map to the same path, and an existing file there
        // is not recreated before compressing into it.
        videoName = String.format("%d_to_%d_%s", startTimeInMills, cutDurationInMills, videoName);
        String outputVideoFile = OUTPUT_DIR + videoName;
        return scaleVideo(originVideoUri, outputVideoFile, startTimeInMills, cutDurationInMills);
    }

    /**
     * Returns a file URI for the compressed output, or null after any exception; on failure it
     * still fills width and height so the caller can fall back to the original video.
     */
    private Uri scaleVideo(Uri originVideoUri, String outputVideoFile, long startTimeInMills, long cutDurationInMills) {
        MediaMetadataRetriever retriever = null;
        MediaMetadataRetriever outputRetriever = null;
        Uri outputVideoUri = null;
        int outputVideoWidth = 0;
        int outputVideoHeight = 0;
        try {
            File outputVideoFileObj = new File(outputVideoFile);
            if (!outputVideoFileObj.exists()) {
                boolean succ = outputVideoFileObj.createNewFile();
                Log.d(TAG, "run: createNewFile=" + succ);
            }
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(application, originVideoUri);
            int originWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int originHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Source bitrate is capped at 3,000,000: 8,000,000 becomes 3,000,000, 1,500,000 stays,
            // and a missing value uses 3,000,000.
            int defaultMaxBitRate = 3000000;//3M
            String bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            int maxBitRate = bitRate != null ? Integer.parseInt(bitRate) : defaultMaxBitRate;
            if (maxBitRate > defaultMaxBitRate) {
                maxBitRate = defaultMaxBitRate;
            }
            long[] durationMs = new long[]{cutDurationInMills};
            long originVideoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // A non-positive or too-long request takes the whole source, e.g. 30000 ms asked of a
            // 12000 ms clip gives 12000 ms.
            if (durationMs[0] <= 0 || durationMs[0] > originVideoDuration) {
                durationMs[0] = originVideoDuration;
            }
            // 取长边与短边之比，按比例选择输出尺寸
            boolean isOriginPortrait = originHeight > originWidth;
            float originProportion = isOriginPortrait ? (float) originHeight / originWidth : (float) originWidth / originHeight;
            // The ratio is long side over short side, so it is at least 1; 1920x1080 gives about
            // 1.78 and lands in the 16:9 band (960x544, or 544x960 portrait), 1440x1080 gives 1.33
            // and lands in the 4:3 band; the two bands do not overlap.
            if (Math.abs(originProportion - 4f / 3f) <= 0.1) {
                outputVideoWidth = isOriginPortrait ? SIZE_4_3.second : SIZE_4_3.first;
                outputVideoHeight = isOriginPortrait ? SIZE_4_3.first : SIZE_4_3.second;
            } else if (Math.abs(originProportion - 16f / 9f) <= 0.1) {
                outputVideoWidth = isOriginPortrait ? SIZE_16_9.second : SIZE_16_9.first;
                outputVideoHeight = isOriginPortrait ? SIZE_16_9.first : SIZE_16_9.second;
            } else {
                // Any other shape is halved, e.g. a square 1080x1080 becomes 540x540.
                outputVideoWidth = originWidth / 2;
                outputVideoHeight = originHeight / 2;
            }
            // Runs with sync set to true, and the output file's metadata is read straight after
            // start returns.
            VideoCompressor.with(application)
                    .source(originVideoUri)
                    .output(outputVideoFile)
                    .width(outputVideoWidth)
                    .height(outputVideoHeight)
                    .startTimeMs(startTimeInMills)
                    .durationMs(durationMs[0])
                    .maxBitRate(maxBitRate)
                    .sync(true)
                    .codecCache(CodecCache.getInstance())
                    .start();
            outputRetriever = new MediaMetadataRetriever();
            outputVideoUri = Uri.fromFile(outputVideoFileObj);
            outputRetriever.setDataSource(application, outputVideoUri);
            // On success the dimensions come from the encoded output as stored, with no rotation
            // adjustment.
            width = Integer.parseInt(outputRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(outputRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
            KibanaLogBuilder.create("CutCompressor").addRootInfo("sub-flow", "executeScaleVideo").addDetailInfo("url", originVideoUri == null ? "" : originVideoUri.toString()).addExceptionInfo(e).send();
            // Fallback for the original video: its size is read and swapped for 90 or 270 degree
            // rotation, e.g. 1920x1080 at 90 becomes 1080x1920; if the retriever was never
            // created, width and height are left untouched.
            if (null != retriever) {
                try {
                    int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    // 旋转过的视频交换宽高
                    if (rotation == 90 || rotation == 270) {
                        int rotatedWidth = height;
                        height = width;
                        width = rotatedWidth;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // When even the source metadata cannot be read, the chosen target size is
                    // used, which is still 0x0 if the failure happened before the size was picked.
                    height = outputVideoHeight;
                    width = outputVideoWidth;
                    KibanaLogBuilder.create("CutCompressor").addRootInfo("sub-flow", "executeScaleVideoWorkaround").addDetailInfo("url", originVideoUri == null ? "" : originVideoUri.toString()).addExceptionInfo(exception).send();
                }
            }
            return null;
        } finally {
            // Also runs on the return-null path, so both retrievers are released; release errors
            // are only printed and do not change the result.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            if (outputRetriever != null) {
                try {
                    outputRetriever.release();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return outputVideoUri;
    }

    /**
     * Counts down in finally so startTask wakes even for a null path or a failed URI; with a count
     * of one, later calls no longer affect the latch but can still overwrite resultUri[0].
     */
    private void storeResultUri(final Uri[] resultUri, final String path, CountDownLatch latch) {
        try {
            if (path != null) {
                try {
                    File file = new File(path);
                    resultUri[0] = Uri.fromFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            latch.countDown();
        }
    }

    private void saveThumbnail(long cutterStartTimeMs, Uri originVideoUri, Uri[] resultUri, CountDownLatch latch) {
        // Each early exit still goes through storeResultUri with a null path, leaving the
        // thumbnail URI null and releasing the waiting caller.
        if (null == this.application || cutterStartTimeMs < 0 || null == originVideoUri) {
            KibanaLogBuilder.create("CutCompressor").addRootInfo("sub-flow", "saveThumbnail")
                    .addRootInfo("flow-result", "failed")
                    .addRootInfo("flow-msg", "mApplication == null || cutterStartTimeMs < 0 || null == videoPath")
                    .addDetailInfo("url", originVideoUri == null ? "null" : originVideoUri.toString())
                    .send();
            storeResultUri(resultUri, null, latch);
            return;
        }
        File parentFile = this.application.getExternalFilesDir(null);
        if (parentFile == null) {
            KibanaLogBuilder.create("CutCompressor").addRootInfo("sub-flow", "saveThumbnail")
                    .addRootInfo("flow-result", "failed")
                    .addRootInfo("flow-msg", "mApplication.getExternalFilesDir(null) == null")
                    .send();
            storeResultUri(resultUri, null, latch);
            return;
        }
        String thumbOutDirPath = parentFile.getAbsolutePath() + "/cut_thumb/";
        File thumbOutDir = new File(thumbOutDirPath);
        if (!thumbOutDir.exists()) {
            thumbOutDir.mkdirs();
        }
        // The start time is multiplied by 1000 before it reaches the extractor, and the thumbnail
        // is named after the video's last path segment.
        thumbExtractor = new ThumbExtractor(this.application, 1, 1000000L, true,
                thumbOutDirPath, originVideoUri.getLastPathSegment(),
                originVideoUri, cutterStartTimeMs * 1000);
        thumbExtractor.setCodecCache(CodecCache.getInstance());
        try {
            // Inside these callbacks this refers to the listener object; only onFileSaved stores
            // the URI and releases the latch.
            thumbExtractor.setListener(new ThumbExtractor.ExtractorListener() {
                @Override
                public void onExtractedOne(long extractedMicroSecond) {
                    ThumbExtractHelper.extractThumbAt(this,extractedMicroSecond);
                }

                @Override
                public void onExtractedAll(long duration, int numOfExtracted) {
                    ThumbExtractHelper.extractThumbs(this, duration, numOfExtracted);
                }

                @Override
                public void onFileSaved(String path) {
                    storeResultUri(resultUri, path, latch);
                }
            });
            thumbExtractor.extract();
        } catch (Throwable t) {
            t.printStackTrace();
            KibanaLogBuilder.create("CutCompressor").addRootInfo("sub-flow", "saveThumbnail")
                    .addRootInfo("flow-result", "failed")
                    .addDetailInfo("url", originVideoUri.toString())
                    .addExceptionInfo(t)
                    .send();
            storeResultUri(resultUri, null, latch);
        }
    }

    /**
     * Blocks the calling thread until thumbnail extraction reports back; returns null when there
     * is no thumbnail or cutting throws unexpectedly.
     */
    public CutResult startTask(long cutterStartTimeMs, Uri originVideoUri) {
        CountDownLatch latch = new CountDownLatch(1);
        final Uri[] resultThumbUri = new Uri[1];
        /* 在后台线程生成封面，并等待其完成。*/
        final Uri sourceVideoUri = originVideoUri;
        StreamingApplication.getInstance2().getExecutors().background().execute(() -> saveThumbnail(cutterStartTimeMs, sourceVideoUri, resultThumbUri, latch));
        try {
            // An interrupted wait is only printed; the method then goes on and reads a possibly
            // still null thumbnail URI.
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (null == resultThumbUri[0]) {
                /* 没有封面，直接返回。*/
                Log.e(TAG, "startTask: uris[0] is null.");
                return null;
            }
            // The cut always starts at 0 and asks for 30000 ms whatever cutterStartTimeMs is,
            // which only positions the thumbnail; scaleVideo clamps the length to the source.
            final long durationInMills = 30000L;
            Uri cutVideoUri = cutVideo(originVideoUri, 0L, durationInMills);
            if (null == cutVideoUri) {
                Log.e(TAG, "startTask: cut and compress error,use origin video file.");
                /* 裁剪失败时直接使用原始视频地址。*/
                KibanaLogBuilder.create("CutCompressor").addRootInfo("sub-flow", "after cutAndCompress")
                        .addRootInfo("flow-msg", "cutAndCompress failed,use origin video.")
                        .send();
            } else {
                originVideoUri = cutVideoUri;
            }
            // width and height come from the fields scaleVideo just set, so they describe
            // whichever video is returned.
            return new CutResult(width, height, originVideoUri, resultThumbUri[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Immutable holder for one task's dimensions, video URI and thumbnail URI.
     */
    public static class CutResult {
        public final int width;
        public final int height;
        public final Uri videoUri;
        public final Uri thumbUri;

        public CutResult(int width, int height, Uri videoUri, Uri thumbUri) {
            this.width = width;
            this.height = height;
            this.videoUri = videoUri;
            this.thumbUri = thumbUri;
        }
    }
}
