/*
 * One static helper that forwards a gift action to AnalyticsTracker.trackBasicEvent, adding the
 * current anchor id and stream id from RtmRoomManager.
 */
package api;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.AnalyticsTracker;

/**
 * 礼物事件日志埋点
 */
public class GiftEventLogger {

    /** 礼物相关日志 */
    public static void logGiftEvent(String action, String giftId, String giftName, long money, String from) {
        AnalyticsTracker.trackBasicEvent(action, RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), giftId, giftName, money, from);
    }

}
