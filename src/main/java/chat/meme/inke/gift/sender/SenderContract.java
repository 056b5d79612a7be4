/*
 * Declares the contract between gift-sending presenters and views. Presenters expose two sendGift
 * overloads, the second adding display info. Views receive chain nodes, chat messages and success
 * or failure callbacks, and supply the send type, moment id and combo state. Bag views add item
 * notification and reload, while offline views add nothing.
 */
package chat.meme.inke.gift.sender;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.gift.show.GiftShowState;
import chat.meme.inke.gift.show.NodeExtension;

import app.gift2.GiftDisplayInfo;

import java.util.List;

public interface SenderContract {
    interface IBaseSenderPresenter {
        boolean sendGift(IGiftItem item, int i, int boom, List<Long> targets, boolean isTargetChanged, boolean isLuckMode, String invisibleId);

        boolean sendGift(IGiftItem item, int i, int boom, List<Long> targets, boolean isTargetChanged, boolean isLuckMode, String invisibleId, GiftDisplayInfo giftDisplayInfo);
    }

    interface IBaseSenderView {
        boolean isPanelShown();

        void hide();

        NodeExtension getExtension(IGiftItem iGiftItem, GiftShowState giftShowInfo);

        void onSendFailed(IGiftItem item);

        void onSendSuccess(IGiftItem item, int comboId, int boom, TransData transData);

        long setAndGetCombo(IGiftItem item, int comboId);
        void onNode(ChainNode<NodeExtension> chainNode, IGiftItem item, GiftShowState giftShowState);
        void onMessageBuilder(GiftDisplayParams giftDisplayParams);
        /**
         * The presenters read 0 as a live-room send, 1 as an offline user send and 2 as a moment
         * send.
         */
        int getSendType();

        long getMomentId();
    }

    interface BagSenderView extends IBaseSenderView{
        void onNotifyItem(long id);

        void reloadBagGift();
    }

    interface OfflineSenderView extends IBaseSenderView{

    }
}
