/*
 * Scrolls a single line of text sideways inside the view by drawing its own text layouts, instead
 * of using the built-in text drawing. A start call stores the text and waits for the next global
 * layout. The layout callback then sets the start positions, the gradient shaders, the running
 * flags and the layouts, and may schedule a delayed start on the handler. From then on each onDraw
 * call shifts both copies of the text left by speed pixels and invalidates again until a stop rule
 * in onDraw clears running. The handler turns message 0 into a start and message 1 into a listener
 * finish call.
 */
package chat.meme.infrastructure.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.BoringLayout;
import android.text.DynamicLayout;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

/**
 * Two copies of the text move together, one after the other, with divider pixels between them.
 * When one copy has fully left the view, it jumps to the slot behind the other copy, so the text
 * seems to loop.
 */
public class MarqueeTextView extends AppCompatTextView {
    private final static String TAG = MarqueeTextView.class.getSimpleName();
    private Layout primaryLayout;
    private Layout loopLayout;
    /**
     * Left x offset of the primary copy, in pixels. It is set by the layout callback, moved and
     * wrapped in onDraw.
     */
    private int textX = 0;
    /**
     * Left x of the loop copy. It starts textWidth + divider to the right of textX, so with textX
     * 10, textWidth 300 and divider 60 it starts at 370.
     */
    private int loopX = 0;
    private CharSequence content;
    /**
     * Written from the start methods, the layout callback, onDraw, the attach and detach hooks and
     * the handler, so the flag is volatile.
     */
    private volatile boolean running = true;
    /**
     * True while a start delay is pending. onDraw then leaves the text at its start position.
     */
    private volatile boolean delaying = false;
    private volatile boolean windowHidden = false;
    /**
     * Pixels moved per frame. When autoSpeed is set, onDraw overwrites it.
     */
    private int speed = 3;
    private int textWidth;
    private int textHeight;
    private MarqueeListener listener;
    private MarqueeStateListener stateListener;
    /**
     * Gap in pixels between the end of one copy and the start of the next.
     */
    private int divider = 60;
    private volatile boolean timesMode = false;
    /**
     * Remaining wrap count in the times modes. Each wrap of textX subtracts one, and each wrap of
     * loopX subtracts one only when sequenceAnim is set. No start call resets it, so set it before
     * starting.
     */
    private int loopTimes;
    private volatile boolean percentMode = false;
    /**
     * When false, the loop copy is not built on start, and wraps of loopX do not count toward
     * loopTimes.
     */
    private boolean sequenceAnim = true;
    private boolean autoSpeed = false;
    /**
     * Time in milliseconds of the last full onDraw pass. autoSpeed uses it to measure frame gaps.
     */
    long lastDrawTime = 0;
    private GradientProvider leftGradient;
    private GradientProvider rightGradient;
    private RectF leftGradientRect;
    private RectF rightGradientRect;
    private Paint leftGradientPaint;
    private Paint rightGradientPaint;
    /**
     * Fraction of textWidth that must scroll past before percent mode stops. The constructor sets
     * it to 1.0.
     */
    private float marqueePercent;
    private boolean startFromRight;
    /**
     * Milliseconds between a stopped draw and the finish message sent to the listener.
     */
    private long autoFinishDelay = 2500L;
    /**
     * Holds the view only through a weak reference, so pending messages do not keep a dropped view
     * reachable.
     */
    private MarqueeHandler handler = new MarqueeHandler(this);

    /**
     * Gets the running value that the layout callback chose on each start.
     */
    public abstract static class MarqueeStateListener {
        public abstract void onStateChanged(boolean running);
    }

    public enum MarqueeMode {
        Always_Marquee,                     // 始终滚动
        Always_Marquee_Times,                // 始终滚动几个轮回,然后finish
        Marquee_While_Incomplete_Display,   // 放不下的时候才滚动，滚动无限次
        Marquee_Times,                      // 放不下的时候才滚动，滚动多少次
        Marquee_Once_And_Dismiss_In_Percent // 放不下的时候才滚动，滚动到文本百分比,然后finish
    }

    /**
     * startMarqueeShow is called when a delayed start fires. finish is called when a stop message
     * is handled.
     */
    public interface MarqueeListener {
        void startMarqueeShow();
        void finish();
    }

    /**
     * createRect gets the width inside the compound padding and the measured height, and may
     * return null to draw no gradient on that side. The two colors form a horizontal gradient
     * across the rect and are clamped past its ends.
     */
    public abstract static class GradientProvider {
        public abstract int getEndColor();
        public abstract RectF createRect(int areaWidth, int areaHeight);
        public abstract int getStartColor();
    }

    /**
     * Uses default style attribute 0.
     */
    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This goes through the setTextColor override below, so the paint used by the custom
        // layouts gets the same color.
        this.setTextColor(-1);
        this.content = "";
        this.leftGradientPaint = new Paint();
        this.leftGradientPaint.setStyle(Paint.Style.FILL);
        this.rightGradientPaint = new Paint();
        this.rightGradientPaint.setStyle(Paint.Style.FILL);
        this.marqueePercent = 1.0F;
        this.startFromRight = false;
    }

    private static class MarqueeHandler extends Handler {
        private WeakReference<MarqueeTextView> viewRef;

        MarqueeHandler(MarqueeTextView view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Reads the view through the weak reference, and drops the message if the view has been
         * collected.
         */
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.viewRef.get() != null) {
                MarqueeTextView view = this.viewRef.get();
                switch (message.what) {
                    case 0:
                        // Message 0 ends the start delay. The invalidate is needed because onDraw
                        // stopped asking for frames while delaying was set.
                        view.setRunning(true);
                        view.delaying = false;
                        view.invalidate();
                        if (view.listener != null) {
                            view.listener.startMarqueeShow();
                        }
                        break;

                    case 1:
                        if (view.listener != null) {
                            view.listener.finish();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Makes the layout at least as wide as the space. With 200 px of space, 300 px of text gives
     * 300, and 150 px of text gives 200.
     */
    private int layoutWidth(float availableWidth, int contentWidth) {
        return contentWidth < availableWidth ? (int) availableWidth : contentWidth;
    }

    /**
     * Also stores the full measured text width in textWidth. Only the returned value is capped by
     * the max width.
     */
    private int getDesireWidth() {
        this.textWidth = (int) this.getPaint().measureText(this.content.toString());
        return Math.min(this.textWidth, this.getMaxWidth());
    }

    private Layout.Alignment getLayoutAlignment() {
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // Values that match no case keep ALIGN_NORMAL. This includes gravity bits that match none
        // of the three inner cases.
        switch (this.getTextAlignment()) {
            // text alignment follows gravity: use the relative horizontal gravity bits
            case 1:
                switch (this.getGravity() & 8388615) {
                    case 1:
                        alignment = Layout.Alignment.ALIGN_CENTER;
                        break;
                    case 8388611:
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                        break;
                    case 8388613:
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                }
                break;
            case 2:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 3:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 4:
                alignment = Layout.Alignment.ALIGN_CENTER;
        }
        return alignment;
    }

    /**
     * With startFromRight set, the text begins just past the right edge and scrolls in.
     */
    private int getStartX() {
        return this.startFromRight ? this.getMeasuredWidth() : this.getPaddingLeft();
    }

    /**
     * Scrolls only when the text is wider than the space, with no limit on rounds.
     */
    public synchronized void startMarquee(CharSequence text) {
        this.startMarqueeWithMode(text, MarqueeMode.Marquee_While_Incomplete_Display);
    }

    public synchronized void startMarqueeWithMode(CharSequence text, @NonNull MarqueeMode mode) {
        this.startMarqueeWithDelay(text, mode, 0L);
    }

    /**
     * Stops the current scroll at once. All measuring, mode choice and layout building wait for
     * the next layout pass, so they use the size computed for the new text.
     */
    public synchronized void startMarqueeWithDelay(final CharSequence text, @NonNull final MarqueeMode mode, final long delay) {
        this.content = text;
        this.running = false;
        this.percentMode = false;
        this.timesMode = false;
        this.requestLayout();
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removing the listener first makes it run once for this call. Each further start
                // call adds its own listener.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Width left for text after the compound padding on both sides. The gradients and
                // the fits-or-scrolls test use it.
                float measuredWidth = (float) MarqueeTextView.this.getWidth() - (float) MarqueeTextView.this.getCompoundPaddingLeft() - (float) MarqueeTextView.this.getCompoundPaddingRight();
                MarqueeTextView.this.textX = MarqueeTextView.this.getStartX();
                MarqueeTextView.this.loopX = MarqueeTextView.this.textX + MarqueeTextView.this.textWidth + MarqueeTextView.this.divider;
                float f;
                if (MarqueeTextView.this.leftGradient != null && MarqueeTextView.this.leftGradientPaint != null) {
                    MarqueeTextView.this.leftGradientRect = MarqueeTextView.this.leftGradient.createRect((int) measuredWidth, MarqueeTextView.this.getMeasuredHeight());
                    if (MarqueeTextView.this.leftGradientRect != null) {
                        // f is half the rect height. It is used as the y of both gradient ends, so
                        // the color changes only along x.
                        f = (MarqueeTextView.this.leftGradientRect.bottom - MarqueeTextView.this.leftGradientRect.top) / 2.0F;
                        MarqueeTextView.this.leftGradientPaint.setShader(new LinearGradient(MarqueeTextView.this.leftGradientRect.left, f, MarqueeTextView.this.leftGradientRect.right, f, MarqueeTextView.this.leftGradient.getStartColor(), MarqueeTextView.this.leftGradient.getEndColor(), Shader.TileMode.CLAMP));
                    }
                }

                if (MarqueeTextView.this.rightGradient != null && MarqueeTextView.this.rightGradientPaint != null) {
                    MarqueeTextView.this.rightGradientRect = MarqueeTextView.this.rightGradient.createRect((int) measuredWidth, MarqueeTextView.this.getMeasuredHeight());
                    if (MarqueeTextView.this.rightGradientRect != null) {
                        f = (MarqueeTextView.this.rightGradientRect.bottom - MarqueeTextView.this.rightGradientRect.top) / 2.0F;
                        MarqueeTextView.this.rightGradientPaint.setShader(new LinearGradient(MarqueeTextView.this.rightGradientRect.left, f, MarqueeTextView.this.rightGradientRect.right, f, MarqueeTextView.this.rightGradient.getStartColor(), MarqueeTextView.this.rightGradient.getEndColor(), Shader.TileMode.CLAMP));
                    }
                }

                // The Always modes scroll even short text. The other three modes scroll only when
                // textWidth exceeds the space. Times mode and percent mode are set so that at most
                // one of them is on.
                if (mode == MarqueeMode.Always_Marquee) {
                    MarqueeTextView.this.running = true;
                } else if (mode == MarqueeMode.Always_Marquee_Times) {
                    MarqueeTextView.this.running = true;
                    MarqueeTextView.this.timesMode = true;
                } else if (mode == MarqueeMode.Marquee_While_Incomplete_Display || mode == MarqueeMode.Marquee_Times || mode == MarqueeMode.Marquee_Once_And_Dismiss_In_Percent) {
                    MarqueeTextView.this.running = MarqueeTextView.this.textWidth > measuredWidth;
                    if (mode == MarqueeMode.Marquee_Times) {
                        MarqueeTextView.this.timesMode = true;
                        MarqueeTextView.this.percentMode = false;
                    } else if (mode == MarqueeMode.Marquee_Once_And_Dismiss_In_Percent) {
                        MarqueeTextView.this.percentMode = true;
                        MarqueeTextView.this.timesMode = false;
                    }
                }

                if (MarqueeTextView.this.stateListener != null) {
                    MarqueeTextView.this.stateListener.onStateChanged(MarqueeTextView.this.running);
                }

                // isBoring returns null for text that needs full layout. Such text gets a
                // DynamicLayout, and other text gets the cheaper BoringLayout.
                BoringLayout.Metrics bMetrics = BoringLayout.isBoring(MarqueeTextView.this.content, MarqueeTextView.this.getPaint());
                Layout.Alignment alignment = MarqueeTextView.this.getLayoutAlignment();
                int outwidth = MarqueeTextView.this.layoutWidth(measuredWidth, MarqueeTextView.this.textWidth);
                if (bMetrics == null) {
                    MarqueeTextView.this.primaryLayout = new DynamicLayout(MarqueeTextView.this.content, MarqueeTextView.this.getPaint(), outwidth, alignment, 1.0F, 0.0F, true);
                    // The loop copy is built only when it will scroll. Otherwise loopLayout is
                    // left as it was.
                    if (MarqueeTextView.this.running && MarqueeTextView.this.sequenceAnim) {
                        MarqueeTextView.this.loopLayout = new DynamicLayout(MarqueeTextView.this.content, MarqueeTextView.this.getPaint(), outwidth, alignment, 1.0F, 0.0F, true);
                    }
                } else {
                    MarqueeTextView.this.primaryLayout = BoringLayout.make(MarqueeTextView.this.content, MarqueeTextView.this.getPaint(), outwidth, alignment, 1.0F, 0.0F, bMetrics, true);
                    if (MarqueeTextView.this.running && MarqueeTextView.this.sequenceAnim) {
                        MarqueeTextView.this.loopLayout = BoringLayout.make(MarqueeTextView.this.content, MarqueeTextView.this.getPaint(), outwidth, alignment, 1.0F, 0.0F, bMetrics, true);
                    }
                }

                // Clears start and finish messages left from an earlier start, so an old delay
                // cannot start or end this run.
                MarqueeTextView.this.handler.removeMessages(1);
                MarqueeTextView.this.handler.removeMessages(0);
                MarqueeTextView.this.delaying = false;
                if (MarqueeTextView.this.running && delay > 0L) {
                    MarqueeTextView.this.delaying = true;
                    MarqueeTextView.this.handler.removeMessages(0);
                    MarqueeTextView.this.handler.sendEmptyMessageDelayed(0, delay);
                }

                MarqueeTextView.this.invalidate();
            }
        });
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets running on every attach, whatever mode was chosen, and requests a frame.
        this.running = true;
        this.invalidate();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.running = false;
        if (this.handler != null) {
            // Drops all pending start and finish messages, so no listener call arrives after
            // detach.
            this.handler.removeCallbacksAndMessages((Object) null);
        }
    }

    protected void onDraw(Canvas canvas) {
        if (this.lastDrawTime == 0L) {
            this.lastDrawTime = System.currentTimeMillis();
        }

        if (this.primaryLayout != null) {
            int saveCount = canvas.save();
            // Centers the line vertically by using textHeight from onMeasure, not the layout's own
            // height.
            canvas.translate((float) this.textX, (float) ((this.getHeight() - this.textHeight) / 2));
            this.primaryLayout.draw(canvas);
            canvas.restoreToCount(saveCount);
            if (this.loopLayout != null && this.running) {
                saveCount = canvas.save();
                canvas.translate((float) this.loopX, (float) ((this.getHeight() - this.textHeight) / 2));
                this.loopLayout.draw(canvas);
                canvas.restoreToCount(saveCount);
            }

            // The gradients are drawn after the text, so they cover it and fade the edges.
            if (this.leftGradientRect != null && this.leftGradientPaint != null) {
                saveCount = canvas.save();
                canvas.drawRect(this.leftGradientRect, this.leftGradientPaint);
                canvas.restoreToCount(saveCount);
            }

            if (this.rightGradientRect != null && this.rightGradientPaint != null) {
                saveCount = canvas.save();
                canvas.drawRect(this.rightGradientRect, this.rightGradientPaint);
                canvas.restoreToCount(saveCount);
            }

            // Each running frame calls invalidate, which asks for the next frame. The frames stop
            // once running turns false.
            if (this.running) {
                // While a start delay is pending, the text stays at its start position, and while
                // the window is hidden it stays where it is.
                if (this.delaying || this.windowHidden) {
                    // Returning here skips invalidate. Handler message 0 or a visibility change
                    // must request the next frame.
                    return;
                }

                // When a stop rule hits, this frame still moves the text, but it does not
                // invalidate again. It only posts message 1 if a listener is set.
                if (this.timesMode && this.loopTimes <= 0) {
                    this.running = false;
                    if (this.listener != null) {
                        this.handler.sendEmptyMessage(1);
                    }
                } else if (this.percentMode && (this.textX <= 0 || this.textX > this.loopX) && (float) Math.abs(this.textX) * 1.0F / (float) this.textWidth >= this.marqueePercent) {
                    this.running = false;
                    if (this.listener != null) {
                        this.handler.sendEmptyMessage(1);
                    }
                }

                this.textX -= this.speed;
                this.loopX -= this.speed;
                if (this.running) {
                    this.invalidate();
                }
                // Wraps a copy that has fully left on the left side. With padding 10, width 300,
                // divider 60 and speed 3, after 104 frames textX is -302 and loopX is 58. textX
                // then becomes 58 + 300 + 60 = 418.
                if (this.textX <= -this.textWidth) {
                    this.textX = this.loopX + this.textWidth + this.divider;
                    --this.loopTimes;
                }

                if (this.loopX <= -this.textWidth) {
                    this.loopX = this.textX + this.textWidth + this.divider;
                    if (this.sequenceAnim) {
                        --this.loopTimes;
                    }
                }
            } else if (this.listener != null) {
                // Every draw in the stopped state posts another delayed finish. Earlier posts are
                // not removed here.
                this.handler.sendEmptyMessageDelayed(1, this.autoFinishDelay);
            }

            long now = System.currentTimeMillis();
            // Sets the step from the gap since the last frame. For example, a 30 ms gap gives
            // speed 2, so longer gaps give bigger steps.
            if (this.autoSpeed) {
                int elapsed = (int) (now - this.lastDrawTime);
                if (elapsed < 25) {
                    this.speed = 1;
                } else if (elapsed < 50) {
                    this.speed = 2;
                } else if (elapsed < 100) {
                    this.speed = 4;
                } else {
                    this.speed = 8;
                }
            }

            this.lastDrawTime = now;
        } else {
            // Before any start call, the inherited TextView drawing is used.
            super.onDraw(canvas);
        }

    }

    /**
     * Also sets textHeight from font metrics (bottom minus top). Width modes equal to
     * Integer.MIN_VALUE use the capped text width plus padding, no wider than the spec size, and
     * height modes equal to it use
     * textHeight. Other modes take the spec size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the full content, not the text set on the TextView, and also stores textWidth.
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
        float desireWidth = (float) this.getDesireWidth();
        Paint.FontMetricsInt fontMetrics = this.getPaint().getFontMetricsInt();
        this.textHeight = fontMetrics.bottom - fontMetrics.top;
        if (widthMode == Integer.MIN_VALUE && heightMode == Integer.MIN_VALUE) {
            this.setMeasuredDimension(Math.min((int) desireWidth + horizontalPadding, widthSize), this.textHeight);
        } else if (widthMode == Integer.MIN_VALUE) {
            this.setMeasuredDimension(Math.min((int) desireWidth + horizontalPadding, widthSize), heightSize);
        } else if (heightMode == Integer.MIN_VALUE) {
            this.setMeasuredDimension(widthSize, this.textHeight);
        } else {
            this.setMeasuredDimension(widthSize, heightSize);
        }

    }

    /**
     * A visibility of zero resumes the frame loop through invalidate. Any other value makes onDraw
     * hold the text still.
     */
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == 0) {
            this.windowHidden = false;
            this.invalidate();
        } else {
            this.windowHidden = true;
        }
    }

    /**
     * Returns the view so calls can be chained.
     */
    private MarqueeTextView setRunning(boolean running) {
        this.running = running;
        return this;
    }

    /**
     * Takes effect at the next start, when the layout callback builds the rect and shader.
     */
    public MarqueeTextView setLeftGradient(GradientProvider provider) {
        this.leftGradient = provider;
        return this;
    }

    public MarqueeTextView setMarqueeListener(MarqueeListener listener) {
        this.listener = listener;
        return this;
    }

    public MarqueeTextView setRightGradient(GradientProvider provider) {
        this.rightGradient = provider;
        return this;
    }

    public MarqueeTextView setStateListener(MarqueeStateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    /**
     * The custom layouts draw with getPaint(), so that paint is colored as well.
     */
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        this.getPaint().setColor(color);
    }

    /**
     * Returns the text given to the last start call. Before any start it returns an empty string.
     */
    public CharSequence getmContent() {
        return this.content;
    }

    public void setAutoFinishDelay(long autoFinishDelay) {
        this.autoFinishDelay = autoFinishDelay;
    }

    public void setAutoSpeed(boolean autoSpeed) {
        this.autoSpeed = autoSpeed;
    }

    /**
     * Read when a start sets loopX, and on every wrap.
     */
    public void setDivider(int divider) {
        this.divider = divider;
    }

    /**
     * A fraction of textWidth. It is used only in Marquee_Once_And_Dismiss_In_Percent mode.
     */
    public void setMarqueeTextPercent(float percent) {
        this.marqueePercent = percent;
    }

    public void setMarqueeTextTimes(int times) {
        this.loopTimes = times;
    }

    public void setSequenceTextAnim(boolean sequenceAnim) {
        this.sequenceAnim = sequenceAnim;
    }

    /**
     * Pixels per frame. autoSpeed replaces this value after each frame.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Read through getStartX when the next start's layout callback runs.
     */
    public void setStartFromRight(boolean startFromRight) {
        this.startFromRight = startFromRight;
    }
}
