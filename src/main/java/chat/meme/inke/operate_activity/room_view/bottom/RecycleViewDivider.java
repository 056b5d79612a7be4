/*
 * Draws a divider between the items of a linear RecyclerView and reserves room for it.
 * getItemOffsets leaves a gap after each item (below it in a vertical list, split over both sides
 * in a horizontal one), and onDraw walks the attached children and paints a strip of dividerSize
 * into that gap. Painting goes through paint, which only the four-argument constructor creates;
 * with the two-argument constructor the gaps are still reserved.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Paint paint;
    private Drawable divider;
    /**
     * Thickness in pixels: the default of 2 is used as raw pixels, while the four-argument
     * constructor converts its value from dp.
     */
    private int dividerSize = 2;
    /**
     * Extra left inset in pixels, used as is: it moves the start of horizontal lines and pads the
     * first item of a horizontal list.
     */
    private int leftOffset = 0;

    private int orientation;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public RecycleViewDivider(Context context, int orientation) {
        // Any value other than the two LinearLayoutManager constants is rejected, since onDraw and
        // getItemOffsets only test for VERTICAL and treat everything else as horizontal.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // The TypedArray is recycled at once because an obtained TypedArray must be handed back
        // after use.
        context.obtainStyledAttributes(ATTRS).recycle();
    }

    public RecycleViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);

        this.dividerSize = DisplayUtil.dpToPx(dividerSize);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }
    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    // 画竖线
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 获取右边的X轴偏移量  + view自带的不能改变的偏移量
            final int left = child.getRight() + layoutParams.rightMargin;
            // The strip starts just past the child's right margin and fills the space reserved on
            // that side by getItemOffsets.
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    // 画横线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 获取底部的Y轴偏移量  + view自带的不能改变的偏移量
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (orientation == LinearLayoutManager.VERTICAL) { // 横向分割线绘制 （矩形）
            outRect.set(0, 0, 0, dividerSize);
        } else {
            // 第一个
            if (parent.getChildAdapterPosition(view) == 0 && leftOffset != 0) {
                // Example with dividerSize 10: the first item gets leftOffset on its left and 5 on
                // its right, and each later item gets 5 on each side, so neighbours end up 10
                // apart. An odd size such as 3 gives 1 per side, a gap of 2.
                outRect.set(leftOffset, 0, dividerSize / 2, 0);
            } else {
                outRect.set(dividerSize / 2, 0, dividerSize / 2, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A vertical list stacks its items, so the line between them is horizontal; a horizontal
        // list gets vertical lines.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

}
