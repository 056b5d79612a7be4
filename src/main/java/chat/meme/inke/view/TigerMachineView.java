/*
 * Draws one white digit that can roll to a new value like a slot-machine reel. scrollToIndex
 * starts a Scroller over a virtual strip of ten cells, each the view's height. onDraw reads the
 * scroller position, draws the current and following digit with a vertical offset, and keeps
 * redrawing while an offset remains. onLayout sizes the text to the view height and cancels any
 * running roll.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import com.chika.live.R;

public class TigerMachineView extends View {
    /**
     * The index the reel rests at or is rolling toward. It can be outside 0..9 if scrollToIndex
     * received such a value, in which case nothing is drawn.
     */
    private int curIdx = 0;
    /**
     * Shared by all instances and built once with the characters '0' to '9'.
     */
    private static char[] digits;
    private Paint paint;
    private final Rect bounds = new Rect();
    private Scroller scroller;

    public TigerMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        scroller = new Scroller(getContext(), new OvershootInterpolator(0.5f));

        if (digits == null) {
            digits = new char[10];
            for (int i = 0; i < 10; i++) {
                digits[i] = (char) ('0' + i);
            }
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.tiger_machin_text));
    }

    public void scrollToIndex(int idx, boolean scrollDown, int duration) {
        int h = getHeight();
        //如果上一次的滚动没滚完,先停下来
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            scroller.forceFinished(true);
        }
        // Out-of-range indexes and a zero height skip the animation and only record idx.
        if (idx < 0 || idx >= digits.length || h <= 0) {
            this.curIdx = idx;
        } else {
            // diff is the pixel distance from the current cell to the target cell, adjusted to run
            // in the requested direction. With h=100, rolling from 8 to 2 downward turns -600 into
            // 400, and rolling from 2 to 8 upward turns 600 into -400. Rolling to the same index
            // makes one full turn of 1000.
            int diff = curIdx * h;
            diff = idx * h - diff;
            //保证按指定方向滚动,必要时多绕一圈
            if (diff == 0) {
                if (scrollDown)
                    diff = h * digits.length;
                else
                    diff = -h * digits.length;
            } else if (scrollDown && diff < 0) {
                diff += h * digits.length;
            } else if (!scrollDown && diff > 0) {
                diff -= h * digits.length;
            }
            // curIdx is updated at once, so getCurIdx returns the target while the roll is still
            // running.
            scroller.startScroll(0, curIdx * h, 0, diff, duration);
            this.curIdx = idx;
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Advances the scroller here, so the view drives its own animation from onDraw.
        scroller.computeScrollOffset();
        int idx;
        int offset;
        if (!scroller.isFinished()) {
            int cury = scroller.getCurrY();
            // Wraps negative positions into the strip; for example, -200 with h=100 becomes 800,
            // which is digit 8 with no offset.
            while (cury < 0) {
                cury += h * digits.length;
            }
            idx = cury / h % digits.length;
            offset = cury % h;
        } else {
            idx = curIdx;
            offset = 0;
        }
        // The current digit is drawn shifted down by offset and the next digit (9 wraps to 0) one
        // cell above it, so both are visible mid-roll.
        drawDigit(canvas, idx, offset, w, h);
        if (offset != 0) {
            if (idx == digits.length - 1) {
                idx = 0;
            } else {
                idx++;
            }
            drawDigit(canvas, idx, offset - h, w, h);
            // Redraws at about 25 frames per second, and only while a partial offset shows.
            postInvalidateDelayed(1000 / 25);
        }
    }

    private void drawDigit(Canvas canvas, int idx, int offset, int w, int h) {
        int cache = -1;
        if (offset != 0) {
            cache = canvas.save();
            canvas.translate(0, offset);
        }
        if (idx < 0 || idx + 1 > digits.length) {
            if (cache != -1) {
                canvas.restoreToCount(cache);
            }
            return;
        }
        paint.getTextBounds(digits, idx, 1, bounds);
        // Centres the glyph horizontally and places the baseline so its measured height is centred
        // vertically; for example, h=100 and a 40 px glyph give a baseline of 70.
        int x = (w - bounds.width()) >> 1;
        int y = (h + bounds.height()) >> 1;
        canvas.drawText(digits, idx, 1, x, y, paint);
        if (offset != 0) {
            if (cache != -1) {
                canvas.restoreToCount(cache);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) {
            return;
        }
        // Grows the text size from 10.5 in steps of 1.5 and stops at the first size whose line
        // height exceeds 90% of the view height. If no size does, the last size tried is 300.0.
        float base = 10.5f;
        float max = base;
        /*高度的9/10*/
        float ih = (bottom - top) * 9.f / 10.f;
        for (; max < 300.1; max += 1.5f) {
            paint.setTextSize(max);
            Paint.FontMetrics m = paint.getFontMetrics();
            float h = m.bottom - m.top;
            /*行高超过目标高度时停止*/
            if (h > ih) {
                break;
            }
        }
        // Stops any running roll, since its positions were computed from the old height.
        scroller.abortAnimation();
        scroller.forceFinished(true);
    }

    public int getCurIdx() {
        return curIdx;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }
}
