/*
 * RecyclerView that reports up events over a child whose adapter position is NO_POSITION to a
 * listener, after still letting RecyclerView process the event, and returns the listener's answer.
 * With no listener it behaves like a plain RecyclerView.
 */
package chat.meme.inke.moments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MomentPicRecyclerView extends RecyclerView {
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (invalidPositionListener == null) {
            return super.onTouchEvent(e);
        }
        // A disabled view consumes the event only if it is clickable or long-clickable.
        if (!isEnabled()) {
            return isClickable() || isLongClickable();
        } else {
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                if (getChildAdapterPosition(findChildViewUnder(e.getX(), e.getY())) == NO_POSITION) {
                    // The super call runs first so RecyclerView finishes its own handling of the
                    // up event.
                    super.onTouchEvent(e);
                    return invalidPositionListener.clickInvalidPosition(e.getActionMasked());
                } else {
                    return super.onTouchEvent(e);
                }
            } else {
                return super.onTouchEvent(e);
            }
        }
    }

    private OnClickInvalidPositionListener invalidPositionListener;

    public MomentPicRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchInvalidPosListener(OnClickInvalidPositionListener listener) {
        this.invalidPositionListener = listener;
    }

    /**
     * Returns whether the tap was consumed; it receives the masked action, which is always
     * ACTION_UP here.
     */
    public interface OnClickInvalidPositionListener {
        boolean clickInvalidPosition(int action);
    }
}
