/*
 * Excludes a view from screenshots: it draws nothing and only logs the view.
 */
package chat.meme.inke.screenshot;

import android.graphics.Canvas;
import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class IgnoreCustomCapture extends BaseCustomCapture {

    @Override
    public void doCapture(Canvas canvas, Object view) {
        Log.d(TAG, "doCapture: ignore this view's screen capture. " + view);
    }
}
