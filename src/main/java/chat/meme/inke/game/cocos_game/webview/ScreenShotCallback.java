package chat.meme.inke.game.cocos_game.webview;

import android.graphics.Bitmap;

/**
 * Receives the captured bitmap from a screenshot request.
 */
public interface ScreenShotCallback {

    void onScreenShot(Bitmap bitmap);
}
