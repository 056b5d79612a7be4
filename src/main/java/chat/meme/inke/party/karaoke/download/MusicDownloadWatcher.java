package chat.meme.inke.party.karaoke.download;

/**
 * Download callbacks, each keyed by the task id the download reported.
 */
public interface MusicDownloadWatcher {

    void onStart(long taskId);

    void onProgress(long taskId, int progress);

    void onFailed(long taskId);

    void onFinish(long taskId);

    void onCancel(long taskId);

}
