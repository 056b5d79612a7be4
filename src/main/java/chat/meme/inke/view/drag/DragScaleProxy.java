/*
 * Listens to a DragScaleView's touch callbacks and turns each gesture into either a move or a
 * resize of one dragged view. onPreMove records where inside the view the press landed and checks
 * whether it hit a registered DragItem handle, which fixes the mode for the gesture. onMove then
 * either repositions the view, clamped to the container and an optional safe area, or computes
 * scale factors and hands them to the OnDragListener to apply. startDrag must run first to capture
 * the DragBounds, because onMove does nothing while bounds is null.
 */
package chat.meme.inke.view.drag;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import view.drag.dispatch.DragBounds;

public class DragScaleProxy implements DragScaleView.OnMoveListener {
    private float offsetX;
    private float offsetY;
    private final DragScaleView scaleView;
    private final View draggedView;
    private final ArrayList<DragItem> items;
    private DragItem target;
    private int startWidth;
    private int startHeight;
    private boolean scaling;
    private DragBounds bounds;
    /**
     * Reused buffer for window coordinates in findItemAt, so hit tests during a press allocate no
     * arrays.
     */
    private final int[] location = new int[2];

    private OnDragListener dragListener;
    private SafeAreaProvider safeArea;

    /**
     * Returns the first registered item whose window rectangle strictly contains the point; edges
     * do not count, and among overlapping items the one added earliest wins.
     */
    private DragItem findItemAt(float x, float y) {
        for (DragItem item : items) {
            item.view.getLocationInWindow(location);
            if (x > location[0]
                    && y > location[1]
                    && x < location[0] + item.view.getWidth()
                    && y < location[1] + item.view.getHeight())
                return item;
        }
        return null;
    }

    /**
     * Registers with the container immediately; detach is needed to stop the container from
     * calling this proxy.
     */
    public DragScaleProxy(DragScaleView scaleView, View draggedView) {
        this.scaleView = scaleView;
        this.draggedView = draggedView;
        if (scaleView != null) {
            scaleView.addMoveListener(this);
        }
        items = new ArrayList<>();
    }

    public void detach() {
        if (scaleView != null) scaleView.removeMoveListener(this);
    }

    public void setMinMoveStep(int step) {
        if (scaleView != null) scaleView.setMinMoveStep(step);
    }

    public void startDrag() {
        View view = draggedView;
        if (view == null) return;
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        // Snapshot of the view's window position and size at drag start; onMove divides wanted
        // sizes by this width and height to get scale factors.
        bounds = new DragBounds(location[0], location[1], view.getWidth(), view.getHeight());
        if (dragListener != null) dragListener.onDragStart(bounds);
    }

    @Override
    public void onMove(View target, float x, float y, float offX, float offY) {
        View view = getDraggedView();
        // Gestures that started on another child, or on no child, are ignored.
        if (target == null || view != target) return;
        float offsetX = this.offsetX;
        float offsetY = this.offsetY;
        if (bounds == null) return;
        // Subtracting the press offset keeps the same point of the view under the finger: a press
        // 20px into the view with the finger at x=300 gives targetX 280.
        float targetX = x - offsetX;
        if (targetX <= 0) {
            targetX = 0;
        }
        if (safeArea != null) {
            targetX = Math.max(targetX, safeArea.getLeft());
        }
        int width = scaleView.getWidth();
        int targetWidth = view.getWidth();
        // The right edge would land at x - offsetX + targetWidth; past the container width the
        // view is pinned flush right, e.g. container 1080, view 200, offset 20, x 950 gives 1130,
        // so targetX becomes 880.
        if (targetWidth - offsetX + x > width) {
            targetX = width - targetWidth;
        }
        // The safe-area bound is checked after the container bound, so it decides when both are
        // crossed.
        if (safeArea != null) {
            if (targetWidth - offsetX + x >= safeArea.getRight()) {
                targetX = safeArea.getRight() - targetWidth;
            }
        }
        float targetY = y - offsetY;
        if (targetY <= 0) {
            targetY = 0;
        }
        if (safeArea != null) {
            targetY = Math.max(targetY, safeArea.getTop());
        }
        int height = scaleView.getHeight();
        int targetHeight = view.getHeight();
        if (targetHeight - offsetY + y >= height) {
            targetY = height - targetHeight;
        }
        if (safeArea != null) {
            if (targetHeight - offsetY + y >= safeArea.getBottom()) {
                targetY = safeArea.getBottom() - targetHeight;
            }
        }
        if (scaling) {
            // Resize by the drag offset, clamped between the minimum size and this view's size
            float widthPx = startWidth + offX * this.target.startLeft;
            float scaleX;
            if (widthPx < bounds.minWidth) {
                scaleX = (float) bounds.minWidth / bounds.width;
            } else if (widthPx > width) {
                scaleX = (float) width / bounds.width;
            } else {
                scaleX = widthPx / bounds.width;
            }
            // The minimum-scale floor is applied last, so it overrides both size clamps above.
            if (scaleX < bounds.minScaleX) {
                scaleX = bounds.minScaleX;
            }
            float heightPx = startHeight + offY * this.target.startTop;
            float scaleY;
            if (heightPx < bounds.minHeight) {
                scaleY = (float) bounds.minHeight / bounds.height;
            } else if (heightPx > height) {
                scaleY = (float) height / bounds.height;
            } else {
                scaleY = heightPx / bounds.height;
            }
            if (scaleY < bounds.minScaleY) {
                scaleY = bounds.minScaleY;
            }
            // The proxy does not resize the view itself; the listener receives the factors plus
            // the item's multipliers and applies them.
            if (dragListener != null)
                dragListener.onScale(this.target, scaleX, scaleY, this.target.startLeft, this.target.startTop);
        } else {
            view.setX(targetX);
            view.setY(targetY);
            if (dragListener != null)
                dragListener.onMove(target, x, y, offX, offY);
        }
    }

    @Override
    public void onMoveFinish(View target, float x, float y) {
        View view = getDraggedView();
        if (target == null || view != target) return;
        // After a gesture the pivot goes back to the centre: from API 28 a custom pivot can be
        // cleared, older versions set the middle by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (view.isPivotSet()) {
                view.resetPivot();
            }
        } else {
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight() / 2.0f);
        }
        if (dragListener != null)
            dragListener.onMoveFinish(target, x, y);
    }

    @Override
    public void onOriginTouchEvent(MotionEvent event, View target, float x, float y) {
        if (dragListener != null)
            dragListener.onOriginTouchEvent(event, target, x, y);
    }

    @Override
    public void onPreMove(View target, float x, float y) {
        View view = getDraggedView();
        if (target == null || view != target) return;
        int width = view.getWidth();
        int height = view.getHeight();
        // Hit test in the container's coordinates using the view's translated X and Y; a press
        // outside the view leaves the previous offsets and mode untouched.
        boolean in = x > view.getX() && y > view.getY() && x < view.getX() + width && y < view.getY() + height;
        if (!in) return;
        offsetX = x - view.getX();
        offsetY = y - view.getY();
        final int[] origin = new int[2];
        // Items are hit-tested in window coordinates, so the press point is shifted by the
        // container's window origin.
        scaleView.getLocationInWindow(origin);
        this.target = findItemAt(x + origin[0], y + origin[1]);
        // A press on a handle makes the whole gesture a resize; anywhere else on the view makes it
        // a move.
        scaling = this.target != null;
        // Sizes at press time are the base that onMove adds scaled offsets to.
        startWidth = width;
        startHeight = height;
        if (dragListener != null)
            dragListener.onPreMove(view, x, y);
    }

    private View getDraggedView() {
        return draggedView;
    }

    public void addItem(DragItem item) {
        items.add(item);
    }

    public boolean isScaling() {
        return scaling;
    }

    public void setDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setSafeArea(SafeAreaProvider area) {
        this.safeArea = area;
    }

    public interface OnDragListener extends DragScaleView.OnMoveListener {
        void onDragStart(DragBounds bounds);

        void onScale(DragItem target, float scaleX, float scaleY, int startLeft, int startTop);
    }

    /**
     * Limits in the container's coordinates that onMove keeps the view inside, in addition to the
     * container's own edges.
     */
    public interface SafeAreaProvider {
        float getLeft();

        float getTop();

        float getRight();

        float getBottom();
    }

    /**
     * With bounds cleared, onMove ignores every event until startDrag runs again.
     */
    public void clearBounds() {
        this.bounds = null;
    }

    /**
     * A handle view registered through addItem; startLeft and startTop serve as multipliers of the
     * drag offsets and are also passed to onScale.
     */
    public static class DragItem {

        public final View view;
        public final float pivotX;
        public final float pivotY;
        public final int startLeft;
        public final int startTop;
        public final int index;

        public DragItem(View view, float pivotX, float pivotY, int startLeft, int startTop, int index) {
            this.view = view;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.startLeft = startLeft;
            this.startTop = startTop;
            this.index = index;
        }
    }
}
