package chat.meme.inke.activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.LiveRightActRsp;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.family.live_bizlayer.FamilyGiftLayer;
import chat.meme.inke.family.live_bizlayer.FamilyMsgLayer;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.in_room.BaseRoomSocialGameBizLayer;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockFragment;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.ui.BottomPartyJoinView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.biz_layers.CloudControlBizLayer;
import chat.meme.inke.live.biz_layers.CommonBizLayer;
import chat.meme.inke.live.biz_layers.GameCustodyBizLayer;
import chat.meme.inke.live.biz_layers.LiveRoomOperatingBizLayer;
import chat.meme.inke.live.biz_layers.LiveStatusBizLayer;
import chat.meme.inke.live.biz_layers.PopupGameBizLayer;
import chat.meme.inke.live.biz_layers.ReactionChatBizLayer;
import chat.meme.inke.live.biz_layers.RedPackageLayer;
import chat.meme.inke.live.biz_layers.ResolutionBizLayer;
import chat.meme.inke.live.biz_layers.SuperLuckyGiftBizLayer;
import chat.meme.inke.live.broadcast.BroadcastBizLayer;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.gaming_live.GamingLiveBizLayer;
import chat.meme.inke.live.heartbeat.HeartbeatBizLayer;
import chat.meme.inke.live.log.LogBizLayer;
import chat.meme.inke.live.monster.MonsterBizLayer;
import chat.meme.inke.live.operate.KrishnaRaasleela.KrishnaRaasleelaBizLayer;
import chat.meme.inke.live.operate.buff_time.BuffTimeBizLayer;
import chat.meme.inke.live.operate.coin_divide.TarotBizLayer;
import chat.meme.inke.live.operate.wishpool.WishPoolBizLayer;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.red_pack.RedPackBizLayer;
import chat.meme.inke.live.share.ShareBizLayer;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.live.youtube.bizlayer.YoutubeListBizLayer;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.redpackege.bean.RedPackageInfoResponse;
import chat.meme.inke.operate_activity.redpackege.dialog.GrabRedPackageDialog;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.party.live.PartyLiveRoomInfoDialog;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.NinePatchHelper;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.dialog.ConfirmDialog;
import chat.meme.inke.view.drag.DragScaleView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import agent.AgentManager;
import game.bet.BetManager;
import cache.StringLruCache;
import app.config.AppState;
import dialog.CancelDialogHelper;
import app.util2.PreferenceStore2;
import app.room.layer.LayerManager;
import logging.KibanaFactory;
import model.AutoOpenGameEvent;
import app.party.PartyRoomManager;
import app.pip.util.PipManager;
import app.prop.VipMarqueeController;
import app.redpacket.RedPackageManager;
import app.tourist.TouristManager;

/**
 * 显示直播间Activity
 */
public abstract class LiveShowActivity extends BaseActivity
        implements ILiveControlCallback, LiveShowInterface, TextRTMManager.KickoutListener, GuardManager.GuardListener, IBroadcastBridge, LiveRoomCommunication, IGiftCommunication, Observer<IGiftItem>, LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener,
        OnMemeEmojiItemClick {

    public StreamFeed streamFeed;

    @BindView(R.id.live_room_portrait_reaction_barrier_for_game)
    @Nullable
    Space gameDialogSpace;

    public ActOperaLiveRoomExtension operateExtension;

    public UserLiteInfo anchorUserInfo;

    @Nullable
    public StreamFeed streamFeed2;

    protected List<LiveRoomActBean> liveRoomActBeans2;

    public boolean isLoaded = false;

    public boolean isLandscape;

    protected boolean isPaused = false;

    @BindView(R.id.paged_view)
    @Nullable
    public PagedView pagedView;

    protected GroupMessageHandler bridgeListener;

    protected UserInfoDialog userInfoDialog;

    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();
    private boolean guideShown = false;

    ImageView moreIconView;
    SimpleDraweeView bannerDraweeView;
    View activeGameView;
    ViewGroup topContainer;
    ImageView toggleIconView;

    protected UserTaskPanel userTaskPanel;
    protected RedPackageLayer redPackageLayer;
    protected RadioWavePanelView radioWavePanelView;
    private Runnable pendingRunnable;
    protected boolean isBackgrounded;

    FrameLayout groupChatContainer = null;

    /**
     * 等级升级消息
     */
    protected void showLevelUpMessage(long ownerId, String ownerName, long level, int everyBorder) {

        if(isFinishing()){
            return ;
        }

        // A level-up is built only when the node queue is empty or everyBorder is 1. In any other
        // case the message is dropped, not delayed.
        if (NodeManager.getInstance().isEmpty() || everyBorder == 1) {
            //普通消息
            RTMMessage<String> nodeBean = new RTMMessage<>(ownerId, ownerName, level, "", 0, "");
            nodeBean.setType(1);
            nodeBean.setUiCategory("system");
            //替换资源
            ReactionResMgr.getInstance().applyResourceWithButton(nodeBean,
                    "userLevelUp",
                    new ReactionResMgr.ContentBuilder() {
                        @Override
                        public String buildContent(RTMMessage nodeBean, List<String> objs, ReactionResMgr mgr) {
                            // The resource text is used only when exactly one resource string is
                            // given, and level is its sole format argument. A bad format or any
                            // other count falls back to the local fmt_level_up_me string with name
                            // and level.
                            if (objs != null && 1 == objs.size()) {
                                try {
                                    return String.format(mgr.getRawString(objs.get(0)),level);
                                } catch (Exception e) {
                                    return getString(R.string.fmt_level_up_me, ownerName, level);
                                }
                            } else {
                                return getString(R.string.fmt_level_up_me, ownerName, level);
                            }
                        }
                    },
                    "fmt_level_up_me",
                    new Object[]{ownerName, level}, null, null);
            //加入队列
            if (null != pendingMessages) {
                pendingMessages.add(nodeBean);
            }

        }

    }

    /**
     * 禁用底部按钮和翻页
     */
    public void disableLiveInteraction() {
        // Besides locking the buttons and paging, this sets isLandscape, which other code reads as
        // the landscape state.
        setBottomButtons(false);
        if(null != pagedView){
            pagedView.setEnabled(false);
        }
        isLandscape = true;
    }

    /**
     * 显示进房系统消息
     */
    public void showEnterMessage() {
        // When coming back from picture-in-picture, existing messages are kept and no entrance
        // notice is added. guideShown is set to true there and false on the normal path.
        if (isFromPipMode()) {
            guideShown = true;
            return;
        }

        guideShown = false;

        // The public screen is cleared first so the entrance notice is the first message of the
        // new room.
        TextRTMManager.getInstance().clearMessages();
        RTMMessage<String> nodeBean = new RTMMessage<>(null);
        nodeBean.setUiCategory("system");
        ReactionResMgr.getInstance().applyResourceWithImageUrl(nodeBean, "enrance", "enrance_allcountry_bb", ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold));
        enqueueMessage2(nodeBean);
    }

    /**
     * 踢出用户，一小时内踢人过多时先弹窗确认
     * 
     * @param userInfo
     *            用户信息
     * @param confirmed
     *            是否确定
     */
    public void handleKickOut(UserLiteInfo userInfo, boolean confirmed) {
        // When the room extension turns kickOut off, the hourly count is neither checked nor
        // updated.
        if (null != operateExtension && !operateExtension.kickOut) {
            tickUserOut(userInfo, confirmed);
            return;
        }
        long lastTime = PreferenceStore2.get("sp_logout_not_clear").getLong("KICK_OUT_CONFIG_TIP_TIME");
        int tipTime = PreferenceStore2.get("sp_logout_not_clear").getInt("KICK_OUT_CONFIG_TIP_COUNT");
        // The window is one hour (1000 * 60 * 60 = 3,600,000 ms), measured from the first kick
        // stored in KICK_OUT_CONFIG_TIP_TIME, not a sliding window. Math.abs also counts a stored
        // time up to an hour in the future, so a clock moved backwards still lands inside the
        // window.
        if (Math.abs(System.currentTimeMillis() - lastTime) <= 1000 * 60 * 60) {
            // The count starts at 1 and goes up by one per kick, so kicks 1 to 10 in the window go
            // straight through. From the 11th kick on, every kick needs the dialog, and the count
            // is no longer raised.
            if (tipTime >= 10) {

                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("");
                dialog.setMessageRes(R.string.kicks_too_many);
                dialog.setCancelTextRes(R.string.cancel);
                dialog.setOkTextRes(R.string.confirm);
                dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        tickUserOut(userInfo, confirmed);
                    }

                    @Override
                    public void onCancelClick() {
                        CancelDialogHelper.onCancelClick(this);
                    }
                });
                dialog.show();

            } else {
                PreferenceStore2.get("sp_logout_not_clear").putInt("KICK_OUT_CONFIG_TIP_COUNT", ++tipTime, true);
                tickUserOut(userInfo, confirmed);
            }
        } else {
            PreferenceStore2.get("sp_logout_not_clear").putLong("KICK_OUT_CONFIG_TIP_TIME", System.currentTimeMillis(), true);
            PreferenceStore2.get("sp_logout_not_clear").putInt("KICK_OUT_CONFIG_TIP_COUNT", 1, true);
            tickUserOut(userInfo, confirmed);
        }
    }

    GrabRedPackageDialog grabRedPackageDialog;

    /**
     * Nothing is shown while finishing, in picture-in-picture or in landscape.
     */
    void showRedPackageDialog(String data) {
        if ( isFinishing () || PipManager.getInstance ().isPipActive ()) {
            return;
        }
        try {
            if (isLandScreen()) {
                return;
            }
            // With no cached red package, onRoomReady runs instead of a dialog. JSON parse errors
            // on data are caught and logged.
            RedPackageInfoResponse response = RedPackageManager.getInstance().getRedPackage();
            if (null == response || null == response.redPackage) {
                onRoomReady();
            } else {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject jsonObject2 = jsonObject.optJSONObject("actData");

                // A dialog is only created when actData carries a non-empty batchId. isHour
                // defaults to false when absent.
                if(jsonObject2 == null || TextUtils.isEmpty(jsonObject2.optString("batchId"))){
                    return;
                }

                if (!TextUtils.isEmpty(jsonObject2.optString("batchId"))) {
                    grabRedPackageDialog = new GrabRedPackageDialog(this, response.redPackage,
                            jsonObject2.optString("batchId"), RedPackageManager.getInstance().getRoomId(),
                            jsonObject2.optBoolean("isHour"));
                    grabRedPackageDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 公屏显示关注提示 */
    public void showFollowMessage() {

        if (isFromPipMode()) {
            guideShown = true;
            return;
        }

        guideShown = false;

        String format = getString(R.string.hd_follow_msg);

        // An empty follow text adds nothing to the screen.
        if (!TextUtils.isEmpty(format)) {

            RTMMessage<String> nodeBean = new RTMMessage<>(format);
            nodeBean.setType(2);
            enqueueMessage2(nodeBean);
        }
    }

    /**
     * 添加底部按钮到容器中
     * 
     * @param parentView
     *            容器的面板
     */
    public void addBtmButtonToContainer(View parentView) {
        // The old container is cleared first so repeated calls do not stack bottom bars.
        clearGroupChatContainer();
        groupChatContainer = parentView.findViewById(R.id.bottom_btns);
        View bottom2;

        // Party rooms (type 4096 group or type 8) use the party bottom layouts. Each room kind has
        // a separate caster and audience layout.
        if (AppState.FlagMatchers.isType4096Group(getRoomType()) || AppState.FlagMatchers.isType8(getRoomType())) {
            bottom2 = LayoutInflater.from(this).inflate(isCast() ? R.layout.include_live_cast_party_bottom : R.layout.include_audience_party_bottom, null, false);
        } else {
            bottom2 = LayoutInflater.from(this).inflate(isCast() ? R.layout.include_live_cast_bottom : R.layout.include_audience_bottom, null, false);
        }

        if(bottom2 != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            groupChatContainer.addView(bottom2, params);
        }

        // 缺少PK按钮时上报
        if(isCast()
                && AppState.FlagMatchers.isType64(getRoomType())
                && bottom2.findViewById(R.id.pk_operation_view) == null) {
            KibanaFactory.createKibana(tag).rootSubFlow("addBtmButtonToContainer")
                    .detailFlowMsg("btmPkView is null ").send();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoOpenGame(AutoOpenGameEvent event) {
        LiveRoomJumpType type = event.getJumpType();
        // A null jump type is ignored. EventBus delivers this on the main thread.
        if (null == type) {
            return;
        }
        bottomClickListener.onItemClick(type, event.getExtra());
    }


    @Override
    public UserLiteInfo getCastUserInfo() {
        // The caster's own profile is used when this device is casting. Otherwise it is the anchor
        // info of the room.
        if (this.isCast()) {
            return PersonalInfoHandler.getUserInfo();
        } else {
            return anchorUserInfo;
        }
    }

    @Override
    public String getCasterName() {
        // The stream feed nickname wins when non-empty. Otherwise the cast user's name is used,
        // and null is returned when neither is known.
        if (streamFeed2 != null && !TextUtils.isEmpty(streamFeed2.getNickname())) {
            return streamFeed2.getNickname();
        }
        UserLiteInfo info = getCastUserInfo();
        if (info != null) {
            return info.getNickName();
        }
        return null;
    }

    VipMarqueeController eventHolder;
    View contentView;

    @MainThread
    protected void showPropBroadcast(String commandContent) {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused. The
        // controller is likewise built once and keeps queuing broadcasts into the same view.
        if (contentView == null) {
            contentView = mPropBroadcastStub.inflate();
        }
        if (contentView == null) {
            return;
        }
        if (eventHolder == null) {
            eventHolder = new VipMarqueeController(contentView);
        }

        eventHolder.enqueueMessage(commandContent);
    }

    /**
     * 隐藏送礼者信息
     */
    @Override
    public void hideSenderInfo() {
        if (giftSenderInfoView != null) {
            giftSenderInfoView.dismiss();
        }
    }

    @Override
    public int getGuestSize() {
        // Only landscape guest rooms report guests. All other rooms report 0.
        if (isLandGuestRoom()) {
            return streamFeed2.getGuestList16();
        }

        return 0;
    }

    @Override
    public Integer[] getLiveRoomIdentitys() {
        // Returns null when the room has no operate extension.
        if (operateExtension != null) {
            return operateExtension.getIdentitys();
        }
        return null;
    }

    /**
     * 关闭部分面板
     */
    protected void initRoomState() {
        dismissHoursRankSheet2();
        dismissCaAPanel();
        dismissContributionPanel();
    }

    @BindView(R.id.live_right_act_view)
    @Nullable
    MeMeDraweeView rightActView;

    protected void updateRightAct(LiveRightActRsp rightActRsp) {
        if (null == rightActView) {
            return;
        }
        if (null == rightActRsp) {
            rightActView.setVisibility(View.GONE);
        } else {
            // A non-null response is still hidden outside normal rooms. The click handler captures
            // this response, so a later update replaces it.
            if (!isNormalRoom()) {
                rightActView.setVisibility(View.GONE);
                return;
            }
            rightActView.setVisibility(View.VISIBLE);
            ImageLoader.with(rightActView).load(rightActRsp.url);
            rightActView.setOnClickListener(v -> openRightActTarget(rightActRsp, v));
        }
    }

    /**
     * 关闭直播间内的弹窗和面板
     */
    protected void dismissAllDialogs() {
        dismissHoursRankSheet2();
        // The red package dialog is released rather than dismissed.
        if (grabRedPackageDialog != null) {
            grabRedPackageDialog.release();
        }
        dismissCaAPanel();
        dismissUserTaskPanel();
        dismissPokeDialog();
        dismissContributionPanel();
        dismissRadioWavePanel();
        dismissShareDialog();
        dismissGameDialog();
        dismissRankDialog();
        dismissFamilyDialog();
        dismissRedPackDialog();
        dismissActivityDialog();
        LayerManager.getInstance().hidePanels();
        dismissPendingPopups();
        // The user card is dismissed only while it is showing.
        Dialog dialog = userInfoDialog;
        if (dialog != null && dialog.isShowing()) {
            userInfoDialog.dismiss();
        }
    }

    protected void restoreBottomButtons() {
        setBottomButtons(true);
        if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
            giftPanelRoot.hide();
        }
        LayerManager.getInstance().hidePanels();
    }

    protected boolean isActivityPaused;
    @BindView(R.id.drag_place_holder)
    DragScaleView mDragScaleView;
    @BindView(R.id.gift_panel_placeholder)
    @Nullable
    ViewGroup mGiftPanelPlaceholder;
    @BindView(R.id.vip_room_border_stub)
    @Nullable
    public ViewStub vipBorderStub;
    /**
     * vip房边框
     */
    @Nullable
    protected ImageView portraitBadge;
    @BindView(R.id.prop_broadcast_stub)
    ViewStub mPropBroadcastStub;
    @Nullable
    BottomPartyJoinView bottomPartyJoinView;
    protected StreamInfo streamInfo;
    @BindView(R.id.group_video_container)
    @Nullable
    LinearLayout smallGroupVideoContainer;
    @BindView(R.id.group_radio_container)
    @Nullable
    LinearLayout smallGroupRadioContainer;
    @Nullable
    public BarrageManager barrageManager;
    public RadioRoomInfoResponse radioRoomInfo;
    protected GiftPanelRoot giftPanelRoot;
    protected CloudControlVM cloudControlVm;
    public PartyLiveFragment partyLiveFragment;
    public PartyLiveRoomInfoDialog partyRoomInfoDialog;

    /**
     * 资源释放
     */
    @Override
    public void exitLive() {
        // Observers are removed from the fragment's view lifecycle only when finishing or
        // backgrounded. getViewLifecycleOwner throws IllegalStateException when the fragment has
        // no view, which the catch absorbs.
        if (cloudControlVm != null && partyLiveFragment != null) {
            try {
                if (isFinishing() || isBackgrounded) {
                    cloudControlVm.getInteractEnabledData().removeObservers(partyLiveFragment.getViewLifecycleOwner());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (agentManager != null) {
            agentManager.clearCache();
        }
        if (barrageManager != null) {
            barrageManager.clearBullets();
            // Nulled so later calls that check barrageManager skip the cleared manager.
            barrageManager = null;
        }
        restartIfNeeded(true);
        BetManager.getInstance().cancelSubscriptions();
        LayerManager.getInstance().onLeaveRoom();

        StringLruCache.getInstance().clearCache();

        clearDragScaleView();
        disableTaskEntry();
        PartyRoomManager.getInstance().cancelRoomInfoRequest();
        if (null != partyRoomInfoDialog && partyRoomInfoDialog.isShowing()) {
            partyRoomInfoDialog.dismiss();
        }
    }

    /**
     * 礼物面板显示时关闭它并消耗返回事件
     *
     * @return 是否已处理
     */
    public boolean dismissGiftPanel() {
        // Returns true whenever the placeholder is visible, even if the panel itself was already
        // hidden, so the back press is still consumed and the bottom buttons restored.
        boolean giftPanelHandled = (mGiftPanelPlaceholder != null && mGiftPanelPlaceholder.getVisibility() == View.VISIBLE);
        if (giftPanelHandled) {

            if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
                giftPanelRoot.hide();
            }

            setBottomButtons(true);
        }
        return giftPanelHandled;
    }

    @Nullable
    GiftSenderInfoView giftSenderInfoView;

    public void hideGameDialogSpace() {
        if (gameDialogSpace != null) {
            gameDialogSpace.setVisibility(View.GONE);
        }

    }


    protected void hideVipBorder() {
        if (portraitBadge != null) {
            portraitBadge.setBackground(null);
            portraitBadge.setVisibility(View.GONE);
        }
    }

    protected void showVipBorder(String pic2) {
        // The stub is inflated on first use only. portraitBadge stays null if the layout has no
        // stub.
        if (portraitBadge == null && vipBorderStub != null) {
            portraitBadge = (ImageView) vipBorderStub.inflate();
        }
        if (portraitBadge != null) {
            portraitBadge.setVisibility(View.VISIBLE);
            NinePatchHelper helper = new NinePatchHelper(this, new NinePatchHelper.LoadCallback() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    if (portraitBadge != null) {
                        portraitBadge.setBackground(drawable);
                    }
                }

                @Override
                public void onLoadFailed() {
                    hideVipBorder();
                }
            });
            helper.load(pic2);
        }
    }

    /**
     * Landscape always hides the border. A borderId of 0 or less means no border. A missing config
     * only triggers a fetch when requestIfMissing is set, and the border is not shown until this
     * runs again.
     */
    protected void updateVipBorder(int borderId, boolean requestIfMissing) {
        if (isLandScreen()) {
            hideVipBorder();
            return;
        }
        if (borderId > 0) {
            LiveRoomResourceHelper.BorderConfigResponse.BorderInfo info = LiveRoomResourceHelper.getInstance().getBorderInfo(borderId);
            if (info != null) {
                showVipBorder(info.pic2);
            } else if (requestIfMissing) {
                LiveRoomResourceHelper.getInstance().requestBorderConfig(true);
            }
        } else {
            hideVipBorder();
        }
    }

    //礼物Fragment
    protected GiftDockFragment giftDockFragment;
    protected View dimView;
    protected AgentManager agentManager;

    @Override
    public void focusOnSpecificGift(long giftId) {
        focusOnSpecificGift(giftId, true);
    }

    protected void setupLiveView() {
        // Layers are registered before onViewReady, so every layer is already added when the top
        // bar view is handed over.
        registerBizLayers();
        LayerManager.getInstance().onViewReady(getTopBarView());
    }


    /**
     * Marked volatile so a change made on one thread is seen by reads on another.
     */
    protected volatile boolean guardEntryShown = false;

    protected void initDragScaleView() {
        if (mDragScaleView != null) {
            mDragScaleView.setOnInterceptListener(new DragScaleView.OnInterceptListener() {
                @Override
                public void onDragEventIntercepted(boolean intercepted, MotionEvent ev) {
                    // Any touch down, not only an intercepted drag, brings back the bottom buttons
                    // and closes open panels.
                    if (intercepted || ev.getAction() == MotionEvent.ACTION_DOWN) {
                        restoreBottomButtons();
                    }
                }
            });
        }
    }

    protected void showUserTaskPanel() {
        // Tourists are intercepted before the panel is built. After showing it, the activity marks
        // itself paused.
        if (TouristManager.getInstance().interceptTourist(this)) {
            return;
        }
        userTaskPanel = UserTaskPanel.newInstance();
        userTaskPanel.show(getSupportFragmentManager(), "user_task_fragment");
        isPaused = true;
    }

    protected void initGiftDock() {
        dimView = findViewById(R.id.dock_fragment_root);
        // Without the dock root in this layout, no dock fragment is created and giftDockFragment
        // stays null.
        if (dimView == null) {
            return;
        }
        giftDockFragment = new GiftDockFragment();
        getSupportFragmentManager().n().t(R.id.dock_fragment_root, giftDockFragment, "GiftDock").k();
    }

    protected void registerBizLayers() {
        LayerManager.getInstance().addLayer(new HeartbeatBizLayer(this));
        LayerManager.getInstance().addLayer(new LogBizLayer(this));
        LayerManager.getInstance().addLayer(new LiveStatusBizLayer(this));
        LayerManager.getInstance().addLayer(new CloudControlBizLayer(this));
        LayerManager.getInstance().addLayer(new BroadcastBizLayer(this));
        LayerManager.getInstance().addLayer(new YoutubeListBizLayer(this));
        LayerManager.getInstance().addLayer(new GameCustodyBizLayer(this));
        LayerManager.getInstance().addLayer(new FamilyGiftLayer(this));
        LayerManager.getInstance().addLayer(new FamilyMsgLayer(this));
        LayerManager.getInstance().addLayer(new BaseRoomSocialGameBizLayer(this));
        // The red pack layer is registered only in portrait. showRedPackageDialog also returns
        // early in landscape.
        if (!isLandScreen()) {
            LayerManager.getInstance().addLayer(new RedPackBizLayer(this));
        }
        LayerManager.getInstance().addLayer(new PopupGameBizLayer(this));
        LayerManager.getInstance().addLayer(new ReactionChatBizLayer(this));
        LayerManager.getInstance().addLayer(new LiveRoomOperatingBizLayer(this));
        LayerManager.getInstance().addLayer(new ShareBizLayer(this));
        LayerManager.getInstance().addLayer(new BuffTimeBizLayer(this));
        LayerManager.getInstance().addLayer(new CommonBizLayer(this));
        LayerManager.getInstance().addLayer(new MonsterBizLayer(this));
        LayerManager.getInstance().addLayer(new ResolutionBizLayer(this));
        LayerManager.getInstance().addLayer(new KrishnaRaasleelaBizLayer(this));
        LayerManager.getInstance().addLayer(new TarotBizLayer(this));
        LayerManager.getInstance().addLayer(new SuperLuckyGiftBizLayer(this));
        LayerManager.getInstance().addLayer(new WishPoolBizLayer(this));
        // Kept in a field so this activity can reach the same instance that LayerManager holds.
        redPackageLayer = new RedPackageLayer(this);
        LayerManager.getInstance().addLayer(redPackageLayer);
        LayerManager.getInstance().addLayer(new GamingLiveBizLayer(this));
    }

    protected void init() {
        if (!isCast()) {
            // Only the audience gets the small group container. Radio rooms use the radio
            // container, and all others use the video container.
            GroupChatManager.getInstance().attachSmallContainer(this, !isRadioRoom() ? smallGroupVideoContainer : smallGroupRadioContainer);
        }
        initRoomViews();
        initRoomListeners();
    }

    /**
     * 戳一下弹窗
     */
    protected PokeDialog pokeDialog;

    // 缓存的升级消息
    private List<RTMMessage> pendingMessages = new ArrayList<>();

}
