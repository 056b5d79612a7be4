/*
 * Shared send flow for gift panels. sendGift leads to sendGiftInternal, which checks the network,
 * the user's level, shared fragments and resource readiness. It then computes total = price ×
 * count, lets the subclass reserve stock via checkLocalCount, resolves a combo id, may push a
 * naming-rights message, and hides the panel for non-combo gifts. Last, it logs and lets the
 * subclass issue the request via buildSendRequest. The Subscription it gets back is cancelled in
 * onDestroy, which also drops the context. An activity-scoped BalanceViewModel holds the coin,
 * vcurrency and jewel balances, which deductBalance and refundBalance adjust locally.
 */
package chat.meme.inke.gift.sender;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.free.FreeGiftMgr;
import chat.meme.inke.gift.naming_rights.model.NamingRights;
import chat.meme.inke.gift.naming_rights.model.NamingRightsBase;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.gift.show.GiftNodeFactory;
import chat.meme.inke.gift.show.GiftShowState;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.user.BalanceViewModel;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import app.model.LongHolderD;

import app.gift2.GiftDisplayInfo;

import java.util.List;

import gift3.NamingRightsManager;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import toast.ToastUtils;

public abstract class BaseSenderPresenter extends BaseLifecyclePresenter implements SenderContract.IBaseSenderPresenter {
    private static final String TAG = "BaseSenderPresenter";

    /**
     * Set only when a non-null activity is passed and cleared in onDestroy, so any use after
     * destroy sees null.
     */
    protected Context context;

    protected final int sourceType;
    protected final SenderContract.IBaseSenderView view;
    protected final BalanceViewModel balanceViewModel;
    /**
     * Holds only the latest request; each send overwrites it, so onDestroy cancels only that one.
     */
    private Subscription subscription;
    /**
     * Created lazily in createChain and reused for later nodes.
     */
    private GiftNodeFactory chainBuilder;

    /**
     * The lifecycle passed up is null when no activity is given. The view model is scoped to the
     * activity, so screens in the same activity share balances, and the gift balance is seeded
     * from cached user info.
     */
    public <View extends SenderContract.IBaseSenderView> BaseSenderPresenter(FragmentActivity context, View view, int sourceType) {
        super(context == null ? null : context.getLifecycle());
        this.sourceType = sourceType;
        this.view = view;
        if (context != null) {
            this.context = context;
            balanceViewModel = new ViewModelProvider(context).get(BalanceViewModel.class);
            refreshBalance();
        } else {
            balanceViewModel = null;
        }
    }

    protected void refreshBalance() {
        if (null != balanceViewModel) {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            if (null != userInfo) {
                balanceViewModel.setGiftBalance(userInfo.getBalance());
            }
        }
    }

    /**
     * Checks run in a fixed order. No network shows a toast even when the item is null. Then come
     * the level limit and shared fragments, and then on-screen gifts whose resources are not
     * ready, a check skipped for conference sends. A null item or user returns false with no
     * toast.
     */
    private boolean canSendGift(IGiftItem item, UserInfo user, boolean fromConf) {
        if (!NetworkUtils.isEnabled()) {
            ToastUtils netToastUtils = new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state));
            netToastUtils.show();
            return false;
        } else if (null != item && null != user) {
            if (user.getLevel() < item.getLevelLimit()) {
                String err = StreamingApplication.getInstance2().getString(R.string.gift_level_less, item.getLevelLimit());
                ToastUtils utils = new ToastUtils(StreamingApplication.getInstance2(), err);
                utils.show();
                return false;
            }

            if (item.isFrag()) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getResources().getString(R.string.gift_shared_canot_send_toast, item.getTitle())).show();
                return false;
            }

            if (!fromConf && item.isOnscreen() && !item.isReady()) {
                Log.e(TAG, "canSendGift false,resource not ready!");
                KibanaLogBuilder.create("gift-process").addDetailInfo("sub-flow", "send-gift")
                        .addDetailInfo("gift-id", item.getId())
                        .addDetailInfo("gift-version", item.getVersion())
                        .addDetailInfo("gift-title", item.getTitle())
                        .addDetailInfo("gift-showUrl", item.getShowUrl())
                        .addDetailInfo("process-flow", "get gift from file cache")
                        .addDetailInfo("flow-result", "gift file not exist")
                        .send();
                ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.gift_config_doing).show();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reached only when there is no view. It keeps the item's combo id, or uses the current time
     * when that id is 0.
     */
    @Deprecated
    private long fallbackComboId(IGiftItem item) {
        return item.getComboId() == 0 ? System.currentTimeMillis() : item.getComboId();
    }

    /**
     * Returns null when the server gave no transaction id, so callers must allow a null TransData.
     */
    protected TransData buildTransData(SentGiftInfo data, GiftDisplayInfo giftDisplayInfo, int oldLevel) {
        if (data != null && data.transId != null) {
            TransData transData = new TransData(data.transId);
            if (null != giftDisplayInfo) {
                transData.setInputText(giftDisplayInfo.name);
            }
            transData.setOldLevel(oldLevel);
            transData.setRewardGiftId(data.actualGiftId);
            return transData;
        }
        return null;
    }

    /**
     * The combo id groups repeated sends into one combo display. With the panel shown, non-combo
     * gifts, auto-sends, and counts other than 1 on gifts that are not super lucky all get a fresh
     * timestamp; a single-count combo asks the view to continue its combo. Example: 10 units of an
     * ordinary combo gift get a new id, while 1 unit reuses the view's combo.
     */
    private long resolveComboId(IGiftItem item, int count) {
        long comboId;
        if (view != null && view.isPanelShown()) {
            if (!item.isCombo()) {
                return System.currentTimeMillis();
            }
            boolean hasAutoSend = item.isAutoSend();
            if (hasAutoSend) {
                //自动连击不需要显示combo
                item.setAutoSend(false);
            }
            // Clearing the auto-send flag above happens before buildSendRequest, so a subclass
            // that reads isAutoSend sees false for these sends.
            if ((count != 1 && !item.isSuperLuckyGift()) || hasAutoSend) {
                comboId = System.currentTimeMillis();
            } else {
                comboId = view.setAndGetCombo(item, count);
            }

        } else if (view != null) {
            comboId = view.setAndGetCombo(item, count);
        } else {
            comboId = fallbackComboId(item);
        }
        return comboId;
    }

    /**
     * Returns true when there is no view model, since there is nothing to track. For coins, a
     * missing value counts as 0 and a shortfall opens the account screen unless destroyed. For
     * vcurrency, a shortfall shows a toast only for source type 16. For jewels, it just returns
     * false. Example: balance 100 and total 30 leave 70.
     */
    protected boolean deductBalance(IGiftItem item, boolean coinGift, long total) {
        if (null == balanceViewModel) {
            return true;
        }

        boolean vcurrencyGift = "vcurrency".equals(item.getCurrency());
        if (coinGift) {
            Long currentBalance = balanceViewModel.getGiftBalanceLiveData().getValue();
            if (currentBalance == null) {
                currentBalance = 0L;
            }

            if (currentBalance < total) { // 余额不足
                if (!isDestroy()) {
                    IntentUtil.openAccount(context, true, 0);
                }
                return false;
            }

            balanceViewModel.setGiftBalance(currentBalance - total);
        } else if (vcurrencyGift) {
            Long payBalance = balanceViewModel.getPayBalanceLiveData().getValue();
            if (payBalance == null) {
                payBalance = 0L;
            }

            if (payBalance < total) {
                if (sourceType == 16) {
                    ToastUtils t = new ToastUtils(context, context.getString(R.string.tip_finish_wish));
                    t.show();
                }
                return false;
            }
            balanceViewModel.setPayBalance(payBalance - total);
        } else {
            Long jewelCount = balanceViewModel.getJewelCount();
            if (jewelCount == null) {
                jewelCount = 0L;
            }
            if (jewelCount < total) {
                return false;
            }
            balanceViewModel.setJewelCount(jewelCount - total);
        }
        return true;
    }

    /**
     * The subclass issues the network call here and returns its Subscription, which
     * sendGiftInternal stores for cancellation.
     */
    protected abstract Subscription buildSendRequest(final IGiftItem item, final boolean coinGift,
                                                     final long total, List<Long> uidItems,
                                                     final boolean withNamingRights, final long batchId,
                                                     final int combo, final int count,
                                                     final boolean fromConf, final String from, GiftDisplayInfo giftDisplayInfo);

    /**
     * Off by default; when a subclass returns true, sendGiftInternal pushes the message itself
     * before the request.
     */
    protected boolean isNamingRightsEnabled(IGiftItem item) {
        return false;
    }

    /**
     * Scene -1 with no extension.
     */
    @Nullable
    protected ChainNode<NodeExtension> createDefaultChain(IGiftItem item) {
        return createChainWithScene(item, -1);
    }

    @Nullable
    protected ChainNode<NodeExtension> createChainWithScene(IGiftItem item, int scene) {
        return createChain(item, scene, null);
    }

    @Nullable
    protected ChainNode<NodeExtension> createChain(IGiftItem item, int scene, NodeExtension extension) {
        if (chainBuilder == null) {
            chainBuilder = new GiftNodeFactory();
        }
        return chainBuilder.createNode(item, isLiveOwnerSelf(), scene, extension);
    }

    /**
     * True when the logged-in uid equals the current room's anchor id.
     */
    protected boolean isLiveOwnerSelf() {
        return RtmRoomManager.getAnchorId() == UserManager.getUid();
    }

    /**
     * Cancels an in-flight request so its callbacks do not update a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        context = null;
    }

    protected GiftDisplayParams buildMessage(IGiftItem item, long combo, int count, long batchId) {
        GiftDisplayParams form = new GiftDisplayParams();
        form.setBatchId(batchId)
                .setOwnerId(combo)
                .setTargetId(item.getId())
                .setGiftItem(item)
                .setUserInfo(PersonalInfoHandler.getUserInfo())
                .setBatchCount(count);
        return form;
    }

    /**
     * Never returns null; the tag stays unset when no display info is given.
     */
    protected GiftShowState createGiftShowInfo(GiftDisplayInfo giftDisplayInfo) {
        GiftShowState info = new GiftShowState();
        if (null != giftDisplayInfo) {
            info.tag = giftDisplayInfo.name;
        }
        return info;
    }

    /**
     * Does nothing for gifts that are not free; otherwise it records the send and posts the gift
     * id on the event bus.
     */
    protected void handleFreeGift(IGiftItem gift) {
        if (gift != null && gift.isFreeGift()) {
            FreeGiftMgr.getInstance().recordSend(gift.getId());
            EventBus.getDefault().post(new LongHolderD(gift.getId()));
        }
    }

    /**
     * The withNamingRights argument is not passed on; naming rights is decided by
     * isNamingRightsEnabled instead.
     */
    @Override
    public boolean sendGift(IGiftItem item, int combo, int count, List<Long> uidItems, boolean withNamingRights,
                            boolean fromConf, String from) {
        return sendGiftInternal(item, combo, count, uidItems, fromConf, from, null);
    }

    @Override
    public boolean sendGift(IGiftItem item, int combo, int count, List<Long> uidItems, boolean withNamingRights,
                            boolean fromConf, String from, GiftDisplayInfo giftDisplayInfo) {
        return sendGiftInternal(item, combo, count, uidItems, fromConf, from, giftDisplayInfo);
    }

    private boolean sendGiftInternal(IGiftItem item, int combo, int count, List<Long> uidItems, boolean fromConf,
                                     String from, GiftDisplayInfo giftDisplayInfo) {
        if (item == null) {
            return false;
        }

        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (!canSendGift(item, userInfo, fromConf)) {
            return false;
        }

        // Example: price 50 and count 3 give a total of 150, which the subclasses use for logging
        // and balance checks.
        long total = item.getPrice() * count;
        final boolean coinGift = "coins".equals(item.getCurrency());

        // Runs before the combo id is resolved and before any request is made, so a false here
        // leaves the item's combo state unchanged.
        if (!checkLocalCount(item, coinGift, fromConf, total)) {
            return false;
        }

        item.setBatchNumber(count);
        final long comboId = resolveComboId(item, count);
        item.setComboId(comboId);

        boolean namingRights = isNamingRightsEnabled(item);

        // Pushed before the request so the banner appears at once. When a naming-rights holder
        // exists, the holder's uid becomes the banner id.
        if (namingRights && view != null) {
            GiftDisplayParams info = buildMessage(item, combo, count, comboId);
            if (NamingRightsManager.getInstance().hasNamingRights(item)) {
                NamingRightsBase rights = NamingRightsManager.getInstance().getNamingRights(item.getId());
                if(rights != null) {
                    info.setBannerId(rights.uid);
                }
            }
            view.onMessageBuilder(info);
        }

        //普通礼物立即关闭弹窗
        if (!item.isCombo() && null != view) {
            view.hide();
        }

        KibanaLogBuilder.create("gift-process")
                .addRootInfo("sub-flow", "send-request")
                .addDetailInfo("gift-id", item.getId())
                .addDetailInfo("combo-id", comboId)
                .addDetailInfo("combo-times", combo)
                .addDetailInfo("live-uid", RtmRoomManager.getAnchorId())
                .addDetailInfo("target-uid", uidItems != null ? uidItems.toString() : "")
                .addDetailInfo("send-count", count)
                .addDetailInfo("send-via", from)
                .send();

        // Called last, after the batch number and combo id are set on the item, because the
        // subclass reads them.
        subscription = buildSendRequest(item, coinGift, total, uidItems, namingRights, comboId, combo, count,
                fromConf, from, giftDisplayInfo);

        return true;
    }

    /**
     * Maps known server codes to their own messages and falls back to the generic failure text.
     * The whole body is wrapped, so a failure while showing the toast or logging is printed
     * instead of being thrown to the caller.
     */
    protected void showSendError(ErrorStatus errorStatus, IGiftItem item) {
        int resultCode = 0;
        int error;
        try {
            error = R.string.send_gift_failure;
            if (errorStatus != null) {
                resultCode = errorStatus.getCode();
                switch (resultCode) {
                    case 100004:
                        error = R.string.bullet_no_money;
                        break;
                    case 100003:
                        error = R.string.noble_feigui;
                        break;
                    case 100014:
                        error = R.string.gift_level_less;
                        break;
                    case 203006:
                        error = R.string.fomo_toast_2;
                        break;
                    case 203007:
                        error = R.string.fomo_toast_4;
                        break;
                    default:
                        error = R.string.send_gift_failure;
                        break;
                }
            }
            ToastUtils.makeText(BaseApplication.getAppContext(), error).show();
            KibanaLogBuilder.create("gift-process").addDetailInfo("sub-flow", "call sendGift to server")
                    .addDetailInfo("gift-id", item.getId())
                    .addDetailInfo("gift-version", item.getVersion())
                    .addDetailInfo("gift-title", item.getTitle())
                    .addDetailInfo("gift-showUrl", item.getShowUrl())
                    .addDetailInfo("process-flow", "get error from server")
                    .addDetailInfo("result-code", resultCode)
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds count to the user's contributed number. If the user is not the current holder and now
     * exceeds the holder's num, the user becomes the holder locally. Example: selfNum 8, num 10,
     * count 3 gives 11 > 10, so the user takes over. Listeners are notified whenever an entry
     * exists.
     */
    protected void updateNamingRights(IGiftItem item, int count, UserInfo userInfo) {
        if (null == item) {
            return;
        }

        if (count <= 0 || !item.isNamingRights()) {
            return;
        }

        NamingRightsManager manager = NamingRightsManager.getInstance();

        if (!manager.hasAnyNamingRights()) {
            return;
        }

        NamingRights rights = manager.getNamingRights(item.getId());
        if (null != rights) {
            rights.selfNum += count;
            if (null != userInfo && rights.uid != userInfo.getUid() && rights.selfNum > rights.num) {
                rights.nickName = userInfo.getNickName();
                rights.uid = userInfo.getUid();
                rights.portraitUrl = userInfo.getPortraitUrl();
                rights.invisible = userInfo.getInvisible() != 0;
            }
            manager.notifyListeners(item.getId(), rights);
        }
    }

    protected abstract boolean checkLocalCount(IGiftItem item, boolean coinGift, boolean fromConf, long total);

    /**
     * Reverses deductBalance for the same currency, but a missing balance value means nothing is
     * restored, not a refund onto zero.
     */
    protected void refundBalance(IGiftItem item, boolean coinGift, long total) {
        if (balanceViewModel == null) {
            return;
        }

        boolean vcurrencyGift = "vcurrency".equals(item.getCurrency());
        if (coinGift) {
            Long currentBalance = balanceViewModel.getGiftBalanceLiveData().getValue();
            if (currentBalance == null) {
                return;
            }

            balanceViewModel.setGiftBalance(currentBalance + total);
        } else if (vcurrencyGift) {
            Long payBalance = balanceViewModel.getPayBalanceLiveData().getValue();
            if (payBalance == null) {
                return;
            }

            balanceViewModel.setPayBalance(payBalance + total);
        } else {
            Long jewelCount = balanceViewModel.getJewelCount();
            if (jewelCount == null) {
                return;
            }

            balanceViewModel.setJewelCount(jewelCount + total);
        }
    }
}
