/*
 * Draws the gift image normally and lets a pluggable handler paint below and above it on every
 * draw pass. Replacing the handler first releases the current one. A redraw is posted only when
 * the new handler differs from the one already set.
 */
package chat.meme.inke.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.fenvonor.meme.common.image.MeMeDraweeView;

public class BigGiftAnimView extends MeMeDraweeView {

    public BigGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DrawHandler drawHandler;

    /**
     * Paint callbacks invoked from onDraw around the image drawing. setDrawHandler calls release
     * on the outgoing handler.
     */
    public static abstract class DrawHandler {

        public abstract void onDrawBackground(BigGiftAnimView view, Canvas canvas);

        public abstract void onDrawForeground(BigGiftAnimView view, Canvas canvas);

        public abstract void release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawHandler != null) {
            drawHandler.onDrawBackground(this, canvas);
        }
        super.onDraw(canvas);
        if (drawHandler != null) {
            drawHandler.onDrawForeground(this, canvas);
        }
    }

    public void setDrawHandler(DrawHandler drawHandler) {
        if (this.drawHandler != null) {
            this.drawHandler.release();
        }
        // The comparison is by identity, so passing the handler already set posts no redraw.
        boolean doInvalidate = this.drawHandler != drawHandler;
        this.drawHandler = drawHandler;
        if (doInvalidate) {
            postInvalidate();
        }
    }
}
