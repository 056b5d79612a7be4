/*
 * Captures an image view: for an animated PNG drawable it draws the current frame as a bitmap, and
 * other drawables go through CaptureUtils' direct drawing.
 */
package chat.meme.inke.screenshot;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.github.sahasbhop.apngview.ApngDrawable;

@Keep
public class GiftCustomCapture extends BaseCustomCapture<ImageView> {
    @Override
    public void doCapture(Canvas canvas, ImageView view) {
        super.doCapture(canvas, view);
        Drawable drawable = view.getDrawable();
        if (drawable instanceof ApngDrawable) {
            try {
                // Uses getCurrentFrame, so the capture shows whichever frame the animation is on
                // at that moment.
                int id = canvas.save();
                CaptureUtils.drawBitmapToView(view, canvas, ((ApngDrawable) drawable).getBitmap(((ApngDrawable) drawable).getCurrentFrame()));
                canvas.restoreToCount(id);
            } catch (Exception e) {
                e.printStackTrace();
                // If frame extraction or drawing throws, the view draws itself instead.
                view.draw(canvas);
            }
        } else {
            CaptureUtils.drawViewDirectly(canvas, view);
        }
    }
}
