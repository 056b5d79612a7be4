/*
 * Base hook for drawing one view into a screenshot canvas; the default draws nothing.
 */
package chat.meme.inke.screenshot;

import android.graphics.Canvas;

import androidx.annotation.Keep;

@Keep
public class BaseCustomCapture<T> {

    protected String TAG = this.getClass().getSimpleName();

    public void doCapture(Canvas canvas, T view) {
    }

}
