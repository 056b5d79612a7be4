package chat.meme.inke.game.cocos_game;

import android.os.SystemClock;
import android.util.Log;

import app.scheduler.Schedulers;

import chat.meme.inke.utils.FileHelper;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

public class GameExtractor {
    private static final ReentrantLock extractLock = new ReentrantLock();

    public void extractZip(final String zipPath, final String outputDir, final String suffix, final OnGameExtractorListener listener,
                           final boolean enableGame) {
        extractLock.lock();
        try {
            final String outputPath = outputDir + "/";
            final File outputFile = new File(outputPath);
            File[] files = outputFile.listFiles();
            // A non-empty output directory is wiped first so files from an earlier extraction do
            // not mix with the new ones.
            if (outputFile.exists() && (files != null && files.length > 0)) {
                FileHelper.deleteRecursively(outputFile);
            }
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> emitter) {
                    long startTime = SystemClock.elapsedRealtime();
                    try {
                        // The lock is taken again here because this runs on another thread, and
                        // the caller's hold ends at the outer finally.
                        extractLock.lock();
                        FileHelper.unzipFile(zipPath, outputPath);
                        emitter.onNext(outputPath);
                    } catch (Exception e) {
                        // Partial output is removed here, and onError deletes the directory again
                        // on the main thread.
                        FileHelper.deleteRecursively(outputFile);
                        emitter.onError(e);
                    } finally {
                        extractLock.unlock();
                        Log.i("GameExtractor", "extract game lost " + (SystemClock.elapsedRealtime() - startTime) + "ms");
                    }
                }
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("GameExtractor", "onError: ", e);
                    FileHelper.deleteRecursively(outputFile);
                    if (listener != null) {
                        listener.onExtractorFailed(e);
                    }
                }

                @Override
                public void onNext(String path) {
                    // The archive is deleted only after a successful unzip, so after a failure the
                    // local zip is still there for the next attempt.
                    FileHelper.deleteRecursively(new File(zipPath));
                    if (listener != null) {
                        listener.onExtractorSuccess("file://" + path + suffix + ".html", enableGame);
                    }
                }
            });
        } finally {
            extractLock.unlock();
        }
    }

    /**
     * Same as extractZip with enableGame false; the listener is still notified.
     */
    public void extractZipSilently(final String zipPath, final String outputDir, final String suffix, final OnGameExtractorListener listener) {
        extractZip(zipPath, outputDir, suffix, listener, false);
    }

    public interface OnGameExtractorListener {
        /**
         * GameExtractHelper passes the versioned name as both the first and the third argument.
         */
        void downLoadZipFile(String gameNameVersion, int gameCode, String gameNameVersion1, String gameZipUrl, int gameVersion);

        void onExtractorSuccess(String gameIndexPath, boolean markGameVisible);

        void onExtractorFailed(Throwable throwable);
    }
}
