/*
 * SeekBar whose touch handling can be switched off: setTouch flips a flag that onTouchEvent checks
 * on every event, and touch starts enabled.
 */
package app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class TouchLockSeekBar extends SeekBar {
    private boolean _touch_enable;

    public TouchLockSeekBar(Context context) {
        super(context);
        this._touch_enable = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the flag is off it returns false without calling super, so the event is not
        // consumed and touch does not move the bar.
        return this._touch_enable? super.onTouchEvent(event) : false;
    }

    public void setTouch(boolean enable) {
        this._touch_enable = enable;
    }
}
