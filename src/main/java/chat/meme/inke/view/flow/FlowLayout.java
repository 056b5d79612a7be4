/*
 * Lays children out left to right and starts a new row whenever the next child plus its horizontal
 * margins would pass the width inside the padding. onMeasure runs the same wrapping to size the
 * layout. Unless given an exact size, it uses the widest row and the sum of row heights. onLayout
 * repeats the split with the measured child sizes and records each row's children, height and
 * width. It then places rows top to bottom and aligns each row by gravity. Children get
 * MarginLayoutParams, which both passes cast to.
 */
package chat.meme.inke.view.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.config.StyleableIds;

public class FlowLayout extends ViewGroup {
    /**
     * Row being filled during onLayout; a new list replaces it whenever a row closes, because the
     * closed list stays in lines.
     */
    private List<View> currentLine;
    /**
     * lines, lineHeights and lineWidths are parallel by row index and hold the row's children, its
     * tallest child height with vertical margins, and its summed width with horizontal margins;
     * all three are rebuilt on every onLayout.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * Zero or less leaves children measured with the parent's width spec; a positive value caps
     * each child at that width with AT_MOST.
     */
    private int maxWidth = -1;
    // -1 左对齐, 0 居中, 1 右对齐
    private int gravity;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentLine = new ArrayList<>();
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.FLOW_LAYOUT);
        // The value at index 1 of the styleable set becomes gravity, defaulting to -1 when absent.
        gravity = array.getInt(1, -1);
        array.recycle();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //将子View分行，记录每行的宽高
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        this.currentLine.clear();
        int width = getWidth();
        int count = getChildCount();
        int lineHeight = 0;
        int lineWidth = 0;
        for (int index = 0; index < count; index++) {
            View view = getChildAt(index);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            // Example: width 220 with padding 10 on each side leaves 200; children of 80, 80 and
            // 80 including margins reach 160 after two, so the third would make 240 and starts a
            // new row.
            if (childWidth + lineWidth + layoutParams.leftMargin + layoutParams.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(this.currentLine);
                lineWidths.add(lineWidth);
                // The child that caused the break starts the new row's height and, below, its
                // width.
                lineHeight = layoutParams.topMargin + childHeight + layoutParams.bottomMargin;
                this.currentLine = new ArrayList<>();
                lineWidth = 0;
            }
            lineWidth += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + layoutParams.topMargin + layoutParams.bottomMargin);
            currentLine.add(view);
        }
        // The last row is not closed inside the loop, so it is added here; with no visible
        // children this adds one empty row of width and height 0.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);
        //确定child位置
        top = getPaddingLeft();
        left = getPaddingTop();
        int lineCount = lines.size();
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            this.currentLine = lines.get(lineIndex);
            lineHeight = lineHeights.get(lineIndex);
            lineWidth = lineWidths.get(lineIndex);
            // Gravity 0 centres the row: width 300, lineWidth 200, padding 10 each side gives x = 50.
            // Gravity 1 ends it at the right padding.
            if (gravity != -1) {
                switch (gravity) {
                    case 0:
                        top = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                        break;
                    case 1:
                        top = width - lineWidth - getPaddingRight();
                        break;
                }
            } else {
                top = getPaddingLeft();
            }
            count = this.currentLine.size();
            for (int i = 0; i < count; i++) {
                View child = this.currentLine.get(i);
                if (child.getVisibility() != View.GONE) {
                    MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    int childLeft = childParams.leftMargin + top;
                    int childTop = childParams.topMargin + left;
                    child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                    // Moves x past the child and both horizontal margins so the next child starts
                    // after them.
                    top += child.getMeasuredWidth() + childParams.leftMargin + childParams.rightMargin;
                }
            }
            // Moves y down by the row's tallest child so the next row starts below it.
            left += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        int width = 0;
        int height_sum = 0;
        int childWidth = 0;
        int childHeight = 0;
        // The loop exits only through the return once j reaches childCount, after every child has
        // been visited.
        for (int j = 0; ; j++) {
            if (j >= childCount) {
                // Unless the size is EXACTLY, the widest row plus padding becomes the width and
                // the summed row heights plus padding the height.
                if (widthMode != MeasureSpec.EXACTLY) {
                    widthSize = width + getPaddingLeft() + getPaddingRight();
                }
                if (heightMode != MeasureSpec.EXACTLY) {
                    heightSize = height_sum + getPaddingTop() + getPaddingBottom();
                }
                setMeasuredDimension(widthSize, heightSize);
                return;
            }
            View child = getChildAt(j);
            if (child.getVisibility() != View.GONE) {
                if (maxWidth > 0) {
                    measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
                MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int childTotalWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                int childTotalHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                // Same wrapping rule as onLayout: childWidth and childHeight track the current
                // row, and a child that does not fit closes it, adding its height to height_sum
                // and widening width if needed.
                if (childWidth + childTotalWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                    width = Math.max(width, childWidth);
                    height_sum += childHeight;
                    childHeight = childTotalHeight;
                    childWidth = childTotalWidth;
                } else {
                    childWidth += childTotalWidth;
                    childHeight = Math.max(childHeight, childTotalHeight);
                }
                // The final row is never closed by a break, so it is folded into the totals at the
                // last child; the branch below does this when the last child is GONE, and with no
                // children only the padding remains.
                if (j == childCount - 1) {
                    width = Math.max(width, childWidth);
                    height_sum += childHeight;
                }
            } else if (j == childCount - 1) {
                width = Math.max(childWidth, width);
                height_sum += childHeight;
            }
        }
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params wrap their content and have zero margins.
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }
    public void setMaxWidth(int maxWidth) {
        // Only takes effect on the next measure pass; no requestLayout is issued here.
        this.maxWidth = maxWidth;
    }
}
