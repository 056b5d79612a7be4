/*
 * A seek bar that reacts only to gestures whose down event lands near the current thumb; a gesture
 * that starts elsewhere is ignored until it ends.
 */
package chat.meme.inke.moments.video_photo.cutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatSeekBar;

public class RangeSeek extends AppCompatSeekBar {

    private int touchSlop = ViewConfiguration.getTouchSlop();
    private boolean ignoreTouch;

    public RangeSeek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int actionMasked = event.getActionMasked();
        if(actionMasked == MotionEvent.ACTION_DOWN) {
            final float x = event.getX();
            int pro = getProgress();
            int max = getMax();
            // The thumb position is progress over the content width, with no padding added: width
            // 600, no padding, max 100 and progress 50 give 300.
            float thumbX = pro * ((float) (getWidth() - getPaddingStart() - getPaddingEnd()) / max);
            // The hit zone's half-width is the touch slop plus twice the thumb width: slop 8 and
            // thumb 20 give 48, so x must lie between 252 and 348.
            float offset = touchSlop + getThumb().getIntrinsicWidth() * 2;
            // 只有按在滑块附近时才处理，其余触摸在抬起前一律忽略
            if(x > (thumbX - offset) && x < (thumbX + offset)) {
                ignoreTouch = false;
                return super.onTouchEvent(event);
            }else{
                ignoreTouch = true;
                return false;
            }
        }else if(actionMasked == MotionEvent.ACTION_UP) {
            // Up clears the flag, so the next gesture is judged afresh by its own down event.
            if(ignoreTouch) {
                ignoreTouch = false;
                return false;
            }
        }else {
            if(ignoreTouch){
                return false;
            }
        }
        ignoreTouch = false;
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
