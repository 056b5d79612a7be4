/*
 * Static helpers that take a sender view but never read any argument. Each either returns a fixed
 * value or the current time, or has an empty body, so calling them changes no state.
 */
package app.gift2;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.SenderContract;
import chat.meme.inke.gift.sender.TransData;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.gift.show.GiftShowState;

/**
 * Default no-op implementations for sender views.
 */

public final class GiftSenderUtils {

    /**
     * Returns -1 for any view.
     */
    public static long getPendingGiftId(final SenderContract.IBaseSenderView baseSenderView) {
        return -1L;
    }

    /**
     * Gives the current wall-clock time in milliseconds; the gift item and user id do not affect
     * it.
     */
    public static long getSendTimestamp(final SenderContract.IBaseSenderView baseSenderView, final IGiftItem giftItem, int userId) {
        return System.currentTimeMillis();
    }


    public static int getSendCount(final SenderContract.IBaseSenderView baseSenderView) {
        return 0;
    }



    /**
     * Reports false for any view, so callers branching on it take the not-sending path.
     */
    public static boolean isSending(final SenderContract.IBaseSenderView baseSenderView) {
        return false;
    }



    public static void onGiftSendResult(final SenderContract.IBaseSenderView baseSenderView,
    final IGiftItem giftItem, int sendType, int result, TransData sendExtend) {

    }

    public static void onShowChain(final SenderContract.IBaseSenderView baseSenderView, GiftDisplayParams params) {

    }

    public static void attachChainNode(final SenderContract.IBaseSenderView baseSenderView, ChainNode node,
    final IGiftItem giftItem, final GiftShowState randomGiftMessage) {

    }

    public static void onGiftSent(final SenderContract.IBaseSenderView baseSenderView, final IGiftItem giftItem) {

    }

    /**
     * Returns null, so callers must handle a missing extension before using it.
     */
    public static NodeExtension buildNodeExtension(final SenderContract.IBaseSenderView baseSenderView,
                                               final IGiftItem giftItem, final GiftShowState randomGiftMessage) {
        return null;
    }

    public static void resetSender(final SenderContract.IBaseSenderView senderView) {

    }
}
