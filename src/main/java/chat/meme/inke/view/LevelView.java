/*
 * Draws a level badge: a level-dependent background drawable stretched to the view bounds, with
 * the level number centred on it in bold 10 sp white text with a soft drop shadow. setLevel and
 * setStreamerLevel pick the drawable and text, then request layout and a redraw. onMeasure sizes
 * the view from the drawable's intrinsic size, and onDraw paints the drawable and then the text.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.LevelImageUrls;
public class LevelView extends View{

    /**
     * Text drawn on the badge; it is shown until a setter replaces it.
     */
    private String levelText = "1";
    private Drawable icon;
    private Rect textBounds = new Rect();
    private TextPaint textPaint = new TextPaint();
    private float textWidth;
    private int shadowOffset;
    private int drawableWidth;
    private int drawableHeight;
    private Paint.FontMetricsInt fontMetrics;
    private int startX;


    public LevelView(Context context, AttributeSet attrSet){
        this(context, attrSet, 0);
    }

    /**
     * Resolves a measure spec: UNSPECIFIED keeps the content size, AT_MOST takes the smaller of
     * the two, and EXACTLY takes the spec; for example a 60 px drawable under AT_MOST 40 gives 40.
     */
    private int measureDimension(int measureSpec, int contentSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int size = contentSize;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                size = Math.min(contentSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
        }
        return size;
    }

    /**
     * Caches the text width for centring and the icon's intrinsic size for measuring; with no icon
     * the content size is 0 by 0.
     */
    private void getDesiredSize() {

        if (! TextUtils.isEmpty(levelText)) {
            textPaint.getTextBounds(levelText, 0, levelText.length(), textBounds);
            textWidth = textPaint.measureText(levelText);
        }

        if (icon != null) {
            drawableHeight = icon.getIntrinsicHeight();
            drawableWidth = icon.getIntrinsicWidth();
        } else {
            drawableHeight = 0;
            drawableWidth = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw bg icon
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        if (icon != null) {
            // Stretches the background over the full measured size rather than keeping its
            // intrinsic size.
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
        }

        if (! TextUtils.isEmpty(levelText) ) {
            // Centres the text horizontally within the span from startX to the right edge.
            int startX = (int) (this.startX + (width - this.startX - textWidth)/2.0F);
            // Baseline example: with height 40, top −12, bottom 3 and shadowOffset 1, (40−15)/2 +
            // 15/2 + 3 + 1 = 12 + 7 + 3 + 1 = 23.
            int startY = (height - (fontMetrics.bottom - fontMetrics.top))/2 + (fontMetrics.bottom - fontMetrics.top)/2 + fontMetrics.bottom + shadowOffset;
            canvas.drawText(levelText, startX, startY, textPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getDesiredSize();
        // Only the drawable decides the size; the text width plays no part, so any number is drawn
        // within the badge's bounds.
        int width = measureDimension(widthMeasureSpec, drawableWidth);
        int height = measureDimension(heightMeasureSpec, drawableHeight);
        setMeasuredDimension(width, height);
    }

    public LevelView(Context context, AttributeSet attrSet, int defStyleAttr) {
        super(context, attrSet, defStyleAttr);
        textPaint.setAntiAlias(true);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // 给文字设置阴影，偏移1dp
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics);
        textPaint.setShadowLayer(1, 0, offset, 0x4c000000);
        // 为了保证文字不受影响，对y轴的绘制做相应的调整
        shadowOffset = (int) (offset/2);
        // Metrics are read once here, so they reflect the text size set above and must be read
        // again if that size changes.
        fontMetrics = textPaint.getFontMetricsInt();

    }


    public void setLevel(long level) {
        levelText = Long.toString(level);
        setLevelResource(level);
        textPaint.setColor(0xFFFFFFFF);
        // requestLayout is needed because the new drawable may have a different intrinsic size;
        // postInvalidate can be called from any thread.
        requestLayout();
        postInvalidate();
    }

    public void setStreamerLevel(long level) {
        levelText = Long.toString(level);
        // Works like setLevel but takes the background from LevelImageUrls.getLevelAnchorBgRes.
        icon = ContextUtils.getDrawable(getContext(), LevelImageUrls.getLevelAnchorBgRes(level));
        textPaint.setColor(0xFFFFFFFF);
        requestLayout();
        postInvalidate();
    }

    private void setLevelResource(long level) {
        icon = ContextUtils.getDrawable(getContext(), LevelImageUrls.getLevelBgRes(level));
    }
}
