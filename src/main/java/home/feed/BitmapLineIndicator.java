/*
 * Follows the pager. onPositionDataProvide stores the title positions, onPageScrolled interpolates
 * between the current and next title centre to set lineRect, and onDraw stretches the bitmap into
 * that rectangle. The size setters take effect only at the next scroll callback, because lineRect
 * is computed only there; setBitmap redraws at once. Until the first scroll the rectangle is
 * empty, so nothing visible is drawn.
 */
package home.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a bitmap, stretched to lineWidth x lineHeight, centred under the selected title and
 * yOffset above the bottom; it slides between titles as the pager scrolls.
 */
public class BitmapLineIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF lineRect = new RectF();
    private List<PositionData> positionDataList = new ArrayList<>();
    private Bitmap bitmap;
    private int lineWidth;
    private int lineHeight;
    private int yOffset;

    public BitmapLineIndicator(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, lineRect, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no position data there is nothing to follow, so the rectangle keeps its last value.
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        int last = positionDataList.size() - 1;
        // Both indexes are clamped into the list, so on the last page next equals current and the
        // line stays put. With 5 titles at position 4, title 4 is used twice.
        PositionData current = positionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = positionDataList.get(Math.max(0, Math.min(position + 1, last)));
        // Linear interpolation: centres 100 and 200 with offset 0.25 give 125.
        float centerX = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
        // Uses the view's height at scroll time, so a layout change moves the line only on the
        // next scroll.
        float bottom = getHeight() - yOffset;
        lineRect.set(centerX - lineWidth / 2f, bottom - lineHeight, centerX + lineWidth / 2f, bottom);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }
}
