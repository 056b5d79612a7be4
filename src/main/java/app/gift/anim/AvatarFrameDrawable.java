/*
 * Draws the loaded bitmap, clipped to a circle, as the background layer of a BigGiftAnimView,
 * sized and placed as fractions of the view. The frame number passed in through setFrame picks a
 * vertical bounce offset and, near the end, a fade. The foreground layer draws nothing.
 */
package app.gift.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.util2.DisplayUtil;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.BitmapDrawHandler;

public class AvatarFrameDrawable extends BitmapDrawHandler {
    /**
     * Starts at 0, which falls in the first band and gives no offset until setFrame is called.
     */
    private int frame = 0;

    public AvatarFrameDrawable(String url) {
        super(url);
    }

    private final Paint paint;
    private final int size;
    private final RectF bounds = new RectF();
    private Path clipPath = null;

    {
        // Bounce amplitude in pixels: offsets swing between -size and +size.
        size = DisplayUtil.dpToPx(10);
        paint = new Paint();
    }

    @Override
    public void onDrawBackground(BigGiftAnimView view, Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (w <= 0 || h <= 0 || bw <= 0 || bh <= 0) {
            return;
        }

        // w / 2 is integer division, so an odd width such as 101 centres at 50.
        float cx = w / 2;
        float cy = h * 0.6418f;
        float cw = w * 0.157f;

        bounds.set(cx - cw / 2, cy - cw / 2, cx + cw / 2, cy + cw / 2);
        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, cw / 2, Path.Direction.CCW);

        paint.setAlpha(255);

        // 按帧号计算头像的纵向偏移
        int offset = 0;
        if (frame < 15) {
            offset = 0;
        } else if (frame < 21) {
            // The bands join without jumps: frame 15 gives 0, 21 gives -size, 32 gives 0, 41 gives
            // +size, 51 gives 0, 60 gives -size and 72 gives 0, so the avatar rises, falls and
            // rises again.
            offset = (int)(size * ((21 - frame) / 6f - 1));
        } else if (frame < 32) {
            offset = (int)(size * (-(32 - frame) / 11f));
        } else if (frame < 41) {
            offset = (int)(size * (1 - (41 - frame) / 9f));
        } else if (frame < 51) {
            offset = (int)(size * ((51 - frame) / 10f));
        } else if (frame < 60) {
            offset = (int)(size * ((60 - frame) / 9f - 1));
        } else {
            offset = (int)(size * (-(72 - frame) / 12f));

            if (frame < 65) {
                // do nothing
            } else {
                // Fades from 255 at frame 65 (7 / 7 × 255) to 0 at frame 72.
                paint.setAlpha((int)((72 - frame) / 7f * 255f));
            }
        }

        // save and restore keep the translation and the circle clip from leaking into later
        // drawing on this canvas.
        canvas.save();
        canvas.translate(0, offset);
        canvas.clipPath(clipPath);
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }

    @Override
    public void onDrawForeground(BigGiftAnimView view, Canvas canvas) {
        canvas.translate(0, 0);
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
