/*
 * Sends normal gifts, either in a live room or to offline and moment targets, and drives what the
 * sender sees afterwards. buildSendRequest uses the batch endpoint when there are several
 * recipients; otherwise it builds a single request through buildGiftParams. Its subscriber refunds
 * the local balance on error, or on success hands the server's SentGiftInfo to handleSendSuccess.
 * handleSendSuccess queues animation chain nodes and a chat message on the shared view, updates
 * level-gift and naming-rights state, and logs the event. Lucky and random gifts instead go
 * through dispatchGiftMessage, which resolves the gift actually awarded. Per-stream combo counts
 * live in comboCounts, are fed into each request and are cleared on destroy.
 */
package chat.meme.inke.gift.sender;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.bean.parameter.BatchUidGiftParams;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.level.LevelInfoCache;
import chat.meme.inke.gift.level.model.LevelInfo;
import chat.meme.inke.gift.naming_rights.model.NamingRightsBase;
import chat.meme.inke.gift.offline.OffLineGiftBaseParams;
import chat.meme.inke.gift.offline.OffLineMomentGiftParams;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.gift.show.GiftShowState;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.PerformerGiftMessage;
import chat.meme.inke.utils.analytics.Analytics;

import api.GiftEventLogger;
import api.InkeApi;

import app.gift2.GiftDisplayInfo;
import app.model.GiftItemHolder;
import app.model.RtmHolder;

import gift.GiftPoolManager;
import gift3.NamingRightsManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import rx.Subscription;

public class NormalGiftSenderPresenter extends BaseSenderPresenter {

    @Deprecated
    private final ConcurrentHashMap<Long, AtomicInteger> comboCounts = new ConcurrentHashMap<>();

    public NormalGiftSenderPresenter(FragmentActivity context, SenderContract.IBaseSenderView view, int from) {
        super(context, view, from);
    }

    @NotNull
    private GiftParams buildGiftParams(IGiftItem item, List<Long> targets, long combo, int sendIndex, int boom, GiftDisplayInfo giftDisplayInfo, long streamId, boolean isRandomGift, UserInfo userInfo, long needGiftCount, AtomicInteger comboCount) {
        GiftParams giftParams;
        int sendType = view.getSendType();
        if (sendType == 0) {
            if (targets != null
                && !targets.isEmpty()) {
                long target = targets.get(0);
                // Only the first target is used. Sending to the anchor uses the constructor
                // without a recipient, the same form as sending with no targets; any other uid is
                // named explicitly.
                if (target == RtmRoomManager.getAnchorId()) {
                    giftParams = new GiftParams(streamId,
                        item.getId(),
                        needGiftCount,
                        userInfo.isFirst(UserInfo.NewComerType.GIFT),
                        boom,
                        combo,
                        isRandomGift ? 1 : 0,
                        comboCount == null ? 0 : comboCount.get());
                } else {
                    giftParams = new GiftParams(target, streamId,
                        item.getId(),
                        needGiftCount,
                        userInfo.isFirst(UserInfo.NewComerType.GIFT),
                        boom,
                        combo,
                        isRandomGift ? 1 : 0,
                        comboCount == null ? 0 : comboCount.get());
                }
            } else {
                giftParams = new GiftParams(streamId,
                    item.getId(),
                    needGiftCount,
                    userInfo.isFirst(UserInfo.NewComerType.GIFT),
                    boom,
                    combo,
                    isRandomGift ? 1 : 0,
                    comboCount == null ? 0 : comboCount.get());
            }
        } else {
            // With no targets, the offline recipient uid stays 0.
            long target = 0;
            if (targets != null && !targets.isEmpty()) {
                target = targets.get(0);
            }

            if (sendType == 1) {
                giftParams = new OffLineGiftBaseParams(
                    0L,
                    item.getId(),
                    sendIndex,
                    userInfo.isFirst(UserInfo.NewComerType.GIFT),
                    boom,
                    combo,
                    sendType,
                    target);
            } else if (sendType == 2) {
                long momentId = view.getMomentId();
                giftParams = new OffLineMomentGiftParams(
                    0L,
                    item.getId(),
                    sendIndex,
                    userInfo.isFirst(UserInfo.NewComerType.GIFT),
                    boom,
                    combo,
                    sendType,
                    target,
                    momentId
                );
            } else {
                giftParams = null;
            }
        }
        // Reached only for unknown send types, so every path returns a non-null request.
        if (giftParams == null) {
            giftParams = new GiftParams(streamId,
                item.getId(),
                needGiftCount,
                userInfo.isFirst(UserInfo.NewComerType.GIFT),
                boom,
                combo,
                isRandomGift ? 1 : 0,
                comboCount == null ? 0 : comboCount.get());
        }

        // Applied to every request type. Display info overrides the session and set numbers only
        // when its indexes are positive, so an index of 0 keeps whatever the constructor set,
        // while its name and count are copied whenever display info is present.
        giftParams.setLevelGift(item.isLevelGift() ? 1 : 0);
        if (giftDisplayInfo != null) {
            giftParams.setWords(giftDisplayInfo.name);
            if (giftDisplayInfo.startIndex > 0) {
                giftParams.cow6SessionNum = giftDisplayInfo.startIndex;
            }
            if (giftDisplayInfo.endIndex > 0) {
                giftParams.cow6SetNum = giftDisplayInfo.endIndex;
            }
            giftParams.vdiamondFlag = giftDisplayInfo.count;
        }
        return giftParams;
    }

    /**
     * Only positive stream ids are tracked. needCount true starts the counter at 1 or increments
     * it, so three counted sends in a row give 1, 2, 3. needCount false removes the entry, so the
     * next counted send starts again at 1.
     */
    private void updateComboCount(boolean needCount, long streamId) {
        if (streamId > 0) {
            if (needCount) {
                AtomicInteger countNow = comboCounts.get(streamId);
                if (countNow == null) {
                    countNow = new AtomicInteger();
                    countNow.set(1);
                    comboCounts.put(streamId, countNow);
                } else { // 否则+1
                    countNow.getAndIncrement();
                }
            } else {
                comboCounts.remove(streamId);
            }
        }
    }

    /**
     * Called only with a non-null server result, after the destroy check. It builds the chat
     * message from the sent item, points it at curToId and copies the server's buffer times into
     * its priority and source type.
     */
    private void handleSendSuccess(SentGiftInfo sentGiftInfo, IGiftItem item, int sendIndex, int boom,
                                   long combo, GiftDisplayInfo giftDisplayInfo, boolean isTargetChanged,
                                   boolean isLuckyGift, boolean isRandomMode, boolean isNeedLocalCount,
                                   long needGiftCount, String invisibleId, UserInfo userInfo,
                                   long streamId, long curToId) {
        handleFreeGift(item);
        GiftDisplayParams giftDisplayParams = buildMessage(item, sendIndex, boom, combo);
        giftDisplayParams.setGiftId(curToId);
        giftDisplayParams.setPriority(sentGiftInfo.bufferTime);
        giftDisplayParams.setSourceType(sentGiftInfo.superBufferTime);
        if (NamingRightsManager.getInstance().hasNamingRights(item)) {
            NamingRightsBase namingRight = NamingRightsManager.getInstance().getNamingRights(item.getId());
            if (namingRight != null) {
                giftDisplayParams.setBannerId(namingRight.uid);
            }
        }
        // Defaults to 1, including for a level gift that has no cached level.
        int luckyType = 1;
        if (item.isLevelGift()) {
            // The cached level is read before the cache is overwritten with the server's newCount
            // and newLevel, so luckyType reflects the level before this send.
            LevelInfo levelInfo = LevelInfoCache.getInstance().getLevelInfo(item.getId());
            if (levelInfo == null) {
                luckyType = 1;
            } else {
                luckyType = levelInfo.level;
            }
            // update local cache
            LevelInfoCache.getInstance().updateCurCount(
                item.getId(),
                sentGiftInfo.newCount,
                sentGiftInfo.newLevel
            );
        }

        GiftShowState giftShowState = createGiftShowInfo(giftDisplayInfo);
        giftShowState.showTime = curToId;
        // Animations and the chat message are shown here only for plain sends. Lucky and random
        // gifts skip this block and are handled by dispatchGiftMessage once the awarded gift is
        // known.
        if (!isTargetChanged && !isLuckyGift && !isRandomMode) {
            if (view != null) {
                // Face gifts animate only for the live owner, but the message below is built
                // either way.
                if (!item.isFaceGift() || isLiveOwnerSelf()) {
                    // Queues one chain per boom, and in live mode the server's boom count adds
                    // more. For example, boom 2 with a server boom of 3 queues 5 nodes.
                    for (int i = 0; i < boom; i++) {
                        view.onNode(createChain(item, luckyType, view.getExtension(item, giftShowState)), item, giftShowState);
                    }
                    if (view.getSendType() == 0 && sentGiftInfo.boom > 0) {
                        // 加一个爆炸gif
                        String path = BodyResourceManager.getInstance().getLocalPath(String.valueOf(sentGiftInfo.boom));
                        // The explosion animation is queued only if the local resource keyed by
                        // the server boom value exists; the extra gift nodes are queued either
                        // way.
                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            ChainNode<NodeExtension> boom1Chain = new ChainNode<>();
                            boom1Chain.scaleBy = "width";
                            boom1Chain.dockHorizontal = "center";
                            boom1Chain.dockVertical = "top";
                            boom1Chain.animationPayload = path;
                            NodeManager.getInstance().add(boom1Chain);
                        }

                        for (int i = 0; i < sentGiftInfo.boom; i++) {
                            view.onNode(createChain(item, luckyType, view.getExtension(item, giftShowState)), item, giftShowState);
                        }
                    }
                }

                giftDisplayParams.setLuckyType(luckyType);
                giftDisplayParams.setReactionValue(sentGiftInfo.boom);
                giftDisplayParams.setSilent(true);
                view.onMessageBuilder(giftDisplayParams);
            }
        }

        // Stamps the current time into global state for paid gifts that went through the local
        // count. Free or uncounted sends leave it unchanged.
        if (item.getPrice() > 0 && isNeedLocalCount) {
            GlobalBizMgr.getInstance().put(19, System.currentTimeMillis());
        }

        // Success is reported even for lucky and random gifts, before their message dispatch
        // below.
        if (view != null) {
            TransData transData = buildTransData(sentGiftInfo, giftDisplayInfo, luckyType);
            view.onSendSuccess(item, boom, sendIndex, transData);
        }

        String inkeGiftId = String.valueOf(item.getId());
        // Both loggers record needGiftCount rather than the count sent in the request.
        GiftEventLogger.logGiftEvent("live_room_gift", inkeGiftId, "mbean", needGiftCount, invisibleId);
        Analytics.trackVirtualCurrencyEvent("live_room_gift", inkeGiftId, "mbean", needGiftCount, invisibleId);

        if (isLuckyGift || isRandomMode) {
            dispatchGiftMessage(sentGiftInfo, giftDisplayParams, boom, item, isLuckyGift, userInfo, streamId);
        }
    }

    /**
     * Used for lucky gifts, with the gift actually awarded. A nonzero danmaku flag broadcasts it,
     * and an on-screen gift hides the panel first.
     */
    private void showGiftAnimation(SentGiftInfo sentGiftInfo, GiftItem giftItem, UserInfo userInfo) {
        if (sentGiftInfo.danmaku != 0) { // danmu
            broadcastDanmaku(giftItem.getId(), userInfo);
        }

        // 是否立即消息幸运礼物
        if (giftItem.isOnscreen()) {
            view.hide();
        }
        // With a server animation flag, the luck animation plays first and the awarded gift's
        // default chain is linked after it. Without the flag, a single chain with lucky type 1 is
        // queued. For face gifts the gift chain is added only for the live owner.
        if (sentGiftInfo.animation != 0) {
            ChainNode<NodeExtension> baoZhaNode = new ChainNode<>();
            BodyResourceManager instance = BodyResourceManager.getInstance();
            baoZhaNode.animationPayload = instance.getPngPath("luck_gift_anim_apng");
            baoZhaNode.scaleBy = "width";
            baoZhaNode.dockHorizontal = "center";
            baoZhaNode.dockVertical = "center";
            if (!giftItem.isFaceGift() || isLiveOwnerSelf()) {
                baoZhaNode.next = createDefaultChain(giftItem);
            }
            view.onNode(baoZhaNode, giftItem, null);
        } else {
            if (!giftItem.isFaceGift() || isLiveOwnerSelf()) {
                ChainNode<NodeExtension> endNode = createChain(giftItem, 1,  view.getExtension(giftItem, null));
                view.onNode(endNode, giftItem, null);
            }
        }
    }

    /**
     * Resolves the awarded gift from sentGiftInfo.actualGiftId without refreshing the pool. If
     * that gift is not cached, it falls back to boom plain chains of the sent item and an unmarked
     * message. Otherwise animationMode (true for lucky gifts) picks the luck animation and false
     * (random gifts) picks the combo chain. The message is then flagged as combo, with the awarded
     * gift as its original item.
     */
    private void dispatchGiftMessage(SentGiftInfo sentGiftInfo, GiftDisplayParams giftDisplayParams, int boom, IGiftItem iGiftItem, boolean animationMode,
                                     UserInfo userInfo, long streamId) {
        if (sentGiftInfo == null) {
            return;
        }

        if (view == null) {
            return;
        }

        long targetId = sentGiftInfo.actualGiftId;
        GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(targetId);
        if (giftItem == null) {
            for (int i = 0; i < boom; i++) {
                view.onNode(createChain(iGiftItem, 1, view.getExtension(iGiftItem, null)), iGiftItem, null);
            }
            view.onMessageBuilder(giftDisplayParams);
            return;
        }

        if (animationMode) {
            showGiftAnimation(sentGiftInfo, giftItem, userInfo);
        } else {
            sendComboNode(sentGiftInfo, giftItem, streamId, iGiftItem, userInfo);
        }
        giftDisplayParams.setComboMode(true).setOriginalItem(giftItem);
        view.onMessageBuilder(giftDisplayParams);
    }

    /**
     * Updates the stream combo counter before queueing anything. It then links the sent item's
     * chain to the awarded gift's chain so they play in sequence; nothing is queued when the sent
     * item has no default chain. A danmaku value of exactly 1 broadcasts both gift ids.
     */
    private void sendComboNode(SentGiftInfo sentGiftInfo, GiftItem giftItem, long streamId, IGiftItem iGiftItem, UserInfo userInfo) {
        // 连击
        updateComboCount(sentGiftInfo.needCount, streamId);
        ChainNode<NodeExtension> chainNode = createDefaultChain(iGiftItem);
        if (chainNode != null) {
            chainNode.next = createDefaultChain(giftItem);
            view.onNode(chainNode, giftItem, null);
        }

        if (sentGiftInfo.danmaku == 1) {
            broadcastComboMessage(giftItem.getId(), iGiftItem.getId(), userInfo);
        }
    }

    /**
     * Posts the sender's profile and the gift id as an RtmHolder on the default EventBus;
     * subscribers to that event handle delivery.
     */
    private void broadcastDanmaku(long giftId, UserInfo userInfo) {
        PerformerGiftMessage performerGiftMessage = new PerformerGiftMessage();
        performerGiftMessage.nickname = userInfo.getNickName();
        performerGiftMessage.senderUid = userInfo.getUid();
        performerGiftMessage.portraitUrl = userInfo.getPortraitUrl();
        performerGiftMessage.giftId = giftId;
        performerGiftMessage.level = userInfo.getLevel();
        RtmHolder rtmHolder = new RtmHolder(performerGiftMessage);
        EventBus.getDefault().post(rtmHolder);
    }

    /**
     * Works like broadcastDanmaku, but also carries the original gift id, the sender's invisible
     * flag, and gift and danmaku types fixed at 1.
     */
    private void broadcastComboMessage(long giftId, long personalGiftId, UserInfo userInfo) {
        PerformerGiftMessage performerGiftMessage = new PerformerGiftMessage();
        performerGiftMessage.giftType = 1;
        performerGiftMessage.danmakuType = 1;
        performerGiftMessage.nickname = userInfo.getNickName();
        performerGiftMessage.senderUid = userInfo.getUid();
        performerGiftMessage.portraitUrl = userInfo.getPortraitUrl();
        performerGiftMessage.giftId = giftId;
        performerGiftMessage.origGiftId = personalGiftId;
        performerGiftMessage.invisible = userInfo.getInvisible();
        performerGiftMessage.level = userInfo.getLevel();
        RtmHolder rtmHolder = new RtmHolder(performerGiftMessage);
        EventBus.getDefault().post(rtmHolder);
    }

    @Override
    protected Subscription buildSendRequest(IGiftItem item, boolean isNeedLocalCount, long needGiftCount, List<Long> targets, boolean isTargetChanged, long combo, int sendIndex, int boom, boolean isLuckMode, String invisibleId, GiftDisplayInfo giftDisplayInfo) {
        // Stream id, the random and lucky flags and the user info are captured at send time, and
        // the callbacks use these captured values.
        long streamId = RtmRoomManager.getStreamId();
        boolean isRandomMode = item.isRandomGift();
        boolean isLuckyGift = item.isLuckyGift();
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        SimpleSubscriber<ObjectReturn<SentGiftInfo>> subscriber =
                new SimpleSubscriber<ObjectReturn<SentGiftInfo>>(null, "sendGift") {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After destroy the callbacks do nothing, and that includes skipping the
                        // refund.
                        if (isDestroy()) {
                            return;
                        }

                        // Undoes the local deduction that checkLocalCount made before the request.
                        refundBalance(item, isNeedLocalCount, needGiftCount);
                        showSendError(errorStatus, item);

                        if (view != null) {
                            view.onSendFailed(item);
                        }
                    }

                    @Override
                    public void onNext(ObjectReturn<SentGiftInfo> sentGiftInfoObjectReturn) {
                        super.onNext(sentGiftInfoObjectReturn);
                        if (isDestroy()) {
                            return;
                        }
                        // The bag refresh event below is posted even when the response holds no
                        // SentGiftInfo.
                        SentGiftInfo sentGiftInfo = sentGiftInfoObjectReturn == null ? null : sentGiftInfoObjectReturn.getReturnObject(SentGiftInfo.class);
                        // 更新背包页面礼物
                        EventBus.getDefault().post(new GiftItemHolder(item));

                        long curToId;
                        // The recipient used for display is the first target, or the anchor when
                        // there are no targets.
                        if (targets != null && !targets.isEmpty()) { // 定向送礼
                            curToId = targets.get(0);
                        } else {
                            curToId = RtmRoomManager.getAnchorId();
                        }

                        if (sentGiftInfo != null) {
                            handleSendSuccess(sentGiftInfo, item, sendIndex, boom, combo, giftDisplayInfo, isTargetChanged,
                                              isLuckyGift, isRandomMode, isNeedLocalCount, needGiftCount, invisibleId, userInfo,
                                              streamId, curToId);
                        }
                        // Runs whether or not a SentGiftInfo was returned.
                        updateNamingRights(item, boom, userInfo);
                    }
                };
        // Sends boom as the count when it is above 1, otherwise sendIndex. For example, boom 3
        // sends 3, and boom 1 with sendIndex 5 sends 5.
        long giftCount = boom > 1 ? boom : sendIndex;
        AtomicInteger comboCount = comboCounts.get(streamId);
        // 多个收礼人时走批量送礼
        if (targets != null && targets.size() > 1) {
            BatchUidGiftParams batchParams = new BatchUidGiftParams(streamId, item.getId(), giftCount,
                    userInfo.isFirst(UserInfo.NewComerType.GIFT), boom, combo, isRandomMode ? 1 : 0,
                    comboCount == null ? 0 : comboCount.get(), targets);
            return InkeApi.getInstance().sendBatchUidGift2(batchParams, subscriber);
        }
        Subscription subscription = InkeApi.getInstance().sendGift2(buildGiftParams(item, targets, combo, sendIndex, boom, giftDisplayInfo,
                                                                          streamId, isRandomMode, userInfo,
                                                                          giftCount, comboCount),
                subscriber);
        return subscription;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all per-stream combo counters, so the next counted send in any stream starts again
        // at 1.
        comboCounts.clear();
    }

    /**
     * Checks by deducting from the local balance; refundBalance in onError reverses the deduction.
     */
    @Override
    protected boolean checkLocalCount(IGiftItem item, boolean needCount, boolean isFree, long curCount) {
        return deductBalance(item, needCount, curCount);
    }
}
