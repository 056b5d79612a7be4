/*
 * Sets the seamless-resize flag on a picture-in-picture params builder and returns the builder for
 * chaining.
 */
package chat.meme.inke.live.gaming_live;

import android.app.PictureInPictureParams;

public final class PipSeamlessResizeHelper {

    public static PictureInPictureParams.Builder applySeamlessResize(PictureInPictureParams.Builder builder, boolean enable) {
        return builder.setSeamlessResizeEnabled(enable);
    }
}
