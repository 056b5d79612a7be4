/*
 * Takes the server's reply to one lucky-wheel draw, finds the wheel slot that matches the first
 * award, and starts the spin towards it. onNext first lowers the static ticket counter when a
 * ticket was spent, then calls handleResult. handleResult checks that the dialog and view are
 * still live, records analytics, and stores a DrawResultTask on the dialog so
 * LuckyWheelView.onRelease can cancel it. The shared luckyWheelView.drawing flag is cleared on
 * every path after the liveness checks, and in onError, so the draw button can accept the next
 * tap.
 */
package chat.meme.inke.manager.wheel;

import android.content.Context;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import logging.Logger2;

import gift.GiftPoolManager;
import gift4.GiftEventPoster;

import toast.ToastUtils;

import java.util.Arrays;

class DrawCallback extends SimpleSubscriber<ObjectReturn<LuckyDrawResp>> {
    final LuckyWheelView.WheelDialog dialog;
    /**
     * Whether this draw spent a ticket rather than coins; onNext uses it to adjust the coupon
     * counts and the analytics use it as "ticket" or "coin".
     */
    final boolean useTicket;
    final boolean share;
    /**
     * The draw mode captured when the request started; onNext uses it to pick which static coupon
     * counter to decrement.
     */
    final boolean tenShot;
    final LuckyWheelView luckyWheelView;

    /**
     * Matches the first award to a slot by scanning gifts for equal type, and for types other than
     * 2 also equal subtype. Example: award type 0 subtype 5 with gifts [{1,5},{0,5}] gives
     * selected 1 and wheel target 2.
     */
    void handleResult(LuckyDrawResp resp) {
        // The reply can arrive after the dialog or view has gone, so nothing is touched in that
        // case and the drawing flag is left as it is.
        if (dialog.getContext() == null) {
            Logger2.tag("").warn("invalid root");
            return;
        }
        if (!luckyWheelView.attached) {
            Logger2.tag("").warn("invalid root");
            return;
        }
        // An empty or missing result clears drawing, shows the failure toast and re-enables the
        // draw button, so the user can try again.
        if (resp == null || luckyWheelView.gifts == null || resp.list == null || resp.list.isEmpty()) {
            luckyWheelView.drawing = false;
            new ToastUtils(dialog.getContext(), dialog.getContext().getResources().getString(R.string.lottery_failure_msg)).show();
            dialog.resetDrawButton();
            return;
        }
        // Refreshes ticket counts without a bubble; if onNext already started a fetch, fetchCoupon
        // ignores this call because couponFetching is still true.
        luckyWheelView.fetchCoupon(false);
        int selected = -1;
        // Only the first award picks the slot; for ten draws the other awards appear only in the
        // result dialog.
        AwardInfo a = resp.list.get(0);
        for (int i = 0; i < luckyWheelView.gifts.length; ++i) {
            if (a.type == luckyWheelView.gifts[i].type) {
                if (a.type == 2 || a.subtype == luckyWheelView.gifts[i].subtype) {
                    selected = i;
                    break;
                }
            }
        }
        // No slot matches the award, so a network-error toast is shown and both the wheel contents
        // and the reply are logged for diagnosis before the button is reset.
        if (selected < 0) {
            luckyWheelView.drawing = false;
            new ToastUtils(dialog.getContext(), dialog.getContext().getResources().getString(R.string.cdn_network_error)).show();
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("lucky_wheel")
                    .addRootInfo("sub-flow", "doDraw");
            if (luckyWheelView.gifts != null) {
                logBuilder.addDetailInfo("lucky-gift", Arrays.toString(luckyWheelView.gifts));
            }
            if (resp.list != null) {
                logBuilder.addDetailInfo("lucky-result", resp.list.toString());
            }
            logBuilder.send();
            dialog.resetDrawButton();
            return;
        }
        // Type 3 awards send one analytics event with result code 2, schedule no result dialog and
        // re-enable the button at once.
        boolean rewardBox = a.type == 3;
        if (rewardBox) {
            AnalyticsTracker.trackFullEvent("lottery_click", RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), "", "", 2, "", luckyWheelView.tenShot ? "ten" : "one", useTicket ? "ticket" : "coin", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
        } else {
            long anchorId = RtmRoomManager.getAnchorId();
            long roomId = RtmRoomManager.getStreamId();
            // Sends one event per award: type 1 is "piece", type 0 is "gift", type 2 is "box" with
            // subtype 1 as "exp" and any other subtype as "wish". The default branch continues the
            // loop, so other types send no event.
            for (AwardInfo g : resp.list) {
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
                AnalyticsTracker.trackFullEvent("lottery_click", anchorId, roomId, eventName, "", 1, giftId, luckyWheelView.tenShot ? "ten" : "one", useTicket ? "ticket" : "coin", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
            }

        }
        GiftEventPoster.getInstance().postEvent();
        // The task is stored even for reward boxes so onRelease can remove it; it is only posted
        // when the award is not a box.
        dialog.drawResultTask = new DrawResultTask(this, resp);
        luckyWheelView.drawing = false;
        // Wheel targets count from 1, so slot index 0 becomes target 1.
        dialog.wheelView.setTarget(selected + 1);
        if (!rewardBox) {
            // The result dialog opens 10100 ms later from DrawResultTask, which is also where the
            // draw button is re-enabled.
            dialog.wheelView.postDelayed(dialog.drawResultTask, 10100);
        } else {
            dialog.resetDrawButton();
        }
    }

    @Override
    public void onNext(ObjectReturn<LuckyDrawResp> resp) {
        super.onNext(resp);
        if (dialog.getContext() == null) {
            return;
        }
        if (!luckyWheelView.attached) {
            return;
        }
        if (useTicket) {
            if (tenShot) {
                --LuckyWheelView.tenCoupon;
            } else {
                --LuckyWheelView.singleCoupon;
            }
            luckyWheelView.fetchCoupon(false);
        }
        handleResult(resp.getReturnObject(LuckyDrawResp.class));
    }

    @Override
    public void onError(Throwable e) {
        Logger2.tag("");
        AnalyticsTracker.trackFullEvent("lottery_click", RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), "", "", 3, "", luckyWheelView.tenShot ? "ten" : "one", useTicket ? "ticket" : "coin", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
        super.onError(e);
        if (useTicket) {
            luckyWheelView.fetchCoupon(false);
        }
        // The generic failure toast appears only when errorStatus, inherited from
        // SimpleSubscriber, is still null after super.onError has run.
        if (errorStatus == null) {
            new ToastUtils(dialog.getContext(), dialog.getContext().getResources().getString(R.string.lottery_failure_msg)).show();
        }
        Logger2.tag("").error(e);
        luckyWheelView.drawing = false;
        dialog.resetDrawButton();
    }

    /**
     * startDraw passes a null context here, and the superclass receives that value.
     */
    DrawCallback(LuckyWheelView.WheelDialog wheelDialog, LuckyWheelView luckyWheelView, Context context, boolean useTicket, boolean share, boolean tenShot) {
        super(context);
        this.dialog = wheelDialog;
        this.luckyWheelView = luckyWheelView;
        this.useTicket = useTicket;
        this.share = share;
        this.tenShot = tenShot;
    }
}
