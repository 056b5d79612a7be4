/*
 * Callbacks for an auth recording: progress, possibly on a worker thread, availability, success
 * and failure.
 */
package chat.meme.inke.p2pchat.ui;

import androidx.annotation.WorkerThread;

public interface IAuthRecordView {

    @WorkerThread
    void onProgressChange(int progeress);

    boolean isAvailable();

    void onAuthSuccess(int sessionId, String authVideo);

    void onAuthFailed(long timeLong);
}
