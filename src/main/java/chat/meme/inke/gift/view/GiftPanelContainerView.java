/*
 * A ConstraintLayout that lets one outside listener see every touch event before normal dispatch.
 * If dispatch throws an exception, it prints the stack trace and reports the event as unhandled.
 */
package chat.meme.inke.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 礼物面板。继承 ConstraintLayout
 */
public class GiftPanelContainerView extends ConstraintLayout {

    public interface OnDispatchEventListener {
        boolean dispatchTouchEvent(MotionEvent event);
    }

    private OnDispatchEventListener touchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener's return value is ignored, so it can watch events but cannot consume
            // them.
            touchListener.dispatchTouchEvent(ev);
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public GiftPanelContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchEventListener(OnDispatchEventListener listener) {
        this.touchListener = listener;
    }
}
