package app.downloader;

/**
 * The states of a download task, from queued (WAITING) to one of its ends.
 */
public enum DownloadState {
    WAITING, STARTED, LOADING, FAILURE, SUCCESS, CANCELLED
}
