/*
 * Routes a sent gift to two display paths. onMessageBuilder turns display params into a
 * GiftSendMessage and hands it to a lazily created GiftMessageSender and to the dock manager.
 * onNode decorates an animation ChainNode with the sender's profile and queues it on the
 * NodeManager singleton. The communication and targetVm collaborators may be null, and each use of
 * them is guarded. Several other contract methods pass this view to GiftSenderUtils, while
 * isPanelShown, hide and onNotifyItem do nothing beyond returning false.
 */
package chat.meme.inke.gift.sender;

import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.panel.combo.ComboHelper;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.gift.show.GiftMessageSender;
import chat.meme.inke.gift.show.GiftShowState;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.rtm.GiftSendMessage;

import api.GiftSenderInfo;
import app.gift.extension.TextNodeExtension;
import app.gift2.GiftSenderUtils;
import family.FamilyInfoFiller;
import gift4.GiftEventPoster;

public class GiftSenderView implements SenderContract.IBaseSenderView, SenderContract.BagSenderView {

    private final ComboHelper comboHelper;
    private final IGiftCommunication communication;
    private final TargetVm targetVm;
    /**
     * Created on the first onMessageBuilder call and reused for every later message from this
     * view.
     */
    private GiftMessageSender showController;

    public GiftSenderView(ComboHelper comboHelper, IGiftCommunication communication, TargetVm targetVm) {
        this.comboHelper = comboHelper;
        this.communication = communication;
        this.targetVm = targetVm;
    }

    @Override
    public void onMessageBuilder(GiftDisplayParams params) {
        // Without a communication object, the level, send index and identities keep whatever
        // values params already held.
        if (communication != null) {
            params.setGiftLevel(communication.getRoomType());
            params.setSendIndex(communication.getGuestSize());
            params.setIdentities(communication.getLiveRoomIdentitys());
        }
        // The target name is looked up by gift id; with no targetVm the message text is set to
        // null rather than left unchanged.
        params.setMessageText(targetVm != null ? targetVm.getTargetName(params.getGiftId()) : null);
        GiftSendMessage message = params.toRtmInfo();
        if (communication != null) {
            FamilyInfoFiller.fillFamilyInfo(message, communication.getCastUserInfo(), false);
        }
        if (showController == null) {
            showController = new GiftMessageSender();
        }
        showController.send2(message);
        GiftDockManager.getInstance().addDock(message);
        try {
            // A positive boom adds a second dock entry: a clone whose count and extraCount equal
            // boom, with number 1 and a fresh combo id from the current time, so boom 3 docks one
            // extra message showing 3. A failed clone is only printed, and the original send and
            // dock above still stand.
            if (message.boom > 0) {
                GiftSendMessage copy = (GiftSendMessage) message.clone();
                copy.count = copy.extraCount = message.boom;
                copy.setNumber(1L);
                copy.setComboId(System.currentTimeMillis());
                GiftDockManager.getInstance().addDock(copy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNode(ChainNode<NodeExtension> node, IGiftItem item, GiftShowState state) {
        // A null node is dropped without reaching the queue.
        if (node == null) return;
        UserInfo me = PersonalInfoHandler.getUserInfo();
        // Sender info is attached only when PersonalInfoHandler returns a user and the gift is not
        // random; otherwise the node is still queued below with whatever extension it already had.
        if (me != null && !item.isRandomGift()) {
            String slotPosition = null;
            if (state != null && targetVm != null)
                slotPosition = targetVm.getTargetName(state.showTime);
            node.extension = new GiftSenderInfo(item, item.getId(), me.getUid(), me.getInvisible()
                    , slotPosition, me.getNickName(), me.getPortraitUrl(), item.getTitle()
                    , new FansBorderInfo(me.giftIconUrl, me.giftBroadCastUrl));
            // Text gifts wrap the sender info built just above in a TextNodeExtension carrying the
            // state's tag, so the text renderer still receives the sender data.
            if (item.isTextGift()) {
                node.extension = new TextNodeExtension(state != null ? state.tag : null, (GiftSenderInfo) node.extension);
            }
        }
        NodeManager.getInstance().add(node);
    }

    @Override
    public long setAndGetCombo(IGiftItem item, int count) {
        // With a combo helper, the combo is started for this item and its start time for the count
        // is returned; without one, the current wall-clock time in milliseconds serves as the
        // combo time.
        if (comboHelper != null) {
            comboHelper.startCombo(item, item.getId());
            return comboHelper.getStartTime(count);
        } else {
            return System.currentTimeMillis();
        }
    }

    @Override
    public NodeExtension getExtension(IGiftItem item, GiftShowState state) {
        return GiftSenderUtils.buildNodeExtension(this, item, state);
    }

    @Override
    public void onNotifyItem(long momentId) {

    }

    @Override
    public boolean isPanelShown() {
        return false;
    }

    @Override
    public void hide() {
    }

    @Override
    public long getMomentId() {
        return GiftSenderUtils.getPendingGiftId(this);
    }

    @Override
    public int getSendType() {
        return GiftSenderUtils.getSendCount(this);
    }

    @Override
    public void onSendSuccess(IGiftItem item, int balance, int momentBeans, TransData payloadData) {
        GiftSenderUtils.onGiftSendResult(this, item, balance, momentBeans, payloadData);
    }

    @Override
    public void onSendFailed(IGiftItem item) {
        GiftSenderUtils.onGiftSent(this, item);
    }

    @Override
    public void reloadBagGift() {
        // Reloading the bag only posts an event; nothing is refreshed here directly.
        GiftEventPoster.getInstance().postEvent();
    }

}
