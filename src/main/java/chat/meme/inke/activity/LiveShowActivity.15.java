package chat.meme.inke.activity;

import activitytoast.ActivityToastMessage;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.EmojiRootPanel;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.wheel.AwardInfo;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.caster_task.TaskRtmProcessor;
import chat.meme.inke.operate_activity.caster_task.entry.TaskEntry;
import chat.meme.inke.operate_activity.caster_task.model.rtm.TaskUpdateAct;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.BusinessMessage;
import chat.meme.inke.rtm.MessageWithBadge;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.LevelGiftBroadCastView;
import chat.meme.inke.view.TouchEventDelegateView;

import com.chika.live.R;
import com.facebook.thrift.TException;

import app.util2.PreferenceStore2;
import gift.GiftPoolManager;
import api.GiftSenderInfo;
import app.gift.GiftActResp;
import app.gift.GiftEffectResp;
import gift.download.GiftUrls;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import logging.Logger2;
import lottery.LuckyDrawMessage;
import org.json.JSONException;
import org.json.JSONObject;
import push.PushListener;
import app.config.AppState;
import sticker.model.StickerActionMessage;
import toast.ToastUtils;
import viewfinder.ViewFinder;

/**
 * This is the shared base for live room screens. It gathers room, gift, push, game and touch
 * callbacks in one activity.
 */
public abstract class LiveShowActivity extends BaseActivity implements ILiveControlCallback, LiveShowInterface,
        TextRTMManager.KickoutListener, GuardManager.GuardListener, IBroadcastBridge, LiveRoomCommunication,
        IGiftCommunication, Observer<IGiftItem>, LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener, OnMemeEmojiItemClick {

    protected zalrador.ZalraDorManager liveStateHolder;

    protected long roomId;

    /**
     * volatile so a write from one thread is seen by reads on another.
     */
    protected volatile long lastActiveTime;

    protected PokeBean currentPoke;

    protected TaskEntry taskEntry;

    ImageView imageView;

    ViewGroup containerView;

    public RadioRoomInfoResponse radioRoomInfo;

    @Nullable
    GiftSenderInfoView giftSenderInfoView;

    @Nullable
    LevelGiftBroadCastView levelGiftBroadcastView;

    protected StreamInfo streamInfo;

    @Nullable
    public chat.meme.inke.manager.MusicPlayManager musicPlayManager;

    public boolean isStarted;

    protected UserInfoDialog userInfoDialog;

    protected HeartViewCache cacheManager;

    public EmojiRootPanel emojiPanel;

    protected LiveRoomFansManager fansManager;
    protected PokeDialog pokeDialog;

    protected GroupMessageHandler bridgeListener;

    public int roomTypeCode = 113;

    public boolean isLandscape = false;
    protected long lastActionTime = 0L;

    protected boolean isLoaded = false;

    private List<RTMMessage> pendingMessages = new ArrayList<>();


    /**
     * This is the push listener for a live room. Typed pushes arrive in push_msg; JSON action
     * messages are handled in handleActivityMessage on the main thread.
     */
    protected class GroupMessageHandler extends PushListener {
        private MessageListener listener;

        private TaskRtmProcessor taskProcessor;

        GroupMessageHandler() {

        }

        void setMessageListener(MessageListener listener) {
            this.listener = listener;
        }

        @Override
        public void push_msg(long mid, byte type, String body, long ts, int liveId) throws TException {
            // The base listener sees every push first. Only types 101, 106 and 112 get further
            // handling here; any other type ends after the super call.
            super.push_msg(mid, type, body, ts, liveId);
            switch (type) {
                case 101:
                    // setMessageListener must have been called before a type 101 push arrives.
                    listener.receiveVipViewerMessage(mid, type, body, ts, liveId);
                    break;
                case 106:
                    try {
                        JSONObject bodyMessage = new JSONObject(body);
                        // getString throws when "action" is missing. The catch below logs it, so a
                        // malformed body raises nothing out of push_msg.
                        String targetAction = bodyMessage.getString("action");
                        if ("chat".equals(targetAction) || "video".equals(targetAction) || "videoChat".equals(targetAction)) {
                            GroupChatManager.getInstance().dispatchPkMessage(targetAction, body);
                        } else if ("open".equals(targetAction)) {
                            // The refresh is posted with runOnUiThread so it runs on the main
                            // thread whichever thread delivers the push.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LiveShowActivity.this.refreshLiveOperateData();
                                }
                            });
                        }

                    } catch (Throwable e) {
                        Logger2.e(e);
                    }

                    break;
                case 112: {
                    // Null bodies are dropped, and so are pushes arriving while the activity
                    // finishes.
                    if (body == null) return;
                    if (LiveShowActivity.this.isFinishing()) {
                        return;
                    }
                    try {
                        BusinessMessage msg = JsonUtils.fromJsonString(body, BusinessMessage.class);
                        long uid = LoginCache.getUid();
                        // Only level messages for the logged-in uid are shown. Invisible level-one
                        // users get no message.
                        if (msg == null || msg.getUid() != uid) return;
                        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) return;
                        String nickname = msg.getNickName();
                        UserLiteInfo myInfo = PersonalInfoHandler.getUserInfo();
                        if (myInfo != null) {
                            // The cached user level is updated before the message is shown, so
                            // later reads of the cached info see the new level.
                            myInfo.setLevel(msg.getLevel());
                        }
                        // An empty nickname in the message falls back to the cached nickname.
                        if (TextUtils.isEmpty(nickname) && myInfo != null) {
                            nickname = myInfo.getNickName();
                        }
                        showLevelUpMessage(msg.getUid(), nickname, msg.getLevel(), msg.getBusinessType());
                    } catch (Throwable throwable) {
                        Logger2.e(throwable);
                    }
                }
                break;
            }
        }

        private void showChatLine(MessageWithBadge message) {
            // Invisible level-one senders are shown with a hidden nickname in place of their own.
            // The name and the content are joined by a full-width colon.
            showPropBroadcast(((NobilityUtil.isLevelOne(message.invisible) ?
                    NobilityUtil.getHiddenNickname(LiveShowActivity.this, message.from) : message.nickname) + "：" + message.content));
        }

        private void showElapsedTime() {
            showNotice(AppUtils.formatNumber(lastActionTime));
        }

        /**
         * 接收服务器rtm消息
         *
         * @param rtmMessage String 型的消息接收
         */
        private void handleActivityMessage(final long xTimestamp, final byte xType, final String rtmMessage) {
            // Every action is parsed and handled on the main thread, so this may be called from
            // any thread. A malformed message is logged and ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(rtmMessage);
                        String action = jsonObject.optString("action");
                        switch (action) {
                            case "hour_rank":
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    handleHourRtmMessage(data);
                                }
                                break;
                            case "custom_effect":
                            case "activity_custom_ticket": {
                                if ("custom_effect".equals(action)) {
                                    GiftEffectResp resp = JsonUtils.fromJsonString(rtmMessage, GiftEffectResp.class);
                                    if (resp == null || resp.data == null) {
                                        // A return inside any case ends the whole Runnable, not
                                        // just the case. This skips nothing because the switch is
                                        // the last statement of run().
                                        return;
                                    }
                                    long giftClassId = resp.data.giftId;
                                    GiftPoolManager manager = GiftPoolManager.getInstance();
                                    GiftItem item = manager.getGiftNoRefresh(giftClassId);
                                    // Only a combo surprise effect of 3 queues a centered node.
                                    // The finishing check keeps nodes from being added while the
                                    // activity closes.
                                    if (item.getComboSurpriseEffect() == 3) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        ChainNode chainNode = new ChainNode();
                                        chainNode.url = GiftUrls.getComboSurpriseUrl(item);
                                        chainNode.horizontalGravity = "center";
                                        chainNode.verticalGravity = "center";
                                        chainNode.scaleType = "fit";
                                        NodeManager.getInstance().add(chainNode);
                                    }
                                } else {
                                    GiftDockManager.getInstance().dispatchTicket(JsonUtils.fromJsonString(rtmMessage, GiftActResp.class));
                                }
                            }
                            break;
                            case "fansEffect"://展示粉丝团特效
                                // optInt gives 0 when "type" is missing, so such messages are
                                // ignored, like any type other than 1 or 2.
                                int handleType = jsonObject.optInt("type");
                                if (handleType == 2) {
                                    GroupMessageHandler.this.handleFansJoin(jsonObject);
                                } else if (handleType == 1) {
                                    GroupMessageHandler.this.handleIronFansMessage(jsonObject);
                                }
                                break;

                            case "action_red_packet":
                                showRedPackageDialog(rtmMessage);
                                break;
                            case "chat":
                            case "video":
                            case "videoChat": {
                                if (LiveShowActivity.this.isFinishing()) {
                                    break;
                                }

                                boolean handled = false;

                                int roomType = LiveShowActivity.this.getRoomType();
                                if (AppState.FlagMatchers.isType128(roomType)) {
                                    // getString throws when "operate" is absent. The outer catch
                                    // then logs it, and neither the dispatch nor
                                    // handleChatRtmMessage runs.
                                    switch (jsonObject.getString("operate")) {
                                        case "setRoomBkImage":
                                            onChannelInfo(jsonObject.getString("bkImageUrl"), jsonObject.getLong("liveId"));
                                            handled = true;
                                            break;
                                        case "setRoomTitleBulletin":
                                            onRoomBroadcast(jsonObject.getLong("liveId"),
                                                    jsonObject.getString("title"),
                                                    jsonObject.getString("bulletin"),
                                                    jsonObject.getString("roomCoverUrl"));
                                            handled = true;
                                            break;
                                        case "setRoomBanned":
                                            onUserStateChanged(jsonObject.getLong("liveId"), jsonObject.getInt("banned"));
                                            handled = true;
                                            break;
                                        case "mute":
                                            long uid = jsonObject.getLong("guestUid");
                                            int count = jsonObject.getInt("status");
                                            onGiftCountChanged(uid, count);
                                            handled = true;
                                            break;
                                    }
                                } else if (AppState.FlagMatchers.isType8(roomType)) {
                                    switch (jsonObject.getString("operate")) {
                                        case "setRoomBkImage":
                                            onChannelInfo(jsonObject.getString("bkImageUrl"), jsonObject.getLong("liveId"));
                                            handled = true;
                                            break;
                                        case "setRoomTitleBulletin":
                                            onRoomBroadcast(jsonObject.getLong("liveId"),
                                                    jsonObject.getString("title"),
                                                    jsonObject.getString("bulletin"),
                                                    jsonObject.getString("roomCoverUrl"));
                                            handled = true;
                                            break;
                                    }
                                }


                                if (!handled) {
                                    try {
                                        GroupChatManager.getInstance().dispatchPkMessage(action, rtmMessage);
                                    } catch (Throwable throwable) {
                                        Logger2.tag("GroupChatManager").e(throwable);
                                    }
                                }

                                // This runs for every chat, video or videoChat action, whether or
                                // not an operate branch handled it. The dispatch above has its own
                                // try, so a failure there does not skip this call.
                                handleChatRtmMessage(jsonObject, action, xType, rtmMessage);
                            }

                            break;

                            case "activity_toast": {
                                ActivityToastMessage message = JsonUtils.fromJsonString(rtmMessage, ActivityToastMessage.class);
                                if (message == null) return;
                                if (message.content == null) return;
                                Map<String, String> infoMap = message.content.texts;
                                if (infoMap == null || infoMap.isEmpty()) return;
                                // The text is chosen by the device locale language alone. When
                                // there is no entry for that key, or the entry is empty, no toast
                                // is shown.
                                String info = message.content.texts.get(LocaleHelper.getDeviceLocaleLanguage());
                                if (!TextUtils.isEmpty(info)) {
                                    ToastUtils.makeText(LiveShowActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            }

                            break;
                            case "luckyDrawNotify": {
                                LuckyDrawMessage message = JsonUtils.fromJsonString(rtmMessage, LuckyDrawMessage.class);
                                if (message == null) {
                                    return;
                                }

                                // Only awardType 0 and 1 are shown. Every other value is logged
                                // and dropped.
                                if (message.awardType != 0 && message.awardType != 1) {
                                    Logger2.tag(LiveShowActivity.this.logTag).d("通知：忽略非礼物消息：" + message.awardType);
                                    return;
                                }
                                Pair wheelInfo = AwardInfo.getWheelInfo(message.awardType, message.awardValue);
                                String name = message.nickName;

                                if (NobilityUtil.isLevelOne(message.invisible)) {
                                    name = getResources().getString(R.string.noble_hidesetting_nickname);
                                }
                                // A null name becomes empty so both the string format and
                                // name.length() below work.
                                if (name == null) {
                                    name = "";
                                }

                                SpannableString spannableString = new SpannableString(
                                        getResources().getString(R.string.lottery_broadcast_msg, name, String.valueOf(message.drawCount), wheelInfo.second));
                                if (NobilityUtil.isLevelOne(message.invisible)) {
                                    // The color span covers the first name.length() characters, so
                                    // it marks the hidden nickname only where
                                    // lottery_broadcast_msg begins with the name.
                                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ebb57f)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                showBroadcastMessage(spannableString);
                            }

                            break;

                            case "sticker_message": {
                                // The message is parsed only when a label manager exists.
                                if (liveStateHolder != null) {

                                    StickerActionMessage message = JsonUtils.fromJsonString(rtmMessage, StickerActionMessage.class);
                                    liveStateHolder.updateLabels(message.labels);
                                }
                            }
                            break;

                            case "poke": {//戳功能
                                // The parsed poke is kept on the activity, and handlePoke receives
                                // that same stored object through getActivity().
                                currentPoke = JsonUtils.fromJsonString(rtmMessage, PokeBean.class);
                                GroupMessageHandler.this.handlePoke(getActivity().currentPoke);
                                if (currentPoke.getPokeType() == 1) {
                                    //保存当前已经处理的戳
                                    long performUid = currentPoke.getPerformUid();
                                    long pokedUid = currentPoke.getPokedUid();
                                    // For pokeType 1 two entries are written. The pair key holds
                                    // the raw message, and the "chuo" key points back to the pair
                                    // key. With performUid 12 and pokedUid 34, "12_34" stores the
                                    // message and "12_chuo_34" stores "12_34".
                                    PreferenceStore2.getInstance().putString(performUid + "_" + pokedUid, rtmMessage);
                                    PreferenceStore2.getInstance().putString(performUid + "_" + "chuo" + "_" + pokedUid, performUid + "_" + pokedUid);
                                }
                            }
                            break;

                            case "giftLevelUp":
                                // This code already runs on the UI thread, and
                                // Activity.runOnUiThread executes at once when called there, so
                                // the action finishes before the case breaks. The inner jsonObject
                                // shadows the outer one and parses the same message again.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(rtmMessage);
                                            // optLong yields 0 when giftId is missing. The lookup
                                            // result is checked for null before the sender info is
                                            // built.
                                            long order = jsonObject.optLong("giftId");
                                            GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(order);
                                            if (giftItem != null) {
                                                GiftSenderInfo senderInfo = new GiftSenderInfo(giftItem,
                                                        order,
                                                        jsonObject.optLong("uid"),
                                                        jsonObject.optInt("invisible"),
                                                        "",
                                                        jsonObject.optString("nick"),
                                                        jsonObject.optString("portrait"),
                                                        giftItem.getTitle(),
                                                        null);

                                                // The view is looked up on every message and stored
                                                // in the field. The message is dropped when the view
                                                // is not found.
                                                levelGiftBroadcastView = (LevelGiftBroadCastView) ViewFinder.getInstance().findView(R.id.level_gift_broadcast_info_view);
                                                if (levelGiftBroadcastView != null) {
                                                    levelGiftBroadcastView.enqueue(senderInfo);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                break;

                            case "activity_anchor_task": {
                                if (taskProcessor == null) {
                                    // The processor is created once per handler, on the first task
                                    // message. isCast() is read only at that moment, so later
                                    // changes are not seen by this processor.
                                    taskProcessor = new TaskRtmProcessor(getActivity().isCast(), new TaskRtmProcessor.TaskRtmCallback() {
                                        @Override
                                        public void onTaskUpdate(int type, TaskUpdateAct act) {
                                            // The field is read into a local so the null check and
                                            // the call use the same entry even if the field is
                                            // reassigned in between.
                                            TaskEntry entry = taskEntry;
                                            if (entry != null) {
                                                entry.onTaskUpdate(type, act);
                                            }
                                        }

                                        @Override
                                        public void onBroadCast(String msg) {
                                            showGiftSenderInfo(msg, true);
                                        }

                                    });
                                }
                                taskProcessor.onRtmReceived(rtmMessage);
                            }
                            break;

                            case "matchVideoStatus":
                            case "matchVideo": {
                                HeartBeatManagerNew.Companion.getInstance().onRtmMessage(jsonObject);
                            }
                            break;

                            // Unknown actions go to handleDefaultMessage with the message
                            // timestamp. This includes the empty action that optString returns
                            // when "action" is absent.
                            default:
                                GroupMessageHandler.this.handleDefaultMessage(rtmMessage, xTimestamp);
                        }
                    } catch (Exception e) {
                        Logger2.e(e);
                    }
                }
            });
        }

        /**
         * Lets anonymous callbacks reach the outer activity's members, such as currentPoke and
         * isCast().
         */
        final LiveShowActivity getActivity() {
            return LiveShowActivity.this;
        }
    }

    /**
     * Receives the type 101 pushes forwarded by GroupMessageHandler.
     */
    protected interface MessageListener {
        void receiveVipViewerMessage(long mid, byte type, String body, long ts, int liveId);
    }
}
