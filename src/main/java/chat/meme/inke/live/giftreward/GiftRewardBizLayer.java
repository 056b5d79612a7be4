/*
 * Shows a short-lived bubble popup above the gift button when the anchor's invite names a gift,
 * and lets the viewer send that gift with one tap. Netty text tagged anchor_invite goes through
 * executeInCached, is ignored while the gift panel is open, and is checked against the current
 * stream. Each invite builds a fresh popup, places it over the gift button and grows it in from
 * its arrow. It is dismissed after five seconds, on send, on leaving the room, on resource
 * release, or on some bus events. Sender-view callbacks delegate to GiftSenderUtils.
 */
package chat.meme.inke.live.giftreward;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.sender.SenderContract;
import chat.meme.inke.gift.sender.TransData;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.gift.show.GiftShowState;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.core.layer.EventPipeline;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.bubble.BubbleLayout;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import gift.GiftPoolManager;

import app.gift2.GiftSenderUtils;

import app.room.layer.LayerManager;

import app.model.GiftItemHolder;

import gift3.NamingRightsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.layout.ActPopupWindow;
import app.layout.Direction;

import app.util2.DisplayUtil;

/**
 * 求赠送礼物弹窗业务逻辑
 */

public class GiftRewardBizLayer extends BaseNettyBizLayer<Void> implements SenderContract.IBaseSenderView, EventPipeline {

    private ActPopupWindow popupWindow;
    private View rootView;
    private ImageView headImage;
    private TextView descText;
    private TextView titleText;
    private TextView priceText;
    private View priceZone;
    private TextView sendButton;
    /**
     * Animator for the grow-in effect, cancelled when the popup content leaves its window.
     */
    private ViewPropertyAnimator contentAnimator;
    private GiftRewardVM viewModel;
    private View giftOpenButton;
    /**
     * Last visible flag from GiftRewardVisibilityEvent; true triggers dismissal.
     */
    private boolean pendingDismiss;
    /**
     * Set when a touch lands outside the popup.
     */
    private boolean outsideTouched;
    /**
     * Mirrors event 16 from handleEvent; while true, invites are ignored.
     */
    private boolean giftPanelShown;

    public GiftRewardBizLayer(@NonNull FragmentActivity activity) {
        // Passes -1 and the anchor_invite tag to the base layer; handleNettyText acts only on that
        // tag.
        super(activity, Pair.create(-1, "anchor_invite"));
    }

    private void reportClick(String name) {
        // Tracks the event with the current anchor and stream ids; the remaining arguments are
        // always empty strings or zero.
        AnalyticsTracker.trackBasicEvent(name, RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), "", "", 0L, "");
    }

    private void dismissPopup() {
        // Only a showing popup is dismissed and reported with event 15, so repeated dismiss calls
        // dispatch nothing extra.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            //根据PopupWIndow显示隐藏，在外部作“隐藏”的设置
            LayerManager.getInstance().dispatchEvent(15);
        }
    }

    private void handleNettyText(String tag, String text) {
        if (giftPanelShown) {
            return;
        }
        switch (tag) {
            case "anchor_invite":
                handleAnchorInvite(text);
                break;
        }
    }

    private boolean handleTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            outsideTouched = true;
        }
        // Returning false leaves the touch to the popup's normal handling, so the outside touch is
        // only recorded.
        return false;
    }

    private void loadGiftIcon(GiftItem item) {
        //刷新礼物图片
        int width = DisplayUtil.dpToPx(56);
        // The icon is 56 dp square and set as the image's background.
        Drawable drawable = viewModel.getGiftDrawable(getActivity3(), item, width);
        headImage.setBackground(drawable);
    }


    private void handleAnchorInvite(String text) {
        // Set before any parsing, so even a malformed or foreign-stream invite makes later
        // GiftItemHolder events dismiss the popup.
        inviteState = 2;
        NettyMsgBody<AnchorInvite> body = JsonUtils.fromJsonType(text, new TypeToken<NettyMsgBody<AnchorInvite>>() {
        }.getType());
        if (body == null) {
            return;
        }
        if (body.getData() == null) {
            return;
        }
        // Invites meant for another stream are dropped.
        if (getStreamId2() != body.getData().getStreamId()) {
            return;
        }

        long giftId = body.getData().getGiftId();
        showPopup(giftOpenButton, giftId);
    }

    /**
     * 数据绑定
     */
    private void bindGiftInfo(final long giftId) {
        GiftItem item = GiftPoolManager.getInstance().getGift(giftId, true);

        // The title reads Hi, followed by the nickname, or just Hi, when there is no user info.
        UserLiteInfo info = PersonalInfoHandler.getUserInfo();
        SpanBuilder spanBuilder1 = new SpanBuilder();
        spanBuilder1.appendString("Hi,").appendString(" ");
        spanBuilder1.appendString(info == null ? "" : info.getNickName());
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setText(spanBuilder1.build());

        // If the gift is not in the pool, description, price and icon keep their layout defaults,
        // yet the send button is still wired.
        if (null != item) {
            if (NamingRightsManager.getInstance().hasNamingRights(item)) {
                item.setNamingRights(true);
            }
            String giftName = item.getTitle();
            SpanBuilder spanBuilder = new SpanBuilder();
            spanBuilder.appendString(getString2(R.string.broadcastergift_sendme1));
            spanBuilder.appendChar(' ');
            // Only the gift name and its trailing space are coloured; the fixed strings on either
            // side are not.
            spanBuilder.openSpan(new ForegroundColorSpan(getActivity3().getResources().getColor(R.color.color_ff1e76)));
            spanBuilder.appendString(giftName);
            spanBuilder.appendChar(' ');
            spanBuilder.closeSpan();
            spanBuilder.appendString(getString2(R.string.broadcastergift_sendme2));
            descText.setText(spanBuilder.build());
            priceText.setText(String.valueOf(item.getPrice()));
            loadGiftIcon(item);
        }
        sendButton.setText(R.string.broadcastergift_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick("liveroom_givegift_click");
                // item may be null here, and sendGift returns early in that case; the popup is
                // dismissed whether or not a send goes ahead.
                viewModel.sendGift(getActivity3(), item, getRoomType(), GiftRewardBizLayer.this);
                executeInCached(dismissTask);
            }
        });
        // A show event is reported each time popup content is bound.
        reportClick("liveroom_givegift_show");
    }


    private void showPopup(View anchor, long giftId) {

        //礼物面板显示的时候不弹出此具有诱惑性的弹窗
        if (communication != null && communication.isGiftPanelShown()) {
            return;
        }

        Context context = anchor.getContext();
        //设置三角形箭头宽度
        int arrowWidth = DisplayUtil.dpToPxWithContext(context, 8);
        // The arrow's drawn width is twice the arrowSize value.
        int arrowWidth2 = arrowWidth * 2;
        final int[] locations = new int[2];
        final int[] measures = new int[2];
        anchor.getLocationInWindow(locations);
        // Any earlier popup is dismissed before the field is replaced by a new one.
        dismissPopup();
        ActPopupWindow.ActPopupBuilder builder = new ActPopupWindow.ActPopupBuilder(context, R.layout.cast_gift_reward);
        builder.direction(Direction.BOTTOM).arrowSize(arrowWidth).arrowWidth(arrowWidth2);
        popupWindow = builder.build();
        popupWindow.setTouchInterceptor(this::handleTouch);
        View contentView = popupWindow.getContentView();
        if (contentView != null) {
            headImage = contentView.findViewById(R.id.gr_pop_head_anim_img);
            titleText = contentView.findViewById(R.id.gr_pop_top_tv);
            descText = contentView.findViewById(R.id.gr_pop_bottom_tv);
            sendButton = contentView.findViewById(R.id.gr_pop_click_btn);
            priceZone = contentView.findViewById(R.id.gift_price_zone);
            priceText = contentView.findViewById(R.id.gift_price_tv);
            priceZone.setBackground(DrawableUtils.buildDrawable(new DrawableUtils.DrawableBuilder(0)
                    .setCornerRadius(DisplayUtil.dpToPx(2))
                    .setSolidColor(Color.parseColor("#b33c3c3c"))));
            bindGiftInfo(giftId);
            // Alpha 0 hides the content until the grow-in animation; it is measured before showing
            // because placement needs its size.
            contentView.setAlpha(0);
            contentView.measure(-1, -1);
            measures[1] = contentView.getMeasuredHeight();
            measures[0] = contentView.getMeasuredWidth();
        }
        int anchorWidth = anchor.getWidth();
        int arrowCenterPadding = anchorWidth / 2;
        // Right-aligns the popup with the anchor and puts it 10 dp above it: an anchor at x 900, y
        // 1500, width 100 with a 600x300 popup gives offsetX 400 and offsetY 1200 minus 10 dp.
        int offsetX = locations[0] - measures[0] + anchorWidth;
        int offsetY2 = locations[1] - measures[1] - DisplayUtil.dpToPx(10);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, offsetY2);
        // Event 14 pairs with event 15 sent by dismissPopup.
        LayerManager.getInstance().dispatchEvent(14);
        // Restarts the five-second timer, dropping one left by an earlier popup.
        scheduleAutoDismiss();
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once, so the arrow and animation are set up only on the first
                    // layout.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BubbleLayout bubbleLayout = popupWindow.getBubbleLayout();
                    int[] location2 = new int[2];
                    bubbleLayout.getLocationOnScreen(location2);
                    // Puts the arrow's centre under the anchor's centre: anchor at 900 with width
                    // 100, bubble at 400 and a 48 px arrow give 900-400-24+50 = 526, centring it
                    // at 550, the anchor centre relative to the bubble.
                    float arrowOffset = locations[0] - location2[0] - arrowWidth2 / 2.0f + arrowCenterPadding;
                    bubbleLayout.setArrowPosition(arrowOffset);
                    bubbleLayout.postInvalidate();
                    int with = contentView.getWidth();
                    int h = contentView.getHeight();
                    // Since the popup is right-aligned with the anchor, width minus half the
                    // anchor width is the anchor's centre, so scaling grows from the arrow tip on
                    // the bottom edge.
                    contentView.setPivotX(with - arrowCenterPadding);
                    contentView.setPivotY(h);
                    contentView.setScaleX(0);
                    contentView.setScaleY(0);
                    contentAnimator = contentView.animate();
                    contentAnimator.alpha(1).scaleX(1).scaleY(1)
                            .setDuration(500L)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            })
                            .start();
                }
            });
            contentView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                }

                @Override
                public void onWindowDetached() {
                    // Cancels a running grow-in when the popup is dismissed mid-animation.
                    contentView.getViewTreeObserver().removeOnWindowAttachListener(this);
                    if (contentAnimator != null) {
                        contentAnimator.cancel();
                    }
                }
            });
        }
    }

    @Override
    public void handleEvent(int event, @Nullable Object... args) {
        switch (event) {
            case 16:
                // Event 16 carries gift panel visibility as a Boolean first argument; anything
                // else leaves the flag unchanged.
                if (args == null || args.length == 0) {
                    return;
                }
                if (args[0] instanceof Boolean) {
                    giftPanelShown = (boolean) args[0];
                }
                break;
        }
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // The view model is scoped to the activity and fetched once; registration is guarded
        // because this runs on every activity start.
        if (null == this.viewModel) {
            this.viewModel = (new ViewModelProvider(getActivity3())).get(GiftRewardVM.class);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    public static class GiftRewardVisibilityEvent {
        public boolean visible;

        public GiftRewardVisibilityEvent(boolean visible) {
            this.visible = visible;
        }
    }

    public static class RewardEvent {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftRewardVisibilityEvent event) {
        // Only visible true dismisses; false just records the value.
        pendingDismiss = event.visible;
        if (pendingDismiss) {
            executeInCached(dismissTask);
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        executeInCached(dismissTask);
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        if (rootView != null) {
            // The gift button becomes the popup anchor; rootView comes from onViewReady, which
            // must run first or no anchor is found.
            giftOpenButton = rootView.findViewById(R.id.gift_open_btn);
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        executeInCached(dismissTask);
    }

    @Override
    public void onViewReady(@NonNull View root) {
        super.onViewReady(root);
        this.rootView = root;
    }

    @Override
    public void removeObservers2() {
        super.removeObservers2();
        // Undoes the registration from onActivityStart and dismisses any popup.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        executeInCached(dismissTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftItemHolder holder) {
        // A GiftItemHolder event dismisses the popup only once an invite has been received.
        if (inviteState == 2) {
            executeInCached(dismissTask);
        }
    }

    /**
     * One shared instance so scheduleAutoDismiss can remove a pending run; the other dismiss paths
     * run it through executeInCached.
     */
    Runnable dismissTask = () -> onAutoDismiss();
    /**
     * 0 until the first invite; handleAnchorInvite sets it to 2 and nothing here resets it.
     */
    public int inviteState;

    private void scheduleAutoDismiss() {
        // Removing first keeps a single pending timer, so each new popup gets a full five seconds.
        removeRunnables(dismissTask);
        postDelayed(dismissTask, 5 * 1000);
    }

    private void onAutoDismiss() {
        dismissPopup();
    }

    @Override
    public NodeExtension getExtension(IGiftItem iGiftItem, GiftShowState state) {
        return GiftSenderUtils.buildNodeExtension(this, iGiftItem, state);
    }

    @Override
    public long getMomentId() {
        return GiftSenderUtils.getPendingGiftId(this);
    }

    @Override
    public int getSendType() {
        return GiftSenderUtils.getSendCount(this);
    }

    @Override
    public void hide() {
        GiftSenderUtils.resetSender(this);
    }

    @Override
    public boolean isCareEvent(int eventId) {
        // Only event 16 is declared, matching the single case handleEvent acts on.
        return eventId == 16;
    }

    @Override
    public boolean isPanelShown() {
        return GiftSenderUtils.isSending(this);
    }

    @Override
    public void onMessageBuilder(GiftDisplayParams giftDisplayParams) {
        GiftSenderUtils.onShowChain(this, giftDisplayParams);
    }

    @Override
    public void onNode(ChainNode chainNode, IGiftItem iGiftItem, GiftShowState state) {
        GiftSenderUtils.attachChainNode(this, chainNode, iGiftItem, state);
    }

    @Override
    public void onReceiveNettyText(String text, String tag, int netId, long sendTime) {
        // Handling runs through executeInCached, so the gift panel and stream checks happen there
        // rather than on receipt.
        executeInCached(() -> handleNettyText(tag, text));
    }

    @Override
    public void onSendFailed(IGiftItem iGiftItem) {
        GiftSenderUtils.onGiftSent(this, iGiftItem);
    }

    @Override
    public void onSendSuccess(IGiftItem iGiftItem, int type, int amount, TransData data) {
        GiftSenderUtils.onGiftSendResult(this, iGiftItem, type, amount, data);
    }

    @Override
    public long setAndGetCombo(IGiftItem iGiftItem, int increase) {
        return GiftSenderUtils.getSendTimestamp(this, iGiftItem, increase);
    }
}
