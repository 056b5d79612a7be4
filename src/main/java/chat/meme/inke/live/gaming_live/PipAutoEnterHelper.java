/*
 * Sets the auto-enter flag on a picture-in-picture params builder and returns the builder for
 * chaining.
 */
package chat.meme.inke.live.gaming_live;

import android.app.PictureInPictureParams;

public final class PipAutoEnterHelper {

    public static PictureInPictureParams.Builder applyAutoEnter(PictureInPictureParams.Builder builder, boolean enable) {
        return builder.setAutoEnterEnabled(enable);
    }
}
