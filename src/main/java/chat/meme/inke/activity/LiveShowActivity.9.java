package chat.meme.inke.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.GameExtractHelper;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.cocos_game.ludo.LudoStartFragment;
import chat.meme.inke.game.h5_game.H5GameDialog;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.GiftPlayerFragment;
import chat.meme.inke.gift.show.dock.GiftDockFragment;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.panel.FontSizeSetPanel;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.manager.TigerCounterManager;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.PromotionHelper;
import chat.meme.inke.utils.UserSettingsHelper;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.LevelGiftBroadCastView;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.TouchEventDelegateView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import deeplink.DeepLinkUtils;
import app.util2.DisplayUtil;
import app.download.DownloadManager2;
import app.room.layer.LayerManager;
import log.Logger2;
import viewstub.ViewFinder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public abstract class LiveShowActivity extends BaseActivity implements ILiveControlCallback, LiveShowInterface,
        TextRTMManager.KickoutListener, GuardManager.GuardListener, IBroadcastBridge, LiveRoomCommunication,
        IGiftCommunication, Observer<IGiftItem>, LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener,
        OnMemeEmojiItemClick {

    agent.AgentManager agentManager;

    protected StreamInfo streamInfo;

    @Nullable
    public StreamFeed streamFeed2;

    public RadioRoomInfoResponse radioRoomInfo;
    protected chat.meme.inke.cache.HeartViewCache cacheManager;
    protected GiftPanelRoot giftPanelRoot;

    protected GiftDockFragment giftDockFragment;
    protected RadioWavePanelView radioWavePanel;
    protected PokeDialog pokeDialog;
    protected GiftPlayerFragment giftPlayerFragment;
    protected StreamFeed pendingStreamFeed;
    @BindView(R.id.paged_view)
    @Nullable
    public PagedView pagedView;

    @BindView(R.id.bottom_share_view_stub)
    @Nullable
    public ViewStub bottomShareViewStub;
    @BindView(R.id.zego_game_container)
    @Nullable
    ViewStub zegoGameContainerStub;
    private Drawable backgroundDrawable;
    private Drawable backgroundDrawable2;
    @BindView(R.id.party_horizontal_guest_control)
    @Nullable
    ViewStub partyHorizontalGuestControlStub;
    @BindView(R.id.party_horizontal_guest_list)
    @Nullable
    ViewStub partyHorizontalGuestListStub;
    public PartyLiveFragment partyLiveFragment;
    public boolean isLandscape;
    @BindView(R.id.bullet_container)
    @Nullable
    ViewStub bulletContainerViewStub;
    @BindView(R.id.live_room_switcher_root)
    MultiViewSwitcher mViewSwitcher;

    public RoomOperateBottomDialog bottomOperateDialog;

    @BindView(R.id.btn_show_more_msg)
    @Nullable
    View btn_show_more_msg;
    @BindView(R.id.tv_show_more_msg)
    @Nullable
    TextView tv_show_more_msg;
    @BindView(R.id.reaction_view)
    ReactionView reactionView;
    @BindView(R.id.total_viewer)
    @Nullable
    RecyclerView totalView;
    public TigerCounterManager roomManager;
    @Nullable
    GiftSenderInfoView giftSenderInfoView;
    @Nullable
    LevelGiftBroadCastView levelGiftBroadcastView;
    @BindView(R.id.live_follow_bg_view)
    @Nullable
    View casterFollowBgView;
    @BindView(R.id.gold_donate_tips_stub)
    @Nullable
    public ViewStub goldDonateTipsViewStub;
    @BindView(R.id.level_gift_broadcast_info_view)
    @Nullable
    ViewStub levelGiftBroadCastViewStub;
    @BindView(R.id.gift_sender_info_view)
    @Nullable
    ViewStub giftSenderInfoViewStub;
    @BindView(R.id.portrait_panel)
    @Nullable
    View portraitPanel;
    SimpleDraweeView avatarView;
    /**
     * 锦鲤活动浮层
     */
    @BindView(R.id.lucky_dock_view)
    @Nullable
    ViewStub luckyDockStub;
    @BindView(R.id.lucky_dock_depend_top)
    @Nullable
    View luckDockDependView;
    @BindView(R.id.combo_anim_view)
    @Nullable
    public ViewStub comboAnimViewStub;
    @BindView(R.id.buff_time_stub)
    @Nullable
    public ViewStub buffTimeStub;
    //PK最强助力视图
    @BindView(R.id.pk_mvp_view)
    @Nullable
    ViewStub pkMvpViewStub;
    @BindView(R.id.pickSongRecommendView)
    @Nullable
    ViewStub pickSongRecommendViewStub;
    @BindView(R.id.ludo_web_root_stub)
    @Nullable
    ViewStub ludoWebViewStub;
    @BindView(R.id.krishna_raasleela_stub)
    @Nullable
    public ViewStub krishnaRaasleelaStub;
    @BindView(R.id.group_chat_seat_view)
    @Nullable
    ViewStub groupChatSeatViewStub;
    @BindView(R.id.right_small_room_operate_view)
    @Nullable
    public ViewStub mRightSmallOperateStub;

    @BindView(R.id.top_area_exhibition_view)
    @Nullable
    public ViewStub mTopAreaExhibitionStub;
    @BindView(R.id.group_chat_join_container)
    @Nullable
    public ViewStub groupChatJoinContainerStub;
    @BindView(R.id.tarot_stub)
    @Nullable
    public ViewStub tarotStub;
    @BindView(R.id.wishpool_stub)
    @Nullable
    ViewStub wishPoolStub;
    @BindView(R.id.monster_stub)
    @Nullable
    public ViewStub monsterStub;

    protected boolean shareAwardEnabled;
    public GlobalVarViewModel globalVarViewModel;
    /**
     * Volatile, so a write on one thread is visible to reads on others.
     */
    protected volatile long lastActiveTime;
    private boolean isCountdown;
    private Subscription hoursRankSubscription;
    View contentView;
    private Subscription liveSubscription;
    RecyclerView.SimpleOnItemTouchListener touchListener;
    private PromotionHelper promotionHelper = null;
    private FontSizeSetPanel fontSizeSetPanel;
    private H5GameDialog h5GameDialog;
    protected state.LiveStateHolder liveStateHolder;
    /**
     * Static, so the value is shared by every instance of this activity and outlives any single
     * one.
     */
    public static boolean castExitFlag;
    private LudoStartFragment ludoStartFragment;
    /**
     * True only between window attach and detach.
     */
    protected boolean attachedToWindow = false;
    protected boolean isPaused = false;
    private List<RTMMessage> pendingRtmMessages = new ArrayList<>();

    public void initGiftPanel() {
        // Only non-casters get the gift button image and icon refresh; the dock is set up for
        // everyone.
        if (!isCast()) {
            avatarView.setImageResource(R.drawable.gift_btn_layer);
            refreshGiftIcon();
        }
        initGiftDock();

        giftPlayerFragment = new GiftPlayerFragment();
        giftPlayerFragment.setRoomType(getRoomType());
        getSupportFragmentManager().n()
                .s(R.id.big_animation_container, giftPlayerFragment).i();

        // Without stream info, gifts target the anchor id from the RTM room manager.
        String targetUid = streamInfo != null ? streamInfo.getUid() : RtmRoomManager.getAnchorId();
        giftPanelRoot = GiftPanelRoot.newInstance(targetUid, getRoomType(), getCountry());
        giftPanelRoot.setVisibleChangeListener(new GiftPanelRoot.OnVisibleChangeListener() {
            private int longSide;
            private int lastMargin;
            private int comboOffset;
            private int lastTopPosition;
            private boolean lastComboShowing;

            @Override
            public void onPanelTopLinePosition(int[] locations) {
                if (luckDockDependView == null) {
                    return;
                }
                // Positions reported while the panel animates are skipped; the margin is computed
                // only once the panel is at rest.
                if (giftPanelRoot != null && (giftPanelRoot.isAnimating())) return;
                boolean heightChanged = false;
                if (giftDockFragment != null) {
                    boolean dockShowing = giftDockFragment.isDockShowing();
                    // A change in dock visibility alters the combo offset, so it forces a
                    // recompute even when the top line has not moved.
                    heightChanged = dockShowing != lastComboShowing;
                    lastComboShowing = dockShowing;
                }
                // Index 1 is taken as the top line, so the array must hold at least two elements.
                int topLine = locations[1];
                // Zero means "not yet known" for lastTopPosition, lastMargin, comboOffset and
                // longSide, so a real value of 0 is never cached and is recomputed or reapplied on
                // every call.
                if (lastTopPosition != 0 && lastTopPosition == topLine && !heightChanged) {
                    return;
                }
                lastTopPosition = topLine;
                if (comboOffset == 0) {
                    comboOffset = DisplayUtil.dpToPx(54.0F);
                }
                if (longSide == 0) {
                    longSide = DisplayUtil.getLongSide();
                }
                int screenLongSide = longSide;
                // A top line at or past the long side puts the panel off screen; the last margin
                // is kept unchanged.
                if (topLine >= screenLongSide) {
                    return;
                }
                int comboTop = lastComboShowing ? comboOffset : 0;
                // Bottom margin for the lucky dock is the distance from the panel's top line to
                // the screen's long side, plus the combo height when the dock shows. Example:
                // longSide 2340, topLine 1500, combo showing with comboOffset 162 (54dp at density
                // 3) gives 2340 - 1500 + 162 = 1002.
                int bst = screenLongSide - topLine + comboTop;
                if (lastMargin != 0 && lastMargin == bst) return;
                lastMargin = bst;
                setLuckDockBottomMargin(lastMargin);
                alignGiftDock(true);
            }

            @Override
            public void onVisible(boolean visible) {
                setPagedViewEnabled(visible);
                if (!visible) {
                    setLuckDockBottomMargin(0);
                    if (luckDockDependView != null) {
                        alignGiftDock(false);
                    }
                }
                if (giftDockFragment != null) {
                    giftDockFragment.setComboEnabled(visible);
                }
                // Clearing both caches makes the next position report always reapply the margin,
                // even if it matches the value from before the panel was hidden.
                lastMargin = 0;
                lastTopPosition = 0;
            }
        });
        // The panel is added only after its listener is set, so the first visibility and position
        // callbacks reach it.
        getSupportFragmentManager().n().s(R.id.gift_panel_placeholder, giftPanelRoot).k();

    }

    protected void bindViewStubs() {
        ViewFinder.getInstance().register(R.id.buff_time_root, buffTimeStub);
        ViewFinder.getInstance().register(R.id.bottom_share_view, bottomShareViewStub);
        // Gold-donate stubs are registered only if gold-donate info exists when this runs; the
        // three portrait stubs also need the portrait panel.
        if (PersonalInfoHandler.getGoldDonateInfo() != null) {
            if (portraitPanel != null) {
                ViewFinder.getInstance().register(
                        R.id.gold_donate_anim,
                        (ViewStub) portraitPanel.findViewById(R.id.gold_donate_anim_stub));
                ViewFinder.getInstance().register(
                        R.id.gold_donate_portrait_decor,
                        (ViewStub) portraitPanel.findViewById(R.id.gold_donate_portrait_decor_stub));
                ViewFinder.getInstance().register(
                        R.id.gold_donate_portrait,
                        (ViewStub) portraitPanel.findViewById(R.id.gold_donate_portrait_stub));
            }
            ViewFinder.getInstance().register(R.id.include_gold_donate_tips, goldDonateTipsViewStub);
        }
        ViewFinder.getInstance().register(R.id.monster_root, monsterStub);
        ViewFinder.getInstance().register(R.id.krishna_raasleela, krishnaRaasleelaStub);
        ViewFinder.getInstance().register(R.id.right_small_room_operate_view, mRightSmallOperateStub);
        ViewFinder.getInstance().register(R.id.top_area_exhibition_view, mTopAreaExhibitionStub);
        ViewFinder.getInstance().register(R.id.gift_sender_info_view, giftSenderInfoViewStub);
        ViewFinder.getInstance().register(R.id.level_gift_broadcast_info_view, levelGiftBroadCastViewStub);
        ViewFinder.getInstance().register(R.id.tarot_activity, tarotStub);
        ViewFinder.getInstance().register(R.id.pk_mvp_view, pkMvpViewStub);
        ViewFinder.getInstance().register(R.id.pickSongRecommendView, pickSongRecommendViewStub);
        ViewFinder.getInstance().register(R.id.ludo_web_root, ludoWebViewStub);
        ViewFinder.getInstance().register(R.id.zego_game_container, zegoGameContainerStub);
        ViewFinder.getInstance().register(R.id.party_horizontal_guest_control, partyHorizontalGuestControlStub);
        ViewFinder.getInstance().register(R.id.party_horizontal_guest_list, partyHorizontalGuestListStub);
        ViewFinder.getInstance().register(R.id.lucky_dock_view, luckyDockStub);
        ViewFinder.getInstance().register(R.id.bullet_container, bulletContainerViewStub);
        ViewFinder.getInstance().register(R.id.group_chat_join_container, groupChatJoinContainerStub);
        ViewFinder.getInstance().register(R.id.combo_anim_view, comboAnimViewStub);
        ViewFinder.getInstance().register(R.id.group_chat_seat_view, groupChatSeatViewStub);
        ViewFinder.getInstance().register(R.id.wishpool_root, wishPoolStub);
    }

    /**
     * The bottom buttons are restored after the keyboard is hidden and the text cleared.
     */
    protected void hideInputAndClear(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setText("");
        setBottomButtons(true);
    }

    protected void toggleGiftPlayer(boolean visible) {
        if (giftPlayerFragment != null) {
            FragmentTransaction trx = getSupportFragmentManager().n()
                    .r(giftPlayerFragment);
            if (visible) {
                trx.k();
            } else {
                trx.i();
            }
        }

        // The network-changed flag is cleared even when no player fragment exists.
        AppConstants.networkChanged = false;
    }

    public void showExitDialog(DialogInterface.OnClickListener listener) {
        if (isFinishing())
            return;

        boolean isCloseMatchOpen = ControlConfigManager.getInstance().isOpen("RCloseMatch");
        boolean hasPerformLevel = ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") != null;
        double low_perform_level = hasPerformLevel ? (Double) ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") : -1;
        // Low-performing casters in room type 64 with no guests, no interaction and no PiP skip
        // the dialog and go straight to the background hook. The Double cast requires the payload
        // value to be a Double. The -1 default is never compared, because hasPerformLevel is then
        // false.
        if (hasPerformLevel && isCloseMatchOpen && 64 == getRoomType() &&
                !GroupChatManager.getInstance().hasGuestViews() &&
                PersonalInfoHandler.getUserInfo().perform_level < low_perform_level &&
                !canInteract() && !isPipAllowed() && isCast()) {
            onBackgroundHook();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The static flag takes precedence over the room type when choosing the message.
        if (castExitFlag) {
            builder.setTitle(io.agora.rtc.R.string.app_name)
                    .setMessage(R.string.sure_exit_cast);
        } else if (streamFeed2 != null && (streamFeed2.isGroupChatRoom() || streamFeed2.isGroupVideoRoom()
                || streamFeed2.isPartyVideoChat())) {
            if (streamFeed2.isGroupChatRoom() || streamFeed2.isPartyVideoChat()) {
                builder.setMessage(R.string.partyroom_disconnect);
            } else if (streamFeed2.isGroupVideoRoom()) {
                builder.setMessage(R.string.multi_hangout1);
            }
            builder.setTitle(io.agora.rtc.R.string.app_name);
        } else {
            builder.setTitle(io.agora.rtc.R.string.app_name)
                    .setMessage(R.string.sure_exit_audience);
        }

        // Both buttons share one listener, so it must tell them apart by the button index it
        // receives.
        builder.setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    public void dismissPokeDialog() {
        // Dismissal happens only for a dialog that exists and is showing.
        if (pokeDialog != null && pokeDialog.getDialog() != null
                && pokeDialog.getDialog().isShowing()) {
            pokeDialog.getDialog().dismiss();
        }
    }

    protected void onResumeState() {
        isLandscape = false;
        setBottomButtons(true);
        // Paging is re-enabled only when the gift panel is not showing; a showing panel keeps it
        // as the panel left it.
        if (pagedView != null && (giftPanelRoot == null || !giftPanelRoot.isPanelShowing())) {
            Object bizData = GlobalBizMgr.getInstance().getBizData(5);
            // keep paging disabled while a Zego game is being played
            if (!(bizData instanceof CocosPlayingData && ((CocosPlayingData) bizData).isZegoGame)) {
                pagedView.setEnabled(true);
            }
        }
        DisplayUtil.setActivityImmersive(this);
    }

    protected void setupReactionView() {
        if (roomManager == null) {
            roomManager = new TigerCounterManager(this);
        } else {
            // The first call only creates the manager. Later calls rebind its views to the current
            // feed id instead of creating a new one.
            roomManager.bindViews(getStreamFeedId());
        }
        if (pagedView != null && totalView != null) {
            pagedView.setHost(this);
            pagedView.setNestedRecyclerView(totalView);
            // Casters and PiP sessions start on page 0; everyone else starts on page 1.
            pagedView.setCurrentPage(isCast() || isPipActive() ? 0 : 1);
        }
        reactionView.setAttachedShowMoreView(new ReactionView.ShowMoreViewInfo() {
            @Override
            public void setVisibility(int visibility) {
                // While the reaction list is GONE, requests to show the "more" button are ignored;
                // requests to hide it with GONE still pass.
                if ((visibility == View.VISIBLE || visibility == View.INVISIBLE) && reactionView.getVisibility() == View.GONE) {
                    return;
                }
                btn_show_more_msg.setVisibility(visibility);
            }

            @Override
            public void update(int count) {
                String s = getString(R.string.fmt_new_msg);
                String countString;
                // Counts over 99 collapse to "99+", so 150 shows as "99+" and 42 as "42".
                if (count > 99) {
                    countString = "99+";
                } else {
                    countString = String.valueOf(count);
                }
                tv_show_more_msg.setText(String.format(s, countString));
            }

            @Override
            public int getVisibility() {
                return btn_show_more_msg.getVisibility();
            }
        });
        if (touchListener == null) {
            touchListener = new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    int action = e.getAction();
                    if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isLudoRoomType()) {
                        resetPagedViewAfterGame();
                    }
                    // Returning false means touches are only observed and never taken from the
                    // list. Paging is reset on release only in Ludo rooms.
                    return false;
                }
            };
        }
        if (touchListener != null) {
            // Removing before adding keeps exactly one registration of the shared listener,
            // however often setupReactionView runs.
            reactionView.removeOnItemTouchListener(touchListener);
            reactionView.addOnItemTouchListener(touchListener);
        }

        onPrepareLive();
    }

    public void showPortraitInfo(String portraitUrl, String nickName) {
        if (portraitPanel != null) {
            portraitPanel.getLayoutParams().height = DisplayUtil.dpToPx(42.0F);
            portraitPanel.setBackgroundResource(R.drawable.bg_corner_8dp_67000000);
        }
        loadPortrait(portraitUrl);
        // An empty nickname falls back to the user's own name only when casting. For viewers the
        // caster name is left as it was.
        if (!TextUtils.isEmpty(nickName)) {
            setCasterName(nickName);
        } else {
            if (isCast()) {
                setCasterName(PersonalInfoHandler.getUserInfo().getNickName());
            }
        }

        if (casterFollowBgView != null && (isRadioRoom() || isPartyRoom())) {
            casterFollowBgView.setBackgroundResource(R.drawable.bg_corner_8dp_brand_color);
        }

    }

    protected void postSwitcherUpdate() {
        // Nothing is posted while the switcher is not bound.
        if (mViewSwitcher != null) {
            mViewSwitcher.post(switchNextRunnable);
        }
    }

    public ActOperaLiveRoomExtension operateExtension;

    @Override
    @Deprecated
    public boolean isInOperateRoomTypes(int roomType) {
        // This is false when either the extension or its room-type list is null.
        return operateExtension != null && operateExtension.goldRoomTypes != null && operateExtension.goldRoomTypes.contains(roomType);
    }

    @Override
    public boolean isInRoomGameVisible() {
        Boolean visible = globalVarViewModel.getInRoomGameVisible().getValue();
        // The live value is null until first set, which counts as not visible.
        return visible != null && visible;
    }

    @Override
    public boolean isLandGuestRoom() {
        if (streamFeed2 != null) {
            // When a feed is present it alone decides; streamInfo is consulted only when
            // streamFeed2 is null. The feed must be landscape and have at least one guest.
            return streamFeed2.isLandScreenRoom() && streamFeed2.getGuestList16() > 0;
        }
        if (streamInfo != null && streamInfo.getGuestList() != null) {
            return streamInfo.getGuestList().size() > 0;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (promotionHelper != null) {
            promotionHelper.handleActivityResult(requestCode, resultCode, data);
        }
        LayerManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open gift panel and stops there. It does nothing while finishing.
        // If the default handling throws, the activity is finished directly.
        if (dismissGiftPanel())
            return;
        if (isFinishing()) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this set to false, content draws behind the system bars, matching the immersive
        // setup below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        if (!EventBus.c().k(this)) {
            EventBus.c().q(this);
        }

        initViewModels();
        // The no-arg Handler binds to the looper of the thread running onCreate.
        uiHandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Once finishing, the handler drops every queued message and callback instead
                    // of dispatching them. Any throwable from handleMessage2 is logged, so one bad
                    // message cannot crash the activity.
                    if (isFinishing()) {
                        uiHandler2.removeCallbacksAndMessages(null);
                        return;
                    }
                    handleMessage2(msg);
                } catch (Throwable t) {
                    Logger2.e(t);
                }
            }
        };
        UserSettingsHelper.getInstance().enableForCurrentUser();
        SensiWordManager.getInstance().requestSensiWordUpdate();
        DisplayUtil.setActivityImmersive(this);
        NewPKManager.getInstance().setActivity(this);
        GuardManager.getInstance().bind(this, this);
        DeepLinkUtils.reset();
        PersonalInfoHandler.loadUserInfo(true);
    }

    public Handler uiHandler2;

    @Override
    protected void onDestroy() {
        // A failure in socket release is logged so the remaining teardown still runs.
        try {
            NettySocketManager.getInstance().releaseIfIdle();
        } catch (Exception e) {
            Log.w(tag, "onDestroy: ", e);
        }

        if (EventBus.c().k(this)) {
            EventBus.c().t(this);
        }

        // Resources are released only if the activity is not already marked destroyed.
        if (!isActivityDestroyed()) {
            releaseResources2();
        }

        LiveRoomResourceHelper.getInstance().stopMusic();

        DownloadManager2.getInstance().clearCallbacks();
        GameExtractHelper.getInstance().release();

        // Throwables from the platform destroy are recorded to Crashlytics instead of propagating.
        try {
            super.onDestroy();
        } catch (Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (promotionHelper != null) {
            promotionHelper.close();
        }

        attachedToWindow = false;
    }

}
