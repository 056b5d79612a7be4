/*
 * Merges progress from several file downloads into one percentage and reports completion once
 * enough files have succeeded. Skipped files count as finished from the start, both in the success
 * count and as full entries in the progress map. Each per-URL progress event updates that URL's
 * entry and recomputes a weighted sum. Listener calls run directly on the main thread and
 * otherwise go through StreamingApplication.executeOnScheduler. reset reports completion without
 * checking the success count.
 */
package chat.meme.inke.down;

import android.os.Looper;

import chat.meme.inke.StreamingApplication;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import app.download.BaseDownloadCallback;
import app.downloader.BaseResult;

import logging.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiFileDownloadCallback extends BaseDownloadCallback<File> {
    public interface MultiFileCallbackListener {
        default void onStart() {}

        void onSuccess();

        default void onProgress(float progress) {}

        default void onFailed() {}
    }

    /**
     * Keyed by request URL, or by a placeholder for each skipped file. Each value is {current,
     * total}.
     */
    private final HashMap<String, long[]> fileProgress = new HashMap<>();
    private final AtomicInteger completedCount = new AtomicInteger();
    private final MultiFileCallbackListener listener;
    private int expectedCount;
    /**
     * Holds the skipped count passed to the constructor.
     */
    private final int totalCount;
    private Runnable completeCallback;

    public MultiFileDownloadCallback(int skippedCount,
                                     int pendingCount,
                                     MultiFileCallbackListener callback) {
        // Example: 2 skipped and 3 pending give expectedCount 5, with completedCount starting at 2
        // and two {1,1} entries. Three more successes are then needed.
        totalCount = skippedCount;
        expectedCount = pendingCount + totalCount;
        completedCount.set(totalCount);
        if(skippedCount > 0) {
            for(int i = 0; i < totalCount; ++i) {
                fileProgress.put("complete_file_"+i, new long[]{1,1});
            }
        }
        listener = callback;
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onSuccess();
        }
        if (completeCallback != null) {
            completeCallback.run();
        }
    }

    private void notifyProgress(float progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * Plain failure and success events are ignored; the URL-detail variants do the work.
     */
    @Override
    public void onFailure(HttpException exception, String message) {
    }

    @Override
    public void onSuccess2(BaseResult<File> result) {

    }

    @Override
    public void onFailureDetail(HttpException exception, String message, String requestUrl) {
        super.onFailureDetail(exception, message, requestUrl);
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void onLoadingDetail(long total, long current, boolean fromNetwork, String requestUrl) {
        super.onLoadingDetail(total, current, fromNetwork, requestUrl);
        // An event without a URL cannot be keyed, so it is dropped.
        if (requestUrl == null) {
            Logger2.debug("onLoading() requestUrl is null!");
            return;
        }
        long[] progress = fileProgress.get(requestUrl);
        if (progress == null) {
            progress = new long[]{current, total};
            fileProgress.put(requestUrl, progress);
        } else {
            progress[0] = current;
            progress[1] = total;
        }
        // Each file counts as 1/expectedCount of the whole, and files yet to report add nothing.
        // Example: 5 expected, with 2 skipped at 100% and one file at 50%, gives (100 + 100 + 50)
        // × 0.2 = 50.
        float weight = 1;
        if (expectedCount > 1) {
            weight = 1f / expectedCount;
        }
        float sum = 0;
        for (Map.Entry<String, long[]> entry : fileProgress.entrySet()) {
            long[] value = entry.getValue();
            sum += (float) value[0] / value[1] * 100f * weight;
        }
        float value = sum;
        // Looper.myLooper() is null on a thread without a looper, so that case also goes through
        // the scheduler.
        if(Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            notifyProgress(value);
        }else {
            StreamingApplication.executeOnScheduler(()->{
                dispatchProgress(value);
            });
        }
    }

    @Override
    public void onSuccessDetail(BaseResult<File> result, String requestUrl) {
        super.onSuccessDetail(result, requestUrl);
        int current = completedCount.incrementAndGet();
        // Completion fires on every success from the expected count onward, not only the first one
        // that reaches it.
        if (current >= expectedCount) {
            if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                notifyComplete();
            } else {
                StreamingApplication.executeOnScheduler(this::notifyComplete);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Completion is reported whatever completedCount holds.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            notifyComplete();
        } else {
            StreamingApplication.executeOnScheduler(this::notifyComplete);
        }
    }

    private void dispatchProgress(float progress) {
        notifyProgress(progress);
    }

    public void setCompleteCallback(Runnable callback) {
        completeCallback = callback;
    }
}
