/*
 * A room operation button that opens a lucky-wheel lottery. The view loads draw info and ticket
 * counts, runs a countdown once per second, and reacts to room push messages. WheelDialog holds
 * the wheel and draw button, WheelResultDialog shows the merged awards with a countdown that sends
 * the gifts automatically, and WheelRecordDialog pages through the draw history. Control flows
 * from the wheel button to WheelDialog.show, then startDraw, DrawCallback, DrawResultTask and
 * WheelResultDialog. The static coupon counts, gifts, the countdown fields and the drawing and
 * attached flags are shared by all of these, and every async callback checks attached before
 * touching views.
 */
package chat.meme.inke.manager.wheel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnetro.TalneTroDialog;
import app.layout.ActPopupWindow;
import app.layout.Direction;
import app.model.CastFinishEvent;
import event.ShowGiftBagEvent;
import events.ShareResultEvent;
import app.pip.util.PipManager;
import app.tourist.TouristManager;
import api.InkeApi;
import push.PushListener;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.baoxiang.OnTalneTroDialogListener;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.game.activity.ActivityInGameResponse;
import chat.meme.inke.game.activity.ActivityInGameView;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.thrift.TException;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import logging.Logger2;

import gift.GiftPoolManager;
import gift2.BooleanHolder;
import gift3.NamingRightsManager;

import app.util2.DisplayUtil;

import rx.android.schedulers.AndroidSchedulers;

import dialog.BaseDialog;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class LuckyWheelView extends BaseRoomOperateView implements View.OnClickListener {

    /**
     * 自己的十连抽卡
     */
    static long tenCoupon;

    /**
     * 自己的单抽卡
     */
    static long singleCoupon;

    /**
     * Wheel slots in server order; DrawCallback's selected index points into this array. Set to
     * null when the server sends no list.
     */
    AwardInfo[] gifts;
    /**
     * Set in onAttachedToWindow and cleared in onRelease; push, network and timer callbacks return
     * early while it is false.
     */
    boolean attached = false;
    private WheelDialog wheelDialog;
    /**
     * onRelease only clears attached, remainSeconds and wheelDialog when this is true.
     */
    private boolean operateEnabled = true;
    /**
     * Set by bind; sent with info and history requests and compared with the current stream in
     * DrawResultTask.
     */
    long roomId;
    private MeMeDraweeView wheelButton;
    TextView wheelNumText;

    /**
     * Length in seconds of the boosted window; the badge and left progress only count down while
     * remainSeconds is in (0, duration].
     */
    private int duration;
    /**
     * Seconds left in the boosted window; CountdownTask lowers it by one on each tick, and push
     * status or fetched info resets it.
     */
    private int remainSeconds;
    /**
     * 抽奖次数
     */
    private int drawTimes;

    /**
     * 抽奖任务目标次数
     */
    private int boostThreshold;
    private String marqueeText;

    /**
     * Registered in WheelDialog.show and removed in WheelDialog.dismiss, so push status is only
     * handled while the dialog is set up. Only message type 106 with the two listed actions is
     * handled.
     */
    PushListener rtmListener = new PushListener() {
        @Override
        public void push_group_msg(final long rid, long cuid, byte type, final String content, long createTime, int priority) throws TException {
            super.push_group_msg(rid, cuid, type, content, createTime, priority);
            if (!attached) {
                return;
            }
            if (type == 106) {
                try {
                    // Messages are ignored while the button is hidden. The JSON is parsed on the
                    // push thread, and only the handling is moved to the main thread.
                    if (LuckyWheelView.this.getContext() == null || LuckyWheelView.this.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    final JSONObject json = new JSONObject(content);
                    final String action = json.optString("action");
                    if ("turnTableStatus".equals(action) || "luckyDrawClosed".equals(action)) {
                        StreamingApplication.getInstance2().getExecutors().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                handleStatus(action, content);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Single or ten draw mode, saved under KEY_IS_TEN_SHOT and read back in initViews with true as
     * the default.
     */
    boolean tenShot = true;
    private SharedPreferences prefs;
    private CountdownTask countdownTask = new CountdownTask();
    /**
     * Set by startDraw and cleared by DrawCallback; the draw button ignores taps while it is true.
     */
    volatile boolean drawing = false;
    public Handler handler = new Handler();

    /**
     * Sends one gift through the hosting live-show activity; sendGifts posts one of these per unit
     * with an increasing count value.
     */
    private class GiftSendTask implements Runnable {
        final IGiftItem gift;
        final long count;

        GiftSendTask(IGiftItem gift, long count) {
            this.gift = gift;
            this.count = count;
        }

        @Override
        public void run() {
            if (getContext() == null) {
                return;
            }
            if (!attached) {
                return;
            }
            // Marks the gift as auto-sent before it is handed to the activity.
            gift.setAutoSend(true);
            Activity activity = ContextUtils.getActivity(getContext());
            // Gifts are only sent when the hosting activity is LiveShowActivity; otherwise the
            // task does nothing.
            if (activity instanceof LiveShowActivity) {
                ((LiveShowActivity) activity).sendGiftItem(true, gift, (int) count, 1, "bag", true);
            }
        }
    }

    private Subscription couponSubscription;
    /**
     * Guards against overlapping coupon requests; cleared in onNext, onError and onRelease.
     */
    private boolean couponFetching = false;

    /**
     * 重新获取抽奖卡券信息
     *
     * @param needShowBubble 是否需要显示气泡
     */
    final void fetchCoupon(final boolean needShowBubble) {
        // A call made while a request is in flight is dropped, including its needShowBubble value.
        if (couponFetching) {
            return;
        }
        couponFetching = true;

        final SimpleSubscriber<ObjectReturn<GetCouponResp>> subscriber
                = new SimpleSubscriber<ObjectReturn<GetCouponResp>>(null) {
            @Override
            public void onNext(ObjectReturn<GetCouponResp> resp) {
                super.onNext(resp);
                // Cleared before the liveness checks so a later fetch can run even if this
                // response is otherwise ignored.
                couponFetching = false;
                if (LuckyWheelView.this.getContext() == null) {
                    return;
                }
                if (!attached) {
                    return;
                }

                GetCouponResp respObj = resp.getReturnObject(GetCouponResp.class);
                Logger2.tag("").info("fetchCoupon: " + respObj);
                // The static counts are updated even when no dialog exists, so a dialog opened
                // later shows fresh numbers.
                tenCoupon = respObj.tenCoupon;
                singleCoupon = respObj.singleCoupon;
                if (wheelDialog == null) {
                    return;
                }
                if (wheelDialog.wheelView == null || !wheelDialog.isShowing()) {
                    return;
                }
                if (needShowBubble) {
                    // The bubble waits 500 ms and is then shown only if the dialog is still open
                    // and picture-in-picture is off.
                    wheelDialog.wheelView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showBubbleIfIdle();
                        }
                    }, 500);
                }
                wheelDialog.refreshTicketCounts();
            }

            private void showBubbleIfIdle() {
                if (wheelDialog == null || !wheelDialog.isShowing()) {
                    return;
                }
                if (!PipManager.getInstance().isPipActive()) {
                    wheelDialog.showBubble();
                }
            }

            @Override
            public void onError(Throwable e) {
                couponFetching = false;
                Logger2.tag("").debug("fetchCoupon");
                Logger2.tag("");
                super.onError(e);
                Logger2.error(e);
            }
        };
        Logger2.tag("").info("getCoupon");
        // Kept so onRelease can unsubscribe.
        couponSubscription = InkeApi.getInstance().getCoupon2(new SecureParams(), subscriber);
    }

    private TalneTroDialog payDialog;

    /**
     * Each attach reloads both draw info and ticket counts.
     */
    private void refreshOnAttach() {
        fetchDrawInfo();
        fetchCoupon(false);
    }

    /**
     * Inflates the button layout into this view, registers for events (guarded by isRegistered,
     * since onAttachedToWindow registers as well), and restores the saved draw mode.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_operate_luck_wheel, this, true);
        prefs = SettingsHandler.getPersistPrefs();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        wheelNumText = (TextView) findViewById(R.id.tv_wheel_num);
        wheelButton = (MeMeDraweeView) findViewById(R.id.btn_wheel);
        redPointView = (ImageView) findViewById(R.id.item_operate_fun_point);
        if (prefs != null) {
            tenShot = prefs.getBoolean("KEY_IS_TEN_SHOT", true);
        }
        wheelButton.setOnClickListener(this);
    }

    /**
     * Shows the default message when there is no history text; otherwise the history scrolls
     * continuously.
     */
    private void updateMarquee() {
        if (wheelDialog == null || !wheelDialog.isShowing()) {
            return;
        }

        if (TextUtils.isEmpty(marqueeText)) {
            wheelDialog.marqueeText.setText(BaseApplication.getAppContext().getString(R.string.lottery_marquee_default_msg));
        } else {
            wheelDialog.marqueeText.startMarqueeWithMode(marqueeText, MarqueeTextView.MarqueeMode.Always_Marquee);
        }
    }

    /**
     * Builds the marquee text from recent winners. While the boost countdown runs, it is prefixed
     * with the boost text. Each entry uses the pop_run format with nickname and gift name.
     */
    private void getDrawHistroy() {
        SimpleSubscriber<ObjectReturn<GetLuckyDrawMsgResp>> subscriber = new SimpleSubscriber<ObjectReturn<GetLuckyDrawMsgResp>>(null) {
            @Override
            public void onNext(ObjectReturn<GetLuckyDrawMsgResp> resp) {
                super.onNext(resp);
                if (wheelDialog == null || !wheelDialog.isShowing()) {
                    return;
                }

                GetLuckyDrawMsgResp returnObject = resp.getReturnObject(GetLuckyDrawMsgResp.class);
                if (returnObject != null && returnObject.list != null && !returnObject.list.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    // The prefix depends on remainSeconds at the moment the response arrives.
                    if (remainSeconds > 0) {
                        sb.append("  ");
                        sb.append("  ");
                        sb.append("  ");
                        sb.append(BaseApplication.getAppContext().getString(R.string.crazy_text));
                    }
                    String format = BaseApplication.getAppContext().getString(R.string.pop_run);
                    for (GetLuckyDrawMsgResp.MsgItem i : returnObject.list) {
                        sb.append("  ");
                        String giftName = AwardInfo.getWheelInfo(i.type, i.subtype).second;
                        // Type 2 awards are named by subtype: 0 is wish, anything else is
                        // experience, replacing the wheel-info name.
                        if (i.type == 2) {
                            giftName = BaseApplication.getAppContext().getString(i.subtype == 0 ? R.string.wish : R.string.experience_txt);
                        }
                        // Level-one invisible nobles have their nickname replaced in the message
                        // item itself before formatting.
                        if (NobilityUtil.isLevelOne(i.invisible)) {
                            i.nick = BaseApplication.getAppContext().getString(R.string.noble_hidesetting_nickname);
                        }
                        sb.append(String.format(format, i.nick, giftName));
                        sb.append("  ");
                    }
                    marqueeText = sb.toString();
                    updateMarquee();
                } else {
                    // An empty list only clears the stored text; updateMarquee is not called, so
                    // an open dialog keeps what it last showed.
                    marqueeText = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger2.tag("");
                super.onError(e);
                Logger2.tag("").error(e);
            }
        };
        InkeApi.getInstance().getLuckyDrawMsg2(new GetLuckyDrawInfoReq(roomId), subscriber);
    }

    /**
     * Any exception from dismiss is printed instead of thrown, so release and stop paths keep
     * running.
     */
    public void dismissWheelDialog() {
        if (wheelDialog != null && wheelDialog.isShowing()) {
            try {
                wheelDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LuckyWheelView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private Subscription drawInfoSubscription;

    /**
     * Closes the dialog and stops the countdown; clearing running lets a later start() post the
     * task again.
     */
    private void stopWheel() {
        dismissWheelDialog();
        if (countdownTask != null) {
            countdownTask.running = false;
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Any earlier info request is unsubscribed, so only the latest response is applied.
     */
    public void fetchDrawInfo() {
        if (drawInfoSubscription != null && !drawInfoSubscription.isUnsubscribed()) {
            drawInfoSubscription.unsubscribe();
        }
        SimpleSubscriber<ObjectReturn<GetLuckDrawInfoResp>> subscriber = new SimpleSubscriber<ObjectReturn<GetLuckDrawInfoResp>>(null) {
            @Override
            public void onNext(ObjectReturn<GetLuckDrawInfoResp> resp) {
                super.onNext(resp);
                applyDrawInfo(resp.getReturnObject(GetLuckDrawInfoResp.class));
            }

            void applyDrawInfo(GetLuckDrawInfoResp o) {
                if (o == null) {
                    return;
                }
                if (LuckyWheelView.this.getContext() == null) {
                    return;
                }
                if (!attached) {
                    return;
                }
                // Timing and progress are stored before the enabled check, so they are updated
                // even when the wheel is then stopped.
                duration = (int) o.duration;
                remainSeconds = (int) o.timeRemain;
                drawTimes = (int) o.drawTimes;
                boostThreshold = (int) o.boostThreshold;
                // enabled 0 closes the dialog and stops the countdown without updating gifts.
                if (o.enabled == 0) {
                    stopWheel();
                    return;
                }
                if (o.list != null) {
                    gifts = o.list.toArray(new AwardInfo[0]);
                } else {
                    gifts = null;
                }
                // The open dialog is redrawn with the new gifts and progress, and its share-free
                // mode is updated from shareFree 1.
                if (wheelDialog != null && wheelDialog.isShowing() && wheelDialog.wheelView != null) {
                    wheelDialog.setGifts();
                    wheelDialog.refreshWheel();
                    wheelDialog.setShareFree(o.shareFree == 1);
                }
                // Has no effect if the countdown is already running.
                countdownTask.start();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.error(e);
            }
        };
        drawInfoSubscription = InkeApi.getInstance().getLuckyDrawInfo2(new GetLuckyDrawInfoReq(roomId), subscriber);
    }

    /**
     * Stores the room data used by later requests and loads the button image from the activity
     * bean.
     */
    public void bind(LiveRoomActBean actBean, boolean operateEnabled, long roomId, ShareInfo2 shareInfo) {
        super.actBean = actBean;
        this.operateEnabled = operateEnabled;
        this.roomId = roomId;
        this.shareInfo = shareInfo;
        ImageLoader.with(wheelButton).load(actBean.url);
    }

    public static class ShareInfo2 {
        public String title;
        public String url;
        public String imageUrl;

        public ShareInfo2(String title, String url, String imageUrl) {
            this.title = title;
            this.url = url;
            this.imageUrl = imageUrl;
        }
    }

    private ShareInfo2 shareInfo;

    /**
     * Handles room push actions. luckyDrawClosed stops the wheel. turnTableStatus updates the
     * countdown from the server end time and the draw progress from currentTimes and totalTimes.
     */
    public void handleStatus(String action, String jo) {
        if (!attached) {
            return;
        }
        if ("luckyDrawClosed".equals(action)) {
            stopWheel();
        } else if ("turnTableStatus".equals(action)) {
            RTMWheelStatus wheelStatus = JsonUtils.fromJsonString(jo, RTMWheelStatus.class);
            if (wheelStatus == null) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // With boost 0 the countdown is zero. Otherwise endTime in seconds becomes
            // milliseconds, is mapped to local time by toRelativeTime, and the difference from now
            // becomes whole seconds.
            long endTime = wheelStatus.boost == 0 ? 0 : RtmRoomManager.toRelativeTime(wheelStatus.endTime * 1000L);
            int seconds = 0;
            if (wheelStatus.boost == 0) {
                seconds = 0;
            } else {
                seconds = (int) ((endTime - currentTimeMillis) / 1000);
            }

            if (seconds < 0) {
                seconds = 0;
            }
            // Example: with duration 60, a computed 75 seconds is not trusted and info is fetched
            // again; a computed 30 sets remainSeconds to 30. A negative value is clamped to 0
            // first.
            if (seconds > duration) {
                //重新从服务器获取时间
                fetchDrawInfo();
            } else {
                remainSeconds = seconds;
            }
            drawTimes = (int) wheelStatus.currentTimes;
            boostThreshold = (int) wheelStatus.totalTimes;
            if (wheelDialog != null && wheelDialog.isShowing()) {
                wheelDialog.refreshWheel();
            }
            countdownTask.start();
        }
    }

    /**
     * Cleanup runs in this order: close the dialog, cancel a pending result task, stop events and
     * requests, then clear the shared handler. Clearing the handler also drops queued gift sends,
     * result countdown ticks and button animations.
     */
    @Override
    public void onRelease() {
        dismissWheelDialog();
        if (wheelDialog != null && wheelDialog.wheelView != null && wheelDialog.drawResultTask != null) {
            wheelDialog.wheelView.removeCallbacks(wheelDialog.drawResultTask);
        }
        // When operateEnabled is false, attached stays true and the dialog instance is kept.
        if (operateEnabled) {
            attached = false;
            remainSeconds = 0;
            wheelDialog = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (couponSubscription != null) {
            couponSubscription.unsubscribe();
        }
        couponFetching = false;
        if (drawInfoSubscription != null) {
            drawInfoSubscription.unsubscribe();
        }
        handler.removeCallbacksAndMessages(null);
        if (countdownTask != null) {
            countdownTask.running = false;
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Marks the view live, re-registers for events if onRelease removed it, and reloads info and
     * tickets.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshOnAttach();
    }

    /**
     * Handles the wheel button. Guests are blocked first. Analytics records 2 when the countdown
     * badge is visible and 1 otherwise. The dialog is created lazily and reused.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_wheel) {
            if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            if (!attached) {
                return;
            }
            long anchorId = RtmRoomManager.getAnchorId();
            long roomId = RtmRoomManager.getStreamId();
            boolean hasNewMsg = false;
            if (wheelNumText != null && wheelNumText.getVisibility() == View.VISIBLE) {
                hasNewMsg = true;
            }
            AnalyticsTracker.trackBasicEvent("turntable_button_click", anchorId, roomId, "", "", hasNewMsg ? 2L : 1L, "");
            if (subViewClickListener != null) {
                subViewClickListener.onItemClick(actBean.activityCode(), actBean);
            }
            if (wheelDialog == null) {
                wheelDialog = new WheelDialog(getContext());
            }
            // show is wrapped so an exception from a window that can no longer host the dialog is
            // printed instead of crashing.
            try {
                wheelDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinHelper.SkinEvent event) {
        // Skin events of type 5 refresh the gift button icon of an open dialog.
        if (event.type == 5) {
            if (wheelDialog != null && wheelDialog.isShowing()) {
                wheelDialog.updateGiftIcon();
            }
        }
    }

    /**
     * Has no thread mode, so it runs on the posting thread; postInvalidate can be called from any
     * thread.
     */
    @Subscribe
    public void onGiftReady(BooleanHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.enabled) {
            if (wheelDialog != null && wheelDialog.isShowing() && wheelDialog.wheelView != null) {
                wheelDialog.wheelView.postInvalidate();
            }
        }
    }

    /**
     * Full-screen wheel dialog. Tapping the background closes it. It registers on the event bus
     * when built and unregisters in dismiss(); public, as EventBus calls its share receiver from
     * its own package.
     */
    public class WheelDialog extends BaseDialog implements View.OnClickListener {
        ViewGroup rootView;
        MarqueeTextView marqueeText;
        WheelView wheelView;
        View drawButton;
        ImageView drawButtonIcon;
        TextView drawButtonText;
        View recordView;
        View ruleView;
        SimpleDraweeView giftButton;
        TextView sharePopTip;
        private Animation pressAnimation;
        View tenShotView;
        View oneShotView;
        ImageView tenShotIcon;
        ImageView oneShotIcon;
        TextView oneCountText;
        TextView tenCountText;
        private ActivityInGameView activityView;

        /**
         * Builds the translucent dialog: a tap on the root closes it, the gift button is optional
         * in the layout, and the dialog registers itself for share results.
         */
        WheelDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            setContentView(R.layout.wheel_dialog);
            rootView = (ViewGroup) findViewById(R.id.root_view);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WheelDialog.this.dismiss();
                }
            });
            marqueeText = (MarqueeTextView) findViewById(R.id.tv_title);
            wheelView = (WheelView) findViewById(R.id.wheel_view);
            drawButton = findViewById(R.id.btn_start_draw);
            drawButton.setOnClickListener(this);
            drawButtonIcon = (ImageView) findViewById(R.id.btn_start_draw_src);
            drawButtonText = (TextView) findViewById(R.id.btn_start_draw_txt);
            recordView = findViewById(R.id.tv_record);
            recordView.setOnClickListener(this);
            ruleView = findViewById(R.id.tv_rule);
            ruleView.setOnClickListener(this);
            giftButton = (SimpleDraweeView) findViewById(R.id.btn_gift);
            sharePopTip = (TextView) findViewById(R.id.btn_share_pop_tip);
            if (giftButton != null) {
                updateGiftButton();
                updateGiftIcon();
            }

            tenShotView = findViewById(R.id.tv_ten_shot);
            oneShotView = findViewById(R.id.tv_one_shot);
            tenShotIcon = (ImageView) findViewById(R.id.iv_ten_shot);
            oneShotIcon = (ImageView) findViewById(R.id.iv_one_shot);
            oneCountText = (TextView) findViewById(R.id.tv_x_one);
            tenCountText = (TextView) findViewById(R.id.tv_x_ten);

            oneShotView.setOnClickListener(this);
            tenShotView.setOnClickListener(this);
            tenShotIcon.setOnClickListener(this);
            oneShotIcon.setOnClickListener(this);
            refreshShotMode();
            activityView = (ActivityInGameView) findViewById(R.id.activity_in_game_view);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        /**
         * Errors from closing the bubble are ignored, since it may belong to a window that is
         * already gone.
         */
        private void dismissBubble() {
            try {
                if (bubble != null && bubble.isShowing()) {
                    bubble.dismiss();
                }
            } catch (Exception ignored) {
            }
        }

        private Subscription drawSubscription;
        private Subscription bannerSubscription;

        /**
         * When true, the draw button opens sharing instead of drawing; set through setShareFree.
         */
        private boolean shareFree = false;
        private Runnable dismissBubbleTask = new Runnable() {
            @Override
            public void run() {
                dismissBubble();
            }
        };

        /**
         * Starts a draw request. tenShot is captured now so later mode toggles do not change this
         * request's bookkeeping. drawing is set before the request goes out and any earlier
         * request is cancelled. The button is greyed and disabled until DrawCallback or
         * DrawResultTask resets it.
         */
        private void startDraw(final boolean useTicket, final boolean share) {
            final boolean tenShot = LuckyWheelView.this.tenShot;
            drawing = true;
            if (drawSubscription != null && !drawSubscription.isUnsubscribed()) {
                drawSubscription.unsubscribe();
            }
            drawButton.clearAnimation();
            if (pressAnimation != null) {
                pressAnimation.cancel();
            }
            drawButton.setEnabled(false);
            drawButtonIcon.setImageResource(R.drawable.ic_wheel_button_disable);
            drawButtonText.setShadowLayer(0, 0, 0, Color.parseColor("#414141"));
            DrawCallback subscriber = new DrawCallback(this, LuckyWheelView.this, null, useTicket, share, tenShot);
            // shot is 1 for ten draws and 0 for single draws, and a share draw always uses 0.
            // Example: ten mode with share gives LuckyDrawReq(0, false, 1).
            int shot = tenShot ? 1 : 0;
            if (share) {
                shot = 0;
            }
            drawSubscription = InkeApi.getInstance().luckDraw2(new LuckyDrawReq(shot, useTicket, share ? 1 : 0), subscriber);
        }

        ActPopupWindow bubble;
        Runnable drawResultTask;

        /**
         * Fetches banners on the io scheduler and binds only the first one on the main thread, if
         * the list is non-empty and the banner view exists.
         */
        private void loadBanner() {
            bannerSubscription = ConfigClient.getInstance()
                    .getActivityInGame(101, 50)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<ActivityInGameResponse>("activity/banner") {
                        @Override
                        public void onResponseSucceed(ActivityInGameResponse response) {
                            super.onResponseSucceed(response);
                            if (response != null && response.getBannerList() != null && !response.getBannerList().isEmpty() && activityView != null) {
                                activityView.bind(response.getBannerList().get(0), true);
                            }
                        }
                    });
        }

        /**
         * 分享只有facebook,twitter和whatsapp通道
         */
        private void shareWheel() {
            AnalyticsTracker.trackPage("turntable_share_click");
            Intent intent = new Intent(getContext(), ShareActivity.class);

            WebShareBean webShareBean = new WebShareBean();
            webShareBean.wxshare = new WebShareBean.WxShareInfo("", shareInfo.title, "", shareInfo.imageUrl);
            webShareBean.url = UrlParamUtils.appendCommonParams(shareInfo.url) + "&lottery=true";
            webShareBean.channel = "";
            // The channel list names only the share apps that are installed, joined by commas.
            // Example: only the first and third installed gives "Facebook,Whatsapp".
            if (ShareUtils.isFacebookInstalled()) {
                webShareBean.channel += "Facebook";
            }
            if (ShareUtils.isTwitterInstalled()) {
                if (!TextUtils.isEmpty(webShareBean.channel)) {
                    webShareBean.channel += ",";
                }
                webShareBean.channel += "Twitter";
            }
            if (ShareUtils.isWhatsAppInstalled()) {
                if (!TextUtils.isEmpty(webShareBean.channel)) {
                    webShareBean.channel += ",";
                }
                webShareBean.channel += "Whatsapp";
            }

            intent.putExtra("data", webShareBean.toString());
            intent.putExtra("from", 12315);
            // Sharing starts only when an activity can be found behind the dialog context.
            Context context = ContextUtils.getActivity(getContext());
            if (context != null) {
                context.startActivity(intent);
            }
        }

        /**
         * Re-enables the draw button and restores its normal look; after 1000 ms it starts the
         * press animation. That runnable is on the shared handler, so onRelease removes it.
         */
        final void resetDrawButton() {
            drawButton.setEnabled(true);
            drawButtonIcon.setImageResource(R.drawable.ic_wheel_button);
            drawButtonText.setShadowLayer(0, 0, 0, Color.parseColor("#d81038"));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null) {
                        return;
                    }
                    pressAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wheel_btn_press);
                    drawButton.startAnimation(pressAnimation);
                }
            }, 1000);
        }

        /**
         * Shows the ticket hint above the current mode's button. It skips while coupons are
         * loading so the numbers are fresh, and shows nothing in ten mode without ten tickets. In
         * single mode without tickets it shows the daily-first hint.
         */
        private void showBubble() {
            if (couponFetching) {
                return;
            }
            if (!isShowing()) {
                return;
            }
            if (wheelView == null) {
                return;
            }

            if (bubble != null && bubble.isShowing()) {
                bubble.dismiss();
            }

            int[] windowLocations = new int[2];

            // All sizes derive from 10 dp. Example at 3 px per dp: edgeSize 30, arrow offset 61,
            // min width 300, padding 105, text width 420 (510 above 45 characters), vertical
            // offset 69.
            int edgeSize = DisplayUtil.dpToPx(10);
            View anchor;
            final String content;
            boolean longText = false;
            if (tenShot) {
                anchor = tenShotView;
                boolean value = tenCoupon > 0;
                if (value) {
                    content = BaseApplication.getAppContext().getString(R.string.lottery_10times_ticket_left, String.valueOf(tenCoupon));
                } else {
                    content = "";
                }
            } else {
                anchor = oneShotView;
                if (singleCoupon > 0) {
                    content = BaseApplication.getAppContext().getString(R.string.lottery_ticket_left, String.valueOf(singleCoupon));
                } else {
                    content = BaseApplication.getAppContext().getString(R.string.every_day_first_bb);
                }
            }
            if (TextUtils.isEmpty(content)) {
                return;
            }
            longText = content.length() > 45;
            anchor.getLocationInWindow(windowLocations);

            ActPopupWindow.ActPopupBuilder pw = new ActPopupWindow.ActPopupBuilder(anchor.getContext(), R.layout.item_bubble2);
            pw.setArrowDirection(Direction.BOTTOM);
            pw.setArrowSize(edgeSize);
            pw.setArrowOffset(edgeSize * 205 / 100);
            pw.setMinWidth(edgeSize * 100 / 10);
            pw.setPadding(edgeSize * 35 / 10);
            int textSize = edgeSize * 14;
            if (longText) {
                textSize = edgeSize * 17;
            }
            pw.setTextWidth(textSize);
            pw.setDuration(4000);
            pw.setText(content);
            bubble = pw.build();

            // The bubble is placed 30 dp from the left and one anchor height plus 2.3 edge sizes
            // above the anchor's top.
            bubble.showAtLocation(anchor,
                    Gravity.NO_GRAVITY,
                    DisplayUtil.dpToPx(30),
                    windowLocations[1] - anchor.getHeight() - (int) (edgeSize * 2.3));
            wheelView.removeCallbacks(dismissBubbleTask);
            // Closes the bubble after 5000 ms, separate from the 4000 ms duration given to the
            // builder; dismiss removes this runnable.
            wheelView.postDelayed(dismissBubbleTask, 5000);
        }

        /**
         * Shows counts as "x3", or blank text when none are left.
         */
        private void refreshTicketCounts() {
            if (singleCoupon > 0) {
                oneCountText.setText("x" + singleCoupon);
            } else {
                oneCountText.setText(null);
            }
            if (tenCoupon > 0) {
                tenCountText.setText("x" + tenCoupon);
            } else {
                tenCountText.setText(null);
            }
        }

        private void refreshShotMode() {
            refreshTicketCounts();
            if (!tenShot) {
                oneShotIcon.setImageResource(R.drawable.cmn_singlebox_s);
                tenShotIcon.setImageResource(R.drawable.cmn_singlebox_n);
            } else {
                oneShotIcon.setImageResource(R.drawable.cmn_singlebox_n);
                tenShotIcon.setImageResource(R.drawable.cmn_singlebox_s);
            }
        }

        /**
         * The gift button is hidden when the current user is the room's anchor.
         */
        private void updateGiftButton() {
            if (UserManager.getUid() == RtmRoomManager.getAnchorId()) {
                giftButton.setVisibility(View.GONE);
            } else {
                giftButton.setVisibility(View.VISIBLE);
                giftButton.setOnClickListener(this);
            }
        }

        /**
         * Uses the skin's gift icon when it has one, with the default drawable as placeholder;
         * otherwise the default drawable is shown.
         */
        private void updateGiftIcon() {
            if (giftButton == null) {
                return;
            }
            SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
            if (skinRes != null && !TextUtils.isEmpty(skinRes.getGiftIc())) {
                ImageLoader.with(giftButton)
                        .placeholder(R.drawable.gift_btn_layer)
                        .load(skinRes.getGiftIc());
            } else {
                giftButton.setImageResource(R.drawable.gift_btn_layer);
            }
        }

        /**
         * Restarts the countdown if it is stopped and draws the right progress as a whole percent.
         * Example: 7 of 20 draws gives 35; a threshold of 0 gives 0.
         */
        void refreshWheel() {
            countdownTask.start();

            int rightProgress = boostThreshold == 0 ? 0 : (drawTimes * 100 / boostThreshold);
            // This clamp only affects the label passed below, since rightProgress is already
            // computed.
            if (drawTimes < 0) {
                drawTimes = 0;
            }
            wheelView.setRightProgress(rightProgress, String.valueOf(drawTimes));
        }

        @Override
        public void cancel() {
            super.cancel();
            stopWheelAnimation();
        }

        /**
         * Unregisters events, stops the wheel if idle, cancels the banner request, removes the
         * push listener and the pending bubble close, then closes the window.
         */
        @Override
        public void dismiss() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            stopWheelAnimation();
            if (bannerSubscription != null) {
                bannerSubscription.unsubscribe();
            }
            RtmRoomManager.getRtmProvider().removeListener(rtmListener);
            if (wheelView != null) {
                wheelView.removeCallbacks(dismissBubbleTask);
            }
            super.dismiss();
        }

        /**
         * The wheel is reset only when it is not spinning, so a running spin keeps its target.
         */
        void stopWheelAnimation() {
            dismissBubble();
            if (!wheelView.isAnimating()) {
                wheelView.reset();
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The gift button closes the dialog and asks for the gift bag through the event bus.
            if (R.id.btn_gift == id) {
                if (!isShowing()) {
                    return;
                }
                dismiss();
                EventBus.getDefault().post(new ShowGiftBagEvent());
            } else if (R.id.tv_record == id) {
                new WheelRecordDialog(getContext()).show();
            } else if (R.id.tv_rule == id) {
                // The rule dialog reuses the record dialog with different content. loading is set
                // to true so loadRecords returns at once.
                new WheelRecordDialog(getContext()) {
                    @Override
                    protected void setupContent() {
                        loading = true;
                        setContentView(R.layout.wheel_rule_dialog);
                        TextView textView = findViewById(R.id.tv_content);
                        textView.setText(R.string.lottery_rule_content_bb);
                        findViewById(R.id.root_view).setOnClickListener(this);
                        findViewById(R.id.iv_close).setOnClickListener(this);
                        TextView gameExemption = (TextView) findViewById(R.id.game_exemption);
                        if (gameExemption != null) {
                            gameExemption.getPaint().setFlags(gameExemption.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            // The underlined statement link is shown only when the GameStatment
                            // switch is on.
                            if (ControlConfigManager.getInstance().isOpen("GameStatment")) {
                                gameExemption.setVisibility(View.VISIBLE);
                                gameExemption.setOnClickListener(v -> openArticle(v));
                            } else {
                                gameExemption.setVisibility(View.GONE);
                            }
                        }
                    }

                    private void openArticle(View view) {
                        try {
                            CommonUtils.identifySupportUser();
                            // Opens a fixed help-centre article with a contact button; any failure
                            // is printed.
                            ViewArticleActivity.builder(Long.valueOf("4408725638553")).withContactUsButtonVisible(true).withEngines(SupportEngine.engine()).show(getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.show();
            } else if (R.id.tv_one_shot == id || R.id.iv_one_shot == id) {
                // The mode changes only on an actual switch: it is saved, the icons and counts are
                // refreshed, and the bubble for the new mode is shown.
                if (tenShot) {
                    AnalyticsTracker.trackBasicEvent("lottery_one_click", RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), "", "", 0L, "");
                    tenShot = false;
                    prefs.edit().putBoolean("KEY_IS_TEN_SHOT", tenShot).apply();
                    refreshShotMode();
                    showBubble();
                }
            } else if (R.id.tv_ten_shot == id || R.id.iv_ten_shot == id) {
                if (!tenShot) {
                    AnalyticsTracker.trackBasicEvent("lottery_ten_click", RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), "", "", 0L, "");
                    tenShot = true;
                    prefs.edit().putBoolean("KEY_IS_TEN_SHOT", tenShot).apply();
                    refreshShotMode();
                    showBubble();
                }
            } else if (R.id.btn_start_draw == id) {
                // In share-free mode the draw button shares instead of drawing.
                if (shareFree) {
                    shareWheel();
                    return;
                }
                // Ignores taps while a request is in flight or the wheel is still spinning.
                if (drawing || wheelView.isAnimating()) {
                    return;
                }
                UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                if (userInfo == null) {
                    Logger2.tag("").debug("no user");
                    return;
                }
                // A ticket is used if the current mode has any; otherwise the cost is 100 coins
                // for ten and 10 for one. Example: single mode, no tickets, balance 8 opens the
                // home page.
                boolean useTicket = tenShot ? tenCoupon > 0 : singleCoupon > 0;
                long amount = tenShot ? 100 : 10;
                if (!useTicket && userInfo.getBalance() < amount) {
                    CommonUtils.openHomePage(getContext());
                    return;
                }

                // Coin draws ask for confirmation unless the user has turned it off; ticket draws
                // never ask.
                boolean confirm = prefs.getBoolean("KEY_SURE_USE_MCOIN", true);
                if (!useTicket && confirm) {
                    payDialog = new TalneTroDialog(getContext(), amount, new OnTalneTroDialogListener() {
                        @Override
                        public void onClickOk(boolean isChecked) {
                            // Ticking the box stores false so later coin draws skip this dialog.
                            if (isChecked) {
                                prefs.edit().putBoolean("KEY_SURE_USE_MCOIN", false).apply();
                            } else {
                                prefs.edit().remove("KEY_SURE_USE_MCOIN");
                            }
                            wheelDialog.startDraw(false, false);
                        }
                    });
                    payDialog.show();
                } else {
                    startDraw(useTicket, false);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onShareEvent(ShareResultEvent holder) {
            // A successful share clears share-free mode and starts the free share draw.
            if (holder != null && holder.enabled) {
                setShareFree(false);
                startDraw(false, true);
            }
        }

        /**
         * Makes the window full screen with a bottom slide, then refreshes everything: marquee,
         * info, mode, progress, gifts, history, tickets with bubble, push listener and banner.
         * Finally it resets the draw button.
         */
        @Override
        public void show() {
            super.show();
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.pop_bottom_slide);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            updateMarquee();
            fetchDrawInfo();
            refreshShotMode();
            refreshWheel();
            setGifts();
            getDrawHistroy();
            fetchCoupon(true);
            RtmRoomManager.getRtmProvider().addListener(rtmListener);
            loadBanner();

            resetDrawButton();
        }

        void setShareFree(boolean shareFree) {
            // Share-free mode is only turned on when at least one of the three share apps is
            // installed.
            shareFree = shareFree && (ShareUtils.isWhatsAppInstalled() || ShareUtils.isTwitterInstalled() || ShareUtils.isFacebookInstalled());
            this.shareFree = shareFree;
            if (this.shareFree) {
                drawButtonText.setText(R.string.lucky_spins_share_free);
                sharePopTip.setVisibility(View.VISIBLE);
                sharePopTip.setOnClickListener(v -> onShareClick(v));
            } else {
                drawButtonText.setText(R.string.lucky_draw);
                sharePopTip.setVisibility(View.GONE);
            }
        }

        private void onShareClick(View view) {
            shareWheel();
        }

        void setGifts() {
            wheelView.setGifts(gifts);
        }
    }

    /**
     * Result dialog that merges awards, shows them, and counts down from 4 before sending the
     * gifts automatically; it also runs as its own countdown runnable.
     */
    class WheelResultDialog extends BaseDialog implements View.OnClickListener, Runnable {
        final boolean tenDraw;
        final List<AwardInfo> awards;
        final boolean isTen;
        ViewGroup container;
        View sourceButton;
        /**
         * Seconds shown in the countdown; set to 4 again by renderResult.
         */
        private int countdown = 4;
        private boolean hasGiftResult = false;
        final View countDownContainer;
        final TextView tipText;
        final WheelCountDownView countDownView;
        final TextView countDownText;
        final View closeButton;
        final View sendButton;
        final TextView drawAgainButton;


        WheelResultDialog(Context context, List<AwardInfo> awards, boolean isTen, boolean tenDraw, View sourceButton) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.tenDraw = tenDraw;
            this.isTen = isTen;
            this.sourceButton = sourceButton;
            // Awards with the same type and subtype are merged by adding their number, keeping
            // first-seen order. Example: [gift 5 x1, piece 3 x2, gift 5 x1] becomes [gift 5 x2,
            // piece 3 x2]. The sums are written into the first AwardInfo of each pair, the same
            // object the passed list holds.
            if (awards != null) {
                List<AwardInfo> g = new LinkedList<>();
                for (AwardInfo a : awards) {
                    AwardInfo p = null;
                    for (AwardInfo j : g) {
                        if (j.type != a.type || j.subtype != a.subtype) {
                            continue;
                        }
                        p = j;
                        break;
                    }
                    if (p != null) {
                        p.number += a.number;
                    } else {
                        g.add(a);
                    }
                }
                this.awards = g;
            } else {
                this.awards = null;
            }
            setContentView(R.layout.wheel_result_dialog);
            countDownContainer = findViewById(R.id.count_down_contaienr);
            tipText = (TextView) findViewById(R.id.tv_tip);
            countDownView = (WheelCountDownView) findViewById(R.id.count_down_view);
            countDownText = (TextView) findViewById(R.id.tv_count_down);
            findViewById(R.id.root_view).setOnClickListener(this);
            closeButton = findViewById(R.id.iv_close);
            sendButton = findViewById(R.id.tv_send);
            drawAgainButton = (TextView) findViewById(R.id.tv_draw_again);
            sendButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            drawAgainButton.setOnClickListener(this);
            if (this.isTen) {
                drawAgainButton.setText(R.string.lucky_draw_bt2);
            } else {
                drawAgainButton.setText(R.string.lucky_draw_bt1);
            }
            TextView title = (TextView) findViewById(R.id.tv_title);
            title.setText(this.isTen ? R.string.resul_of_10_times : R.string.result_of_1_time);
            container = (ViewGroup) findViewById(R.id.container);
            // Rendering is posted so it runs after the caller has shown the dialog; renderResult
            // returns early when the dialog is not showing.
            container.post(new Runnable() {
                @Override
                public void run() {
                    showResultOnPost();
                }
            });
        }

        /**
         * Sends only type 0 awards, and only when the result contains one. Each gift gets naming
         * rights if held and a combo id from the current time.
         */
        private void sendGifts() {
            if (!hasGiftResult) {
                return;
            }
            List<GiftSendTask> sends = new LinkedList<>();
            for (AwardInfo m : awards) {
                if (m.type != 0) {
                    continue;
                }
                GiftItem g = GiftPoolManager.getInstance().getGift(m.subtype, true);
                if (g != null) {
                    if (NamingRightsManager.getInstance().hasNamingRights(g)) {
                        g.setNamingRights(true);
                    }
                    g.setComboId(System.currentTimeMillis());
                    sends.add(new GiftSendTask(g, m.number));
                }
            }

            // One task per unit, spaced 500 ms apart, with counts 1, 2, 3 and so on. Example:
            // number 3 posts at 0, 500 and 1000 ms. They run on the shared handler, so onRelease
            // drops unsent ones.
            for (GiftSendTask i : sends) {
                long times = 1;
                int n = 0;
                while (n < i.count) {
                    handler.postDelayed(new GiftSendTask(i.gift, times), n * 500);
                    n++;
                    times++;
                }
            }
        }

        private void hideSendButtons() {
            sendButton.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        }

        /**
         * A null award hides its cell. Type 2 icons get no padding and other types get the
         * bottom-button margin. Types 0 and 1 use the wheel name, type 2 uses wish for subtype 0
         * and experience otherwise, and any other type shows no text.
         */
        void bindAward(View awardView, AwardInfo award) {
            if (award == null) {
                awardView.setVisibility(View.GONE);
                return;
            }
            Pair<Drawable, String> wheelInfo = AwardInfo.getWheelInfo(award.type, award.subtype);
            awardView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) awardView.findViewById(R.id.iv_gift);
            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.live_room_bottom_button_margin);
            Drawable d = wheelInfo.first;
            if (d != null) {
                if (award.type == 2) {
                    imageView.setPadding(0, 0, 0, 0);
                } else {
                    imageView.setPadding(margin, margin, margin, margin);
                }
                if (d instanceof BitmapDrawable) {
                    imageView.setImageBitmap(((BitmapDrawable) d).getBitmap());
                } else {
                    imageView.setImageDrawable(d);
                }
            }
            String msg = getContext().getResources().getString(R.string.lottery_result_cell_gift_title);
            TextView number = (TextView) awardView.findViewById(R.id.tv_number);
            switch (award.type) {
                case 0:
                case 1:
                    number.setText(String.format(msg, wheelInfo.second, String.valueOf(award.number)));
                    break;
                case 2: {
                    if (award.subtype == 0) {
                        msg = String.format(msg, getContext().getResources().getString(R.string.wish), String.valueOf(award.number));
                    } else {
                        msg = String.format(msg, getContext().getResources().getString(R.string.experience_txt), String.valueOf(award.number));
                    }
                    number.setText(msg);
                }
                break;
                default:
                    number.setText(null);
                    break;
            }

        }

        @Override
        public void cancel() {
            super.cancel();
            handler.removeCallbacks(this);
        }

        @Override
        public void dismiss() {
            try {
                super.dismiss();
                handler.removeCallbacks(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Close and send first record one analytics event per award, labelled "bag" or "send".
         * Draw again clicks the wheel dialog's draw button, so that handler's checks apply, then
         * closes this dialog.
         */
        public void onActionClick(int id) {
            if (awards != null && (R.id.iv_close == id || R.id.tv_send == id)) {
                long anchorId = RtmRoomManager.getAnchorId();
                long roomId = RtmRoomManager.getStreamId();
                for (AwardInfo g : awards) {
                    String eventName = "gift";
                    String giftId = "";
                    switch (g.type) {
                        case 1: {
                            eventName = "piece";
                            GiftItem item = GiftPoolManager.getInstance().getGiftNoRefresh(g.subtype);
                            if (item != null) {
                                giftId = String.valueOf(item.getId());
                            }
                            break;
                        }
                        case 0: {
                            eventName = "gift";
                            GiftItem item = GiftPoolManager.getInstance().getGiftNoRefresh(g.subtype);
                            if (item != null) {
                                giftId = String.valueOf(item.getId());
                            }
                            break;
                        }
                        case 2: {
                            eventName = "box";
                            giftId = 1L == g.subtype ? "exp" : "wish";
                            break;
                        }
                        default:
                            continue;
                    }
                    AnalyticsTracker.trackFullEvent("lottery_gift_handle", anchorId, roomId, eventName, "", 1L, giftId, isTen ? "ten" : "one", R.id.iv_close == id ? "bag" : "send", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
                }

            }

            if (R.id.iv_close == id) {
                dismiss();
            } else if (R.id.tv_send == id) {
                if (awards == null || awards.size() == 0) {
                    return;
                }
                // The countdown is stopped before sending so it cannot send a second time.
                handler.removeCallbacks(this);
                sendGifts();
                dismiss();
            } else if (R.id.tv_draw_again == id) {
                if (sourceButton != null) {
                    sourceButton.performClick();
                }
                dismiss();
            }
        }

        void renderResult() {
            if (!isShowing()) {
                return;
            }
            container.removeAllViews();
            if (awards == null) {
                return;
            }
            // One or two awards use the side-by-side layout; more use a scrolling list of cells.
            boolean pager = awards == null ? false : (awards.size() == 1 || 2 == awards.size());
            hasGiftResult = false;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (pager) {
                View contentView = inflater.inflate(R.layout.wheel_result_dialog_item, null);
                View contentView1 = contentView.findViewById(R.id.container1);
                View contentView2 = contentView.findViewById(R.id.container2);
                AwardInfo award = awards.get(0);
                bindAward(contentView1, award);
                hasGiftResult = award.type == 0;
                if (awards .size()> 1) {
                    award = awards.get(1);
                    if (!hasGiftResult) {
                        hasGiftResult = award.type == 0;
                    }
                    bindAward(contentView2, award);
                } else {
                    contentView2.setVisibility(View.GONE);
                }
                container.addView(contentView);
            } else {
                View contentView = inflater.inflate(R.layout.wheel_result_dialog_scroll, null);
                container.addView(contentView);
                ViewGroup viewPager = (ViewGroup) contentView.findViewById(R.id.view_pager);
                for (AwardInfo award : awards) {
                    if (!hasGiftResult) {
                        hasGiftResult = award.type == 0;
                    }
                    View contentView1 = inflater.inflate(R.layout.wheel_result_dialog_item1, null);
                    bindAward(contentView1.findViewById(R.id.container1), award);
                    viewPager.addView(contentView1);
                }
            }
            // The send button and tip are hidden when no award is a type 0 gift.
            if (!hasGiftResult) {
                hideSendButtons();
            }
            countDownView.startCountDown();
            countdown = 4;
            run();
        }

        /**
         * Each tick shows the current value and posts the next one 950 ms later, so 4s down to 0s
         * takes five ticks. The sixth, about 4750 ms after start, sends the gifts and closes the
         * dialog.
         */
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (!isShowing()) {
                return;
            }
            if (countdown < 0) {
                sendGifts();
                dismiss();
            } else {
                countDownText.setText(String.valueOf(countdown) + "s");
                --countdown;
                handler.postDelayed(this, 950);
            }
        }

        private void showResultOnPost() {
            renderResult();
        }

        @Override
        public void onClick(View view) {
            onActionClick(view.getId());
        }
    }

    /**
     * History dialog that pages through records: each request uses the current record count as its
     * offset, and an extra loading row stays at the end until an empty page sets noMore.
     */
    class WheelRecordDialog extends BaseDialog implements View.OnClickListener {
        View loadingView;
        BaseAdapter adapter;

        List<GetLuckyDrawHistoryResp.HistoryItem> records = new LinkedList<>();
        boolean loading = false;
        private boolean noMore = false;

        WheelRecordDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            setupContent();
        }

        private void loadRecords() {
            if (loading) {
                return;
            }
            // Only one page request is in flight at a time; onNext and onError both clear the
            // flag.
            loading = true;
            InkeApi.getInstance().getLuckyDrawHistory2(new GetLuckyDrawHistroyReq(records.size()), new SimpleSubscriber<ObjectReturn<GetLuckyDrawHistoryResp>>(null) {
                @Override
                public void onNext(ObjectReturn<GetLuckyDrawHistoryResp> response) {
                    super.onNext(response);
                    loading = false;
                    GetLuckyDrawHistoryResp obj = null;
                    if (response == null) {
                        obj = null;
                    } else {
                        obj = response.getReturnObject(GetLuckyDrawHistoryResp.class);
                    }
                    if (obj != null) {
                        Logger2.tag("").info("GetLuckyDrawHistoryResp: size: " + (obj.list == null ? "0" : obj.list.size()) + " -> " + obj.toString());
                    }
                    handleRecords(obj);
                }

                void handleRecords(GetLuckyDrawHistoryResp resp) {
                    loading = false;
                    // An empty or missing page ends paging, which removes the loading row.
                    if (resp == null || resp.list == null || resp.list.isEmpty()) {
                        noMore = true;
                    } else {
                        records.addAll(resp.list);
                        noMore = false;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    Logger2.tag("");
                    super.onError(e);
                    Logger2.tag("").error(e);
                    loading = false;
                }
            });
        }

        protected void setupContent() {
            setContentView(R.layout.wheel_recorder_dialog);
            findViewById(R.id.root_view).setOnClickListener(this);
            findViewById(R.id.iv_close).setOnClickListener(this);
            ListView listView = (ListView) findViewById(R.id.listview);
            listView.setEmptyView(findViewById(android.R.id.empty));
            listView.setAdapter(adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    int count = records.size();
                    if (!noMore) {
                        count += 1;
                    }
                    return count;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Binding the trailing loading row starts the next page request, so scrolling
                    // to the end loads more.
                    if (position >= records.size()) {
                        if (loadingView == null) {
                            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                            loadingView = inflater.inflate(R.layout.freecoin_list_item_progress, null);
                        }
                        loadingView.setVisibility(View.VISIBLE);

                        loadRecords();
                        return loadingView;
                    } else {
                        // The loading row has no holder, so it is never reused as a record row.
                        if (convertView == null || convertView == loadingView) {
                            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wheel_recorder_dialog_item, null);
                            new RecordViewHolder(convertView);
                        }
                        ((RecordViewHolder) convertView.getTag()).bind(records.get(position));
                        return convertView;
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (R.id.iv_close == id || R.id.root_view == id) {
                dismiss();
            }
        }
    }

    /**
     * Stores itself as the row's tag so getView can fetch it from a recycled row.
     */
    static class RecordViewHolder {
        final View itemView;
        final TextView titleText;
        final TextView contentText;
        final ImageView iconView;

        RecordViewHolder(View itemView) {
            this.itemView = itemView;
            this.titleText = (TextView) itemView.findViewById(R.id.tv_title);
            this.contentText = (TextView) itemView.findViewById(R.id.tv_content);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            itemView.setTag(this);
        }

        /**
         * drawType 1 selects the ten-draw text. Type 2 names use wish or experience by subtype.
         * The second-based timestamp becomes local time as year.month.day with time; month is +1
         * because Calendar months start at 0.
         */
        public void bind(GetLuckyDrawHistoryResp.HistoryItem o) {
            boolean tenDraw = o.drawType == 1;
            String msgString = itemView.getContext().getString(tenDraw ? R.string.congrats_10_times : R.string.congrats);
            Pair<Drawable, String> info = AwardInfo.getWheelInfo(o.type, o.subtype);
            iconView.setImageDrawable(info.first);
            String giftName = info.second;
            if (o.type == 2) {
                if (o.subtype == 0) {
                    giftName = itemView.getContext().getString(R.string.wish);
                } else {
                    giftName = itemView.getContext().getString(R.string.experience_txt);
                }
            }
            titleText.setText(String.format(msgString, giftName, String.valueOf(o.number)));


            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(o.timeStamp * 1000L);
            contentText.setText(String.format("%d.%02d.%02d %02d:%02d:%02d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND)
            ));
        }
    }

    /**
     * Countdown timer on the shared handler; running stops start() from posting a second copy.
     */
    private class CountdownTask implements Runnable {
        boolean running = false;

        void start() {
            if (running) {
                return;
            }
            running = true;
            // The first tick comes after 100 ms, and later ticks every 990 ms.
            handler.postDelayed(this, 100);
        }

        /**
         * The button badge shows the seconds only within the boosted window. The dialog's left
         * progress is the remaining share of duration, raised from 0 to 1 while time remains.
         * Example: 45 of 60 gives 75; 1 of 200 gives 1.
         */
        void refreshCountdown() {
            if (remainSeconds > 0 && remainSeconds <= duration) {
                wheelNumText.setVisibility(View.VISIBLE);
                wheelNumText.setText(remainSeconds + "");
            } else {
                wheelNumText.setVisibility(View.GONE);
            }

            if (wheelDialog == null) {
                return;
            }

            if (remainSeconds > 0) {
                // The remaining time is longer than the window, so the left progress stays empty
                // and the gap is logged.
                if (remainSeconds > duration) {
                    Logger2.tag("").info("疯狂时间还未到，还差 " + (remainSeconds - duration));
                    wheelDialog.wheelView.setLeftProgress(0, null);

                } else {
                    int leftProgress = duration == 0 ? 0 : remainSeconds * 100 / duration;
                    if (leftProgress < 0) {
                        leftProgress = 0;
                    } else if (leftProgress == 0) {
                        leftProgress = 1;
                    }
                    wheelDialog.wheelView.setLeftProgress(leftProgress, String.valueOf(remainSeconds));
                }
            } else {
                wheelDialog.wheelView.setLeftProgress(0, null);
            }
        }

        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (!attached) {
                running = false;
            } else {
                refreshCountdown();
                running = remainSeconds >= 0;
                if (remainSeconds > 0) {
                    --remainSeconds;
                }
            }
            if (running) {
                handler.postDelayed(this, 990);
            }
        }
    }

    /**
     * Closes the wheel dialog when the cast finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastFinishEvent(CastFinishEvent e) {
        dismissWheelDialog();
    }

}
