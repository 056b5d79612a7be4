package chat.meme.inke.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import agent.AgentManager;
import butterknife.BindView;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.GiftSize;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.operate_activity.caster_task.TaskRtmProcessor;
import chat.meme.inke.operate_activity.room_view.bottom.RoomBottomGameDialog;
import chat.meme.inke.operate_activity.room_view.right.RoomLooperOperateView;
import chat.meme.inke.operate_activity.vote.VoteController;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.poke.PokeNodeExtension;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.rtm.ActivityNoticeMessage;
import chat.meme.inke.rtm.BusinessMessage;
import chat.meme.inke.rtm.LiveControlMessage;
import chat.meme.inke.rtm.MessageCache;
import chat.meme.inke.rtm.MessageWithBadge;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.TicketsMessage;
import chat.meme.inke.rtm.ViewerCardInfo;
import chat.meme.inke.rtm.ViewerListMessage;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.BroadcasterLevelChangeDialog;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.TouchEventDelegateView;

import com.chika.live.R;
import com.facebook.thrift.TException;

import app.util2.DisplayUtil;

import finder.ViewFinder;

import app.room.layer.LayerManager;

import log.Logger2;

import app.model.StringLongPair;

import app.pip.util.PipManager;

import push.PushListener;

import room.RoomTypeHelper;

import java.io.File;
import java.util.List;
import org.json.JSONObject;

import tyrantgit.widget.HeartLayout;

/**
 * 直播间公共基类
 */
public abstract class LiveShowActivity extends BaseActivity implements
        ILiveControlCallback,
        LiveShowInterface,
		TextRTMManager.KickoutListener,
        GuardManager.GuardListener,
        IBroadcastBridge,
        LiveRoomCommunication,
        IGiftCommunication,
        Observer<IGiftItem>,
        LudoLifecycleCallback,
        TouchEventDelegateView.OnDelegateTouchListener,
        OnMemeEmojiItemClick {

    /**
     * Static, so the value is shared by every instance of this activity.
     */
    public static boolean isStreamer;

    protected long roomId;

    public int roomTypeCode = 113;

    protected StreamInfo streamInfo;

    /** 当前用户是否被设置为经纪人（默认 false） */
    protected boolean isAgent = false;

    public ActOperaLiveRoomExtension operateExtension;

    @BindView(R.id.left_room_operate_view)
    @Nullable
    RoomLooperOperateView roomLeftOperateView;

    @Nullable
    public StreamFeed streamFeed2;
    protected StreamFeed roomStreamFeed;
    public String title;
    @Nullable
    public BarrageManager liveManager2;
    /** 主播信息 */
    public UserLiteInfo anchorUserInfo;
    public RoomBottomGameDialog roomBottomGameDialog;
    public String roomTitle;
    public GlobalVarViewModel globalVarViewModel;
    protected volatile long lastActiveTime;
    public boolean isLoaded = false;

    protected HeartViewCache cacheManager;
    protected AgentManager agentManager;
    protected LiveRoomFansManager fansManager;
    protected PokeDialog pokeDialog;
    protected UserInfoDialog userInfoDialog;

    protected RadioWavePanelView radioWavePanel;
    protected GroupMessageHandler bridgeListener;

    @BindView(R.id.heart_layout)
    @Nullable HeartLayout heartLayout;

    /**
     * Holds the latest positive ticket count written by handleBeansMessage.
     */
    protected long lastActionTime = 0L;

    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();

    RecyclerView.SimpleOnItemTouchListener touchListener;
    @Nullable GiftSenderInfoView giftSenderInfoView;

    protected boolean isChatEnabled = true;
    protected boolean isGiftEnabled = false;

    /**
     * Receives a viewer's message with their level, beans and fan level.
     */
    protected interface MessageListener {
        void receiveVipViewerMessage(long uid, byte level, String content, long beans, int fansLevel);
    }

    protected boolean isActivityPaused;
    public boolean isLandscape;


    @Deprecated
    protected void reportEvent(String eventKey, long value) {
        LayerManager.getInstance().dispatchEvent(4, eventKey, value);
    }

    public void onMicStateChanged(boolean isOpenMic) {
    }

    protected RTMMessage buildGroupMessage(UserInfo userInfo, String content, byte type, EditText editText) {
        // The EditText tag must be a StringLongPair or null, otherwise the cast throws. A null
        // EditText sends no extra.
        StringLongPair extra = editText == null ? null : (StringLongPair) editText.getTag();
        return sendGroupMessage(userInfo, content, type, extra);
    }

    public boolean canInteract() {
        // Interaction is allowed when either flag of the shared view model is set.
        return globalVarViewModel.isMatchEnabled() || globalVarViewModel.isHiddenFlag();
    }

    protected abstract void onRoomReady2();

    public void sendTextMessage(String content, EditText editText) {
        sendChatMessage(content, editText, true);
    }

    public void enqueueMessage2(RTMMessage message) {
        TextRTMManager.getInstance().enqueueMessage(message);
    }

    ImageView firstImageView;
    ImageView backgroundView;
    private Drawable backgroundDrawable2;
    @Override
    public void onChanged(@Nullable IGiftItem iGiftItem) {
    }

    protected void enqueueMessageWithFlag(RTMMessage message, boolean bool) {
        TextRTMManager.getInstance().enqueueMessage(message, bool);
    }

    public boolean isMatchedRoomType() {
        return RoomTypeHelper.Matcher.matches(getRoomType());
    }


    /**
     * Inner class, so every handler reads and writes the enclosing activity's state.
     */
    protected class GroupMessageHandler extends PushListener {

        private MessageListener listener;
        private TaskRtmProcessor taskProcessor;

        /**
         * Called for every group push of the room. Work that touches views is posted with
         * runOnUiThread, and nothing is handled once the activity is finishing. A return inside a
         * case has the same effect as a break, because nothing follows the switch.
         */
        @Override
        public void push_group_msg(long groupId, long fromId, byte type, String message, long msgTime, int msgFlag) throws TException {
            if (isFinishing()) {
                return;
            }
            switch (type) {
                case 64:
                    if (isFinishing()) {
                        break;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LiveShowActivity.this.showBadNetworkTip();
                        }
                    });
                    break;
                case 65: {
                    try {
                        // Agent change. An unparsable payload is ignored, and any exception is
                        // logged and swallowed so it never leaves the push callback.
                        AgentChangedInfo aci = AgentChangedInfo.fromJson(message);
                        if (aci == null) {
                            return;
                        }
                        long uid = LoginCache.getUid();
                        // The broadcaster side ignores agent messages, so neither isAgent nor
                        // agentManager changes there.
                        if (LiveShowActivity.this instanceof CastActivity) {
                            // 主播端不响应经纪人 Rtm
                            return;
                        }
                        if ("add".equals(aci.action)) {
                            // The dialog appears only on the first "add" naming the current user,
                            // because isAgent stays true afterwards. The local agent list is
                            // updated for every uid either way.
                            if (!isAgent && aci.uid == uid) {
                                isAgent = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAddedToAgentDialog();
                                    }
                                });
                            }
                            agentManager.addAgentLocal(aci.toUserCard());
                        } else if ("remove".equals(aci.action)) {
                            //  删除经纪人
                            agentManager.removeAgentLocal(aci.uid);
                        } else {
                            // An unknown action leaves before the dialog step below, so only "add"
                            // and "remove" can close the user card.
                            break;
                        }

                        // Runs after both "add" and "remove" when they name the current user.
                        if (aci.uid == uid) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissUserInfoDialog();
                                }
                            });
                        }
                    } catch (Throwable throwable) {
                        Logger2.error(throwable, "");
                    }
                    break;
                }
                case 101:
                    handleNewViewer(message);
                    break;
                case 103:
                    // Game rooms also keep a copy of the payload in MessageCache before it is
                    // forwarded. Other room types only forward it.
                    if (isGameRoomType()) {
                        MessageCache.getInstance().put(type, message);
                    }
                    onRoomMessageReceived(message);
                    break;
                case 107:
                    handleHeartMessage(message);
                    break;
                case 105: {
                    handleBeansMessage(message);
                    break;
                }
                case 106:
                    handleActivityMessage(groupId, type, message);
                    break;
                case 109:
                    // While picture-in-picture is active the popup is dropped, not deferred.
                    if (!PipManager.getInstance().isPipActive()) {
                        dispatchPopupMessage(message);
                    }
                    break;
                case 116: {
                    try {
                        if (TextUtils.isEmpty(message) || isFinishing()) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(message);
                        // getString throws when "action" is missing. The catch below logs that and
                        // skips onHeatScoreUpdate.
                        String action = jsonObject.getString("action");
                        onHeatScoreUpdate(action, jsonObject);
                    } catch (Exception e) {
                        Logger2.error(e, "");
                    }
                    break;
                }
                case 117: {
                    // Type 117 is ignored until agentManager exists. Only uids not already agents
                    // are added, so a repeated list adds no duplicates.
                    if (agentManager == null) {
                        return;
                    }
                    final ViewerListMessage vlm = JsonUtils.fromJsonString(message, ViewerListMessage.class);
                    if (vlm == null) {
                        return;
                    }
                    List<ViewerCardInfo> vcis = vlm.getViewerList();
                    if (vcis == null) {
                        return;
                    }
                    for (ViewerCardInfo vci : vcis) {
                        if (!agentManager.isAgent(vci.getUid())) {
                            agentManager.addAgentLocal(vci.toUserCard());
                        }
                    }
                }
                break;
                case 120:
                    handleRoomCommand(message);
                    break;
                case 118:
                case 124: {
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    final MessageWithBadge barrageMsg = JsonUtils.fromJsonString(message, MessageWithBadge.class);
                    // Type 1 becomes a chat line after sensitive-word filtering. Any other type
                    // goes to the barrage, whose manager is created on first use.
                    if (barrageMsg != null && barrageMsg.type == 1) {
                        barrageMsg.content = SensiWordManager.getInstance().filterSensiWord(barrageMsg.content);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showChatLine(barrageMsg);
                            }
                        });
                    } else if (barrageMsg != null) {
                        if (liveManager2 == null) {
                            liveManager2 = new BarrageManager(LiveShowActivity.this);
                        }
                        liveManager2.showBarrage(barrageMsg);
                    }
                    break;
                }
                case 115: { // 个人升级消息广播
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    BusinessMessage levelMsg = JsonUtils.fromJsonString(message, BusinessMessage.class);
                    if (levelMsg == null) {
                        return;
                    }
                    // A "performLevelChange" message shows both the hint and the dialog and
                    // returns. The own-uid filter below never applies to it.
                    if ("performLevelChange".equals(levelMsg.getType())) {
                        showLevelChangedHint(levelMsg.getNickName(), levelMsg.getLevel(), levelMsg.businessType, levelMsg.levelType);
                        BroadcasterLevelChangeDialog.newInstance((int) levelMsg.getLevel(), 0).showIn(LiveShowActivity.this);
                        return;
                    }
                    // The current user's own level-up broadcast is not shown.
                    if (LoginCache.getUid() == levelMsg.getUid()) {
                        Logger2.debug("\u8fc7\u6ee4\u6389\u6211\u7684\u5347\u7ea7\u5e7f\u64ad");
                        return;
                    }
                    showLevelUpMessage(levelMsg.getUid(), levelMsg.getNickName(), levelMsg.getLevel(), levelMsg.getBusinessCode());
                    break;
                }
            }
        }

        /**
         * Ticket update. Only a positive count replaces lastActionTime and refreshes the elapsed
         * display. For example, a count of 0 keeps the old value, say 1200, and the streamer's
         * accumulated beans are still written as 1200.
         */
        private void handleBeansMessage(String message) {
            TicketsMessage tickets = JsonUtils.fromJsonString(message, TicketsMessage.class);
            if (tickets == null) {
                return;
            }
            if (tickets.getTickets() > 0) {
                lastActionTime = tickets.getTickets();
                runOnUiThread(() -> showElapsedTime());
            }
            if (isStreamer) {
                PersonalInfoHandler.getUserInfo().setAccumulatedBeans(lastActionTime);
            }
        }

        private void showAddedToAgentDialog() {
            new AlertDialog.Builder(LiveShowActivity.this)
                    .setTitle(null)
                    .setMessage(R.string.tip_added_toagent)
                    .setPositiveButton(R.string.i_know, null)
                    .show();
        }

        /**
         * Builds the chat line for a fan joining. Missing JSON fields fall back to
         * optInt/optString defaults, so a missing uid gives 0.
         */
        private void handleFansJoin(JSONObject obj) {
            String text = getResources().getString(R.string.hart520_icon_1);

            RTMMessage enterMessage = new RTMMessage(61, text);
            enterMessage.fromNickName = obj.optString("nick");
            enterMessage.identitys = getLiveRoomIdentitys();
            enterMessage.invisible = obj.optInt("invisible");
            enterMessage.fromUid = obj.optInt("uid");
            enterMessage.fromLevel = obj.optInt("level");
            // Seeing their own join flags actHHKKEffect for the current user. The extension is
            // created if absent, and the flag is set before the message is queued.
            if (enterMessage.fromUid == LoginCache.getUid()) {
                if (operateExtension == null) {
                    operateExtension = new ActOperaLiveRoomExtension();
                }
                operateExtension.actHHKKEffect = true;
            }
            enqueueMessage2(enterMessage);
        }

        /**
         * Builds the chat line for a top fan. ironCount is the report trigger count only when it
         * is positive, otherwise "".
         */
        private void handleIronFansMessage(JSONObject obj) {
            RTMMessage ironMessage = new RTMMessage(null);
            ironMessage.setUiCategory("systemUser");
            ironMessage.action = "action_private_system_iron";
            ironMessage.fromNickName = obj.optString("nick");
            ironMessage.fromLevel = obj.optLong("level", 0);
            if (operateExtension != null && operateExtension.ironFans != null && operateExtension.ironFans.reportTriggerCount > 0) {
                ironMessage.ironCount = String.valueOf(operateExtension.ironFans.reportTriggerCount);
            } else {
                ironMessage.ironCount = "";
            }
            // The same bindings feed the resource lookup and the content builder. A resource that
            // splits into exactly one segment is formatted with them, and any other shape falls
            // back to the topfan2 string.
            final Object[] bindings = new Object[]{ironMessage.ironCount};
            ReactionResMgr.getInstance().applyResourceWithButton(ironMessage, "fansEffectTop", new ReactionResMgr.ContentBuilder() {
                @Override
                public String buildContent(RTMMessage message, List<String> splitContents, ReactionResMgr instance) {
                    if (splitContents != null && splitContents.size() == 1) {
                        return instance.formatResourceString(splitContents.get(0), bindings);
                    } else {
                        return getString(R.string.topfan2, ironMessage.ironCount);
                    }
                }
            }, "topfan2", bindings, null, null);

            // The broadcaster is the receiver on the broadcaster side. The audience side uses the
            // anchor's nickname, or "" before anchorUserInfo is known.
            if (LiveShowActivity.this.isCast()) {
                ironMessage.receiveNickName = PersonalInfoHandler.getUserInfo().getNickName();
            } else {
                ironMessage.receiveNickName = anchorUserInfo != null ? anchorUserInfo.getNickName() : "";
            }

            ironMessage.invisible = obj.optInt("invisible");
            ironMessage.fromUid = obj.optInt("uid");
            // The current user becoming a top fan creates whatever part of operateExtension is
            // missing and sets beingFans to 1 once.
            if (ironMessage.fromUid == LoginCache.getUid()) {
                if (operateExtension == null) {
                    operateExtension = new ActOperaLiveRoomExtension();
                }
                if (operateExtension.ironFans == null) {
                    operateExtension.ironFans = new ActOperaLiveRoomExtension.RoomFansInfo();
                }
                if (!operateExtension.ironFans.isBeingFans()) {
                    operateExtension.ironFans.beingFans = 1;
                }
            }
            ironMessage.identitys = new Integer[]{1};
            enqueueMessage2(ironMessage);
        }

        /**
         * Heart bursts are dropped when the layout has no heart view or the payload is empty.
         */
        private void handleHeartMessage(String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (heartLayout == null) {
                return;
            }
            // Must run before submitHeartBatch, which dereferences cacheManager.
            ensureHeartCache();
            cacheManager.submitHeartBatch(message);
        }

        /**
         * Shows the cached poke picture centered in a square of 260 dp per side.
         */
        private void showPokeEffect(PokeBean pokeBean) {
            ChainNode polite = new ChainNode<>();
            polite.animationPayload = Dir.getInstance().getCacheSubDir("poke_res") + "common_poke_custom_combo_pic.png";
            polite.dockHorizontal = "center";
            polite.dockVertical = "center";
            polite.scaleBy = "specific";
            int realSize = DisplayUtil.dpToPx(260.0F);
            polite.legacyDock = new GiftSize(realSize, realSize);
            polite.extension = new PokeNodeExtension(pokeBean);
            NodeManager.getInstance().addNode(polite, true);
        }

        @SuppressLint("StringFormatInvalid")
        private void handleActivityNotice(String message, long groupId) throws Exception {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            ActivityNoticeMessage anm = JsonUtils.fromJsonString(message, ActivityNoticeMessage.class);
            if (anm == null) {
                return;
            }
            if (groupId != roomId) {
                return;
            }
            String action = anm.getAction();
            if ("vote".equals(action)) {
                try {
                    // Votes are handled only in AudienceActivity.
                    if (LiveShowActivity.this instanceof AudienceActivity) {
                        VoteController.getInstance().onVoteRtmMessage((AudienceActivity) LiveShowActivity.this, action, message);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else if ("userGuard".equals(action)) {
                try {
                    long guardUid = GuardManager.getInstance().handleGuardRtm(LiveShowActivity.this, action, message);
                    // When the guard message concerns the current user, the family home view is
                    // closed.
                    if (guardUid == LoginCache.getUid()) {
                        dismissFamilyHome();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else if ("pkFinished".equals(action) || "pkInvite".equals(action) || "pkMatched".equals(action)
                    || "pkRejected".equals(action) || "pkResult".equals(action) || "pkUpdate".equals(action)
                    || "pkStatus".equals(action) || "propCard".equals(action)) {
                // PK and prop card events are skipped once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                try {
                    NewPKManager.getInstance().handleRtmEvent(action, message, isZegoRtc());
                } catch (Throwable ex) {
                    Logger2.tag("MeMe-PK").e(ex);
                }
            } else if ("activity_ceremony".equals(action)) {
                // A ceremony is shown only while the left operate view exists and is visible.
                if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
                    roomLeftOperateView.showCeremony(anm.ceremonyData, anm.getActivityId());
                }
            } else if ("magicGuard".equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (giftSenderInfoView == null) {
                            giftSenderInfoView = (GiftSenderInfoView) ViewFinder.getInstance().findView(R.id.gift_sender_info_view);
                        }
                        if (giftSenderInfoView != null) {
                            String nickname = anm.nickName;
                            // A hidden noble's nickname is replaced with the hidden-nickname
                            // string. A null nickname becomes "" before formatting.
                            if (NobilityUtil.isLevelOne(anm.invisible)) {
                                nickname = getString(R.string.noble_hidesetting_nickname);
                            }
                            nickname = nickname == null ? "" : nickname;
                            String format = getString(R.string.magicguard_livereminder, nickname);
                            SpannableString spannableString = new SpannableString(format);
                            if (NobilityUtil.isLevelOne(anm.invisible)) {
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ebb57f)), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            showBroadcastMessage(spannableString.toString());
                        }
                    }
                });
            }
        }

        /**
         * Closes the user card only if it is showing and has no user info.
         */
        private void dismissUserInfoDialog() {
            if (isFinishing()) {
                return;
            }
            if (userInfoDialog != null && userInfoDialog.isShowing()
                    && userInfoDialog.getUserInfo() == null) {
                userInfoDialog.dismiss();
            }
        }

        /**
         * 处理房间内命令
         *
         * @param message RTM 消息内容
         */
        private void handleRoomCommand(String message) {
            // "open" refreshes all operate data, and "reloadSingle" refreshes one activity. Every
            // other non-empty action is treated as a kick or ban.
            final LiveControlMessage lcm = JsonUtils.fromJsonString(message, LiveControlMessage.class);
            if (null == lcm) {
                return;
            }
            final String action = lcm.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("open")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLiveOperateData();
                    }
                });
            } else if (action.equals("reloadSingle")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateRoomLeftOperate(lcm.activityId);
                    }
                });
            } else {
                onKickoutOrBan(action, lcm);
            }
        }

        private void handlePoke(PokeBean pokeBean) {
            if (pokeBean == null) {
                return;
            }
            int pokeType = pokeBean.getPokeType();
            LiveRoomResourceHelper.OperateResourceItem pokeFlash = LiveRoomResourceHelper.getInstance().getResourceInfo("pokeFlash");
            LiveRoomResourceHelper.OperateResourceItem pokeBackFlash = LiveRoomResourceHelper.getInstance().getResourceInfo("pokeBackFlash");

            // The stream id is attached only when positive, so 0 leaves the bean's own value.
            long streamId = RtmRoomManager.getStreamId();
            if (streamId > 0) {
                pokeBean.setStreamId(streamId);
            }

            // Needs the poke picture already in the cache directory, otherwise nothing happens.
            // The audience sees the effect only when they are the poked user. The broadcaster sees
            // every poke. Both require a string pokeFlash resource.
            if (pokeType == 1) { // 戳一下
                String path = Dir.getInstance().getCacheSubDir("poke_res") + "common_poke_custom_combo_pic.png";
                if (!new File(path).exists()) {
                    return;
                }
                if (!isCast()) {
                    long pokedUid = pokeBean.getPokedUid();
                    if (LoginCache.getUid() == pokedUid && pokeFlash != null && pokeFlash.value instanceof String) {
                        showPokeEffect(pokeBean);
                    }
                } else {
                    if (pokeFlash != null && pokeFlash.value instanceof String) {
                        showPokeEffect(pokeBean);
                    }
                }
            } else if (pokeType == 2) { // 对免费戳回礼
                RTMMessage message = new RTMMessage(pokeBean.getPokedUid(), pokeBean.getPokedNick(), pokeBean.getLevel(), "",
                        pokeBean.getUserRole(), getString(R.string.poke_poked_chat_polite, ""), "pokefree");
                message.setUiCategory("systemUser");
                message.isPotentials = pokeBean.getIsPotentials();
                message.noble = pokeBean.getNoble();
                enqueueMessage2(message);
            } else if (pokeType == 3) { // 对付费戳回礼
                RTMMessage message = new RTMMessage(pokeBean.getPokedUid(), pokeBean.getPokedNick(), pokeBean.getLevel(), "",
                        pokeBean.getUserRole(), getString(R.string.poke_poked_chat_passionate, ""), "pokepay");
                message.isPotentials = pokeBean.getIsPotentials();
                message.noble = pokeBean.getNoble();
                message.setUiCategory("systemUser");
                enqueueMessage2(message);
                // 仅主播端做该特效
                if (isCast() && pokeBackFlash != null && pokeBackFlash.value instanceof String) {
                    ChainNode polite = new ChainNode<>();
                    polite.animationPayload = Dir.getInstance().getCacheSubDir("poke_res") + "pokeface_face.bundle";
                    NodeManager.getInstance().add(polite);
                }
            }
        }
    }
}
