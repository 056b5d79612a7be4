package view.drag.dispatch;

/**
 * A dragged view's place in the window (x, y, also left, top) and size when the drag starts, and
 * the smallest size and scales the listener allows for it.
 */
public class DragBounds {
    public final int x;
    public final int y;
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public int minWidth;
    public int minHeight;
    public float minScaleX;
    public float minScaleY;

    public DragBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
    }
}
