/*
 * Draws concentric circles that grow and fade from the view's centre. The only shared state is the
 * list of wave start times: each onDraw may add a start, draws every live wave from its age,
 * removes finished ones and schedules another frame 16 ms later while any wave remains. start()
 * only triggers the first draw; stop() clears all waves at once.
 */
package chat.meme.inke.home.nearby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Ripple drawn around the centre: a new circle starts every duration / 3 ms at initialRadius and
 * grows to maxRadius (px) over duration ms while fading out, until stop().
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times in ms of the live waves, oldest first.
     */
    private final java.util.List<Long> waveStarts = new java.util.ArrayList<>();
    private long duration = 2000;
    private float initialRadius;
    private float maxRadius;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    /**
     * Zero at first, so the first onDraw after start() begins a wave at once.
     */
    private long lastStart;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            invalidate();
        }
    }

    public void stop() {
        running = false;
        // Clearing the list makes the circles vanish on the next draw instead of fading out.
        waveStarts.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        // With the default 2000 ms, the integer division gives 666, so a new wave starts every 666
        // ms and about three are on screen together.
        if (running && now - lastStart >= duration / 3) {
            waveStarts.add(now);
            lastStart = now;
        }
        // Each wave overwrites the paint's alpha; the colour's own alpha is restored after the
        // loop.
        int alpha = paint.getAlpha();
        java.util.Iterator<Long> iterator = waveStarts.iterator();
        while (iterator.hasNext()) {
            // A wave started 500 ms ago with duration 2000 has progress 0.25; with the linear
            // interpolator it draws at alpha 191, a quarter of the way from initialRadius to
            // maxRadius.
            float progress = (now - iterator.next()) / (float) duration;
            if (progress >= 1f) {
                iterator.remove();
                continue;
            }
            float value = interpolator.getInterpolation(progress);
            paint.setAlpha((int) (255 * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, initialRadius + (maxRadius - initialRadius) * value, paint);
        }
        paint.setAlpha(alpha);
        // While running, a new wave always starts before the oldest ends, so frames keep coming;
        // after stop() the empty list ends them.
        if (!waveStarts.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
