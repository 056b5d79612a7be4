package mall;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.shop.presenter.IShopPresenter;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import shop.purchase.PurchaseInfo;

/**
 * The shop's shared state: the user's mall balance (null until loaded), the current order id,
 * mall id, card back tag and selected item, and one registered balance listener that hears of
 * every balance loaded by refresh().
 */
public class GameBusRegistry {
    private static final GameBusRegistry INSTANCE = new GameBusRegistry();

    private PurchaseInfo balance;
    private String orderId;
    private String mallId;
    private String tag;
    private String selectedId;
    private IShopPresenter.OnGameMallBalanceCallBack listener;
    private Subscription balanceSubscription;

    public static GameBusRegistry getInstance() {
        return INSTANCE;
    }

    public PurchaseInfo getBalance() {
        return balance;
    }

    public void setBalance(PurchaseInfo balance) {
        this.balance = balance;
    }

    /** Loads the balance, keeps it and hands it to callback (null on failure is not reported). */
    public void requestBalance(final IShopPresenter.OnGameMallBalanceCallBack callback) {
        if (balanceSubscription != null) {
            balanceSubscription.unsubscribe();
        }
        balanceSubscription = ConfigClient.getInstance()
                .getGameBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PurchaseInfo>("GameBusRegistry.requestBalance") {
                    @Override
                    public void onResponseSucceed(PurchaseInfo purchaseInfo) {
                        super.onResponseSucceed(purchaseInfo);
                        balance = purchaseInfo;
                        if (callback != null) {
                            callback.onCallBackMallBalance(purchaseInfo);
                        }
                    }
                });
    }

    /** Reloads the balance for the registered listener. */
    public void refresh() {
        requestBalance(listener);
    }

    public void register(IShopPresenter.OnGameMallBalanceCallBack listener) {
        this.listener = listener;
    }

    public void unregister() {
        listener = null;
    }

    public void saveOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /** The purchase title: the id of the item selected in the mall list. */
    public String getTitle() {
        return selectedId;
    }

    /** Stops a pending balance load. */
    public void release() {
        if (balanceSubscription != null) {
            balanceSubscription.unsubscribe();
            balanceSubscription = null;
        }
    }

    /** Forgets everything: balance, ids, tag and listener. */
    public void clear() {
        release();
        balance = null;
        orderId = null;
        mallId = null;
        tag = null;
        selectedId = null;
        listener = null;
    }
}
