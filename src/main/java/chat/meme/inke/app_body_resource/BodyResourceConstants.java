/*
 * Gives the body_resource folder inside the app cache directory, where downloaded resource files
 * are kept.
 */
package chat.meme.inke.app_body_resource;

import chat.meme.inke.StreamingApplication;

public interface BodyResourceConstants {
    String BODY_RESOURCE_DIR = StreamingApplication.getInstance2()
            .getCacheDir()
            .getAbsolutePath() + "/body_resource/";
}
