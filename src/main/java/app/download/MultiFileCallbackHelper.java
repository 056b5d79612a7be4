/*
 * Static notification points for a multi-file download listener, covering start, progress,
 * completion and failure; each method body is empty and never calls the listener.
 */
package app.download;

import chat.meme.inke.down.MultiFileDownloadCallback;

public final class MultiFileCallbackHelper {

    public static void notifyStart(MultiFileDownloadCallback.MultiFileCallbackListener listener) {

    }

    public static void notifyProgress(MultiFileDownloadCallback.MultiFileCallbackListener listener, float v) {

    }

    public static void notifyComplete(MultiFileDownloadCallback.MultiFileCallbackListener listener) {

    }

    public static void notifyFailure(MultiFileDownloadCallback.MultiFileCallbackListener listener) {

    }

}
