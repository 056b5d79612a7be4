/*
 * Sends gifts outside a live room, either to a user (send type 1) or to a moment (send type 2),
 * taking the type and moment id from offlineSenderView. Any other type, including the 0 used when
 * that view is null, makes buildSendRequest return null without sending a request. On success the
 * subscriber refreshes the bag, queues one default chain per boom carrying the server result, and
 * reports success. On error it refunds the local deduction and reports failure. Naming rights are
 * reported as disabled for this presenter.
 */
package chat.meme.inke.gift.sender;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.offline.OffLineGiftBaseParams;
import chat.meme.inke.gift.offline.OffLineMomentGiftParams;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.SimpleSubscriber;

import api.InkeApi;

import app.gift2.GiftDisplayInfo;
import app.model.GiftItemHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * 离线礼物
 */
@Deprecated
public class OfflineGiftSenderPresenter extends BaseSenderPresenter {
    /**
     * Source of the send type and moment id; when this is null the type counts as 0.
     */
    private SenderContract.OfflineSenderView offlineSenderView;

    @Override
    protected Subscription buildSendRequest(IGiftItem item, boolean isNeedLocalCount, long needGiftCount, List<Long> targets, boolean isTargetChanged, long combo, int sendIndex, int boom, boolean isLuckMode, String invisibleId, GiftDisplayInfo giftDisplayInfo) {
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        // Only the first target is used, and with no targets the uid stays null.
        Long targetUid = null;
        if (targets != null && !targets.isEmpty()) {
            targetUid = targets.get(0);
        }

        OffLineGiftBaseParams giftParams;
        int sendType = offlineSenderView == null ? 0 : offlineSenderView.getSendType();

        if (sendType == 1) {
            // Both offline request types use stream id 0 and pass sendIndex as the count.
            giftParams  = new OffLineGiftBaseParams(0,
                    item.getId(),
                    sendIndex,
                    userInfo.isFirst(UserInfo.NewComerType.GIFT),
                    boom,
                    combo,
                    sendType,
                    targetUid);
        } else if (sendType == 2) {
            long momentId = offlineSenderView.getMomentId();
            giftParams  = new OffLineMomentGiftParams(0,
                    item.getId(),
                    sendIndex,
                    userInfo.isFirst(UserInfo.NewComerType.GIFT),
                    boom,
                    combo,
                    sendType,
                    targetUid, momentId);
        } else {
            giftParams = null;
        }

        if (giftParams == null) {
            return null;
        }
        Subscription subscription = InkeApi.getInstance().sendGift2(giftParams,
                new SimpleSubscriber<ObjectReturn<SentGiftInfo>>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A destroyed presenter ignores the result, and that includes skipping the
                        // refund.
                        if (isDestroy()) {
                            return;
                        }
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
                        // 更新背包页面礼物
                        EventBus.getDefault().post(new GiftItemHolder(item));
                        handleFreeGift(item);
                        // Sets the same global timestamp as the live presenter, and only for paid,
                        // locally counted sends.
                        if (item.getPrice() > 0 && isNeedLocalCount) {
                            GlobalBizMgr.getInstance().put(19, System.currentTimeMillis());
                        }
                        SentGiftInfo sentGiftInfo = sentGiftInfoObjectReturn == null ? null : sentGiftInfoObjectReturn.getReturnObject(SentGiftInfo.class);

                        // Nodes and success are reported only when the response holds a
                        // SentGiftInfo. Each node's extension is that result object, and lucky
                        // type 0 goes into the trans data.
                        if (sentGiftInfo != null && view != null) {
                            for (int i = 0; i < boom; i++) {
                                ChainNode next = createDefaultChain(item);
                                if (next != null) {
                                    next.extension = sentGiftInfo;
                                    view.onNode(next, item, null);
                                }
                            }
                            view.onSendSuccess(item, boom, sendIndex, buildTransData(sentGiftInfo, giftDisplayInfo, 0));
                        }

                        // Runs even when no result was returned.
                        updateNamingRights(item, boom, userInfo);
                    }
                });
        return subscription;
    }

    @Override
    protected boolean isNamingRightsEnabled(IGiftItem iGiftItem) {
        return false;
    }

    @Override
    protected boolean checkLocalCount(IGiftItem item, boolean needCount, boolean isFree, long curCount) {
        return deductBalance(item, needCount, curCount);
    }

    /**
     * Passes a null context, a null view and origin 0 to the base presenter.
     */
    protected OfflineGiftSenderPresenter() {
        super(null, null, 0);
    }
}
