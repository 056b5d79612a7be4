/*
 * A FrameLayout that the finger drags around inside its parent. On release it slides back inside
 * the parent's bounds, and it reports taps through a GestureDetector. Each instance takes a
 * distinct id from a shared AtomicLong seeded with the current time. The StickerHistory singleton
 * records which id currently owns a gesture, so while one instance is being dragged the others
 * fall back to default touch handling. The drag listener is called on down, move and release.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicLong;

import zalrador.StickerHistory;

public class DragLabelView extends FrameLayout {
    private int lastRawX;
    private int lastRawY;
    private boolean dragable = true;
    private int parentHeight;
    private int parentWidth;
    private DragMotionable dragListener;
    private View.OnClickListener clickListener;
    private DecelerateInterpolator interpolator;
    private boolean moved = false;
    private static final AtomicLong NEXT_OWNER_ID = new AtomicLong(System.currentTimeMillis());
    /**
     * Despite its name, this is not a time but this instance's ownership id, unique within the
     * process.
     */
    private long downTime = NEXT_OWNER_ID.getAndIncrement();
    private GestureDetector gestureDetector;
    /**
     * onDown returns true so that the detector keeps receiving the gesture, and onSingleTapUp
     * delivers the click.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onClick(DragLabelView.this);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    public DragLabelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    /**
     * The listener is only stored. Clicks come from the gesture detector's single tap, not from
     * View's own click handling.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setOnDragStateListener(DragMotionable dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragable) {
            return super.onTouchEvent(event);
        } else if (StickerHistory.getInstance().getOwnerId() != -1L && StickerHistory.getInstance().getOwnerId() != downTime) {
            return super.onTouchEvent(event);
        }
        int eventAction = event.getAction();
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        switch (eventAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Claims ownership until ACTION_UP or ACTION_CANCEL resets it.
                StickerHistory.getInstance().setOwnerId(downTime);
                setPressed(true);
                lastRawX = rawX;
                lastRawY = rawY;
                moved = false;
                // The parent size is captured once per gesture. It gates movement and sets the
                // snap-back limits at release.
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    this.parentHeight = parent.getHeight();
                    this.parentWidth = parent.getWidth();
                }
                if (dragListener != null) {
                    dragListener.onDragDown(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement happens only when the parent size is known; otherwise the parent is
                // allowed to intercept the gesture again.
                if (parentHeight > 0 && parentWidth > 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    int deltaRawX = rawX - lastRawX;
                    int deltaRawY = rawY - lastRawY;
                    // Deltas in raw screen coordinates are unaffected by the view's own movement.
                    // Example: x 100 and a finger move from raw 500 to 520 give x 120.
                    float translationX = getX() + deltaRawX;
                    float translationY = getY() + deltaRawY;
                    setX(translationX);
                    setY(translationY);
                    lastRawX = rawX;
                    lastRawY = rawY;
                    // The threshold is more than 5 pixels in a single event. Once set, moved stays
                    // true until the next down.
                    if (Math.abs(deltaRawX) > 5 || Math.abs(deltaRawY) > 5) {
                        moved = true;
                    }
                    if (dragListener != null) {
                        dragListener.onDragMove(rawX, rawY);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases ownership so that other instances can handle touches again.
                StickerHistory.getInstance().reset();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (interpolator == null) {
                    interpolator = new DecelerateInterpolator();
                }
                setPressed(false);
                // Example: parent width 1080, view width 200, x 950 puts the right edge past 1080,
                // so x animates to 880. Horizontal and vertical corrections animate independently.
                if (getX() + getWidth() >= parentWidth) {
                    this.animate().setInterpolator(interpolator).setDuration(300L)
                            .x(parentWidth - getWidth()).start();
                } else if (getX() < 0) {
                    this.animate().setInterpolator(interpolator).setDuration(300L).x(0)
                            .start();
                }
                if (getY() <= 0) {
                    this.animate().setInterpolator(interpolator).setDuration(300L).y(0)
                            .start();
                } else if (getY() + getHeight() >= parentHeight) {
                    this.animate().setInterpolator(interpolator).setDuration(300L)
                            .y(parentHeight - getHeight()).start();
                }
                if (dragListener != null) {
                    dragListener.onDragUp(this);
                }
                break;
        }
        // After a real drag, events skip the gesture detector, so the release that ends the drag
        // is not reported as a tap.
        if (moved) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    public interface DragMotionable {
        void onDragDown(View dragView);

        void onDragMove(float moveX, float moveY);

        void onDragUp(View dragView);
    }

}
