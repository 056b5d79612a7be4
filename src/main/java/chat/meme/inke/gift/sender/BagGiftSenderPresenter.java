/*
 * Sends gifts taken from the user's bag to the room anchor, to one chosen user, or to several
 * users at once. The base send flow first calls checkLocalCount, which takes one from the item's
 * local count and refreshes its row. It then calls buildSendRequest, which picks the request type
 * and attaches a subscriber. On success the subscriber shows the gift locally, logs analytics,
 * updates naming rights and reloads the bag when needed. On failure it gives the count back, or
 * reloads the whole bag when the server reports the gift as expired.
 */
package chat.meme.inke.gift.sender;

import androidx.fragment.app.FragmentActivity;

import api.GiftEventLogger;
import api.InkeApi;

import chat.meme.inke.bean.request.BaseSendGiftInBagReq;
import chat.meme.inke.bean.request.SendGiftInBag2Req;
import chat.meme.inke.bean.request.SendGiftInBagBatchReq;
import chat.meme.inke.bean.request.SendGiftInBagReq;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.gift.show.GiftShowState;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.analytics.Analytics;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import app.model.GiftItemHolder;

import app.gift2.GiftDisplayInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import toast.ToastUtils;

public class BagGiftSenderPresenter extends BaseSenderPresenter {
    /**
     * The same object as the base view, held with the bag-specific type so row refresh and bag
     * reload are available. It may be null, so every use checks it first.
     */
    private final SenderContract.BagSenderView bagView;

    public BagGiftSenderPresenter(FragmentActivity context, SenderContract.BagSenderView view, int sourceType) {
        super(context, view, sourceType);
        bagView = view;
    }

    /**
     * The returned Subscription is stored by the base class so that onDestroy can cancel it. More
     * than one uid goes to the batch endpoint. Otherwise the request class depends on three
     * things: whether the item is auto-sent, whether a target is given, and whether that target is
     * the anchor.
     */
    @Override
    protected Subscription buildSendRequest(final IGiftItem item, final boolean coinGift, final long total,
                                            List<Long> uidItems, final boolean withNamingRights, final long batchId,
                                            final int combo, final int count, final boolean fromConf,
                                            final String from, GiftDisplayInfo giftDisplayInfo) {
        // Read before the call, so the naming-rights update on success uses the sender's info as
        // it was at send time.
        final UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        // Built with a null argument; the inherited error handling fills errorStatus, which
        // onError below reads.
        SimpleSubscriber<ObjectReturn<SentGiftInfo>> subscriber = new SimpleSubscriber<ObjectReturn<SentGiftInfo>>(null) {

            // Runs only for the server's expiry code. The toast needs an app context, but the bag
            // is reloaded either way so the expired item leaves the list.
            private void showExpired() {
                if (BaseApplication.getAppContext() != null) {
                    ToastUtils utils = new ToastUtils(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.bag_gift_expired));
                    utils.show();
                }
                reloadBag();
            }

            @Override
            public void onNext(ObjectReturn<SentGiftInfo> s) {
                super.onNext(s);
                EventBus.getDefault().post(new GiftItemHolder(item));
                // Picks the display target: the first uid when targets are given, otherwise the
                // anchor. Example: uidItems [42, 7] gives 42; null or empty gives the anchor id.
                long targetId = uidItems != null && !uidItems.isEmpty() ? uidItems.get(0) : RtmRoomManager.getAnchorId();
                handleSendResult(s.getResultObj(SentGiftInfo.class), withNamingRights,
                        giftDisplayInfo, count, item, combo, batchId, total, from, targetId);
                updateNamingRights(item, count, userInfo);
                // Conference sends never took from the local count, so the bag is reloaded to get
                // the true number. A count of zero or less means the last unit was just used.
                if (fromConf || item.getCount() <= 0) {
                    reloadBag();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // After the presenter is destroyed, no view or item state is touched.
                if (BagGiftSenderPresenter.this.isDestroy()) {
                    return;
                }
                if (view != null) {
                    view.onSendFailed(item);
                }

                // 100010: bag gift expired
                if (errorStatus != null && 100010 ==
                        errorStatus.getCode()) {
                    // For an expired gift the local count is not restored, because the reload
                    // replaces the list from the server.
                    showExpired();
                    return;
                }

                // Conference sends skipped the decrement in checkLocalCount, so there is nothing
                // to give back.
                if (fromConf) {
                    return;
                }
                // Undoes the decrement from checkLocalCount, e.g. 3 became 2 at send time and goes
                // back to 3 after the failure.
                int localCount = item.getCount();
                item.setCount(localCount + 1);
                if (null != bagView) {
                    bagView.onNotifyItem(item.getBagGiftId());
                }
            }
        };

        // One batch request covers all targets. On this path the send type, moment id and stream
        // id below are not applied.
        if (uidItems != null && uidItems.size() > 1) {
            return InkeApi.getInstance().sendBatchUidBagGift2(new SendGiftInBagBatchReq(item.getId(), combo, item.getEndTime(),
                    uidItems, giftDisplayInfo == null ? null : giftDisplayInfo.name), subscriber);
        }

        BaseSendGiftInBagReq request;
        // The auto-send flag is consumed here so the next send builds a normal request. This
        // request carries no end time.
        if (item.isAutoSend()) {
            item.setAutoSend(false);
            request = new BaseSendGiftInBagReq(item.getId(), combo, giftDisplayInfo == null ? null : giftDisplayInfo.name);
        } else if (uidItems == null || uidItems.isEmpty()) {
            request = new SendGiftInBagReq(item.getId(), combo, item.getEndTime(), giftDisplayInfo == null ? null : giftDisplayInfo.name);
        } else {
            long to = uidItems.get(0);
            long anchorId = RtmRoomManager.getAnchorId();
            // Sending to the anchor uses the same request as having no target; only a different
            // user gets an explicit recipient id.
            if (to == anchorId) {
                request = new SendGiftInBagReq(item.getId(), combo, item.getEndTime(), giftDisplayInfo == null ? null : giftDisplayInfo.name);
            } else {
                request = new SendGiftInBag2Req(item.getId(), combo, item.getEndTime(), to, giftDisplayInfo == null ? null : giftDisplayInfo.name);
            }
        }
        // Types 1 and 2 attach the view's moment id and the first uid, type 0 attaches the current
        // stream id, and any other value sets only the type.
        int sendType = view.getSendType();
        request.setType(sendType);
        if (sendType == 1 || sendType == 2) {
            request.setMomentId(view.getMomentId());
            if (uidItems != null && !uidItems.isEmpty()) {
                request.setToUid(uidItems.get(0));
            }
        } else if (sendType == 0) {
            request.setStreamId(RtmRoomManager.getStreamId());
        }
        return InkeApi.getInstance().sendGiftInBag2(request, subscriber);
    }

    /**
     * Local display is skipped when naming rights is on, since sendGiftInternal already pushed a
     * message for that case. One chain node is emitted per unit, e.g. count 3 gives three onNode
     * calls, and face gifts are shown only when the current user owns the room. Logging and
     * analytics run in both cases with the total price.
     */
    private void handleSendResult(SentGiftInfo data, boolean withNamingRights, GiftDisplayInfo giftDisplayInfo,
                                  int count, IGiftItem item, int combo, long batchId, long total, String from,
                                  long targetId) {
        if (!withNamingRights && view != null) {
            GiftShowState showInfo = createGiftShowInfo(giftDisplayInfo);
            if (null != showInfo) {
                showInfo.showTime = targetId;
            }
            for (int i = 0; i < count; i++) {
                if (!item.isFaceGift() || isLiveOwnerSelf()) {
                    view.onNode(createChain(item, 1, view.getExtension(item, showInfo)), item, showInfo);
                }
            }

            GiftDisplayParams giftMessage = buildMessage(item, combo, count, batchId);
            giftMessage.setGiftId(targetId);
            giftMessage.setPriority(data.bufferTime);
            giftMessage.setSourceType(data.superBufferTime);
            view.onMessageBuilder(giftMessage);
            view.onSendSuccess(item, count, combo, buildTransData(data, giftDisplayInfo, 0));
        }
        String giftId = String.valueOf(item.getId());
        GiftEventLogger.logGiftEvent("live_room_gift", giftId, "mbean",  total, from);
        Analytics.trackVirtualCurrencyEvent("live_room_gift", giftId, "mbean", total, from);
    }

    /**
     * Public so that the view or other callers can force a full bag refresh.
     */
    public void reloadBag() {
        if (bagView != null) {
            bagView.reloadBagGift();
        }
    }

    /**
     * Runs before the request. Conference sends pass without any change. An empty item triggers a
     * reload and blocks the send. Otherwise one unit is taken from the local count and the row is
     * refreshed, and onError adds it back if the send fails.
     */
    @Override
    protected boolean checkLocalCount(IGiftItem item, boolean coinGift, boolean fromConf, long total) {
        if (fromConf) {
            return true;
        }
        if (item.getCount() <= 0) {
            reloadBag();
            return false;
        }
        int localCount = item.getCount();
        item.setCount(localCount - 1);
        if (null != bagView) {
            bagView.onNotifyItem(item.getBagGiftId());
        }
        return true;
    }
}
