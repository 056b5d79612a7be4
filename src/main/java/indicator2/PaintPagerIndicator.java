package indicator2;

import android.content.Context;

/**
 * The navigator adapters' indicator line: the gradient line of PaintIndicatorBase, or one solid
 * colour once setPaintColor is called. Subclasses change the paint in initPaint().
 */
public class PaintPagerIndicator extends PaintIndicatorBase {

    public PaintPagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        initPaint();
    }

    protected void initPaint() {
        super.init();
    }

    public void setPaintColor(int color) {
        paint.setShader(null);
        paint.setColor(color);
        invalidate();
    }
}
