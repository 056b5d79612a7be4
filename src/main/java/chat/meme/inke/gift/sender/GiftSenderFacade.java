/*
 * Routes gift sends from the UI to one of two presenters, one for bag gifts and one for normal
 * gifts. Both presenters share a single GiftSenderView that wraps the combo view and the
 * activity's gift communication. Each send reads the current recipient list from the
 * activity-scoped TargetVm, so whatever last set targets there decides who receives the gift. The
 * second constructor passes success and failure callbacks to the caller and, when canSend is
 * false, skips the presenters' local count check.
 */
package chat.meme.inke.gift.sender;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.panel.combo.ComboHelper;
import chat.meme.inke.gift.panel.combo.IComboView;

import app.gift2.GiftDisplayInfo;

import java.util.List;

public class GiftSenderFacade {
    private final NormalGiftSenderPresenter normalPresenter;
    private final BagGiftSenderPresenter bagPresenter;
    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance that other
     * components of that activity use to pick recipients.
     */
    private final TargetVm targetVm;

    public GiftSenderFacade(FragmentActivity activity, @Nullable IComboView iComboView, int from) {
        this.targetVm = new ViewModelProvider(activity).get(TargetVm.class);
        // Stays null when the activity does not implement IGiftCommunication, and the view then
        // receives that null.
        IGiftCommunication communication = activity instanceof IGiftCommunication ? (IGiftCommunication) activity : null;
        GiftSenderView comboHostView = new GiftSenderView(new ComboHelper(iComboView), communication, targetVm);
        normalPresenter = new NormalGiftSenderPresenter(activity, comboHostView, from);
        bagPresenter = new BagGiftSenderPresenter(activity, comboHostView, from);
    }

    /**
     * isBagMode picks the presenter. Every other argument is passed through unchanged, and the
     * presenter's boolean result is returned as is.
     */
    public boolean sendGift(boolean isBagMode, IGiftItem iGiftItem, int count, int boom, boolean luckMode, String invisibleId) {
        if (isBagMode) {
            return dispatchSend(bagPresenter, iGiftItem, count, boom, luckMode, invisibleId);
        } else {
            return dispatchSend(normalPresenter, iGiftItem, count, boom, luckMode, invisibleId);
        }
    }

    /**
     * Routes the same way as sendGift, but also passes display info, which the normal presenter
     * copies into its request parameters.
     */
    public boolean sendGiftWithExtra(boolean isBagMode, IGiftItem iGiftItem, int count, int boom, boolean luckMode, String invisibleId, GiftDisplayInfo giftDisplayInfo) {
        if (isBagMode) {
            return dispatchSendWithExtra(bagPresenter, iGiftItem, count, boom, luckMode, invisibleId, giftDisplayInfo);
        } else {
            return dispatchSendWithExtra(normalPresenter, iGiftItem, count, boom, luckMode, invisibleId, giftDisplayInfo);
        }
    }


    // 要复写 checkLocalCount
    public GiftSenderFacade(FragmentActivity activity, @Nullable IComboView iComboView, int from, boolean canSend, SenderContract.IBaseSenderView baseCallback) {
        this.targetVm = new ViewModelProvider(activity).get(TargetVm.class);
        IGiftCommunication communication = activity instanceof IGiftCommunication ? (IGiftCommunication) activity : null;
        // This anonymous subclass forwards only send failure and send success to baseCallback, and
        // does nothing when the callback is null. All other view behaviour comes from
        // GiftSenderView.
        GiftSenderView comboHostView = new GiftSenderView(new ComboHelper(iComboView), communication, targetVm) {
            @Override
            public void onSendFailed(IGiftItem item) {
                if(baseCallback != null) {
                    baseCallback.onSendFailed(item);
                }
            }

            @Override
            public void onSendSuccess(IGiftItem item, int comboId, int boom, TransData transData) {
                if(baseCallback != null) {
                    baseCallback.onSendSuccess(item, comboId, boom, transData);
                }
            }
        };
        normalPresenter = new NormalGiftSenderPresenter(activity, comboHostView, from) {
            @Override
            protected boolean checkLocalCount(IGiftItem item, boolean needCount, boolean isFree, long curCount) {
                // With canSend true the usual check runs. With canSend false every item passes, so
                // the presenter's own check is skipped; for the normal presenter that check is its
                // local balance deduction.
                if(canSend) {
                    return super.checkLocalCount(item, needCount, isFree, curCount);
                }
                return true;
            }
        };
        bagPresenter = new BagGiftSenderPresenter(activity, comboHostView, from) {
            @Override
            protected boolean checkLocalCount(IGiftItem item, boolean needCount, boolean isFree, long curCount) {
                if(canSend) {
                    return super.checkLocalCount(item, needCount, isFree, curCount);
                }
                return true;
            }
        };

    }



    private boolean dispatchSend(BaseSenderPresenter sender, IGiftItem iGiftItem, int count, int boom, boolean luckMode, String invisibleId) {
        // The value is null when no targets were ever set. The normal presenter treats null like
        // an empty list and addresses the room's anchor.
        List<Long> targets = targetVm.getTargetUids().getValue();
        final boolean targetChanged = false; // 暂时不用
        return sender.sendGift(iGiftItem, count, boom, targets, targetChanged, luckMode, invisibleId);
    }

    private boolean dispatchSendWithExtra(BaseSenderPresenter sender, IGiftItem iGiftItem, int count, int boom, boolean luckMode, String invisibleId, GiftDisplayInfo giftDisplayInfo) {
        List<Long> targets = targetVm.getTargetUids().getValue();
        final boolean targetChanged = false; // 暂时不用
        return sender.sendGift(iGiftItem, count, boom, targets, targetChanged, luckMode, invisibleId, giftDisplayInfo);
    }
}
