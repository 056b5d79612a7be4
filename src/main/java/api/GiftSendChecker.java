/*
 * One check that decides, from a message's count and number, whether a gift send passes. The
 * outcomes are listed in the method comment.
 */
package api;

import chat.meme.inke.rtm.GiftSendMessage;

/**
 * 礼物发送前置检查
 */
public class GiftSendChecker {

    /**
     * 消息为空时返回 true；count 大于 1 时返回 false；否则数量超过阈值时返回 true
     */
    public boolean canSendGift(GiftSendMessage message, boolean isHighQuality) {
        if (message == null)
            return true;
        if (message.count > 1) {
            return false;
        }
        // The comparison is strict. A high-quality message with number 4 passes (4 > 3), while a
        // normal one needs 8, since 7 > 7 is false.
        int minCombo = isHighQuality ? 3 : 7;
        return message.getNumber() > minCombo;
    }
}
