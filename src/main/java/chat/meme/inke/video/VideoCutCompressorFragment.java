/*
 * Trims a video to a time range and re-encodes it at a reduced size on one worker thread, and
 * saves a single thumbnail frame on another. Both threads report back through a static Handler,
 * which reaches the fragment only through a weak reference and runs on the main thread. From there
 * the fragment dismisses its loading dialog and forwards the result to the OnCompressCallback that
 * the host set. The handler exists only between onAttach and onDestroy, and the workers drop their
 * results when it is null. The cut thread also writes videoWidth and videoHeight, which the
 * getters expose afterwards.
 */
package chat.meme.inke.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.moments.video_photo.cutter.ThumbExtractor;

import java.io.File;
import java.lang.ref.WeakReference;

import app.video.thumb.ThumbExtractHelper;

import compress.VideoCompressor;

import dialog.LoadingDialog2;

public class VideoCutCompressorFragment extends Fragment {

    private static final String TAG = VideoCutCompressorFragment.class.getSimpleName();
    /**
     * Shared output folder for compressed files, resolved once when the class is loaded from the
     * application's external cache directory.
     */
    private static final String dcimDir = StreamingApplication.getInstance2().getExternalCacheDir() + "/DCIM/";
    /**
     * Target sizes are stored landscape-first as (width, height); compressVideo swaps the pair for
     * portrait sources.
     */
    private static final Pair<Integer, Integer> sizeFourThree = Pair.create(720, 540);
    private static final Pair<Integer, Integer> sizeSixteenNine = Pair.create(960, 544);
    private ThumbExtractor thumbExtractor;
    private Thread cutThread;
    private Thread thumbThread;
    private LoadingDialog2 progressDialog;
    private int videoWidth;
    /**
     * Stays -1 until a cut finishes or fails with readable metadata, while videoWidth starts at 0;
     * both are written from the cut thread.
     */
    private int videoHeight = -1;
    private OnCompressCallback callback;
    /**
     * Created in onAttach and cleared in onDestroy; worker threads test it for null before
     * posting.
     */
    private CompressHandler handler;

    /**
     * 截断并压缩视频
     */
    public void cutAndCompress(final Uri sourceUri, long fromMs, long toMs) {
        // The loading dialog cannot be cancelled by the user; only a DONE or ERROR message handled
        // by CompressHandler dismisses it.
        showDialog();
        File dir = new File(dcimDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A name without a dot gets ".mp4" appended, so the output file always has an extension.
        String fileName = sourceUri.getLastPathSegment();
        if (!fileName.contains(".")) {
            fileName = fileName + "" + ".mp4";
        }
        //视频输出地址
        String outputPath = dcimDir + String.format("%d_to_%d_%s", fromMs, toMs, fileName);
        compressVideo(sourceUri, outputPath, fromMs, toMs);
    }

    private void showDialog() {
        // Cancelling any earlier dialog keeps a second call from leaving one on screen.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = LoadingDialog2.create(getContext(), true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissDialog() {
        try {
            // Skips cancelling once the activity is gone or finishing; any exception is only
            // logged.
            if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩视频
     *
     * @param sourceUri  原始视频地址
     * @param outputPath 压缩后视频地址
     * @param fromMs     从什么毫秒开始,如果此值为0, 就从视频开始处剪切
     * @param toMs       剪切到什么毫秒位停止
     */
    private void compressVideo(final Uri sourceUri, final String outputPath, final long fromMs, final long toMs) {
        cutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int outWidth = 0;
                int outHeight = 0;
                MediaMetadataRetriever mmr = null;
                try {
                    // The file is created before encoding so that Uri.fromFile later refers to an
                    // existing path.
                    File file = new File(outputPath);
                    if (!file.exists()) {
                        boolean created = file.createNewFile();
                        Log.d(TAG, "run: createNewFile=" + created);
                    }
                    // toMs is used as the end time; a value of 0 or less is replaced by the full
                    // source duration, meaning "cut to the end".
                    long durationMs = toMs;

                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(getActivity(), sourceUri);
                    //原始视频宽度
                    int rawWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    //原始视频高度
                    int rawHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    //视频比特率,值越大,画质越高,比特率最高3Mbps,超过的话,直接使用3Mbps
                    String bitRateStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    // Missing bitrate metadata falls back to 3 Mbps and larger values are clamped,
                    // so bitRate never exceeds 3,000,000.
                    int bitRate = bitRateStr != null ? Integer.parseInt(bitRateStr) : 3 * 1000 * 1000;
                    if (bitRate > 3 * 1000 * 1000) {
                        bitRate = 3 * 1000 * 1000;
                    }

                    if (durationMs <= 0) {
                        //视频时长,单位毫秒
                        durationMs = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    }

                    //竖版视频
                    boolean isNarrow = false;
                    // Orientation is judged from the raw width and height alone, and ratio is
                    // always long side over short side, so it is at least 1.
                    if (rawHeight > rawWidth) {
                        isNarrow = true;
                    }
                    float ratio;
                    if (isNarrow) {
                        ratio = 1.0f * rawHeight / rawWidth;
                    } else {
                        ratio = 1.0f * rawWidth / rawHeight;
                    }

                    // Each ratio matches within 0.1: 640x480 gives 1.333, so 720x540; 1920x1080
                    // gives 1.778, so 960x544, and a portrait 1080x1920 source becomes 544x960.
                    if (Math.abs(ratio - 4.0f / 3.0f) <= 0.1) {
                        //4:3的视频
                        outWidth = isNarrow ? sizeFourThree.second : sizeFourThree.first;
                        outHeight = isNarrow ? sizeFourThree.first : sizeFourThree.second;
                    } else if (Math.abs(ratio - 16.0f / 9.0f) <= 0.1) {
                        //16:9的视频
                        outWidth = isNarrow ? sizeSixteenNine.second : sizeSixteenNine.first;
                        outHeight = isNarrow ? sizeSixteenNine.first : sizeSixteenNine.second;
                    } else {
                        //其他尺寸的视频,渲染为原始高度一半高度的视频
                        outWidth = rawWidth / 2;
                        outHeight = rawHeight / 2;
                    }

                    // process() runs synchronously on this worker thread, so the output file is
                    // complete when the next lines read it.
                    VideoCompressor.with(getContext())
                            .input(sourceUri)
                            .output(outputPath)
                            .outWidth(outWidth)                         //需要输出的视频width
                            .outHeight(outHeight)                       //需要输出的视频height
                            .startTimeMs(fromMs)                        //从什么时候开始剪切视频
                            .endTimeMs(durationMs)                      //剪切到什么时候停止
                            .bitRate(bitRate)                           //视频比特率
                            .enabled(true)
                            .process();

                    // Dimensions are read back from the written file, so the getters report the
                    // actual encoded size rather than the requested one.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    Uri uri = Uri.fromFile(file);
                    try {
                        mediaMetadataRetriever.setDataSource(getActivity(), uri);
                        videoWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        videoHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                    if (handler != null) {
                        // The output file Uri travels as msg.obj to the main thread.
                        handler.sendMessage(handler.obtainMessage(MSG_CUT_AND_COMPRESS_DONE, uri));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the getters still get values: the source size, swapped for
                    // rotation, or failing that the computed output size, which is still 0 if the
                    // error came before it was set.
                    if (mmr != null) {
                        try {
                            //获取视频旋转角度
                            String degreeStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                            int rotationDegree = Integer.parseInt(degreeStr);

                            videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            videoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                            // Example: a 1920x1080 stream with rotation 90 is reported as width
                            // 1080 and height 1920.
                            if (rotationDegree == 90 || rotationDegree == 270) {
                                //竖屏视频被旋转了90或270度
                                int v = videoHeight;
                                videoHeight = videoWidth;
                                videoWidth = v;
                            }

                        } catch (Exception ee) {
                            ee.printStackTrace();

                            videoHeight = outHeight;
                            videoWidth = outWidth;
                        }
                    }

                    // Reading the field once into a local keeps onDestroy from nulling it between
                    // the check and the send.
                    CompressHandler h = handler;
                    if (h != null) {
                        h.sendEmptyMessage(MSG_CUT_AND_COMPRESS_ERROR);
                    }
                } finally {
                    // Runs on every path, after the fallback reads in the catch block, and release
                    // errors are only logged.
                    if (mmr != null) {
                        try {
                            mmr.release();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        });

        cutThread.start();
    }

    /**
     * Message codes shared between the worker threads and CompressHandler.
     */
    private static final int MSG_CUT_AND_COMPRESS_DONE = 3;
    private static final int MSG_CUT_AND_COMPRESS_ERROR = 4;
    private static final int MSG_SAVE_THUMB_SUCCESS = 5;
    private static final int MSG_SAVE_THUMB_FAILED = 6;

    /**
     * Holds the fragment weakly so queued messages don't keep it alive, and every case does
     * nothing if it has already been collected.
     */
    private static class CompressHandler extends Handler {

        private final WeakReference<VideoCutCompressorFragment> fragmentRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CUT_AND_COMPRESS_DONE:
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().dismissDialog();
                        fragmentRef.get().onCutAndCompressDone((Uri) msg.obj);
                    }
                    break;

                case MSG_CUT_AND_COMPRESS_ERROR:
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().dismissDialog();
                        fragmentRef.get().onCutOrCompressFailed();
                    }
                    break;

                // Thumbnail callbacks are wrapped so that an exception thrown by the host is
                // logged instead of escaping handleMessage.
                case MSG_SAVE_THUMB_SUCCESS:
                    if (fragmentRef.get() != null) {
                        try {
                            fragmentRef.get().onSaveThumbSuccess((Uri) msg.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case MSG_SAVE_THUMB_FAILED:
                    if (fragmentRef.get() != null) {
                        try {
                            fragmentRef.get().onSaveThumbFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        private CompressHandler(VideoCutCompressorFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Results posted before this point or after onDestroy are dropped, because the worker
        // threads find handler null.
        handler = new CompressHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending results are removed so that no callback reaches a destroyed fragment.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (thumbExtractor != null) {
            thumbExtractor.stop();
        }

        try {
            // interrupt() only sets a flag and does not wait for the thread to end, so a running
            // compression may still finish and find handler null.
            if (cutThread != null && !cutThread.isInterrupted()) {
                cutThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (thumbThread != null && !thumbThread.isInterrupted()) {
                thumbThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 until the cut thread has recorded a size.
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Called on the main thread through the handler, except onSaveThumbFailed, which extractThumbs
     * calls directly on the caller's thread when a precondition fails.
     */
    public interface OnCompressCallback {
        void onCutAndCompressDone(Uri uri);

        void onCutOrCompressFailed();

        void onSaveThumbFailed();

        void onSaveThumbSuccess(Uri uri);
    }

    /**
     * With no callback set, each of these hooks does nothing.
     */
    protected void onCutAndCompressDone(Uri uri) {
        if (callback != null) {
            callback.onCutAndCompressDone(uri);
        }
    }

    protected void onCutOrCompressFailed() {
        if (callback != null) {
            callback.onCutOrCompressFailed();
        }
    }

    protected void onSaveThumbSuccess(Uri uri) {
        if (callback != null) {
            callback.onSaveThumbSuccess(uri);
        }
    }

    protected void onSaveThumbFailed() {
        if (callback != null) {
            callback.onSaveThumbFailed();
        }
    }

    public void setCallback(OnCompressCallback callback) {
        this.callback = callback;
    }

    /**
     * 在特定的时间轴上提取缩略图
     *
     * @param startPosition 缩略图起始时间
     * @param videoUri      视频路径
     */
    public void extractThumbs(long startPosition, final Uri videoUri) {
        // Each failed precondition reports failure at once, before any thread is started.
        if (getContext() == null || getActivity() == null) {
            onSaveThumbFailed();
            return;
        }

        if (startPosition < 0 || videoUri == null) {
            onSaveThumbFailed();
            return;
        }

        // getExternalFilesDir returns null when shared storage is unavailable, which ends the call
        // here.
        File extractDir = getContext().getExternalFilesDir(null);
        if (extractDir == null) {
            onSaveThumbFailed();
            return;
        }
        String thumbDir = extractDir.getAbsolutePath() + "/cut_thumb/";
        File thumbDirFile = new File(thumbDir);
        if (!thumbDirFile.exists()) {
            thumbDirFile.mkdirs();
        }

        String fileName = videoUri.getLastPathSegment();

        //提取缩略图个数
        int thumbCount = 1;
        //起始时间距离视频终结时间的差距
        long suffixMs = 1000 * 1000;
        //缩略图保存路径
        String outputPath = thumbDir;
        //起始时间,单位微秒
        long startMs = 1000 * startPosition;
        // startPosition is taken as milliseconds and scaled by 1000, so 2500 becomes 2,500,000;
        // one thumbnail is written into cut_thumb under the video's last path segment, and each
        // call replaces thumbExtractor, so onDestroy stops only the latest one.
        thumbExtractor = new ThumbExtractor(getActivity().getApplication(),
                thumbCount,
                suffixMs,
                true,
                outputPath,
                fileName,
                videoUri,
                startMs);

        try {
            thumbExtractor.setListener(new ThumbExtractor.ExtractorListener() {
                @Override
                public void onFileSaved(String s) {
                    //缩略图保存完成
                    File f = new File(s);
                    Uri uri = Uri.fromFile(f);
                    // This may run off the main thread, so the saved file's Uri is posted through
                    // the handler.
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_SAVE_THUMB_SUCCESS, uri));
                    }
                }

                @Override
                public void onExtractedAll(long l, int i) {
                    // Both extraction callbacks pass this listener to ThumbExtractHelper along
                    // with the received values.
                    ThumbExtractHelper.extractThumbs(this, l, i);
                }

                @Override
                public void onExtractedOne(long l) {
                    ThumbExtractHelper.extractThumbAt(this, l);
                }
            });
            thumbThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only an exception thrown out of extract() produces SAVE_THUMB_FAILED
                        // here.
                        thumbExtractor.extract();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CompressHandler h = handler;
                        if (h != null) {
                            h.sendEmptyMessage(MSG_SAVE_THUMB_FAILED);
                        }
                    }
                }
            });
            thumbThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            onSaveThumbFailed();
        }

    }

}
