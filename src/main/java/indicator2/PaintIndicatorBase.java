/*
 * Works as a pager indicator. onPositionDataProvide stores the title positions, onPageScrolled
 * computes lineRect centred between the current and next title, and onDraw paints a rounded
 * rectangle there with paint. The constructor sets the line to 16 by 3 density-independent pixels
 * before calling init(), so an override of init() can already read lineWidth and lineHeight. A
 * subclass's own field initializers, however, have not yet run at that point.
 */
package indicator2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A short rounded line, painted with a horizontal gradient, centred under the selected title; it
 * slides between titles as the pager scrolls. Subclasses change the paint in init().
 */
public class PaintIndicatorBase extends View implements IPagerIndicator {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float lineWidth;
    protected float lineHeight;
    private final RectF lineRect = new RectF();
    private List<PositionData> positionDataList = new ArrayList<>();

    public PaintIndicatorBase(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = 16 * density;
        lineHeight = 3 * density;
        init();
    }

    protected void init() {
        paint.setStyle(Paint.Style.FILL);
        // The gradient spans x from 0 to lineWidth, which is why onDraw translates to
        // lineRect.left and draws from x 0. The colours then run across the line wherever it sits,
        // and CLAMP holds the end colours beyond that span.
        paint.setShader(new LinearGradient(0, 0, lineWidth, 0, 0xFFFF5A8C, 0xFFFFA15A, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(lineRect.left, 0);
        // A corner radius of half the height gives fully round ends: 3dp at density 2 is 6px tall
        // with a 3px radius.
        canvas.drawRoundRect(0, lineRect.top, lineRect.width(), lineRect.bottom, lineHeight / 2, lineHeight / 2, paint);
        canvas.restore();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        int last = positionDataList.size() - 1;
        // Indexes are clamped into the list, so the last page reuses its own title as next.
        PositionData current = positionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = positionDataList.get(Math.max(0, Math.min(position + 1, last)));
        float centerX = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
        // Centres 100 and 200 at offset 0.5 give 150. With 16dp at density 2, the line spans 134
        // to 166 and sits on the view's bottom edge.
        lineRect.set(centerX - lineWidth / 2, getHeight() - lineHeight, centerX + lineWidth / 2, getHeight());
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
