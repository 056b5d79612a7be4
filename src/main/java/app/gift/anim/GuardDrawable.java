/*
 * Draws a guard overlay on a 0–94 timeline derived from the last setProgress call. The background
 * layer draws the bitmap in a circle that grows in, holds, shrinks slightly and then collapses.
 * The foreground layer draws the text to its right: it fades and slides in, holds, then slides
 * left out under a clip. X positions are design units on a 368-wide layout, scaled by w / 368.
 * Both layers share clipPath and clipRect and reset them before each use.
 */
package app.gift.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.util2.DisplayUtil;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.BitmapDrawHandler;

public class GuardDrawable extends BitmapDrawHandler {

    private final Paint p;
    private final String text;

    private final long userId;

    public GuardDrawable(String url, String text, long userId) {
        super(url);
        this.userId = userId;
        this.text = text;
        this.p = new Paint();
        this.p.setTextSize(DisplayUtil.dpToPx(14));
        this.p.setColor(Color.WHITE);
        this.p.setAntiAlias(true);
        this.p.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawForeground(BigGiftAnimView view, Canvas canvas) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        // Maps the progress onto 0–94; for example, frame 23 of 47 gives 23 × 94 / 47 = 46. The
        // text shows only between 21 and 90.
        float f = (progress * 94f / scale);
        if (f < 21) {
            return;
        }

        if (f > 90) {
            return;
        }

        if (f < 26) {
            // A local fraction from 0 to 1 over f 21–26; it shadows the progress field.
            float progress = (f - 21) / 5;
            p.setAlpha((int)(255 * progress));
            float pg = (1 - progress);
            // x slides from 215 to 120 design units; for example, f = 23.5 gives a fraction of 0.5
            // and x = 167.5.
            float x = 120 + 95 * pg;
            canvas.drawText(text, x * w / 368f, h * 0.6f, p);
            return;
        }

        p.setAlpha(255);


        float x;
        boolean needLimit = f > 85;
        if (needLimit) {
            if (clipPath == null) {
                clipPath = new Path();
            }
            clipPath.reset();
            canvas.save();

            float pg = (f - 85) / 5;
            //不完全显示
            float clipLeft = 115;
            float clipTop = 0;
            float clipRight = w;
            float clipBottom = h;
            // Everything left of 115 design units is clipped, so the text disappears as it slides
            // left past that edge.
            clipRect.set(clipLeft * w / 368f, clipTop, clipRight, clipBottom);

            clipPath.addRect(clipRect, Path.Direction.CCW);
            canvas.clipPath(clipPath);

            // tx runs from 120 at f = 85 to -200 at f = 90, and x is 0, so the exit starts exactly
            // where the held text sits.
            float tx = -200 + (1 - pg) * 320;
            tx = tx * w / 368f;
            canvas.translate(tx, 0);
            p.setAlpha((int)(255 * (1 - pg)));
            x = 0;
        } else {
            x = w * 120f / 368f;
        }

        canvas.drawText(text, x, h * 0.6f, p);

        if (needLimit) {
            canvas.restore();
        }
    }

    private Path clipPath = null;
    private final RectF clipRect = new RectF();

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

        float f = (progress * 94f / scale);
        float cy = h * 30 / 60f;// 中心点位置
        float cw = h * 26f / 60f;
        float cx;
        if (f < 4) {
            float in = f / 4;
            // Grows in over f 0–4; for example, f = 2 gives half the diameter.
            cw = cw * in;
        }
        cx = w * 90f / 368f;
        if (f > 85 && f < 90) {
            // zoom goes from 0 to -1, shrinking the diameter toward 80% as f approaches 90.
            float zoom = (f - 85) / -5;
            cw = cw * (1 + zoom * 0.2f);
        }

        if (f > 90) {
            float out = (f - 90) / 4;
            // Past 90, the diameter shrinks from full size toward zero by f = 94.
            cw = cw * (1 - out * 1.02f);
        }

        cw = cw / 2;

        clipRect.set(cx - cw, cy - cw, cx + cw, cy + cw);
        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, cw, Path.Direction.CCW);

        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawBitmap(bitmap, null, clipRect, null);
        canvas.restore();
    }

    private float progress;
    private float scale = 1.0f;

    public void setProgress(int scale, int progress) {
        this.progress = progress;
        // A zero frame count becomes 1, so the timeline never divides by zero.
        this.scale = scale == 0 ? 1.0f : scale;
    }
}
