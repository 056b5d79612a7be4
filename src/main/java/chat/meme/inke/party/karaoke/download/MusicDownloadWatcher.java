/*
 * Callbacks for the lifecycle of one download task, keyed by task id; each defaults to a no-op.
 */
package chat.meme.inke.party.karaoke.download;

public interface MusicDownloadWatcher {

    default void onStart(long taskId) {}

    default void onProgress(long taskId, int progress) {}

    default void onFailed(long taskId) {}

    default void onFinish(long taskId) {}

    default void onCancel(long taskId) {}

}
