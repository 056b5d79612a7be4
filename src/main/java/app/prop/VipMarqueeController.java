/*
 * Shows VIP broadcast messages one at a time from a queue. Each message first plays a background
 * animation. Frame 16, the end of the animation, or a 3-second fallback, whichever comes first,
 * reveals and starts the scrolling text. Ten seconds later the view hides and the next queued
 * message begins. The busy flag records whether a message is in progress. Detaching from the
 * window hides the view and cancels the pending show and hide tasks.
 */
package app.prop;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import app.util2.DisplayUtil;

import chat.meme.infrastructure.wiget.MarqueeTextView;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.fenvonor.meme.common.image.FrescoImageListener;
import com.fenvonor.meme.common.image.ImageLoader;

import com.facebook.fresco.animation.drawable.BaseAnimationListener;

import java.util.concurrent.ConcurrentLinkedQueue;

public class VipMarqueeController implements MarqueeTextView.MarqueeListener {
    private static final String TAG = "e";
    private final View rootView;
    private final SimpleDraweeView backgroundView;
    private final MarqueeTextView marqueeView;
    /**
     * Volatile and paired with a concurrent queue so enqueueMessage can be called from threads
     * other than the UI thread. Only showNext clears the flag, and only when the queue is empty.
     */
    private volatile boolean busy;
    private final ConcurrentLinkedQueue<String> messageQueue = new ConcurrentLinkedQueue<>();
    /**
     * The pending tasks are kept so they can be cancelled: on detach, when the text starts early,
     * or before a new hide is posted.
     */
    private Runnable hideRunnable, showRunnable;
    private ViewTreeObserver.OnWindowAttachListener windowAttachListener;

    public VipMarqueeController(@NonNull View rootView) {
        this.rootView = rootView;
        this.backgroundView = rootView.findViewById(R.id.vip_marquee_bg);
        this.marqueeView = rootView.findViewById(R.id.vip_marquee_tv);
    }

    public void hideView() {
        rootView.setVisibility(View.GONE);
    }

    private void onMessageFinished() {
        hideView();
        // Hiding before taking the next message resets the root view; showMessage makes it visible
        // again if another message is waiting.
        showNext();
    }

    private void showNext() {
        // Empty queue means idle, so busy drops to false and the next enqueueMessage starts
        // display immediately.
        if (!messageQueue.isEmpty()) {
            showMessage(messageQueue.poll());
        } else {
            busy = false;
        }
    }

    private void setupMarquee() {
        marqueeView.setLeftGradient(new MarqueeTextView.GradientProvider() {
            @Override
            public RectF createRect(int width, int height) {
                // Each gradient is a strip 45dp wide at one edge, inset 2dp at top and bottom. If
                // 2dp is 4px and the view is 40px tall, the strip spans y 4 to 36. The left strip
                // fades from opaque to transparent, the right from transparent to opaque.
                int margin = DisplayUtil.dpToPx(2);
                int marqueeWidth = DisplayUtil.dpToPx(45);
                return new RectF(0, margin, marqueeWidth, height - margin);
            }

            @Override
            public int getStartColor() {
                return 0xFF47344B;
            }

            @Override
            public int getEndColor() {
                return 0;
            }
        });
        marqueeView.setRightGradient(new MarqueeTextView.GradientProvider() {
            @Override
            public RectF createRect(int width, int height) {
                int margin = DisplayUtil.dpToPx(2);
                int marqueeWidth = DisplayUtil.dpToPx(45);
                return new RectF(width - marqueeWidth, margin, width, height - margin);
            }

            @Override
            public int getStartColor() {
                return 0;
            }

            @Override
            public int getEndColor() {
                return 0xFF422F45;
            }
        });
        marqueeView.setMarqueeListener(this);
        marqueeView.setSpeed(2);
    }

    private void startMarquee(String message) {
        // The marquee view's own finish delay and the posted hide both use 10 seconds. The earlier
        // hide is removed first, so only one hide task is ever pending.
        marqueeView.setAutoFinishDelay(10000L);
        marqueeView.startMarqueeWithDelay(message, MarqueeTextView.MarqueeMode.Marquee_While_Incomplete_Display, 100L);
        marqueeView.removeCallbacks(hideRunnable);
        marqueeView.postDelayed(hideRunnable = () -> onMessageFinished(), 10_000L);
    }

    private void showMessage(String message) {
        // Empty text is skipped without touching busy; a null from showNext polling an empty queue
        // ends here.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        busy = true;

        // Any listener left from the previous message is removed first, so at most one detach
        // listener is registered at a time.
        if (windowAttachListener != null) {
            marqueeView.getViewTreeObserver().removeOnWindowAttachListener(windowAttachListener);
        }
        marqueeView.getViewTreeObserver().addOnWindowAttachListener(windowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {

            @Override
            public void onWindowAttached() {

            }

            @Override
            public void onWindowDetached() {
                // On detach the listener removes itself, and both tasks are cancelled so neither
                // runs against a view that is gone. busy stays true, which enqueueMessage handles
                // by also checking visibility.
                marqueeView.getViewTreeObserver().removeOnWindowAttachListener(this);
                hideView();

                marqueeView.removeCallbacks(hideRunnable);
                marqueeView.removeCallbacks(showRunnable);
            }
        });

        rootView.setVisibility(View.VISIBLE);
        // The text stays hidden until a start trigger fires; startMarqueeDisplay uses this
        // visibility as its once-only guard.
        marqueeView.setVisibility(View.GONE);

        FrescoImageListener frescoImageListener = new FrescoImageListener(null);
        frescoImageListener.setAnimationListener(new BaseAnimationListener() {

            @Override
            public void onAnimationStart(AnimatedDrawable2 par1) {
                super.onAnimationStart(par1);
            }

            @Override
            public void onAnimationStop(AnimatedDrawable2 par1) {
                super.onAnimationStop(par1);
                startMarqueeDisplay(message);
            }

            @Override
            public void onAnimationFrame(AnimatedDrawable2 par1, int par2) {
                super.onAnimationFrame(par1, par2);
                if (par2 == 16) {
                    startMarqueeDisplay(message);
                }
            }
        });
        // Fallback in case the animation never reports a stop or frame 16: the text starts after 3
        // seconds regardless.
        marqueeView.postDelayed(showRunnable = () -> onDelayedShow(message), 3000L);
        com.fenvonor.meme.common.image.ImageLoader.with(backgroundView).listener(frescoImageListener).scaleType(ScalingUtils.ScaleType.FIT_XY).loadResource(R.drawable.vip_broadcast_animation);
    }

    private void startMarqueeDisplay(String message) {
        // Whichever trigger arrives first cancels the fallback task and then passes the visibility
        // check; later triggers for the same message do nothing.
        marqueeView.removeCallbacks(showRunnable);
        if (marqueeView.getVisibility() != View.VISIBLE) {
            marqueeView.setVisibility(View.VISIBLE);
            // The gradients, listener and speed are set again for each message before scrolling
            // starts.
            setupMarquee();
            startMarquee(message);
        }
    }

    public void enqueueMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            Log.w(TAG, "enqueueMessage: message is empty!");
            return;
        }

        messageQueue.offer(message);

        // A hidden root view counts as idle even when busy is true, which restarts the queue after
        // a window detach left busy set.
        if (!busy || rootView.getVisibility() != View.VISIBLE) {
            showNext();
        }
    }

    /**
     * Nothing happens on these marquee callbacks; ending a message is driven only by hideRunnable.
     */
    @Override
    public void startMarqueeShow() {

    }

    @Override
    public void finish() {

    }

    private void onDelayedShow(String message) {
        startMarqueeDisplay(message);
    }
}
