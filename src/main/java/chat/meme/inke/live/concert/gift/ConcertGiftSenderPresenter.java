/*
 * Sends a gift to a user and keeps a locally held balance in step with it. trySendGift first
 * checks the network and the current user. It then deducts the price from the matching balance in
 * BalanceViewModel up front, assigns a combo id and fires the sendGift2 request. On a reply it
 * builds a GiftDisplayParams for the sender view; on an error it adds the price back and shows a
 * failure toast. The constructor's fragment supplies the lifecycle, the context and the view
 * model; with a null fragment every balance check passes and nothing is deducted or refunded.
 */
package chat.meme.inke.live.concert.gift;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.SenderContract;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.user.BalanceViewModel;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import api.InkeApi;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;

import toast.ToastUtils;

public class ConcertGiftSenderPresenter extends BaseLifecyclePresenter {

    /**
     * Cleared in onDestroy, so code reaching it afterwards sees null; the account page is only
     * opened while the presenter is not destroyed.
     */
    protected Context context;

    /**
     * Null only when constructed without a fragment; every method below tests for that before
     * touching balances.
     */
    protected final BalanceViewModel balanceViewModel;
    protected final SenderContract.IBaseSenderView senderView;

    /**
     * Balances are seeded from the current user's info right after the view model is obtained, so
     * the first check sees the user's stored values; with no user info they stay unset and count
     * as zero.
     */
    public <View extends SenderContract.IBaseSenderView> ConcertGiftSenderPresenter(Fragment fragment, View senderView) {
        super(fragment == null ? null : fragment.getLifecycle());
        this.senderView = senderView;
        if (fragment != null) {
            context = fragment.getContext();
            balanceViewModel = new ViewModelProvider(fragment).get(BalanceViewModel.class);
            initBalances();
        } else {
            balanceViewModel = null;
        }
    }

    /**
     * Compares the gift balance with needCoins without deducting anything. A missing value counts
     * as 0, so needCoins 1 with no balance yet returns false and opens the account page.
     */
    public boolean checkCoinsEnough(long needCoins) {
        if (balanceViewModel == null) return true;
        Long coins = balanceViewModel.getGiftBalanceLiveData().getValue();
        if (coins == null) coins = 0L;
        if (coins < needCoins) {
            if (!isDestroy())
                IntentUtil.openAccount(context, true, 0);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Only the most recent send request is kept; onDestroy cancels that one.
     */
    private Subscription sendSubscription;

    /**
     * Order matters: checkBalance deducts the price before the combo id is set and the request is
     * made, and refundBalance undoes it if the request fails. Example: price 10 and count 3 give
     * needCoins 30. Any currency other than coins or vcurrency is charged to the jewel count.
     */
    private boolean sendGift(long userId, IGiftItem gift, int type, int count) {
        UserInfo sender = PersonalInfoHandler.getUserInfo();
        if (!isUserReady(sender)) {
            return false;
        }

        long needCoins = gift.getPrice() * count;
        boolean giftCoins = "coins".equals(gift.getCurrency());
        boolean diamond = "vcurrency".equals(gift.getCurrency());
        if (!checkBalance(giftCoins, diamond, needCoins)) {
            return false;
        }
        long comboId = nextComboId(gift, count);
        gift.setComboId(comboId);
        sendSubscription = requestSendGift(userId, gift, giftCoins, needCoins, comboId, type, count);
        return true;
    }

    /**
     * With the network off it shows a toast and fails; a null sender fails without any message.
     */
    private boolean isUserReady(UserInfo sender) {
        if (!NetworkUtils.isEnabled()) {
            ToastUtils toastUtils = new ToastUtils(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state));
            toastUtils.show();
            return false;
        }
        return sender != null;
    }

    /**
     * With a sender view attached, the view supplies and tracks the combo id for this gift and
     * count; otherwise the gift's own id is reused or a new one is made.
     */
    private long nextComboId(IGiftItem gift, int count) {
        long comboId;
        if (senderView != null) {
            comboId = senderView.setAndGetCombo(gift, count);
        } else {
            comboId = generateComboId(gift);
        }
        return comboId;
    }

    /**
     * Keeps an existing non-zero combo id on the gift; with 0, the current time in milliseconds
     * becomes the id.
     */
    @Deprecated
    private long generateComboId(IGiftItem gift) {
        return gift.getComboId() == 0 ? System.currentTimeMillis() : gift.getComboId();
    }


    /**
     * Hook that subclasses may override; here it only delegates to checkMoneyIsEnough, which also
     * deducts.
     */
    protected boolean checkBalance(boolean giftCoins, boolean diamond, long price) {

        return checkMoneyIsEnough(giftCoins, diamond, price);
    }

    /**
     * Deducts price from the chosen balance on success, so true means the money is already taken
     * locally. A coins shortfall opens the account page, a vcurrency shortfall shows a toast, and
     * a jewel shortfall just returns false. Example: gift balance 50 and price 30 leave 20.
     */
    public boolean checkMoneyIsEnough(boolean giftCoins, boolean diamond, long price) {

        if (balanceViewModel == null) {
            Log.w("ConcertGiftSender", "checkMoneyIsEnough: mBalanceVm == null");
            return true;
        } else {
            if (giftCoins) {
                Long balance = balanceViewModel.getGiftBalanceLiveData().getValue();
                Log.w("ConcertGiftSender", "checkMoneyIsEnough:balance\t" + balance);
                if (balance == null) {
                    balance = 0L;
                }
                if (balance < price) {
                    if (!isDestroy())
                        IntentUtil.openAccount(context, true, 0);
                    return false;
                } else {
                    balanceViewModel.setGiftBalance(balance - price);
                }
            } else if (diamond) {
                Long balance = balanceViewModel.getPayBalanceLiveData().getValue();
                if (balance == null) {
                    balance = 0L;
                }
                if (balance < price) {
                    ToastUtils toastUtils = new ToastUtils(context, context.getString(R.string.tip_finish_wish));
                    toastUtils.show();
                    return false;
                } else {
                    balanceViewModel.setPayBalance(balance - price);
                }
            } else {// jewel
                Long balance = balanceViewModel.getJewelCount();
                if (balance == null) {
                    balance = 0L;
                }
                if (balance < price) {
                    return false;
                } else {
                    balanceViewModel.setJewelCount(balance - price);
                }
            }
            return true;
        }
    }

    /**
     * Both callbacks do nothing once the presenter is destroyed, so no refund or message happens
     * after teardown.
     */
    protected Subscription requestSendGift(long userId, IGiftItem gift, boolean giftCoins, long price, long comboId, int type, int count) {
        UserInfo sender = PersonalInfoHandler.getUserInfo();
        SimpleSubscriber<ObjectReturn<SentGiftInfo>> simpleSubscriber =
                new SimpleSubscriber<ObjectReturn<SentGiftInfo>>(null, "sendGift") {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        if (ConcertGiftSenderPresenter.this.isDestroy()) return;

                        // Adds back what sendGift deducted before the request.
                        refundBalance(gift, giftCoins, price);
                        // errorStatus is inherited from SimpleSubscriber
                        showSendFailure(errorStatus, gift);
                    }

                    @Override
                    public void onNext(ObjectReturn<SentGiftInfo> info) {
                        super.onNext(info);

                        if (ConcertGiftSenderPresenter.this.isDestroy()) return;

                        // Only a successful reply turns into a display message; the content of
                        // info is not read here.
                        sendGiftMessage(gift, type, count, comboId);
                    }
                };

        // The slot passed as type carries count when count is above 1, else the caller's type:
        // count 5 sends 5, count 1 sends type.
        GiftParams params = buildGiftParams(gift, comboId, count, userId, sender, count > 1 ? count : type);
        return InkeApi.getInstance().sendGift2(params, simpleSubscriber);
    }

    /**
     * sender is dereferenced here, so it must not be null.
     */
    @NotNull
    private GiftParams buildGiftParams(IGiftItem gift, long comboId, int count, long userId, UserInfo sender, long type) {
        return new GiftParams(userId, gift.getId(), type, sender.isFirst(UserInfo.NewComerType.GIFT), count, comboId, 0, 0);
    }

    /**
     * Without a sender view, the built message is dropped.
     */
    private void sendGiftMessage(IGiftItem gift, int type, int count, long comboId) {
        GiftDisplayParams message = buildGiftMessage(gift, type, count, comboId);
        if (senderView != null) {
            senderView.onMessageBuilder(message);
        }
    }

    /**
     * Last failure toast, kept so that a new one can cancel it.
     */
    private Toast toast;

    /**
     * The combo id goes in as the batch id and the send type as the owner id, with the current
     * user as sender.
     */
    protected GiftDisplayParams buildGiftMessage(IGiftItem gift, long type, int count, long comboId) {
        GiftDisplayParams param = new GiftDisplayParams();
        param
                .setBatchId(comboId)
                .setOwnerId(type)
                .setTargetId(gift.getId())
                .setGiftItem(gift)
                .setUserInfo(PersonalInfoHandler.getUserInfo())
                .setBatchCount(count);

        return param;
    }

    /**
     * Returns true once the request has been issued, not when it succeeds; false means nothing was
     * sent and nothing was deducted.
     */
    public boolean trySendGift(long userId, IGiftItem gift, int type, int count) {
        return sendGift(userId, gift, type, count);
    }

    /**
     * Cancels the pending send so its callbacks do not fire, then drops the context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendSubscription != null && !sendSubscription.isUnsubscribed()) {
            sendSubscription.unsubscribe();
        }
        context = null;
    }

    /**
     * Maps known server error codes to specific messages; a null status or an unknown code keeps
     * the generic send-failure text. The previous toast is cancelled first, so rapid failures
     * replace each other rather than stack. Any exception here is printed and swallowed.
     */
    protected void showSendFailure(ErrorStatus status, final IGiftItem gift) {
        int msgId = R.string.send_gift_failure;
        try {
            if (status != null) {
                switch (status.getCode()) {
                    case 100003:
                        msgId = R.string.noble_feigui;
                        break;
                    case 100004:
                        msgId = R.string.bullet_no_money;
                        break;
                    case 100014:
                        msgId = R.string.gift_level_less;
                        break;
                    case 203006:
                        msgId = R.string.fomo_toast_2;
                        break;
                    case 203007:
                        msgId = R.string.fomo_toast_4;
                        break;
                    default:
                        break;
                }
            }
            if (toast != null) {
                toast.cancel();
            }
            toast = ToastUtils.makeText(BaseApplication.getAppContext(), msgId);
            toast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows checkMoneyIsEnough's branch choice, but works vcurrency out again from the gift. A
     * null current balance means no refund. Example: a balance of 20 after a 30 deduction returns
     * to 50, unless it changed meanwhile.
     */
    protected void refundBalance(IGiftItem gift, boolean giftCoins, long price) {
        if (balanceViewModel == null) return;
        boolean diamond = "vcurrency".equals(gift.getCurrency());

        if (giftCoins) {
            Long balance = balanceViewModel.getGiftBalanceLiveData().getValue();
            if (balance == null) return;
            balanceViewModel.setGiftBalance(balance + price);
        } else if (diamond) {
            Long balance = balanceViewModel.getPayBalanceLiveData().getValue();
            if (balance == null) return;
            balanceViewModel.setPayBalance(balance + price);
        } else {
            Long balance = balanceViewModel.getJewelCount();
            if (balance == null) return;
            balanceViewModel.setJewelCount(balance + price);
        }
    }

    /**
     * Copies the coin, diamond and jewel balances from the cached user info into the view model;
     * does nothing without either of them.
     */
    protected void initBalances() {
        if (balanceViewModel == null) return;
        UserInfo info = PersonalInfoHandler.getUserInfo();
        if (info == null) return;

        balanceViewModel.setGiftBalance(info.getBalance());
        balanceViewModel.setPayBalance(info.getvDiamonds());
        balanceViewModel.setJewelCount(info.jewel);
    }
}
