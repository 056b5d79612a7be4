/*
 * Static hooks for adding and removing face bundle download callbacks; both method bodies are
 * empty.
 */
package app.download;

import chat.meme.inke.down.FaceUnityResDownloadDialog;

public final class FaceBundleCallbacks {

    public static void addFaceBundleListener(FaceUnityResDownloadDialog.FaceBundleDownloadCallback callback) {

    }

    public static void removeFaceBundleListener(FaceUnityResDownloadDialog.FaceBundleDownloadCallback callback) {

    }

}
