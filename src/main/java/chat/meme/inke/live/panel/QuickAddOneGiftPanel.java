/*
 * A strip that slides in from the left to announce a gift someone sent. It lets the viewer send
 * that same gift with one tap, or open the sender's card by tapping the background.
 * showGiftMessage stores the message, animates in, builds the marquee text and queues message 111
 * for five seconds later. When 111 arrives, the handler cancels the animation, hides the panel and
 * removes it from its parent. Sending fires 111 at once, and only while attached. Detaching drops
 * the message and any queued dismiss.
 */
package chat.meme.inke.live.panel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import api.GiftDrawableCache;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;

import app.util2.DisplayUtil;

import gift3.NamingRightsManager;

import java.lang.ref.WeakReference;

import events.UserCardEvent;

import org.greenrobot.eventbus.EventBus;

import app.tourist.TouristManager;

public class QuickAddOneGiftPanel extends ConstraintLayout {

    @BindView(R.id.gift_add_one_level_view)
    public LevelView levelView;

    @BindView(R.id.gift_add_one_nick_view)
    public MarqueeTextView nickView;

    /**
     * Set by showGiftMessage and cleared on detach; both click handlers bail out while it is null.
     */
    private GiftSendMessage giftMessage;

    private ObjectAnimator animator;

    private GiftSenderFacade giftSender;

    private Handler handler;

    /**
     * Gates sending, so a panel that is not on screen cannot send a gift.
     */
    private boolean attached = false;

    public QuickAddOneGiftPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAddOneGiftPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_add_one_gift, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Holds the panel only weakly, so a queued dismiss does not keep a removed panel alive. If the
     * panel is collected first, the message is simply dropped.
     */
    static class WeakHandler extends Handler {
        private final WeakReference<QuickAddOneGiftPanel> panelRef;

        public WeakHandler(QuickAddOneGiftPanel quickAddOneGiftPanel) {
            panelRef = new WeakReference<>(quickAddOneGiftPanel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QuickAddOneGiftPanel panel = panelRef.get();
            if (panel == null) return;
            if (msg.what == 111) {
                try {
                    if (panel.animator != null) {
                        panel.animator.cancel();
                    }
                    // The panel is hidden before being detached from its parent. Any exception
                    // during removal is swallowed, so a dismiss never crashes the caller.
                    panel.setVisibility(View.GONE);
                    ViewParent parent = panel.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(panel);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public void showGiftMessage(GiftSendMessage giftMsg, int scene) {
        // A new handler is made on every call; a dismiss already queued on the previous one is
        // removed first so it does not fire for this panel.
        if (handler != null) {
            handler.removeMessages(111);
        }
        handler = new WeakHandler(this);
        this.giftMessage = giftMsg;
        if (animator != null) {
            animator.cancel();
        }
        // Starts 255dp to the left of its resting place and slides to 0 over 400 ms. Cancelling
        // the previous animator first stops two slides from fighting over translationX.
        animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, new float[]{-DisplayUtil.dpToPx(255.0F), 0});
        animator.setDuration(400);
        animator.start();
        // Created once and reused, so the scene from the first call applies to every later send.
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        if (giftSender == null) {
            giftSender = new GiftSenderFacade((FragmentActivity) getContext(), null, scene);
        }
        SpanBuilder spanBuilder = new SpanBuilder();
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        spanBuilder.openSpan(span);
        // A sender flagged as hidden is shown under a hidden nickname instead of the real one, in
        // white like the rest of the lead-in text.
        if (NobilityUtil.isLevelOne(giftMsg.invisible)) {
            spanBuilder.appendString(NobilityUtil.getHiddenNickname(getContext(), giftMsg.getSenderUid()));
        } else {
            spanBuilder.appendString(giftMsg.nickname);
        }
        spanBuilder.appendString(" ").appendText(getResources().getText(R.string.gift_sent)).appendString(" ").closeSpan();
        Drawable drawable = null;
        // The yellow title and the cached 18dp gift icon appear only when the message carries a
        // gift item. Otherwise the generic gift_msg icon is used.
        if (giftMsg.getGiftItem() != null) {
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#ffeb00"));
            spanBuilder.openSpan(yellowSpan).appendString(giftMsg.getGiftItem().getTitle()).closeSpan();
            IGiftItem iGiftItem = giftMsg.getGiftItem();
            if (iGiftItem != null) {
                drawable = GiftDrawableCache.getInstance().getGiftDrawable(DisplayUtil.dpToPx(18.0F), iGiftItem, giftMsg.giftLevel);
            }
        }
        if (null == drawable) {
            drawable = getResources().getDrawable(R.drawable.gift_msg);
        }
        spanBuilder.appendImage(drawable, DisplayUtil.dpToPx(18.0F), 0);
        //支持跑马灯的TextView
        nickView.startMarquee(spanBuilder.build());
        levelView.setLevel(giftMsg.getLevel());
        // Auto-dismiss after 5000 ms; a later showGiftMessage call resets this timer.
        handler.sendEmptyMessageDelayed(111, 5000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @OnClick({R.id.gift_add_one_background_view})
    public void onClickOpenUserCard() {
        if (giftMessage == null) return;
        // Hidden senders never open a user card, so their identity stays unexposed.
        if (NobilityUtil.isLevelOne(giftMessage.invisible)) return;
        EventBus.getDefault().post(new UserCardEvent(giftMessage.getSenderUid()));
    }

    @OnClick({R.id.gift_add_one_send_view})
    public void onClickSendGift() {
        if (getContext() == null) return;
        if (!attached) return;
        if (handler != null) {
            // The panel is dismissed on tap even if the send below is then refused for a guest
            // user or a low balance.
            handler.sendEmptyMessage(111);
        }
        if (giftSender == null || giftMessage == null || giftMessage.getGiftItem() == null) return;
        //游客模式不能送礼物
        boolean blockGift = TouristManager.getInstance().blockGuestOperation(ContextUtils.getActivity(getContext()));
        if (blockGift) return;
        long balance = PersonalInfoHandler.getUserInfo().getBalance();
        // 余额不足
        if (balance < giftMessage.getGiftItem().getPrice()) {
            CommonUtils.openHomePage(getContext());
            return;
        }
        // Marks the shared gift item itself, so the flag stays on that object for later sends.
        if (NamingRightsManager.getInstance().hasNamingRights(giftMessage.getGiftItem())) {
            giftMessage.getGiftItem().setNamingRights(true);
        }
        giftSender.sendGift(false, giftMessage.getGiftItem(), 0, 1, false, "");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.giftMessage = null;
        this.attached = false;
        // Everything queued is cleared, but only when a 111 is still pending.
        if (handler != null && handler.hasMessages(111)) {
            handler.removeCallbacksAndMessages(null);
        }
        if (animator != null) {
            animator.cancel();
        }
    }
}
