/*
 * Scroll view that lets its first child be dragged past the top or bottom edge and springs it back
 * on release. onLayout stores the child's normal bounds in contentRect. On ACTION_DOWN,
 * dispatchTouchEvent notes whether the scroll sits at an edge, and while the drag pulls away from
 * that edge it shifts the child by half the drag. On ACTION_UP or ACTION_CANCEL it restores the
 * bounds with a 300 ms translate animation. Every event still goes to ScrollView, and the listener
 * gets scrollY on each one.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
  private View contentView;
  private float touchDownY;
  private Rect contentRect = new Rect();
  private boolean atTop = false;
  private boolean atBottom = false;
  private boolean dragging = false;
  private OnScrollListener scrollListener;

  private boolean isAtTop() {
    // When the content is shorter than the view, both checks hold at scrollY 0. Content of 400 px
    // in an 800 px view gives 400 < 800 and 400 <= 800, so a drag either way rebounds.
    return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
  }

  private boolean isAtBottom() {
    return contentView.getHeight() <= getHeight() + getScrollY();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (contentView == null) return super.dispatchTouchEvent(ev);
    int dY;
    int m;
    if (scrollListener != null) {
      scrollListener.onScroll(getScrollY());
    }
    switch (ev.getAction()) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (dragging) {
          TranslateAnimation anim = new TranslateAnimation(0, 0,
              contentView.getTop(), contentRect.top);
          anim.setDuration(300);
          contentView.startAnimation(anim);
          // Layout is restored at once; the animation only draws the move from the dragged top
          // back to the stored top.
          contentView.layout(contentRect.left, contentRect.top,
              contentRect.right, contentRect.bottom);
          atTop = false;
          atBottom = false;
          dragging = false;
        }
        break;
      case MotionEvent.ACTION_DOWN:
        atTop = isAtTop();
        atBottom = isAtBottom();
        touchDownY = ev.getY();
        break;
      case MotionEvent.ACTION_MOVE:
          if (atTop || atBottom) {
            dY = (int) (ev.getY() - touchDownY);
            // 向上、下滑的距离

            final boolean shouldRebound =
                atTop && dY > 0 ||
                atBottom && dY < 0 ||
                atBottom && atTop;
            if (shouldRebound) {
              // Half the drag: pulling 120 px down from the top shifts the child 60 px.
              m = (int) (dY * .5f);
              contentView.layout(
                  contentRect.left, contentRect.top + m,
                  contentRect.right, contentRect.bottom + m);
              dragging = true;
            }
          } else {
            // Until an edge is reached the start point keeps following the finger, so the offset
            // counts only from where the edge was hit.
            touchDownY = ev.getY();
            atTop = isAtTop();
            atBottom = isAtBottom();
          }
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (getChildCount() > 0) contentView = getChildAt(0);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (contentView == null) return;
    contentRect.set(contentView.getLeft(), contentView.getTop(),
        contentView.getRight(), contentView.getBottom());
  }

  public void setOnScrollListener(OnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  public interface OnScrollListener {
    void onScroll(int oldY);
  }

  public ReboundScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
