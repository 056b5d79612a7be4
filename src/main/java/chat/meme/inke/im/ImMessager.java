/*
 * Binds one open P2P conversation to the NIM message service. The constructor records the partner
 * account, which can start the first history query, then registers the status, receive, receipt,
 * attachment-progress, broadcast and revoke observers and hooks the fragment lifecycle. Incoming
 * and historical messages are filtered, game and card messages are reconciled with local state,
 * and the rest are buffered in loadedMessages, cachedMessages and sendingMessages before they are
 * handed to uiInterface, while outgoing ones stay tracked in pendingMessages. The sendMessage,
 * sendOffLineMessage and sendPokeMessage entry points and the game-status updates all funnel into
 * verifyAndSend, which decorates the message and passes the NIM result to a SendCallback.
 * release() unregisters the observers before it nulls the services, so it belongs at the end of
 * the messager's use.
 */
package chat.meme.inke.im;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import api.InkeApi;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.game.chat.TorreNorInviteVm;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.im.base.ImBaseFragment;
import chat.meme.inke.im.base.ImCallback;
import chat.meme.inke.im.base.ImMessageDataInterface;
import chat.meme.inke.im.base.ImMessageReceiveCallback;
import chat.meme.inke.im.base.ImMessageUIInterface;
import chat.meme.inke.im.chat.ChatFragment;
import chat.meme.inke.im.mdouleImpl.ImGiftMessage;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.network.IMTokenParams;
import chat.meme.inke.im.network.IMVerifyMsgAuthParams;
import chat.meme.inke.im.network.RelationshipQueryResponse;
import chat.meme.inke.im.network.VerifyMsgAuthSubscriber;
import chat.meme.inke.im.paid.presenter.IPayChatPresenter;
import chat.meme.inke.im.paid.presenter.PayChatPresenter;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.timer.TimerManager;

import com.chika.live.R;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.fenvonor.meme.common.BaseApplication;

import app.download3.HomeGameDownloadManager;

import app.envelope.RedEnvelopeJsonMessage;

import app.model.GameMessageHolder;
import app.model.IntStringPair;

import app.chat.GameMessageNotifier;

import app.user.info.BaseAttachment;
import app.user.info.CardAttachment;
import app.user.info.CardPayload;
import app.user.info.GameAttachment;
import app.user.info.GiftAttachment;
import app.user.info.ImMessageWrapper;
import app.user.info.JsonFileAttachment;
import app.user.info.PokeMessage;

import app.im.model.EmojiMessageModel;
import app.im.model.NimMessageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Im消息工具类
 * 继承ImMessagerBase
 * 1、从NIM查询历史消息
 * 2、从NIM监听新消息和消息状态变化
 * 3、发送消息
 * 4、其他相关业务逻辑
 * 直接使用ImMessageWrapper
 *
 * @see ImMessagerBase
 */
public class ImMessager extends ImMessagerBase implements ImMessageDataInterface, LifecycleEventObserver {

    /**
     * Invite messages with game status 1, collected by cacheGameStatusMessage during a first-page
     * load. The list is cleared at the start of every first-page load and is passed to
     * fragment.onHistoryLoaded when it is not empty.
     */
    List<ImMessageWrapper> pendingGameInvites = new ArrayList<>();
    /**
     * Game-result messages keyed by DateUtils2.formatDateOnly(endTime), so there is one entry per
     * formatted day. A later put for the same day replaces the earlier message, which is how only
     * one result per day keeps IM_GAME_RESULT_SHOW set to "1".
     */
    Map<String, IMMessage> gameResultMessages = new HashMap<>();
    /**
     * Reset to null at the start of each handleGameMessage call on a non-null message, and set
     * only for partner messages of status 2 or 5. In the receive loop it therefore refers to the
     * message just processed, and it is queued right after that incoming custom message.
     */
    ImMessageWrapper pendingInviteItem = null;
    /**
     * May be null; every use of it in this class checks for null first.
     */
    TorreNorInviteVm gameInviteVm;

    /**
     * Receives the custom messages of a batch for this conversation through saveAndPlayGiftMsg.
     * When it is null, those messages are only displayed.
     */
    private ImMessageReceiveCallback receiveCallback;
    /**
     * Holds only the latest card query started in handleGameMessage, because each new query
     * overwrites it. onStateChanged sets its callback to null on destroy.
     */
    private InvocationFuture<List<IMMessage>> historyFuture;


    /**
     * Order matters here. The chatting account is set first, then setTargetAccount runs and starts
     * the first history query when no account was stored before, and only after that are the NIM
     * observers registered. The lifecycle observer is added only when a fragment is given; without
     * one, onStateChanged never runs.
     */
    public ImMessager(ImBaseFragment imBaseFragment, String targetAccount, String nickName, TorreNorInviteVm torreNorInviteVm) {
        fragment = imBaseFragment;
        gameInviteVm = torreNorInviteVm;
        setChattingAccount(targetAccount);
        setTargetAccount(targetAccount, nickName);
        setObserversEnabled(true);
        if (fragment != null) {
            fragment.getLifecycle().addObserver(this);
        }
    }

    /**
     * Runs only for a customer account and for messages whose remote extension carries
     * customer_auto_message. It replaces the local extension with a new map that holds only
     * customer_message_read = "1", and persists it when msgService exists.
     */
    private void markCustomerAutoMessageRead(IMMessage iMMessage) {
        if (!UserManager.isCustomerAccount() || iMMessage.getRemoteExtension() == null
                || !iMMessage.getRemoteExtension().containsKey("customer_auto_message")) {
            return;
        }
        Map<String, Object> localExtension = new HashMap<>();
        localExtension.put("customer_message_read", "1");
        iMMessage.setLocalExtension(localExtension);
        if (msgService != null) {
            msgService.updateIMMessage(iMMessage);
        }
    }

    /**
     * Sets IM_GAME_RESULT_SHOW to "1" on every message left in gameResultMessages and persists it.
     * It runs after cacheGameStatusMessage has reset the older flags to "0", so for each formatted
     * day only the stored message ends up flagged. The new map replaces any other local extension
     * keys.
     */
    private void markGameResultsShown() {
        if (gameResultMessages.isEmpty()) {
            return;
        }
        for (IMMessage message : gameResultMessages.values()) {
            Map<String, Object> localExtension = new HashMap<>();
            localExtension.put("IM_GAME_RESULT_SHOW", "1");
            message.setLocalExtension(localExtension);
            if (msgService != null) {
                msgService.updateIMMessage(message);
            }
        }
    }

    /**
     * Scans loadedMessages from the end while holding that list's monitor, and removes the last
     * element whose converted IMMessage has the given uuid. It returns the removed element, or
     * null when nothing matches, when the list is empty, or when any exception is thrown and
     * printed.
     */
    private NimMessageModel removeHistoryByUuid(String uuid) {
        try {
            synchronized (loadedMessages) {
                List<NimMessageModel> temp = loadedMessages;
                if (temp != null && !temp.isEmpty()) {
                    for (int i = loadedMessages.size() - 1; i >= 0; i--) {
                        IMMessage msg = loadedMessages.get(i).convertToCompatModule();
                        if (msg != null && TextUtils.equals(msg.getUuid(), uuid)) {
                            return loadedMessages.remove(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Performs the same backward search and removal as removeHistoryByUuid, but over
     * pendingMessages. handleRevokeMessage uses it to find the invite that a revoking message
     * names.
     */
    private NimMessageModel removeSentByUuid(String uuid) {
        try {
            synchronized (pendingMessages) {
                List<NimMessageModel> temp = pendingMessages;
                if (temp != null && !temp.isEmpty()) {
                    for (int i = pendingMessages.size() - 1; i >= 0; i--) {
                        IMMessage msg = pendingMessages.get(i).convertToCompatModule();
                        if (msg != null && TextUtils.equals(msg.getUuid(), uuid)) {
                            return pendingMessages.remove(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Re-reads the attachment's JSON as a JsonFileAttachment and picks the first non-empty value
     * among the thumbnail path, the local path and the URL. For example, an empty thumbnail path
     * and a path of /a/b.jpg yield new File("/a/b.jpg"). It returns null when all three are empty,
     * or when anything throws, such as an attachment that is not a MsgAttachment.
     */
    public static File getMessageFile(NimMessageModel m) {
        File msgFile = null;
        try {
            String fileContent = ((MsgAttachment) m.getAttachment2()).toJson(false);
            FileAttachment attachment = new JsonFileAttachment(fileContent);
            String tmpFile = attachment.getThumbPath();
            if (TextUtils.isEmpty(tmpFile)) {
                tmpFile = attachment.getPath();
                if (TextUtils.isEmpty(tmpFile)) {
                    tmpFile = attachment.getUrl();
                }
            }
            if (!TextUtils.isEmpty(tmpFile)) {
                msgFile = new File(tmpFile);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return msgFile;
    }


    @NotNull
    private Bundle buildGameBundle(InteractionListInfo gameModel) {
        // The launch extras are filled only when both a model and a partner account are present,
        // and Long.parseLong throws on a non-numeric account. Otherwise the method logs which of
        // the two was missing and returns an empty Bundle, which goToMeCatRunFragment still passes
        // on.
        Bundle bundle = new Bundle();
        if (gameModel != null && !TextUtils.isEmpty(targetAccount)) {
            bundle.putString("gameInfo", gameModel.toString());
            bundle.putInt("pos", 3);
            bundle.putLong("oppUid", Long.parseLong(targetAccount));
            bundle.putInt("game_type", 5);
            bundle.putBoolean("isFromChat", true);
            bundle.putBoolean("isFullScreen", true);
        } else {
            KibanaLogBuilder kibanaLogBuilder = KibanaLogBuilder.create("MeCatGame").addRootInfo("sub-flow", "receive invite ImGameMessageModel is null");
            if (gameModel == null) {
                kibanaLogBuilder.addDetailInfo("follow-detail1", "messageModel is null");
            }
            if (TextUtils.isEmpty(targetAccount)) {
                kibanaLogBuilder.addDetailInfo("follow-detail2", "oppsite user info is null");
            } else {
                kibanaLogBuilder.addRootInfo("oppUid", targetAccount);
                kibanaLogBuilder.addRootInfo("oppName", targetName);
            }
            kibanaLogBuilder.send();
        }
        return bundle;
    }


    /**
     * The loop runs from the end of the list to the start and overwrites the result on each match.
     * The result is therefore the qualifying message closest to index 0, or null when no entry is
     * incoming chat content; requestFirstDatas sends the read receipt for it.
     */
    private IMMessage findLastIncomingMessage(List<IMMessage> histories) {
        IMMessage imMessage = null;
        for (int i = histories.size() - 1; i >= 0; i--) {
            if (isIncomingChatMessage(histories.get(i))) {
                imMessage = histories.get(i);
            }
        }
        return imMessage;
    }

    /**
     * Returns null for a null message. Otherwise the map holds the session type's value, the
     * sender as sessionID for P2P only, and the user's own nickname as pushTitle. verifyAndSend
     * attaches it only to messages that are not blocked.
     */
    private Map<String, Object> buildPushPayload(IMMessage iMMessage) {
        if (iMMessage == null) {
            return null;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sessionType", iMMessage.getSessionType().getValue());
        if (iMMessage.getSessionType() == SessionTypeEnum.P2P) {
            hashMap.put("sessionID", iMMessage.getFromAccount());
        }
        hashMap.put("pushTitle", PersonalInfoHandler.getUserInfo().getNickName());
        return hashMap;
    }

    /**
     * The game model's revokeMessageUuid takes priority, and the remote extension key
     * revokeMessageUuid is the fallback. An empty string means the message revokes nothing, which
     * callers test with TextUtils.isEmpty.
     */
    private String getRevokeUuid(IMMessage msg) {
        String revokeMessageUuid = "";
        if (msg.getAttachment() != null && msg.getAttachment() instanceof GameAttachment
                && ((GameAttachment) msg.getAttachment()).getModel() != null) {
            revokeMessageUuid = ((GameAttachment) msg.getAttachment()).getModel().revokeMessageUuid;
        }
        if (TextUtils.isEmpty(revokeMessageUuid) && msg.getRemoteExtension() != null
                && msg.getRemoteExtension().containsKey("revokeMessageUuid")) {
            revokeMessageUuid = (String) msg.getRemoteExtension().get("revokeMessageUuid");
        }
        return revokeMessageUuid;
    }

    /**
     * Status 4 switches SettingsHandler.enabled off and opens the game for the model. Status 1
     * posts a GameMessageHolder on EventBus with the sender parsed as a long. Other statuses do
     * nothing, and any exception, such as one from a non-numeric sender, is printed and swallowed.
     */
    private void handleGameStatusMessage(ImMessageWrapper item, IMMessage message) {
        try {
            if (message.getAttachment() != null && message.getAttachment() instanceof GameAttachment
                    && ((GameAttachment) message.getAttachment()).getModel() != null) {
                ImGameMessageModel gameMessageModel = ((GameAttachment) message.getAttachment()).getModel();
                boolean isRejectedState = ((GameAttachment) message.getAttachment()).getModel().status == 4;
                boolean isInvitingState = ((GameAttachment) message.getAttachment()).getModel().status == 1;
                if (isRejectedState) {
                    SettingsHandler.enabled = false;
                    goToMeCatRunFragment(gameMessageModel);
                } else if (isInvitingState) {
                    EventBus.getDefault().post(new GameMessageHolder(gameMessageModel, gameMessageModel.privateIcon, Long.parseLong(message.getFromAccount()), item));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听注册和反注册
     *
     * @param enabled 是否启用注册或反注册
     */
    private void setObserversEnabled(boolean enabled) {
        // The notifier's own listening is switched off while these observers are registered and
        // back on after release; the receive observer also forwards other sessions' messages to it
        // directly. Each setter builds a new observer only when enabling, and unregisters the
        // stored instance when disabling, so a disable must follow an enable on the same object.
        GameMessageNotifier.INSTANCE.setListening(!enabled);
        setMsgStatusObserver(enabled);
        setReceiveObserver(enabled);
        setReceiptObserver(enabled);
        setAttachmentProgressObserver(enabled);
        setBroadcastObserver(enabled);
        setRevokeObserver(enabled);
    }

    /**
     * 查询历史消息
     *
     * @param anchor    上一条消息为空则查询最近的消息、上一条消息不为空则查询在上一条消息之前的消息
     * @param direction 方向
     * @param limit     最多返回的条数，必须大于0
     * @param asc       是否升序
     * @param callback  为空时使用默认回调
     */
    private void queryHistory(@NonNull IMMessage anchor,
                              QueryDirectionEnum direction,
                              int limit,
                              boolean asc,
                              final RequestCallback<List<IMMessage>> callback) {
        // Without msgService no query runs and no callback fires. The default callback below
        // serves requestMoreDatas. A callback supplied by the caller replaces the default
        // entirely, including its setLoading(false) calls.
        if (msgService != null) {
            msgService.queryMessageListEx(anchor, direction, limit, asc).
                    setCallback(null == callback ? new RequestCallback<List<IMMessage>>() {
                        @Override
                        public void onSuccess(List<IMMessage> imMessages) {
                            if (imMessages == null || imMessages.size() <= 0) {
                                Logger2.debug("param: isNull");
                            } else {
                                List<IMMessage> gifts = null;
                                for (IMMessage msg : imMessages) {
                                    ImMessageWrapper item = new ImMessageWrapper(msg);

                                    // shouldShowRetry() decides whether a message is kept at all.
                                    // Incoming messages that fail it are erased from NIM history
                                    // and from the UI through deleteMessage; outgoing ones are
                                    // only skipped.
                                    if (item.shouldShowRetry()) {
                                        // A message is kept when the wrapper's getMsgTime() equals
                                        // targetAccount as a number, or when it is outgoing. Only
                                        // the first case collects custom messages for gift
                                        // playback. Long.parseLong throws if targetAccount is not
                                        // numeric.
                                        if (!TextUtils.isEmpty(targetAccount)
                                                && item.getMsgTime() == Long.parseLong(targetAccount)) {
                                            loadedMessages.add(item);
                                            if (msg.getMsgType() == MsgTypeEnum.custom) {
                                                if (gifts == null) {
                                                    gifts = new ArrayList<>();
                                                }
                                                gifts.add(msg);
                                            }
                                        } else {
                                            if (item.isOutgoing()) {
                                                loadedMessages.add(item);
                                            }
                                        }

                                        // Outgoing kept messages are also staged in
                                        // sendingMessages, so they join pendingMessages once the
                                        // page reaches the UI.
                                        if (item.isOutgoing()) {
                                            sendingMessages.add(item);
                                        }
                                    } else {
                                        if (!item.isOutgoing()) {
                                            deleteMessage(item);
                                        }
                                    }
                                }

                                if (receiveCallback != null && gifts != null) {
                                    receiveCallback.saveAndPlayGiftMsg(gifts);
                                }

                                // The buffers are handed over and cleared only when a UI is
                                // attached and something was loaded. Otherwise loadedMessages and
                                // sendingMessages keep their items into the next batch.
                                if (uiInterface != null) {
                                    if (loadedMessages != null && loadedMessages.size() > 0) {
                                        uiInterface.receiveHistoryDatas(loadedMessages, false);
                                        // Inserted at index 0 because this page was queried with
                                        // QUERY_OLD, so its messages go before the entries already
                                        // tracked. isSameAsLastThree reads the tail of this list.
                                        pendingMessages.addAll(0, sendingMessages);
                                        if (fragment != null) {
                                            fragment.onPageHidden();
                                        }
                                        loadedMessages.clear();
                                        sendingMessages.clear();
                                    }
                                }
                            }
                            // Reached on both empty and non-empty results, so the refresh
                            // indicator is switched off on every success.
                            setLoading(false);
                        }

                        @Override
                        public void onFailed(int i) {
                            setLoading(false);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Logger2.error(throwable);
                            setLoading(false);
                        }
                    } : callback);
        }
    }


    /**
     * Acts only when the message names a uuid to revoke. The log builder is created up front but
     * is sent only on the paths where nothing could be removed.
     */
    private void handleRevokeMessage(IMMessage message, ImMessageWrapper item, String revokeMessageUuid) {
        if (!TextUtils.isEmpty(revokeMessageUuid)) {
            KibanaLogBuilder kibanaLogBuilder = KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "receive uuid " + revokeMessageUuid)
                    .addDetailInfo("follow-detail", "is not success status game");
            // When isBlockedGame() is true, the timers keyed by the uuid are cancelled and the
            // matching entry is taken out of pendingMessages. The fragment gets the gameId from
            // this message's own attachment even when no entry was found.
            boolean isBlocked = item.isBlockedGame();
            if (isBlocked) {
                TimerManager.getInstance().removeTimers(revokeMessageUuid);
                NimMessageModel delMessageContent = removeSentByUuid(revokeMessageUuid);
                if (item.getAttachment2() instanceof GameAttachment) {
                    InteractionListInfo model = ((GameAttachment) item.getAttachment2()).getModel();
                    if (model != null && fragment != null) {
                        fragment.onTextReceived(model.gameId);
                    }
                }
                if (delMessageContent != null) {
                    // The removed message is revoked through NIM with true as the last revoke
                    // argument, then erased from local history, the UI and pendingMessages, and
                    // dropped from the invite view model.
                    revokeMessage(delMessageContent.convertToCompatModule(), true, null);
                    deleteMessage(delMessageContent);
                    if (gameInviteVm != null) {
                        gameInviteVm.removeMessage(delMessageContent.convertToCompatModule());
                    }
                } else {
                    kibanaLogBuilder.addRootInfo("follow-detail", "delMessageContent is null");
                    if (message.getAttachment() != null) {
                        kibanaLogBuilder.addRootInfo("model", message.getAttachment().toJson(false));
                    }
                    if (!TextUtils.isEmpty(targetAccount)) {
                        kibanaLogBuilder.addRootInfo("oppUid", targetAccount);
                        kibanaLogBuilder.addRootInfo("oppName", targetName);
                    }
                    kibanaLogBuilder.send();
                }
                if (gameInviteVm != null && delMessageContent != null) {
                    gameInviteVm.removeMessage(delMessageContent.convertToCompatModule());
                }
            } else {
                kibanaLogBuilder.addRootInfo("follow-detail", "is not find revokeMessage");
                if (message.getAttachment() != null) {
                    kibanaLogBuilder.addRootInfo("model", message.getAttachment().toJson(false));
                }
                kibanaLogBuilder.addRootInfo("oppUid", targetAccount);
                kibanaLogBuilder.addRootInfo("oppName", targetName);
                kibanaLogBuilder.send();
            }
        }
    }


    /**
     * Returns false for null, outgoing, tip and notification messages. Every other incoming type
     * counts, custom ones included.
     */
    private boolean isIncomingChatMessage(IMMessage message) {
        return message != null
                && message.getDirect() == MsgDirectionEnum.In
                && message.getMsgType() != MsgTypeEnum.tip
                && message.getMsgType() != MsgTypeEnum.notification;
    }

    /**
     * 监听消息上传状态
     *
     * @param enabled 是否启用注册或反注册
     */
    private void setAttachmentProgressObserver(boolean enabled) {
        if (enabled) {
            attachmentProgressObserver = new Observer<AttachmentProgress>() {
                @Override
                public void onEvent(AttachmentProgress progress) {
                    if (uiInterface != null) {
                        uiInterface.onAttachmentProgressChange(progress);
                    }
                }
            };
        }
        // When enabled is false no new observer is built, so the observer stored on the last
        // enable is the one unregistered.
        msgServiceObserve.observeAttachmentProgress(attachmentProgressObserver, enabled);
    }

    private void setBroadcastObserver(boolean enabled) {
        if (enabled) {
            broadcastObserver = new Observer<BroadcastMessage>() {
                @Override
                public void onEvent(BroadcastMessage bcstMsg) {
                    //监听广播消息
                }
            };
        }
        // Uses the same register and unregister pairing as the other observers; the observer
        // itself ignores every broadcast.
        msgServiceObserve.observeBroadcastMessage(broadcastObserver, enabled);
    }

    /**
     * 监听单个消息状态，主要为发送成功、失败两种状态
     *
     * @param enabled 是否启用注册或反注册
     */
    private void setMsgStatusObserver(boolean enabled) {
        if (enabled) {
            singleMessageObserver = new Observer<IMMessage>() {
                @Override
                public void onEvent(IMMessage iMMessage) {
                    // No conversation filter is applied here, so the UI receives status changes
                    // for every session.
                    if (uiInterface != null) {
                        uiInterface.onMessageStatus(iMMessage);
                    }
                }
            };
        }
        msgServiceObserve.observeMsgStatus(singleMessageObserver, enabled);
    }

    /**
     * 监听接收消息
     *
     * @param enabled 是否启用注册或反注册
     */
    private void setReceiveObserver(boolean enabled) {
        if (enabled) {
            // Each message in the batch is handled in turn. It is either rejected by
            // shouldShowRetry, consumed by handleGameMessage, dropped as team chat, queued for
            // this conversation, or passed to GameMessageNotifier.
            messagesObserver = new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> imMessages) {
                    if (imMessages == null || imMessages.size() <= 0) {
                        Logger2.debug("onEvent messages: isNull");
                    } else {
                        List<IMMessage> gifts = null;
                        for (IMMessage msg : imMessages) {
                            ImMessageWrapper item = new ImMessageWrapper(msg);

                            if (item.shouldShowRetry()) {

                                // handleGameMessage returns true for a status-8 reply that it
                                // merged into a pending invite, and for card operations of type 12
                                // or 13. Those messages were already removed from local history
                                // (when msgService exists) and never reach the UI.
                                if (handleGameMessage(msg)) {
                                    continue;
                                }

                                // 过滤群聊消息
                                if (msg.getSessionType() == SessionTypeEnum.Team) {
                                    continue;
                                }

                                // An outgoing message also counts for this conversation when its
                                // session id equals targetAccount, independently of the
                                // getMsgTime() test below.
                                boolean isValidMessageImed = false;
                                if (item.isOutgoing()) {
                                    IMMessage channelIMMessage = item.getModule();
                                    if (channelIMMessage != null) {
                                        isValidMessageImed = TextUtils.equals(channelIMMessage.getSessionId(), targetAccount);
                                    }
                                }

                                if ((!TextUtils.isEmpty(targetAccount)
                                        && item.getMsgTime() == Long.parseLong(targetAccount)) || isValidMessageImed) {

                                    // Incoming custom messages are queued for gift playback. The
                                    // status-9 item that handleGameMessage created for this
                                    // message, if there is one, is shown right after it.
                                    cachedMessages.add(item);
                                    if (item.isOutgoing()) {
                                        sendingMessages.add(item);
                                    } else if (msg.getMsgType() == MsgTypeEnum.custom) {
                                        if (gifts == null) {
                                            gifts = new ArrayList<>();
                                        }
                                        gifts.add(msg);
                                        if (pendingInviteItem != null) {
                                            cachedMessages.add(pendingInviteItem);
                                        }

                                    }

                                    // Revoke handling and game-status handling run only for
                                    // messages of the open conversation, after the message has
                                    // been queued for display.
                                    String revokeMessageUuid = getRevokeUuid(msg);
                                    handleRevokeMessage(msg, item, revokeMessageUuid);
                                    handleGameStatusMessage(item, msg);

                                } else {
                                    // 处理游戏状态
                                    GameMessageNotifier.INSTANCE.onGameMessage(msg);
                                }

                            } else {
                                // Incoming messages that fail shouldShowRetry are erased from NIM
                                // history and from the UI; outgoing ones are left as they are.
                                if (!item.isOutgoing()) {
                                    deleteMessage(item);
                                }
                            }
                        }

                        // gifts stays null when the batch had no incoming custom message for this
                        // conversation, and then the callback is skipped.
                        if (receiveCallback != null && gifts != null) {
                            receiveCallback.saveAndPlayGiftMsg(gifts);
                        }

                        if (uiInterface != null) {
                            // New messages are appended to pendingMessages rather than prepended,
                            // unlike history pages. The buffers are cleared only on this path.
                            if (cachedMessages != null && cachedMessages.size() > 0) {
                                uiInterface.receiveNewDatas(cachedMessages);
                                pendingMessages.addAll(sendingMessages);
                                cachedMessages.clear();
                                sendingMessages.clear();

                                // 发送已读回执
                                if (!imMessages.isEmpty()) {
                                    // The read receipt is sent for the final message of the whole
                                    // received batch.
                                    msgService.sendMessageReceipt(targetAccount, imMessages.get(imMessages.size() - 1));
                                }

                                //聊天消息接收  打点
                                AnalyticsTracker.trackBasicEvent("message_accpect", 0L, 0L, "", "", 0L, "");
                            }
                        }
                    }
                }
            };
            msgServiceObserve.observeReceiveMessage(messagesObserver, true);
        } else {
            msgServiceObserve.observeReceiveMessage(messagesObserver, false);
        }
    }

    /**
     * Called for every first-page message before filtering. Status-1 invites are collected for the
     * fragment. Status-7 results are indexed by formatted end day, and a stored "1" flag is reset
     * to "0" with a fresh map, so that markGameResultsShown can flag just the surviving entry per
     * day. Example: two results on the same day, X then Y, both flagged "1", are both reset to
     * "0"; the map keeps Y, and only Y is set back to "1".
     */
    private void cacheGameStatusMessage(IMMessage message, ImMessageWrapper item) {
        //缓存游戏结果消息 并且处理
        if (message.getMsgType() == MsgTypeEnum.custom
                && message.getAttachment() != null
                && message.getAttachment() instanceof GameAttachment
                && ((GameAttachment) message.getAttachment()).getModel() != null) {
            ImGameMessageModel gameMessageModel = ((GameAttachment) message.getAttachment()).getModel();
            if (gameMessageModel.status == 1) {
                pendingGameInvites.add(item);
            } else if (gameMessageModel.status == 7) {
                gameResultMessages.put(DateUtils2.formatDateOnly(gameMessageModel.endTime), message);
                if (message.getLocalExtension() != null) {
                    Object object = message.getLocalExtension().get("IM_GAME_RESULT_SHOW");
                    if (object != null && "1".equals(object.toString())) {
                        Map<String, Object> localExtension = new HashMap<>();
                        localExtension.put("IM_GAME_RESULT_SHOW", "0");
                        message.setLocalExtension(localExtension);
                        if (msgService != null) {
                            msgService.updateIMMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新消息阅读状态
     *
     * @param enabled 是否启用注册或反注册
     */
    private void setReceiptObserver(boolean enabled) {
        if (enabled) {
            // The receipt list itself is ignored; every receipt event only posts a fixed handler
            // message to the fragment.
            receiptsObserver = new Observer<List<MessageReceipt>>() {
                @Override
                public void onEvent(List<MessageReceipt> imMessages) {
                    if (fragment != null) {
                        fragment.handleMessage3(Message.obtain(fragment.handler,
                                268435464, null));
                    }
                }
            };
        }
        msgServiceObserve.observeMessageReceipt(receiptsObserver, enabled);
    }


    /**
     * Returns true only when the message was consumed and must not be shown. Game attachments from
     * the partner adjust invite state: status 8 is merged into a matching status-1 invite,
     * statuses 2 and 5 create a local status-9 item and post an IntStringPair, and status 1
     * registers the invite with the view model. Results of status 7 from any other sender replace
     * the same-day entry in gameResultMessages. Card attachments of type 12 or 13 update earlier
     * cards with the same pid.
     */
    private boolean handleGameMessage(IMMessage message) {
        if (message == null) {
            return false;
        }
        // Reset on every call, so a value left by a previous message never reaches the receive
        // loop's check.
        pendingInviteItem = null;
        boolean isCustomMsg = message.getMsgType() == MsgTypeEnum.custom;
        MsgAttachment attachment = message.getAttachment();
        if (isCustomMsg && attachment instanceof GameAttachment && ((GameAttachment) attachment).getModel() != null) {
            ImGameMessageModel model = ((GameAttachment) (attachment)).getModel();
            boolean sendOppUid = TextUtils.equals(targetAccount, message.getFromAccount());
            if (sendOppUid) {
                if (model.status == 8) {
                    boolean isHandled = false;
                    // Searches pendingMessages from the end for an entry whose getMsgTime() equals
                    // UserManager.getUid(), with the same gameId and still at status 1. The first
                    // match takes over the incoming model, the incoming message is removed from
                    // local history, and the fragment is notified. With no match the method
                    // returns false, and the message continues through the receive loop.
                    for (int i = pendingMessages.size() - 1; i >= 0; i--) {
                        NimMessageModel delMessageModel = pendingMessages.get(i);
                        if (delMessageModel.getMsgTime() == UserManager.getUid()
                                && delMessageModel.getAttachment2() != null
                                && delMessageModel.getAttachment2() instanceof GameAttachment
                                && ((GameAttachment) delMessageModel.getAttachment2()).getModel() != null
                                && ((GameAttachment) delMessageModel.getAttachment2()).getModel().gameId.equals(model.gameId)
                                && ((GameAttachment) delMessageModel.getAttachment2()).getModel().status == 1) {
                            ((GameAttachment) delMessageModel.getAttachment2()).setModel(model);
                            if (msgService != null) {
                                msgService.deleteChattingHistory(message);
                            }

                            if (fragment != null) {
                                fragment.handleMessage3(Message.obtain(fragment.handler,
                                        268435465, null));
                            }
                            isHandled = true;
                            break;
                        }
                    }
                    return isHandled;
                } else if (model.status == 2 || model.status == 5) {
                    // The status-9 copy is saved to NIM local storage. The posted event carries 0
                    // for status 2 or 1 for status 5, together with the gameId.
                    pendingInviteItem = createGameInviteItem(model);
                    if (gameInviteVm != null) {
                        gameInviteVm.removeMessage(message);
                    }
                    int type = model.status == 2 ? 0 : 1;
                    EventBus.getDefault().post(new IntStringPair(type, model.gameId));
                } else if (model.status == 1) {
                    updateOppInviteGameMessage(message);
                }
            } else {
                // For results not sent by the partner, the previous result of the same day loses
                // its flag, which is persisted and reported to the UI. The new result is then
                // flagged and stored; its flag is set on the object here but is not written with
                // updateIMMessage.
                if (model.status == 7) {
                    IMMessage oldResultMessage = gameResultMessages.get(DateUtils2.formatDateOnly(model.endTime));
                    if (oldResultMessage != null) {
                        oldResultMessage.setLocalExtension(null);
                        if (msgService != null) {
                            msgService.updateIMMessage(oldResultMessage);
                        }
                        if (uiInterface != null) {
                            uiInterface.onGameResultMessageUpdate(oldResultMessage);
                        }
                    }
                    Map<String, Object> localExtension = new HashMap<>();
                    localExtension.put("IM_GAME_RESULT_SHOW", "1");
                    message.setLocalExtension(localExtension);
                    gameResultMessages.put(DateUtils2.formatDateOnly(model.endTime), message);
                }
            }
            return false;
        }

        if (isCustomMsg && attachment instanceof CardAttachment) {
            CardAttachment cardAttachment = (CardAttachment) attachment;
            CardPayload payload = cardAttachment.getPayload();
            if (payload != null) {
                // Card types 12 and 13 run queryMessageListBySubtype for custom messages in the
                // sender's conversation, anchored at the current time. Every result with the same
                // payload pid gets operateCode set to this card's type and its status persisted,
                // and the last such match is posted to the fragment if the fragment is still
                // attached. The operation card itself is deleted before the query answers, and the
                // method returns true even without msgService.
                if (cardAttachment.type == 12 || cardAttachment.type == 13) {
                    if (msgService != null) {
                        IMMessage createMessage = MessageBuilder.createEmptyMessage(message.getFromAccount(),
                                SessionTypeEnum.P2P, System.currentTimeMillis());
                        historyFuture = msgService.
                                queryMessageListBySubtype(MsgTypeEnum.custom, createMessage, 1, 1);
                        historyFuture.setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                            @Override
                            public void onResult(int code, List<IMMessage> list, Throwable throwable) {
                                if (list != null && !list.isEmpty()) {
                                    IMMessage changed = null;
                                    for (IMMessage imMessage : list) {
                                        if (imMessage.getAttachment() instanceof CardAttachment) {
                                            CardPayload cardPayload = ((CardAttachment) imMessage.getAttachment()).getPayload();
                                            if (cardPayload != null && cardPayload.pid == payload.pid) {
                                                cardPayload.operateCode = cardAttachment.type;
                                                if (msgService != null) {
                                                    msgService.updateIMMessageStatus(imMessage);
                                                }
                                                changed = imMessage;
                                            }
                                        }
                                    }
                                    if (changed != null && fragment != null && !fragment.isDetached()) {
                                        Message handlerMsg = Message.obtain(fragment.handler,
                                                268435472, null);
                                        handlerMsg.obj = changed;
                                        fragment.handleMessage3(handlerMsg);
                                    }
                                }
                            }
                        });
                        //不过滤会有在聊天界面显示的情况，会造成用户疑惑
                        msgService.deleteChattingHistory(message);
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 撤销消息的回调监听
     */
    private void setRevokeObserver(boolean enabled) {
        if (enabled) {
            // The UI removes the revoked message and returns its model. For game attachments with
            // a model, the timers keyed by its uuid are cancelled and its gameId leaves the invite
            // view model; a game attachment without a model is only logged.
            revokeObserver = new Observer<RevokeMsgNotification>() {
                @Override
                public void onEvent(RevokeMsgNotification notification) {
                    if (uiInterface != null && notification != null && notification.getMessage() != null) {
                        NimMessageModel nimMessageModel = uiInterface.onDeleteRevokeMessage(notification.getMessage());
                        if (nimMessageModel != null && nimMessageModel.getAttachment2() != null
                                && nimMessageModel.getAttachment2() instanceof GameAttachment) {
                            InteractionListInfo model = ((GameAttachment) nimMessageModel.getAttachment2()).getModel();
                            if (model != null) {
                                String uuid = nimMessageModel.convertToCompatModule().getUuid();
                                TimerManager.getInstance().removeTimers(uuid);
                                String gameId = model.gameId;
                                updateOppInviteGameMessage(String.valueOf(gameId), false);
                            } else {
                                KibanaLogBuilder kibanaLogBuilder = KibanaLogBuilder.create("MeCatGame")
                                        .addRootInfo("sub-flow", "setP2PRevokeListener revoke fail ");
                                if (!TextUtils.isEmpty(targetAccount)) {
                                    kibanaLogBuilder.addDetailInfo("opposite-uid", targetAccount);
                                    kibanaLogBuilder.addDetailInfo("opposite-name", targetName);
                                }
                                kibanaLogBuilder.send();
                            }
                        }
                    }
                }
            };
        }
        msgServiceObserve.observeRevokeMessage(revokeObserver, enabled);
    }

    /**
     * 初始化正在聊天帐号ID
     *
     * @param targetAccount 聊天帐号ID
     */
    private void setChattingAccount(String targetAccount) {
        // Tells the SDK which P2P conversation is open. An empty account sets
        // MSG_CHATTING_ACCOUNT_NONE with SessionTypeEnum.None, which is what clearChattingAccount
        // relies on.
        if (msgService != null) {
            if (TextUtils.isEmpty(targetAccount)) {
                msgService.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
            } else {
                msgService.setChattingAccount(targetAccount, SessionTypeEnum.P2P);
            }
        }
    }

    public ImMessageWrapper createGameInviteItem(ImGameMessageModel model) {
        // Works on a clone, so the caller's model keeps its status. The copy gets status 9,
        // attachment type 6, no unread count and success status, and is saved to local storage
        // only, never sent. The wrapper is returned even when nothing was saved because msgService
        // is null.
        ImGameMessageModel imGameMessageModel = model.clone();
        imGameMessageModel.status = 9;
        GameAttachment gameAttachment = new GameAttachment(imGameMessageModel.toString(), 6);
        IMMessage imMessage = MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P, "", gameAttachment);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        imMessage.setConfig(config);
        imMessage.setStatus(MsgStatusEnum.success);
        saveMessageLocal(imMessage);
        return new ImMessageWrapper(imMessage);
    }

    /**
     * 构建Poke消息
     *
     * @param text    文本
     * @param pokBean poktBean实体
     * @return iMMessage
     */
    public IMMessage createPokeMessage(String text, PokeBean pokBean) {
        // A JSONException stops filling at the failing field and is printed, so the PokeMessage
        // may carry only the fields put before it. The text becomes the visible message content.
        JSONObject content = new JSONObject();
        try {
            content.put("action", pokBean.getAction());
            content.put("pokeType", pokBean.getPokeType());
            content.put("performUid", pokBean.getPerformUid());
            content.put("pokedUid", pokBean.getPokedUid());
            content.put("pokedNick", pokBean.getPokedNick());
            content.put("pokeId", pokBean.getPokeId());
            content.put("pokeDiamond", pokBean.getPokeDiamond());
            content.put("level", pokBean.getLevel());
            content.put("userRole", pokBean.getUserRole());
            content.put("noble", pokBean.getNoble());
            content.put("streamId", pokBean.getStreamId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PokeMessage pokeMessage = new PokeMessage(content.toString(), 3);
        IMMessage pokeIMMessage = MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P, text, pokeMessage);
        return pokeIMMessage;
    }

    /**
     * 创建红包
     */
    public IMMessage createRewardMessage(String text, int hasReward) {
        // Builds a red-envelope attachment from the text and the amount, with push enabled in its
        // config. As in the poke builder, a JSONException leaves the JSON partly filled.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", text);
            jsonObject.put("amount", hasReward);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RedEnvelopeJsonMessage message = new RedEnvelopeJsonMessage(jsonObject.toString(), 7);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = true;
        return MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P, text, message, config);
    }

    public IMMessage createTextMessage(String target) {
        // Sensitive words are filtered before both the analytics event and the message, so the
        // filtered text is what gets sent. The event is tracked only when there is a target, and
        // Long.parseLong throws if that target is not numeric.
        String newTarget = SensiWordManager.getInstance().filterSensiWord(target);
        if (!TextUtils.isEmpty(targetAccount)) {
            AnalyticsTracker.trackBasicEvent("direct_message_sent", Long.parseLong(targetAccount), 0L, "text", "", 0L, newTarget);
        }
        return MessageBuilder.createTextMessage(targetAccount, SessionTypeEnum.P2P, newTarget);
    }

    public void refreshGameResultStates() {
        // Rebuilds the per-day result flags from pendingMessages in two passes. The first pass
        // indexes every custom game message by formatted end day, whatever its status, and resets
        // a "1" flag to "0" in its existing map. The second pass sets "1" on each value left in
        // the map, so the last such message per day in list order ends up flagged. Messages
        // without a local extension are still indexed before they are skipped, and earlier entries
        // of gameResultMessages remain unless they are replaced.
        if (pendingMessages.isEmpty()) {
            return;
        }
        for (NimMessageModel item : pendingMessages) {
            Object object = item.getModule();
            if (object instanceof IMMessage) {
                IMMessage message = (IMMessage) object;
                boolean isCustomMsg = message.getMsgType() == MsgTypeEnum.custom;
                MsgAttachment attachment = message.getAttachment();
                if (isCustomMsg && attachment instanceof GameAttachment
                        && ((GameAttachment) attachment).getModel() != null) {
                    ImGameMessageModel model = ((GameAttachment) (attachment)).getModel();
                    gameResultMessages.put(DateUtils2.formatDateOnly(model.endTime), message);
                    Map<String, Object> localExtension = message.getLocalExtension();
                    if (localExtension == null) {
                        continue;
                    }
                    Object object1 = localExtension.get("IM_GAME_RESULT_SHOW");
                    if (object1 != null && "1".equals(object1.toString())) {
                        localExtension.put("IM_GAME_RESULT_SHOW", "0");
                        message.setLocalExtension(localExtension);
                        if (msgService != null) {
                            msgService.updateIMMessage(message);
                        }
                    }
                }
            }
        }
        for (Map.Entry<String, IMMessage> entry : gameResultMessages.entrySet()) {
            IMMessage message = entry.getValue();
            Map<String, Object> localExtension = message.getLocalExtension();
            if (localExtension == null) {
                localExtension = new HashMap<>();
            }
            localExtension.put("IM_GAME_RESULT_SHOW", "1");
            message.setLocalExtension(localExtension);
            if (msgService != null) {
                msgService.updateIMMessage(message);
            }
        }
    }

    public void deleteMessage(NimMessageModel delMessageContent) {
        // getModule() must be an IMMessage. The message is removed from NIM history and from the
        // UI, and from pendingMessages only when it is outgoing.
        if (msgService != null) {
            msgService.deleteChattingHistory((IMMessage) delMessageContent.getModule());
        }
        if (uiInterface != null) {
            uiInterface.deleteMessage(delMessageContent);
        }
        if (delMessageContent.isOutgoing()) {
            pendingMessages.remove(delMessageContent);
        }
    }

    /**
     * Decorates, tracks and sends one message. The remote extension keeps any keys the caller set,
     * such as revokeMessageUuid, and gains the sender's profile and kNEMessageAlwaysFailed;
     * transId is added only for gift and poke attachments. Blocked messages are marked failed,
     * saved locally with a blocked notice and not sent, except game messages of status 8, which
     * still go to NIM and are never listed. All other messages are marked sending, given a push
     * payload and sent through NIM with a SendCallback.
     */
    public void verifyAndSend(final IMMessage m, String transId, ImCallback<Object> callback) {
        if (uiInterface != null) {
            // Runs before any field is changed, so the UI sees the message exactly as the caller
            // built it.
            uiInterface.beforeSendDataToNIM(m);
        }
        boolean isBlocked = IMRequest.isInBlackList2(targetAccount);
        Logger2.debug("verifyMsgAuth send isBlocked :%b", isBlocked);
        Map<String, Object> map = m.getRemoteExtension();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("name", PersonalInfoHandler.getUserInfo().getNickName());
        map.put("portrait", PersonalInfoHandler.getUserInfo().getPortraitUrl());
        map.put("desc", PersonalInfoHandler.getUserInfo().getDescription());
        map.put("level", PersonalInfoHandler.getUserInfo().getLevel());
        map.put("performLevel", PersonalInfoHandler.getUserInfo().perform_level);
        map.put("gender", PersonalInfoHandler.getUserInfo().getGender().ordinal());
        map.put("kNEMessageAlwaysFailed", isBlocked);
        if (m.getAttachment() != null) {
            if (m.getAttachment() instanceof GiftAttachment || m.getAttachment() instanceof PokeMessage) {
                map.put("transId", transId);
            }
        }
        m.setRemoteExtension(map);
        // Captured before the status is overwritten below: true when the message had failed
        // before. It is passed on to addToSendList.
        boolean willResend = m.getStatus() == MsgStatusEnum.fail;


        // Game messages keep their own content as the push text; every other type uses the fixed
        // Message_notice9 string.
        if (m.getAttachment() != null
                && m.getAttachment() instanceof GameAttachment) {
            m.setPushContent(m.getContent());
        } else {
            m.setPushContent(BaseApplication.getAppContext().getString(R.string.Message_notice9));
        }

        // A blocked message gets no push payload, and the failed status stays on the item that is
        // displayed.
        if (isBlocked) {
            m.setStatus(MsgStatusEnum.fail);
        } else {
            m.setStatus(MsgStatusEnum.sending);
            m.setPushPayload(buildPushPayload(m));
        }

        //状态为8的游戏消息会发送，但不加入聊天列表，发送成功后从本地删除
        boolean isGameRejectedNotSend = m.getAttachment() != null
                && m.getAttachment() instanceof GameAttachment
                && ((GameAttachment) m.getAttachment()).getModel() != null
                && ((GameAttachment) m.getAttachment()).getModel().status == 8;

        // Status-8 game messages are sent only for the other side. SendCallback deletes them from
        // local history after the result, so they never enter pendingMessages or the UI.
        if (!isGameRejectedNotSend) {
            addToSendList(m, willResend);
        }

        // Without msgService the message is still listed, with status sending or fail, but nothing
        // is saved or sent.
        if (msgService == null) {
            return;
        }

        // Blocked messages never reach the network. The failed copy is saved so that it reappears
        // in history, and a notice of type 8001 follows it.
        if (isBlocked && !isGameRejectedNotSend) {
            saveMessageLocal(m);//保存到本地消息db, 发送notice 到聊天界面
            sendBlockedNotice(m.getSessionId(), 8001);
            return;
        }
        // deleteAfterSend receives the status-8 flag, and blocked receives the blacklist result
        // that SendCallback uses for logging and for the notice.
        SendCallback sendCallback = new SendCallback(this, m, isGameRejectedNotSend, callback, isBlocked);

        // false is the resend flag for a first send; the retry after code 7101 in SendCallback
        // passes true instead.
        msgService.sendMessage(m, false).setCallback(sendCallback); //NIM发送
    }

    public void goToMeCatRunFragment(InteractionListInfo gameModel) {
        // A game that is already open receives the model directly, and the cast requires that
        // model to be an ImGameMessageModel. Otherwise the local game path is looked up by gameId
        // and version, and the game is launched in portrait for direction 0 and in landscape for
        // any other value. A missing fragment or model produces only a log entry.
        if (fragment != null && gameModel != null) {
            if (fragment.isGameOpen()) {
                fragment.openGame((ImGameMessageModel) gameModel);
                return;
            }
            String gamePath = HomeGameDownloadManager.getInstance().getGameUrl(gameModel.gameId, gameModel.version);
            Bundle bundle = buildGameBundle(gameModel);
            Bundle gameBundle = BaseMeCocosFragment.buildGameBundle(gamePath, MeCatRunJSBridge.class.getName(), "AppService", bundle);
            if (gameModel.direction == 0) {
                IntentUtil.startPortraitGame(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(), gameBundle, true);
            } else {
                IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(), gameBundle, true);
            }
            return;
        }
        KibanaLogBuilder kibanaLogBuilder = KibanaLogBuilder.create("MeCatGame")
                .addRootInfo("sub-flow", "goToMeCatRunFragment imMessager error");
        if (gameModel == null) {
            kibanaLogBuilder.addDetailInfo("follow-detail1", "messageModel is null");
        }
        kibanaLogBuilder.addRootInfo("oppUid", targetAccount);
        kibanaLogBuilder.addRootInfo("oppName", targetName);
        kibanaLogBuilder.send();
    }

    // 最近三条已发送消息的内容是否都与content相同
    public boolean isSameAsLastThree(String content) {
        // Requires a non-empty content and at least three pending entries, and every one of the
        // last three contents must equal content. Example: pending contents "a","hi","hi","hi"
        // with content "hi" return true, while a tail of "hi","a","hi" returns false.
        if (!TextUtils.isEmpty(content) && pendingMessages.size() >= 3) {
            int last = pendingMessages.size() - 1;
            String content1 = ((IMMessage) pendingMessages.get(last).getModule()).getContent();
            String content2 = ((IMMessage) pendingMessages.get(last - 1).getModule()).getContent();
            String content3 = ((IMMessage) pendingMessages.get(last - 2).getModule()).getContent();
            Logger2.debug("mSendDatas,:%s:%s:%s", content1, content2, content3);
            if (content.equals(content1) && content1.equals(content2) && content1.equals(content3)) {
                return true;
            }
        }
        return false;
    }


    public void onVerifyError(Throwable e, ImCallback<Object> callback, IMMessage m) {
        // The callback call sits in its own try block, so a null or throwing callback does not
        // stop the UI notice or the log.
        try {
            Logger2.error(e, "%s, verifyMsgAuth error", "CHIKA-IM");
            callback.onFailed(e, -1);
        } catch (Exception e2) {
        }
        if (uiInterface != null) {
            uiInterface.onMsgCheckFailed(m);
        }
        KibanaLogBuilder log = KibanaLogBuilder.create("im")
                .addRootInfo("im-flow", "sendMessage")
                .addDetailInfo("flow-result", "verifyMsgAuth error")
                .addExceptionInfo(e);
        if (!TextUtils.isEmpty(targetAccount)) {
            log.addDetailInfo("opposite-uid", targetAccount);
            log.addDetailInfo("opposite-name", targetName);
        }
        log.send();
    }

    public void onSendCodeError(int code, IMMessage m) {
        // Codes 100001 and 100003 show a string resource with the message text through the
        // fragment handler, and 100002 is only logged. Any other code gets neither a notice nor a
        // flow-result entry, but the UI is told that the check failed in every case.
        if (fragment != null) {
            if (code == 100001) {
                fragment.handleMessage3(Message.obtain(fragment.handler, 268435460,
                        R.string.im_so_much_messages, 0, m.getContent()));
            } else if (code == 100003) {
                fragment.handleMessage3(Message.obtain(fragment.handler, 268435460,
                        R.string.restrict_messagesend_lv6, 0, m.getContent()));
            }
        }
        if (uiInterface != null) {
            uiInterface.onMsgCheckFailed(m);
        }
        KibanaLogBuilder log = KibanaLogBuilder.create("im")
                .addRootInfo("im-flow", "sendMessage");
        if (code == 100001) {
            log.addDetailInfo("flow-result", "msg count limited");
        } else if (code == 100003) {
            log.addDetailInfo("flow-result", "level limited");
        } else if (code == 100002) {
            log.addDetailInfo("flow-result", "stranger msg limited");
        }
        if (!TextUtils.isEmpty(targetAccount)) {
            log.addDetailInfo("opposite-uid", targetAccount);
            log.addDetailInfo("opposite-name", targetName);
        }
        log.send();
    }

    public void dispatchSend(String transId, int type, IMMessage message, ImCallback<Object> callback) {
        // A non-empty transId with type 3 or 4 goes straight to verifyAndSend with that transId.
        // Every other combination, including type 3 with an empty transId, goes through
        // doSendMessageTask with an empty transId and is counted as message_send. Example: type 1
        // with transId "t" takes the second path, so "t" is not attached.
        if (!TextUtils.isEmpty(transId) && type == 3) {
            verifyAndSend(message, transId, callback);
            return;
        }
        if (!TextUtils.isEmpty(transId) && type == 4) {
            verifyAndSend(message, transId, callback);
            return;
        }
        doSendMessageTask(message, callback);
        AnalyticsTracker.trackBasicEvent("message_send", 0L, 0L, "", "", 0L, "");
    }

    public void checkPayChat(int type, String serviceId, long price, IPayChatPresenter.ViewCallBack viewCallBack) {
        // The presenter is created once, bound to the fragment's lifecycle, and reused afterwards;
        // creating it needs a fragment.
        if (payChatPresenter == null && fragment != null) {
            payChatPresenter = new PayChatPresenter(fragment.getLifecycle());
        }
        payChatPresenter.checkPayChat(type, price, serviceId, viewCallBack);
    }

    public void revokeMessage(IMMessage m, boolean mergeAttachmentLocal, RequestCallbackWrapper rcw) {
        // Does nothing without a service or a message. rcw receives the server result only when it
        // is given; otherwise the revoke runs without a listener.
        if (msgService != null && m != null) {
            InvocationFuture<Void> f = msgService.revokeMessage(m, null, null, mergeAttachmentLocal);
            if (f != null && rcw != null) {
                f.setCallback(rcw);
            }
        }
    }

    public void addToSendList(final IMMessage m, boolean newTask) {
        // Appends one wrapper to pendingMessages and posts the same one-element list to the
        // fragment handler with arg1 0. The post needs both uiInterface and fragment.
        ArrayList<NimMessageModel> messages = new ArrayList<NimMessageModel>();
        messages.add(new ImMessageWrapper(m));
        pendingMessages.addAll(messages);
        if (uiInterface != null && fragment != null) {
            Message msg = Message.obtain(fragment.handler, 268435458, messages);
            msg.arg1 = 0;
            fragment.handleMessage3(msg);

        }
    }

    public void sendNewDatas(ArrayList<NimMessageModel> data) {
        // Unlike addToSendList, it leaves pendingMessages untouched; the list is only posted for
        // display.
        if (uiInterface != null && fragment != null) {
            Message msg = Message.obtain(fragment.handler, 268435458, data);
            msg.arg1 = 0;
            fragment.handleMessage3(msg);
        }
    }

    /**
     * True only when the host is a ChatFragment that reports isInRoom().
     */
    @Override
    public boolean isInLiveRoom() {
        return fragment instanceof ChatFragment && ((ChatFragment) fragment).isInRoom();
    }


    public void sendBlockedNotice(String targetAccount, int type) {
        // The parameter shadows the field, so the notice goes to the session that was passed in.
        // It is a local-only custom message without an attachment, whose local extension carries
        // the notice type and the uid; it is excluded from unread counts, marked success, saved,
        // and listed through addToSendList.
        Logger2.debug("sessionId:" + targetAccount);
        IMMessage message = MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P, "", null);
        Map<String, Object> map = new HashMap<>();
        map.put("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE", type);
        map.put("CUSTOM_MESSAGE_LOCAL_TYPE_UID", targetAccount);
        message.setLocalExtension(map);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        message.setConfig(config);
        message.setStatus(MsgStatusEnum.success);
        saveMessageLocal(message);
        addToSendList(message, false);
    }

    public void sendSuggestCommunityMessage(String content) {
        // Follows the same local-only pattern as sendBlockedNotice, but the suggestCommunity
        // marker sits in the remote extension and the content is shown as the message text.
        // Nothing is sent to NIM.
        IMMessage message = MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P, content, null);
        Map<String, Object> map = new HashMap<>();
        map.put("suggestCommunity", 1001);
        message.setRemoteExtension(map);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        message.setConfig(config);

        message.setStatus(MsgStatusEnum.success);
        saveMessageLocal(message);
        addToSendList(message, false);
    }

    public boolean saveMessageLocal(IMMessage m) {
        // Stores the message in NIM local history, stamped with the current time, and reports
        // whether a service was available to do so.
        if (msgService != null) {
            msgService.saveMessageToLocalEx(m, false, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    public ArrayList<NimMessageModel> addToSendListAndGet(IMMessage m) {
        // Does the same tracking as addToSendList without the UI post; the caller gets the
        // one-element list to display itself.
        ArrayList<NimMessageModel> messages = new ArrayList<NimMessageModel>();
        messages.add(new ImMessageWrapper(m));
        pendingMessages.addAll(messages);
        return messages;
    }

    public void setTargetAccount(String targetAccount, String targetName) {
        // While no account is stored, the name is set as well and the first page is requested;
        // requestFirstDatas returns at once for an empty account. Once an account is stored, later
        // calls only replace it and keep the old name without reloading. The fragment is told the
        // current account either way.
        if (TextUtils.isEmpty(this.targetAccount)) {
            this.targetAccount = targetAccount;
            this.targetName = targetName;
            requestFirstDatas();
        } else {
            this.targetAccount = targetAccount;
        }
        if (fragment != null) {
            Message msg = Message.obtain(fragment.handler, 268435457, this.targetAccount);
            fragment.handleMessage3(msg);
        }
    }

    /**
     * Only the DESTROYED transition matters: the observer removes itself and detaches the callback
     * of the latest card query. The NIM observers and services remain until release() is called.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        try {
            if (event.getTargetState() == Lifecycle.State.DESTROYED) {
                if (fragment != null) {
                    fragment.getLifecycle().removeObserver(this);
                    if (historyFuture != null) {
                        historyFuture.setCallback(null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryRelationship(long uid) {//关注
        // Posts 1 for following and 0 otherwise as arg1 to the fragment. Errors are only logged.
        InkeApi.getInstance().relationshipQuery2(new IMTokenParams(uid), new SimpleSubscriber<ObjectReturn<RelationshipQueryResponse>>(StreamingApplication.getInstance2()) {
            @Override
            public void onNext(ObjectReturn<RelationshipQueryResponse> response) {
                super.onNext(response);
                RelationshipQueryResponse relationshipQueryResponse = response.getReturnObject(RelationshipQueryResponse.class);
                if (relationshipQueryResponse != null && fragment != null) {

                    fragment.handleMessage3(Message.obtain(fragment.handler,
                            268435461, relationshipQueryResponse.isFollowing ? 1 : 0, 0));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.error(e);
            }
        });
    }

    /**
     * Requests 20 messages older than the current time with asc false and rebuilds the state from
     * scratch. Invites and results are cleared first. Each message is then walked from the end of
     * the list to its start, indexed for game state, filtered as in queryHistory and marked read
     * for customer accounts, and any uuid it revokes is removed from what has been loaded so far.
     * The page goes to receiveHistoryDatas with true, tracked sends are prepended to
     * pendingMessages, and a receipt is sent for the message chosen by findLastIncomingMessage.
     */
    @Override
    public void requestFirstDatas() {
        if (TextUtils.isEmpty(targetAccount)) {
            return;
        }
        IMMessage anchor = MessageBuilder.createEmptyMessage(targetAccount, SessionTypeEnum.P2P, System.currentTimeMillis());
        queryHistory(anchor, QueryDirectionEnum.QUERY_OLD, 20, false,
                new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        pendingGameInvites.clear();
                        gameResultMessages.clear();
                        if (imMessages != null && imMessages.size() > 0) {
                            loadedMessages.clear();
                            // removeHistoryByUuid only finds items added earlier in this walk, so
                            // a revoking message removes its target only when that target came
                            // later in the list.
                            for (int i = imMessages.size(); i > 0; --i) {
                                IMMessage msg = imMessages.get(i - 1);
                                ImMessageWrapper item = new ImMessageWrapper(msg);
                                cacheGameStatusMessage(msg, item);

                                if (item.shouldShowRetry()) {
                                    if (!TextUtils.isEmpty(targetAccount)
                                            && item.getMsgTime() == Long.parseLong(targetAccount)) {
                                        loadedMessages.add(item);
                                    } else {
                                        if (item.isOutgoing()) {
                                            loadedMessages.add(item);
                                        }
                                    }

                                    if (item.isOutgoing()) {
                                        sendingMessages.add(item);
                                    }
                                } else {
                                    if (!item.isOutgoing()) {
                                        deleteMessage(item);
                                    }
                                }

                                // Runs for every message, whether it was kept or not.
                                markCustomerAutoMessageRead(msg);

                                String revokeMessageUuid = getRevokeUuid(msg);
                                if (!TextUtils.isEmpty(revokeMessageUuid)) {
                                    removeHistoryByUuid(revokeMessageUuid);
                                }
                            }
                            // At this point gameResultMessages holds one message per day, and each
                            // of them gets flagged.
                            markGameResultsShown();
                            if (uiInterface != null) {
                                uiInterface.receiveHistoryDatas(loadedMessages, true);
                                pendingMessages.addAll(0, sendingMessages);
                                loadedMessages.clear();
                                sendingMessages.clear();

                                if (fragment != null) {
                                    fragment.onDataCleared();
                                    if (!pendingGameInvites.isEmpty()) {
                                        fragment.onHistoryLoaded(pendingGameInvites);
                                    }
                                }

                                // findLastIncomingMessage returns null when the page has no
                                // incoming chat message.
                                if (msgService != null) {
                                    //历史数据填充 发送已读回执
                                    msgService.sendMessageReceipt(targetAccount, findLastIncomingMessage(imMessages));
                                }

                            }
                        } else {
                            // An empty page still sends an empty list to receiveHistoryDatas and
                            // calls onDataCleared.
                            Logger2.debug("param: isNull");
                            if (uiInterface != null) {
                                uiInterface.receiveHistoryDatas(new ArrayList<NimMessageModel>(), true);

                                if (fragment != null) {
                                    fragment.onDataCleared();
                                }
                            }
                        }

                        // Reached on both branches, so the indicator is switched off on every
                        // success.
                        setLoading(false);
                    }

                    @Override
                    public void onFailed(int i) {
                        Logger2.debug("code:" + i);
                        setLoading(false);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Logger2.error(throwable);
                        setLoading(false);
                    }
                });
    }

    @Override
    public void requestMoreDatas(Object anchor) {
        try {
            Logger2.debug("requestMoreDatas");
            setLoading(true);
            queryHistory((IMMessage) anchor, QueryDirectionEnum.QUERY_OLD, 20, true, null);
        } catch (Exception e) {
            Logger2.error(e);
            setLoading(false);
        }

    }


    public void release() {
        // Observers are unregistered while msgServiceObserve is still set. Afterwards every
        // msgService-guarded call and every fragment post becomes a no-op, and the invite view
        // model is emptied.
        setObserversEnabled(false);
        fragment = null;
        msgServiceObserve = null;
        msgService = null;
        if (null != gameInviteVm) {
            gameInviteVm.clearAll();
        }
    }

    /**
     * Takes a service from NIMClient instead of the msgService field, so saving still works after
     * release(). The message is stored at targetTime instead of the current time before it is
     * listed.
     */
    @Override
    public void sendGameRecommendMessage(IMMessage m, long targetTime) {
        if (m == null) {
            return;
        }

        MsgService mService = NIMClient.getService(MsgService.class);
        mService.saveMessageToLocalEx(m, false, targetTime);
        addToSendList(m, false);

    }

    /**
     * pos is passed on as the send type. sendTyped returns true, so false here only reflects an
     * exception thrown while dispatching, which is logged locally and through KibanaLogBuilder.
     */
    @Override
    public boolean sendMessage(Object o, int pos, ImCallback<Object> imCallback) {
        try {
            return dispatchChatMessage((IMMessage) o, pos, imCallback);
        } catch (Exception e) {
            Logger2.error(e);
            KibanaLogBuilder log = KibanaLogBuilder.create("im")
                    .addRootInfo("im-flow", "sendMessage").addExceptionInfo(e);
            if (!TextUtils.isEmpty(targetAccount)) {
                log.addDetailInfo("opposite-uid", targetAccount);
                log.addDetailInfo("opposite-name", targetName);
            }
            log.send();
            return false;
        }

    }

    /**
     * Type 3 routes the message to verifyAndSend with transId when transId is non-empty. No caller
     * callback is involved.
     */
    @Override
    public boolean sendOffLineMessage(Object o, String transId) {
        try {
            return sendTyped((IMMessage) o, 3, transId, null);
        } catch (Exception e) {
            Logger2.error(e);
            KibanaLogBuilder log = KibanaLogBuilder.create("im")
                    .addRootInfo("im-flow", "sendOffLineMessage").addExceptionInfo(e);
            if (!TextUtils.isEmpty(targetAccount)) {
                log.addDetailInfo("opposite-uid", targetAccount);
                log.addDetailInfo("opposite-name", targetName);
            }
            log.send();
            return false;
        }
    }

    /**
     * Type 4 is routed the same way. A null message passes the cast and then throws inside
     * verifyAndSend, which ends in the catch below.
     */
    @Override
    public boolean sendPokeMessage(Object message, String transId) {
        try {
            Logger2.debug("sendPokeMessage:%b", message == null);
            return sendTyped((IMMessage) message, 4, transId, null);
        } catch (Exception e) {
            Logger2.error(e);
            KibanaLogBuilder log = KibanaLogBuilder.create("im")
                    .addRootInfo("im-flow", "sendPokeMessage").addExceptionInfo(e);
            if (!TextUtils.isEmpty(targetAccount)) {
                log.addDetailInfo("opposite-uid", targetAccount);
                log.addDetailInfo("opposite-name", targetName);
            }
            log.send();
        }
        return false;
    }

    /**
     * pos is ignored, and only a ChatFragment scrolls.
     */
    @Override
    public void sendUIHandleMessage(int pos) {
        if (fragment != null && fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).scrollToBottom();
        }
    }

    //发送取消通知
    public void sendRevokeNotice(ImGameMessageModel model, String revokeMessageUuid) {
        // Builds a status-4 copy of the model with fromAccount set to targetAccount and the
        // revoked uuid in the remote extension, and saves it locally only. On the next first-page
        // load, getRevokeUuid reads that key and the named message is removed from the loaded
        // page.
        if (model == null) {
            return;
        }
        ImGameMessageModel imGameMessageModel = model.clone();
        imGameMessageModel.status = 4;
        GameAttachment gameAttachment = new GameAttachment(imGameMessageModel.toString(), 6);
        IMMessage imMessage = MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P, "", gameAttachment);
        CustomMessageConfig config = new CustomMessageConfig();
        imMessage.setFromAccount(targetAccount);
        imMessage.setConfig(config);
        imMessage.setStatus(MsgStatusEnum.success);
        Map<String, Object> map = imMessage.getRemoteExtension();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("revokeMessageUuid", revokeMessageUuid);
        imMessage.setRemoteExtension(map);
        saveMessageLocal(imMessage);
    }

    /**
     * Hosts that are not a ChatFragment have no indicator, so the call is ignored for them.
     */
    public void setLoading(boolean loading) {
        if (fragment != null && fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).setFreshProgressVisible(loading);
        }
    }

    public Subscription verifyImageAuth(VerifyMsgAuthSubscriber verifyMsgAuthSubscriber) {
        // Returns null without a partner. Otherwise it sends a verifyMsgAuth2 request for the
        // image message type and returns the Subscription, so the caller can unsubscribe.
        if (TextUtils.isEmpty(targetAccount)) {
            return null;
        }
        IMVerifyMsgAuthParams params = IMVerifyMsgAuthParams.createMsgAuthParams(Long.parseLong(targetAccount),
                MsgTypeEnum.image.getValue());

        return InkeApi.getInstance().verifyMsgAuth2(params, verifyMsgAuthSubscriber);

    }

    @Override
    public void updateGameStatus(ImGameMessageModel model, NimMessageModel delMessageContent) {
        if (delMessageContent == null || model == null) {
            return;
        }
        boolean isContainMessage = delMessageContent.isOutgoing();
        boolean oppositeReject = model.status == 2 || model.status == 5;
        if (isContainMessage && oppositeReject) {
            SettingsHandler.enabled = false;
            updateOppInviteGameMessage(String.valueOf(model.gameId), false);
            revokeMessage(delMessageContent.convertToCompatModule(), true, null);
            deleteMessage(delMessageContent);
            IMMessage message = createGameInviteMessage(model, "", false);
            message.setStatus(MsgStatusEnum.success);
            doSendMessageTask(message, null);
            if (gameInviteVm != null) {
                gameInviteVm.removeMessage(delMessageContent.convertToCompatModule());
            }

        } else {
            if (model.status == 8) {
                updateOppInviteGameMessage(delMessageContent.convertToCompatModule());
                updateOppInviteGameMessage(String.valueOf(model.gameId), true);
                // The third argument of createGameMessage is the attachment type. Because
                // model.status is 8, verifyAndSend sends this message without listing it, and
                // SendCallback deletes it afterwards.
                IMMessage sendMessage = createGameMessage(model, "", 8, false);
                doSendMessageTask(sendMessage, null);
                SettingsHandler.enabled = true;
                if (gameInviteVm != null) {
                    gameInviteVm.addMessage(delMessageContent.convertToCompatModule());
                }
            } else if (model.status == 5) {
                updateOppInviteGameMessage(String.valueOf(model.gameId), false);
                deleteMessage(delMessageContent);
                if (gameInviteVm != null) {
                    gameInviteVm.removeMessage(delMessageContent.convertToCompatModule());
                }

                // Only the robot case sends a replacement message and notifies the fragment;
                // otherwise the invite is just removed.
                if ("1".equals(model.ridIsRobot) && fragment != null) {
                    IMMessage message = createGameInviteMessage(model, "", false);
                    message.setStatus(MsgStatusEnum.success);
                    doSendMessageTask(message, null);
                    fragment.onTextReceived(model.gameId);
                }
            } else {
                if (gameInviteVm != null) {
                    gameInviteVm.removeMessage(delMessageContent.convertToCompatModule());
                }
                updateOppInviteGameMessage(String.valueOf(model.gameId), false);

                deleteMessage(delMessageContent);
                IMMessage message = createGameInviteMessage(model, "", false);
                //附带被删除邀请消息的uuid
                if (delMessageContent.convertToCompatModule() != null) {
                    // On the receiving side, getRevokeUuid falls back to this key, and
                    // handleRevokeMessage removes the named invite from its pendingMessages.
                    Map<String, Object> map = message.getRemoteExtension();
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    map.put("revokeMessageUuid", delMessageContent.convertToCompatModule().getUuid());
                    message.setRemoteExtension(map);
                }
                doSendMessageTask(message, null);
            }
        }
    }

    /**
     * Persists a status change of msg; nothing happens when msg or the service is null.
     */
    @Override
    public void updateIMMessageStatus(IMMessage msg) {
        if (msgService != null && msg != null) {
            msgService.updateIMMessageStatus(msg);
        }
    }

    @Override
    public void updateOppInviteGameMessage(IMMessage imMessage) {
        if (gameInviteVm != null) {
            gameInviteVm.addMessage(imMessage);
        }
    }

    public IMMessage createEmojiMessage(String text, int tabId, int emojId) {
        // tabId and emojId go into an EmojiMessageModel attachment, and a JSONException leaves the
        // JSON partly filled.
        JSONObject content = new JSONObject();
        try {
            content.put("tabId", tabId);
            content.put("emojId", emojId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EmojiMessageModel messageModel = new EmojiMessageModel(content.toString(), 5);
        return MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P, text, messageModel);
    }

    // 创建游戏消息
    public IMMessage createGameMessage(ImGameMessageModel model, String text, int gameStatus, boolean isM2O) {
        // Push is enabled only for status-1 models, and then only when isM2O is true. Building a
        // status-1 message also sets SettingsHandler.enabled to true as a side effect. Example: a
        // status-2 model with isM2O true still gets enablePush false.
        GameAttachment attachment = new GameAttachment(model.toString(), gameStatus);
        IMMessage oppMessage = MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P, text, attachment);
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        if (model.status != 1) {//如果不是邀请消息--》则不弹窗
            customMessageConfig.enablePush = false;
        } else {
            SettingsHandler.enabled = true;
            customMessageConfig.enablePush = isM2O;
        }
        oppMessage.setConfig(customMessageConfig);
        return oppMessage;
    }

    public IMMessage createImageMessage(File imgFile, String imgName) {
        // The analytics event records the file path and needs a numeric targetAccount.
        if (!TextUtils.isEmpty(targetAccount)) {
            AnalyticsTracker.trackBasicEvent("direct_message_sent", Long.parseLong(targetAccount), 0L, "image", "", 0L, imgFile.toString());
        }
        return MessageBuilder.createImageMessage(targetAccount, SessionTypeEnum.P2P, imgFile);
    }

    @Override
    public void updateOppInviteGameMessage(String gameId, boolean add) {
        // Nothing happens without a view model.
        if (gameInviteVm == null) {
            return;
        }
        if (add) {//已发起 游戏加到数组
            gameInviteVm.addGameId(gameId);
        } else { //从数组删除gameId
            gameInviteVm.removeGameId(gameId);
        }
    }

    public IMMessage createVideoMessage(File videoFile, long duration, int width, int height, String displayName, String extension) {
        return MessageBuilder.createVideoMessage(targetAccount, SessionTypeEnum.P2P, videoFile, duration,
                width, height, displayName);
    }


    /**
     * Pairs with restoreChattingAccount, which sets targetAccount again as the open P2P session.
     */
    public void clearChattingAccount() {
        setChattingAccount("");
    }

    public void restoreChattingAccount() {
        setChattingAccount(targetAccount);
    }

    /**
     * Sends without a transId, so gift and poke attachments get an empty transId in their
     * extension.
     */
    public void doSendMessageTask(IMMessage m, ImCallback<Object> callback) {
        verifyAndSend(m, "", callback);
    }


    public boolean dispatchChatMessage(IMMessage message, int pos, ImCallback<Object> imCallback) {
        return sendTyped(message, pos, "", imCallback);
    }

    /**
     * Returns true whatever happens; the outcome of the send reaches only the callback.
     */
    public boolean sendTyped(IMMessage message, int pos, String transId, ImCallback<Object> callback) {
        dispatchSend(transId, pos, message, callback);
        return true;
    }

    public void setReceiveCallback(ImMessageReceiveCallback callback) {
        receiveCallback = callback;
    }

    /**
     * Every UI branch in this class checks the interface set here for null before using it.
     */
    public void setUiCallback(ImMessageUIInterface messageUIInterface) {
        uiInterface = messageUIInterface;
    }

    /**
     * Builds a P2P message addressed to targetAccount.
     */
    public IMMessage createCustomMessage(String content, BaseAttachment attachment) {
        return MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P,
                content, attachment);
    }

    /**
     * Passes 6 as the attachment type; push then depends on the model's status and on enablePush,
     * as createGameMessage decides.
     */
    public IMMessage createGameInviteMessage(ImGameMessageModel imGameMessageModel, String content, boolean enablePush) {
        return createGameMessage(imGameMessageModel, content, 6, enablePush);
    }

    public IMMessage createGiftMessage(String content, ImGiftMessage giftMessage) {
        return createCustomMessage(content, new GiftAttachment(giftMessage, 2));
    }
}
