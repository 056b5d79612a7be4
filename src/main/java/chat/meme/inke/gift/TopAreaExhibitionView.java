/*
 * Top strip that shows queued exhibitions one at a time as styled marquee text, built from
 * performer gift messages and hot-rank reactions. enqueue appends to a list and posts
 * updateRunnable. That runnable takes the next item only while the strip is not visible, then
 * builds its text, fades the strip in and starts the marquee. When the marquee finishes, or stops
 * running, a weak-referenced handler starts the fade-out. The fade-out's end listener hides the
 * strip and reposts updateRunnable 100 ms later, so the queue drains one item at a time.
 */
package chat.meme.inke.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.bean.HotRankInfo;
import chat.meme.inke.bean.TopAreaExhibition;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.PerformerGiftMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;

import app.util2.DisplayUtil;

import gift.GiftPoolManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import app.model.RtmMessageHolder;

import org.greenrobot.eventbus.EventBus;

public class TopAreaExhibitionView extends ConstraintLayout {
    private MarqueeTextView marqueeTextView;
    private ImageView leftIcon;
    private ImageView marqueeBg;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    /**
     * First-in, first-out queue: enqueue appends and updateRunnable removes index 0.
     */
    private final List<TopAreaExhibition> exhibitions = new LinkedList<>();
    /**
     * Runs when the fade-out ends. It hides the strip, clears the tag marking the current item and
     * schedules the next pass in 100 ms. Removing callbacks before posting keeps only one pass
     * pending.
     */
    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(INVISIBLE);
            setTag(null);
            removeCallbacks(updateRunnable);
            postDelayed(updateRunnable, 100L);
        }
    };

    /**
     * Any message it receives starts the fade-out, whatever its what value.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * When the marquee finishes, any pending delayed hide is dropped and the hide is requested
     * immediately.
     */
    MarqueeTextView.MarqueeListener marqueeListener = new MarqueeTextView.MarqueeListener() {
        @Override
        public void finish() {
            if (handler != null) {
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void startMarqueeShow() {

        }
    };
    MarqueeTextView.MarqueeStateListener marqueeStateListener = new MarqueeTextView.MarqueeStateListener() {
        @Override
        public void onStateChanged(boolean running) {
            if (!running && handler != null) {
                // When the marquee stops running, the fade-out is scheduled 3000 ms later. A
                // finish() callback that arrives first removes that message with
                // removeMessages(0).
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };


    private static class WeakHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep a detached view reachable.
         */
        private WeakReference<TopAreaExhibitionView> viewRef;

        public WeakHandler(TopAreaExhibitionView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Does nothing once the view has been collected.
            if (viewRef.get() != null) {
                viewRef.get().startHideAnimator();
            }
        }
    }

    public TopAreaExhibitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopAreaExhibitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_show_top_area_exhibition, this, true);

        marqueeTextView = findViewById(R.id.tv_luck_gift);
        leftIcon = findViewById(R.id.left_icon);
        marqueeBg = findViewById(R.id.marquee_tv_bg);

        // Fade-in animates the view's alpha from 0 to 1 over 400 ms. Fade-out runs 1 to 0 over 300
        // ms and carries the listener that advances the queue.
        showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        showAnimator.setDuration(400);

        hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        hideAnimator.setDuration(300);
        hideAnimator.addListener(animatorListener);

        // Limits the marquee to 240 dp wide with a 40 dp divider and attaches both listeners that
        // trigger the hide.
        if (marqueeTextView != null) {
            marqueeTextView.setSequenceTextAnim(false);
            marqueeTextView.setMaxWidth(DisplayUtil.dpToPxWithContext(getContext(), 240));
            marqueeTextView.setDivider(DisplayUtil.dpToPxWithContext(getContext(), 40));
            marqueeTextView.setMarqueeListener(marqueeListener);
            marqueeTextView.setStateListener(marqueeStateListener);
        }
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Stops every pending step of the cycle: the queued pass, both fades and all handler messages.
     * The queue contents are not touched.
     */
    private void cancelAll() {
        removeCallbacks(updateRunnable);
        cancelAnimator(showAnimator);
        cancelAnimator(hideAnimator);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void startHideAnimator() {
        if (hideAnimator != null) {
            // Removing before adding keeps exactly one registration, so one fade-out produces one
            // end callback. It also restores the listener after onDetachedFromWindow has stripped
            // all listeners.
            hideAnimator.removeListener(animatorListener);
            hideAnimator.addListener(animatorListener);
            hideAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending work once detached, then removes hideAnimator's listeners.
        // startHideAnimator re-adds the end listener on its next call.
        cancelAll();
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
        }
    }

    public void enqueue(TopAreaExhibition topAreaExhibition){
        exhibitions.add(topAreaExhibition);
        // Uses post instead of running directly, so the pass happens on the UI thread in its own
        // turn.
        post(updateRunnable);
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears duplicate posts of this runnable, so each pass shows at most one item.
            removeCallbacks(this);
            // An empty queue leaves the strip hidden with no tag.
            if (exhibitions.isEmpty()) {
                setVisibility(INVISIBLE);
                setTag(null);
                return;
            }
            // An item is already on screen. The next one waits until the fade-out's end listener
            // posts this runnable again.
            if (getVisibility() == VISIBLE) {
                return;
            }
            // The item is removed before its type is checked. Items that are neither
            // PerformerGiftMessage nor HotRankInfo are discarded without being shown.
            TopAreaExhibition exhibition = exhibitions.remove(0);
            if (exhibition instanceof PerformerGiftMessage) {
                PerformerGiftMessage message = (PerformerGiftMessage) exhibition;
                // When true, the hidden nickname and the invisible avatar replace the sender's
                // nickname and icon.
                boolean isLevelOne = NobilityUtil.isLevelOne(message.invisible);
                SpanBuilder marqueeSb = new SpanBuilder();
                marqueeSb.openSpan(
                        new ForegroundColorSpan(Color.WHITE)
                );
                marqueeSb.appendString(isLevelOne ? NobilityUtil.getHiddenNickname(getContext(), message.uid) : message.nickname);
                marqueeSb.closeSpan();
                marqueeSb.appendChar(' ');
                // May be null. The action fallback and appendRandomGiftText both handle a null
                // gift.
                GiftItem sendGift = GiftPoolManager.getInstance().getGift(message.giftId, false);
                ConstraintLayout.LayoutParams layoutParams = (LayoutParams) marqueeBg.getLayoutParams();
                // giftType 1 takes the random-gift layout: no left margin on the background, its
                // own background image and text naming two gifts.
                boolean isRandomGift = (message.giftType == 1);
                if (isRandomGift) {
                    layoutParams.leftMargin = 0;
                    leftIcon.setImageResource(isLevelOne ? NobilityUtil.getCommentInvisibleAvatarResId() : R.drawable.notice_global_ic_xiaome);
                    marqueeBg.setImageResource(R.drawable.bg_gift_top_tip3);
                    // The original gift goes into appendRandomGiftText's sendGift slot and the
                    // sent gift into turnupGift. The text therefore reads original first, received
                    // gift second.
                    IGiftItem origGift = GiftPoolManager.getInstance().getGift(message.origGiftId, false);
                    appendRandomGiftText(marqueeSb, origGift, sendGift);
                } else {
                    layoutParams.leftMargin = DisplayUtil.dpToPxWithContext(getContext(), 12);
                    // Falls back to the send_gift string when the gift, its description or its
                    // action is null or empty.
                    String action = sendGift == null ? null : sendGift.getDesc() == null ? null : sendGift.getDesc().getAction();
                    action = TextUtils.isEmpty(action) ? getContext().getResources().getString(R.string.send_gift) : action;
                    marqueeSb.openSpan(
                            new ForegroundColorSpan(Color.WHITE)
                    );
                    marqueeSb.appendString(
                            String.format(
                                    getContext().getResources().getString(R.string.bullet_msg),
                                    message.performerNick,
                                    action
                            )
                    );
                    marqueeSb.closeSpan();
                    leftIcon.setImageResource(R.drawable.live_ic_information);
                    marqueeBg.setImageResource(R.drawable.bg_gift_top_tip2);
                }
                // The tag identifies the item on screen and is cleared each time the strip is
                // hidden.
                setTag(message);
                marqueeTextView.setMarqueeTextPercent(0.56f);
                // Auto-finish after 3000 ms. The marquee starts after DateUtils.SECOND_IN_MILLIS,
                // which is 1000 ms.
                marqueeTextView.setAutoFinishDelay(3 * 1000);
                marqueeTextView.startMarqueeWithDelay(
                        marqueeSb.build(),
                        MarqueeTextView.MarqueeMode.Marquee_Once_And_Dismiss_In_Percent,
                        DateUtils.SECOND_IN_MILLIS
                );
                // Visible before the fade-in begins, so the visibility check blocks later items
                // until the fade-out's end listener hides the strip.
                setVisibility(VISIBLE);
                if (showAnimator != null) {
                    showAnimator.start();
                }
            } else if (exhibition instanceof HotRankInfo) {
                HotRankInfo hotRankInfo = (HotRankInfo) exhibition;
                setTag(hotRankInfo);

                SpanBuilder spanBuilder = new SpanBuilder();
                spanBuilder.appendString(" ");
                spanBuilder.openSpan(new ForegroundColorSpan(Color.WHITE));
                spanBuilder.appendString(hotRankInfo.reactionStr);
                spanBuilder.closeSpan();

                // Left fade band 35 dp wide, inset 2 dp top and bottom. It runs from alpha 0xAA
                // (170/255, about 67% black) to 0x08 (8/255, about 3%).
                marqueeTextView.setLeftGradient(new MarqueeTextView.GradientProvider() {
                    @Override
                    public RectF createRect(int lineWidth, int lineHeight) {
                        int padding = DisplayUtil.dpToPxWithContext(getContext(), 2f);
                        int width = DisplayUtil.dpToPxWithContext(getContext(), 35f);
                        RectF rect = new RectF(
                                0,
                                padding,
                                width,
                                lineHeight - padding
                        );
                        return rect;
                    }

                    @Override
                    public int getStartColor() {
                        return Color.argb(0xAA, 0, 0, 0);
                    }

                    @Override
                    public int getEndColor() {
                        return Color.argb(0x08, 0, 0, 0);
                    }
                });
                // This branch sets no auto-finish delay, unlike the gift-message branch.
                marqueeTextView.setMarqueeTextPercent(0.56f);
                marqueeTextView.startMarqueeWithDelay(
                        spanBuilder.build(),
                        MarqueeTextView.MarqueeMode.Marquee_Once_And_Dismiss_In_Percent,
                        DateUtils.SECOND_IN_MILLIS
                );
                setVisibility(VISIBLE);
                if (showAnimator != null) {
                    showAnimator.start();
                }
                // When reaction info is attached, its message and type are rewrapped as an
                // RTMMessage. It is then posted on the default EventBus inside an
                // RtmMessageHolder, after the strip starts fading in.
                if (hotRankInfo.reactionInfo != null) {
                    RTMMessage rtmMessage = new RTMMessage(hotRankInfo.reactionInfo.message);
                    rtmMessage.setType(hotRankInfo.reactionInfo.type);

                    //EventBus
                    RtmMessageHolder rtmMessageHolder = new RtmMessageHolder(rtmMessage);
                    EventBus.getDefault().post(rtmMessageHolder);
                }
            }
        }
    };

    /**
     * Appends white send label, yellow first gift title, white turn-up label, then yellow second
     * gift title. A null gift shows the no_name_gift string in its place.
     */
    private void appendRandomGiftText(SpanBuilder marqueeSb, IGiftItem sendGift, IGiftItem turnupGift) {
        marqueeSb.openSpan(
                new ForegroundColorSpan(Color.WHITE)
        );
        marqueeSb.appendString(
                getResources().getString(R.string.randomgift_scrollbar_send)
        );
        marqueeSb.closeSpan();

        // The yellow used for both gift titles.
        int priceColor = Color.parseColor("#ffd220");
        marqueeSb.openSpan(
                new ForegroundColorSpan(priceColor)
        );
        if (sendGift != null) {
            marqueeSb.appendString(sendGift.getTitle());
        } else {
            marqueeSb.appendString(
                    getResources().getString(R.string.no_name_gift)
            );
        }
        marqueeSb.closeSpan();

        marqueeSb.openSpan(
                new ForegroundColorSpan(Color.WHITE)
        );
        marqueeSb.appendString(
                getResources().getString(R.string.randomgift_scrollbar_turnup)
        );
        marqueeSb.closeSpan();
        marqueeSb.openSpan(
                new ForegroundColorSpan(priceColor)
        );
        if (turnupGift != null) {
            marqueeSb.appendString(turnupGift.getTitle());
        } else {
            marqueeSb.appendString(
                    getResources().getString(R.string.no_name_gift)
            );
        }
        marqueeSb.closeSpan();

        // 日本语新增最后⭐

        if ("ja-jp".equalsIgnoreCase(LocaleHelper.getLocaleTag())) {
            // Reached only when the locale tag equals ja-jp ignoring case, so ja-JP also
            // qualifies.
            marqueeSb.openSpan(
                    new ForegroundColorSpan(Color.WHITE)
            ).appendString(
                    getResources().getString(R.string.randomgift_scrollbar_turnup_jp)
            ).closeSpan();
        }
    }

    /**
     * Stops the cycle and empties the queue. Visibility and tag stay as they are.
     */
    public void clear() {
        cancelAll();
        exhibitions.clear();
    }

    /**
     * Hides the strip at once and empties the queue, but does not cancel the animators or handler
     * messages as clear() does.
     */
    public void reset(){
        setVisibility(INVISIBLE);
        setTag(null);
        removeCallbacks(updateRunnable);
        exhibitions.clear();

        marqueeStateListener = null;
        marqueeListener = null;
    }
}
