/*
 * Draws a 4-second countdown as a ring arc that shrinks from a full circle to nothing.
 * startCountDown sets the deadline, and onDraw keeps reposting itself until the deadline passes,
 * after which nothing is drawn.
 */
package chat.meme.inke.manager.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class WheelCountDownView extends View {
    private long endTime;
    private final RectF arcBounds=new RectF();
    private final Paint arcPaint=new Paint();

    public WheelCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xffffd507);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    public void startCountDown(){
        endTime=System.currentTimeMillis()+4000;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getWidth();
        int height=getHeight();
        long current=System.currentTimeMillis();
        // Before any startCountDown, endTime is 0, so nothing is drawn and no redraw is scheduled.
        if (width <=0||height<=0||endTime<current) return;

        // Remaining time is taken in whole percent and capped at 100 in case the clock moves
        // backward. For example, 1000 ms left gives 25, a 90 degree sweep running clockwise from
        // the 3 o'clock position.
        long per100=100*(endTime-current)/4000;
        per100=per100<100?per100:100;
        float angle=360*per100/100f;
        canvas.drawArc(arcBounds,0,angle,false,arcPaint);

        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each side is inset by 1/20 and the stroke is about 10.5% of the width; for example,
        // w=190 gives an inset of 9 and a stroke of 20.
        int inset=w/20;
        int inset2=h/20;
        arcBounds.set(inset,inset2,w-inset,h-inset2);
        int width=w*10/95;
        arcPaint.setStrokeWidth(width);
    }
}
