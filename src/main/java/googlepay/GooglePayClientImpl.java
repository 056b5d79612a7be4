/*
 * Runs Google Play purchases through one shared instance. pay asks the server for a pre-order and
 * launches the billing flow. onPurchasesUpdated then passes the purchase to processPurchaseResult,
 * which verifies it, consumes or acknowledges it, caches it through OrderCacheManager and deposits
 * it with the server. A handler thread re-queries owned in-app and then subscription purchases,
 * and matches them against the memory and database caches so unfinished orders are recovered.
 * Product and SKU details are cached by id in maps shared by both paths, and currentOrder holds
 * the single order in progress until a success or failure is dispatched to listeners.
 */
package googlepay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.scheduler.Schedulers;

import logging.Logger2;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.parameter.ReceiptParams;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayBIUtils;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.CachePayOrder;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.pay.google.preorder.PreOrderRequestParams;
import chat.meme.inke.pay.google.preorder.PreOrderResponse;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.fenvonor.meme.common.BaseApplication;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import logging.KibanaFactory;

import rx.android.schedulers.AndroidSchedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResultDispatcher;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * GooglePay 相关处理
 */
public class GooglePayClientImpl implements PurchasesUpdatedListener, GooglePlayClient {

    /**
     * Second monitor held inside pay, in addition to the instance monitor that pay's synchronized
     * modifier already takes; no other shown method uses it.
     */
    private final Object lock = new Object();
    /**
     * Server pre-order call started by pay. It is unsubscribed before a new call starts, so only
     * the latest response can create currentOrder.
     */
    private Subscription preOrderSubscription;
    /**
     * Runs purchase checks on the background thread created in the constructor.
     */
    private PurchaseCheckHandler checkPurchaseHandler;
    /**
     * The one order whose billing flow is in progress. While it is non-null, pay returns without
     * starting another. finishPurchaseFlow and notifyCurrentOrderDone reset it to null after
     * reporting.
     */
    private OrderData currentOrder;
    /**
     * Sends pay success and failure to every listener added through addOnPayResultListener.
     */
    private PayResultDispatcher resultDispatcher = PayResultDispatcher.create();
    // Is setup done?
    private volatile boolean connected;
    @Deprecated
    private Map<String, SkuDetails> skuDetailsCache = new ConcurrentHashMap<>();
    private BillingClient billingClient;
    /**
     * Purchase tokens still waiting to be consumed, created lazily on the first consume. A token
     * leaves the set only when consumption succeeds or Play reports the item as not owned, so any
     * other failure keeps it for a later retry.
     */
    private Set<String> pendingConsumeTokens;
    /**
     * Product details keyed by product id. Every response of queryProductDetailsInternal and
     * ProductDetailsCallbackWrapper fills it, and it is consulted before querying again.
     */
    private Map<String, ProductDetails> productDetailsCache = new ConcurrentHashMap<>();
    /**
     * True while pay waits for the server pre-order. A second pay call during that time returns
     * without reporting anything.
     */
    private volatile boolean preOrdering;

    private void logDebug(String msg) {
    }

    private void onBillingConnected() {
    }

    @Deprecated
    private void querySkuDetailsRaw(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            cacheSkuDetailsResponse(listener, billingResult, skuDetailsList);
        });
    }

    /**
     * Continues launchFlowWithDetails once queryProductDetailsAsync answers. That query retries as
     * a subscription when the in-app answer is empty, so an empty list here means neither type
     * matched, and the flow ends with DEVELOPER_ERROR. Otherwise the first detail becomes the
     * order's product and isSubs is derived from its type before the flow starts.
     */
    private void onFlowProductDetailsLoaded(Activity activity, BillingResult billingResult, List productDetailsList) {
        if (productDetailsList.isEmpty()) {
            KibanaFactory.createKibana("google-pay")
                    .addRootInfo("product-id", currentOrder.productId)
                    .rootFlowMsg("billingResult: %s", billingResult.toString())
                    .addDetailInfo("pay-flow", "query sku details")
                    .addDetailInfo("flow-result", "failed")
                    .addDetailInfo("flow-pre-order-id", currentOrder.preOrderId)
                    .addDetailInfo("flow-passthrough", currentOrder.passthrough)
                    .addDetailInfo("result-code", billingResult.getResponseCode())
                    .send();
            finishPurchaseFlow(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
        } else {
            currentOrder.productDetails = (ProductDetails) productDetailsList.get(0);
            if (currentOrder.productDetails != null)
                currentOrder.isSubs = TextUtils.equals(BillingClient.ProductType.SUBS, currentOrder.getProductType());
            startBillingFlow(activity, currentOrder);
        }
    }

    /**
     * Connects the billing client and then resumes consuming pending tokens. handleMessage calls
     * it when a check finds the client disconnected; the check itself is not restarted here.
     */
    private void connectForPurchaseCheck() {
        ensureConnected(new Runnable() {
            @Override
            public void run() {
                Log.d("Demo-Pay:GooglePay", "Setup successful. Querying inventory.");
                consumeNextPendingToken();
            }
        });
    }

    /**
     * Receives product details for purchases that had none cached. Each returned detail is cached
     * by id, then each waiting order whose product is now known is processed without notifying pay
     * listeners. Orders whose product was not returned stay unprocessed. The wrapped listener is
     * called last even after an exception, and in resolvePendingOrders that call moves the
     * purchase check on.
     */
    class ProductDetailsCallbackWrapper implements ProductDetailsResponseListener {

        /**
         * Orders built from unmatched purchases, each paired with the Play purchase it came from.
         */
        final HashMap<OrderData, Purchase> purchaseMap;
        final ProductDetailsResponseListener listener;

        ProductDetailsCallbackWrapper(ProductDetailsResponseListener listener, HashMap<OrderData, Purchase> purchaseMap) {
            this.listener = listener;
            this.purchaseMap = purchaseMap;
        }

        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
            try {
                // An empty response processes nothing, but the wrapped listener below still runs.
                if (!productDetailsList.isEmpty()) {
                    for (ProductDetails item : productDetailsList) {
                        productDetailsCache.put(item.getProductId(), item);
                    }

                    for (Map.Entry<OrderData, Purchase> entry : purchaseMap.entrySet()) {
                        OrderData orderData = entry.getKey();
                        // The cache now also holds details from earlier queries, so an order can
                        // be processed with details that this response did not contain.
                        orderData.productDetails = productDetailsCache.get(orderData.productId);
                        if (orderData.productDetails != null) {
                            logDebug("process purchase ,late get sdudetails : " + orderData.googleOrderId);
                            // false: recovered orders never report to pay listeners.
                            processPurchaseResult(orderData, entry.getValue(), false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                KibanaLogBuilder.create("google-pay")
                        .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                        .addDetailInfo("pay-sub-flow", "query productDetails for OrderData")
                        .addDetailInfo("flow-result", "failed")
                        .addExceptionInfo(e)
                        .send();
            }
            if (listener != null) {
                listener.onProductDetailsResponse(billingResult, productDetailsList);
            }
        }
    }

    /**
     * Legacy SKU counterpart of ProductDetailsCallbackWrapper, used when the device lacks
     * product-details support. It fills skuDetailsCache and processes each waiting order whose SKU
     * now has details.
     */
    class SkuDetailsCallbackWrapper implements SkuDetailsResponseListener {

        final HashMap<OrderData, Purchase> purchaseMap;
        final SkuDetailsResponseListener listener;

        SkuDetailsCallbackWrapper(SkuDetailsResponseListener listener, HashMap<OrderData, Purchase> purchaseMap) {
            this.listener = listener;
            this.purchaseMap = purchaseMap;
        }

        @Override
        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
            try {
                // A null or empty list skips processing, but the wrapped listener still runs
                // below.
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    for (SkuDetails item : skuDetailsList) {
                        skuDetailsCache.put(item.getSku(), item);
                    }

                    for (Map.Entry<OrderData, Purchase> entry : purchaseMap.entrySet()) {
                        OrderData orderData = entry.getKey();
                        orderData.skuDetails = skuDetailsCache.get(orderData.productId);
                        if (orderData.skuDetails != null) {
                            logDebug("process purchase ,late get sdudetails : " + orderData.googleOrderId);
                            processPurchaseResult(orderData, entry.getValue(), false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                KibanaLogBuilder.create("google-pay")
                        .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                        .addDetailInfo("pay-sub-flow", "query skuDetails for OrderData")
                        .addDetailInfo("flow-result", "failed")
                        .addExceptionInfo(e)
                        .send();
            }
            if (listener != null) {
                listener.onSkuDetailsResponse(billingResult, skuDetailsList);
            }
        }
    }

    /**
     * Serialises purchase checks on a background looper; message 1 starts a check. The check
     * queries in-app purchases, then subscriptions through SubsCheckStep, and ClearCheckingFlag
     * clears isRunning at the end. scheduleCheck refuses new checks until that whole chain has
     * finished.
     */
    @SuppressLint("HandlerLeak")
    class PurchaseCheckHandler extends Handler {

        /**
         * Elapsed-realtime milliseconds used to throttle scheduleCheck; 0 means the next accepted
         * call sends at once.
         */
        private long lastScheduleTime;
        /**
         * Set when a check starts. It is cleared by ClearCheckingFlag at the end of the chain, or
         * immediately when the client turns out to be disconnected. scheduleCheck reads it from
         * the caller's thread, so it is volatile.
         */
        volatile boolean isRunning;

        public PurchaseCheckHandler(Looper looper) {
            super(looper);
        }

        /**
         * Accepts a queryPurchases answer only if the code is OK and the list holds at least one
         * purchase. Each rejection is logged, and queryPurchasesByType then ends that step at
         * once.
         */
        private boolean checkPurchaseResult(String productType, BillingResult billingResult, List<Purchase> purchases) {
            if (!isQuerySuccessful(productType, billingResult, purchases)) {
                return false;
            }

            if (purchases == null || purchases.isEmpty()) {
                logDebug("Check purchase data begin: no data, so return");
                KibanaLogBuilder.create("google-pay")
                        .addDetailInfo("pay-flow", "CheckPurchaseHandle")
                        .addDetailInfo("pay-sub-flow", "Check queryPurchases result")
                        .addDetailInfo("result-msg", "Intercepted")
                        .addDetailInfo("product-type", productType)
                        .addDetailInfo("result-code", billingResult.getResponseCode())
                        .addDetailInfo("flow-result", "Data: " + describePurchases(purchases))
                        .send();
                return false;
            }

            return true;
        }

        private boolean isQuerySuccessful(String productType, BillingResult billingResult, List<Purchase> purchases) {
            // Any code other than OK is rejected, with the code and the list size logged.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                logDebug("Check purchase data begin: failed, so return");
                KibanaLogBuilder.create("google-pay")
                        .addDetailInfo("pay-flow", "CheckPurchaseHandle")
                        .addDetailInfo("pay-sub-flow", "Check queryPurchases result")
                        .addDetailInfo("result-msg", "Intercepted")
                        .addDetailInfo("result-code", billingResult.getResponseCode())
                        .addDetailInfo("product-type", productType)
                        .addDetailInfo("flow-result", "Data: " + describePurchases(purchases))
                        .send();

                return false;
            }
            return true;
        }

        /**
         * Fetches details for the products of unmatched purchases so they can be processed. With
         * nothing waiting, the callback runs immediately. Otherwise it runs after the details
         * response, which comes from the product-details API when supported and from the legacy
         * SKU API if not. In every case the callback is what moves the check to its next step.
         */
        private void resolvePendingOrders(String productType, HashMap<OrderData, Purchase> purchaseMap, List<String> productIdList, CheckCallback callback) {
            if (purchaseMap.isEmpty() || productIdList.isEmpty()) {
                if (callback != null) {
                    callback.onCheckFinished();
                }
                return;
            }

            KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                    .addDetailInfo("pay-sub-flow", "query skuDetails for OrderData")
                    .addDetailInfo("product-type", productType)
                    .send();
            // The feature check treats any code but FEATURE_NOT_SUPPORTED as supported.
            if (isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)) {
                queryProductDetailsInternal(productType,
                        new ProductDetailsCallbackWrapper((billingResult, productDetailsList) -> {
                            notifyDoneForProduct(callback, billingResult, productDetailsList);
                        }, purchaseMap),
                        productIdList);
            } else {
                SkuDetailsParams skuParams = SkuDetailsParams.newBuilder()
                        .setType(productType)
                        .setSkusList(productIdList)
                        .build();
                querySkuDetailsRaw(skuParams,
                        new SkuDetailsCallbackWrapper((billingResult1, skuDetailsList) -> {
                            notifyDoneForSku(callback, billingResult1, skuDetailsList);
                        }, purchaseMap)
                );
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only message this handler acts on.
            if (msg.what == 1) {
                isRunning = true;
                // Removes queued duplicates, so several requests collapse into one run.
                removeMessages(1);
                // When disconnected the check is dropped, not retried: isRunning is cleared and a
                // reconnect only drains pending tokens, so a later scheduleCheck must start it
                // again.
                if (!connected) {
                    logDebug("Check purchase data begin: not connected, so return");
                    KibanaLogBuilder.create("google-pay")
                            .addDetailInfo("pay-flow", "CheckPurchaseHandle")
                            .addDetailInfo("pay-sub-flow", "Check Google Service is connect")
                            .addDetailInfo("flow-result", "Intercepted")
                            .addDetailInfo("result-msg", "Google Service not connected,so try connect first")
                            .send();

                    isRunning = false;
                    connectForPurchaseCheck();
                    return;
                }

                logDebug("Check purchase data begin");
                // In-app purchases first; SubsCheckStep runs the subscription query when this step
                // finishes.
                queryPurchasesByType(BillingClient.ProductType.INAPP, new SubsCheckStep(this));
            }
        }

        /**
         * Clears the throttle so the next scheduleCheck sends immediately, unless a check is
         * running or queued or no user is logged in.
         */
        void forceCheck() {
            lastScheduleTime = 0;
            scheduleCheck();
        }

        /**
         * Requests a check only when none is running or queued and a user with login info and a
         * positive uid is present. When lastScheduleTime is 0 the message is sent at once and the
         * time is left unchanged. Otherwise a message is sent only when more than 30 seconds have
         * passed since lastScheduleTime, and lastScheduleTime is then set to now whether or not a
         * message was sent.
         */
        void scheduleCheck() {
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "CheckPurchaseHandle").addDetailInfo("pay-sub-flow", "scheduleCheckPurchase");
            if (isRunning || hasMessages(1)) {
                logBuilder.addDetailInfo("result-msg", "Intercepted");
                logBuilder.addDetailInfo("flow-result", "Task is running");
                logBuilder.send();
                return;
            }

            SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
            // A missing login or a uid of 0 or less stops the check, since the ownership of
            // recovered purchases is decided by comparing with the current uid.
            if (loginInfo == null || UserManager.getUid() <= 0L) {
                logBuilder.addDetailInfo("result-msg", "Intercepted");
                logBuilder.addDetailInfo("flow-result", describeLoginInfo(loginInfo));
                logBuilder.send();
                return;
            }

            // 0 means the time was never set or was reset by forceCheck.
            if (lastScheduleTime == 0) {
                sendEmptyMessage(1);
                return;
            }
            // Example: lastScheduleTime 100 000 ms and now 125 000 ms give 25 000, which is not
            // above 30 000. No message is sent, and the mark still moves to 125 000.
            if (SystemClock.elapsedRealtime() - lastScheduleTime > TimeUnit.SECONDS.toMillis(30)) {
                sendEmptyMessage(1);
            }
            lastScheduleTime = SystemClock.elapsedRealtime();
        }

        /**
         * Size text for logs: null gives "Empty", and an empty list gives "Size: 0".
         */
        private String describePurchases(List<Purchase> purchases) {
            if (purchases == null) {
                return "Empty";
            }
            return "Size: " + purchases.size();
        }

        private String describeLoginInfo(SettingsHandler.LoginInfo loginInfo) {
            if (loginInfo == null) {
                return "LoginInfo is null";
            }
            return "[ Uid: " + UserManager.getUid() + "]";
        }

        /**
         * Both notifiers ignore the details result, which the wrapper has already handled; only
         * the step-finished signal matters here.
         */
        private static void notifyDoneForSku(CheckCallback callback, BillingResult billingResult, List skuDetailsList) {
            if (callback != null) {
                callback.onCheckFinished();
            }
        }

        private static void notifyDoneForProduct(CheckCallback callback, BillingResult billingResult, List productDetailsList) {
            if (callback != null) {
                callback.onCheckFinished();
            }
        }

        /**
         * One step of a check: queries owned purchases of the given type. A failed or empty answer
         * ends the step at once. Otherwise the purchases are matched against the caches, unmatched
         * ones are gathered into the map and id list, and resolvePendingOrders calls listener once
         * their details are handled. listener is called without a null check, so it must be
         * non-null.
         */
        final void queryPurchasesByType(String productType, @NonNull CheckCallback listener) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
            billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    if (!checkPurchaseResult(productType, billingResult, purchases)) {
                        listener.onCheckFinished();
                        return;
                    }

                    logDebug("Check purchase data finished.size : " + purchases.size());
                    HashMap<OrderData, Purchase> waitListenerMap = new HashMap<>();
                    ArrayList<String> productIdList = new ArrayList<>();
                    // Fills waitListenerMap and productIdList as a side effect; both start empty
                    // for each query.
                    processHistoryPurchases(productType, billingResult.getResponseCode(), purchases, waitListenerMap, productIdList);
                    resolvePendingOrders(productType, waitListenerMap, productIdList, listener);
                }
            });
        }

        /**
         * Step-completion hook for the chained purchase check. Because it is an inner class of the
         * handler, each subclass must be built with an enclosing handler instance, which
         * SubsCheckStep and ClearCheckingFlag supply with a qualified super call.
         */
        abstract class CheckCallback {

            abstract void onCheckFinished();
        }
    }

    /**
     * Matches each owned purchase against the order caches. An order cached in memory that is not
     * pending is only consumed or acknowledged again. A database-only cached order is added to
     * memory and, if its stored receipt was pending, processed again. A purchase with no cached
     * order goes to processUnmatchedPurchase, which may add it to waitListenerMap and
     * productIdList. An exception ends the loop for the remaining purchases and is logged.
     */
    private void processHistoryPurchases(String productType, int resultCode, List<Purchase> purchases, HashMap<OrderData, Purchase> waitListenerMap, List<String> productIdList) {
        try {
            // Built before the loop so the log holds every purchase returned, including ones
            // skipped below.
            String multiJson = purchasesToJson(productType, purchases);
            KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                    .addDetailInfo("flow-result", "succeed")
                    .addDetailInfo("result-code", resultCode)
                    .addDetailInfo("product-type", productType)
                    .addDetailInfo("result-msg", "Have history purchase, size: " + purchases.size())
                    .addDetailInfo("multi-data", multiJson)
                    .send();
            for (Purchase purchase : purchases) {
                if (purchase == null) {
                    continue;
                }
                if (TextUtils.equals(BillingClient.ProductType.SUBS, productType)) {
                    // Acknowledged subscriptions are already finished, so only unacknowledged ones
                    // are recovered.
                    if (purchase.isAcknowledged()) {
                        logDebug(purchase.getOrderId() + " | " + purchase.getProducts().get(0) + " , already Acknowledged");
                        continue;
                    }
                }

                boolean hasMemoryCached = OrderCacheManager.getInstance().containsOrder(purchase.getOrderId());
                // Looks in the memory cache first and falls back to the database by Google order
                // id; the result is null when neither has the order.
                CachePayOrder cachedOrder = loadCachedOrder(purchase, hasMemoryCached);
                // first tells whether the stored receipt was pending; second is the stored
                // purchase JSON, used only for logging.
                Pair<Boolean, String> pendingPair = parseCachedReceipt(cachedOrder, purchase);

                if (consumeMemoryCachedOrder(purchase, hasMemoryCached, cachedOrder, pendingPair)) {
                    continue;
                }

                // Reached when the order is cached only on disk, or when its stored receipt was
                // pending.
                if (cachedOrder != null) {
                    //save and consume order
                    cacheOrderInMemory(purchase, cachedOrder, pendingPair);

                    // Process pending purchase result.
                    processPendingPurchase(purchase, cachedOrder, pendingPair);
                    continue;
                }

                processUnmatchedPurchase(productType, waitListenerMap, productIdList, purchase);
            }
        } catch (Exception e) {
            e.printStackTrace();

            KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                    .addDetailInfo("flow-result", "failed")
                    .addDetailInfo("result-msg", "process purchase data failed")
                    .addDetailInfo("product-type", productType)
                    .addExceptionInfo(e)
                    .send();
        }
    }

    /**
     * 处理应用重装之类的记录，没有本地老记录
     * 这里尝试获取商品信息，进行消耗
     */
    private void processUnmatchedPurchase(String productType, HashMap<OrderData, Purchase> waitListenerMap, List<String> productIdList, Purchase purchase) {

        AccountIdentifiers obfuscatedAccountExtraInfo = purchase.getAccountIdentifiers();
        String obfuscatedAccount = null;
        String accountProfile = null;
        String accountUid = null;
        if (obfuscatedAccountExtraInfo != null) {
            obfuscatedAccount = obfuscatedAccountExtraInfo.getObfuscatedAccountId();
            accountProfile = obfuscatedAccountExtraInfo.getObfuscatedProfileId();
            accountUid = decodeAccountId(obfuscatedAccount);
            logDebug("obfuscated account is " + accountUid);
            logDebug("accountProfile is " + accountProfile);
        }

        // Only the first product id is used, so a purchase covering several products is recorded
        // under that one.
        String productId = purchase.getProducts().get(0);
        // Defaults to the current user. The decoded account id replaces it when present, so a
        // purchase without account identifiers counts as the current user's.
        OrderData orderData = new OrderData(String.valueOf(UserManager.getUid()), productId, false, TextUtils.equals(productType, BillingClient.ProductType.SUBS), null);
        if (!TextUtils.isEmpty(accountUid)) {
            orderData.uid = accountUid;
        }
        if (accountProfile != null) {
            orderData.passthrough = accountProfile;
        }
        // Marked as a bad order, so the server pre-order requested later in processPurchaseResult
        // receives that flag, and the cache row keeps it.
        orderData.isBadOrder = true;
        orderData.googleOrderId = purchase.getOrderId();
        // Product details take precedence; the SKU cache is consulted only when product details
        // are missing.
        orderData.productDetails = productDetailsCache.get(productId);
        if (orderData.productDetails == null) {
            orderData.skuDetails = skuDetailsCache.get(productId);
        }

        // String comparison of uids, so "12345" matches the current uid 12345 and any other text
        // does not.
        boolean selfOrder = TextUtils.equals(orderData.uid, String.valueOf(UserManager.getUid()));
        KibanaLogBuilder.create("google-pay")
                .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                .addDetailInfo("result-msg", "no cached order")
                .addDetailInfo("product-id", productId)
                .addDetailInfo("google-order-id", purchase.getOrderId())
                .addDetailInfo("self-order", selfOrder)
                .addDetailInfo("obfuscated-account", obfuscatedAccount)
                .addDetailInfo("account-profile", accountProfile)
                .send();

        // Purchases made under another uid are left untouched here.
        if (!selfOrder) {
            logDebug("It's not your order!");
            return;
        }
        // Without cached details the purchase waits in the map until resolvePendingOrders fetches
        // them. Otherwise it is processed now, with no pay listener notified.
        if (orderData.productDetails == null && orderData.skuDetails == null) {
            productIdList.add(productId);
            waitListenerMap.put(orderData, purchase);
        } else {
            logDebug("process purchase ,have sku or product details : " + orderData.googleOrderId);
            processPurchaseResult(orderData, purchase, false);
        }
    }

    /**
     * Handles an order already in the memory cache whose stored receipt was not pending. It is
     * only consumed or acknowledged again, not deposited, and true tells the caller to move on. A
     * pending receipt, or an order not in memory, returns false.
     */
    private boolean consumeMemoryCachedOrder(Purchase purchase, boolean hasMemoryCached, CachePayOrder cachedOrder, Pair<Boolean, String> pendingPair) {
        if (hasMemoryCached && !pendingPair.first) {
            if (cachedOrder.isSubs) {
                acknowledgePurchase(purchase);
            } else {
                consumePurchaseToken(purchase.getPurchaseToken());
            }
            KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                    .addDetailInfo("pay-sub-flow", "consume order")
                    .addDetailInfo("flow-result", "succeed")
                    .addDetailInfo("product-id", purchase.getProducts().get(0))
                    .addDetailInfo("google-order-id", purchase.getOrderId())
                    .addDetailInfo("origin-json", pendingPair.second)
                    .addDetailInfo("result-msg", "order memory cache already have,so consume")
                    .send();
            return true;
        }
        return false;
    }

    /**
     * For a cached order whose stored receipt was pending: another user's order is saved back to
     * the cache for that user, and the current user's order is processed again through
     * retrieveCachedOrderPurchase.
     */
    private void processPendingPurchase(Purchase purchase, CachePayOrder cachedOrder, Pair<Boolean, String> pendingPair) {
        if (pendingPair.first) {
            boolean selfOrder = TextUtils.equals(cachedOrder.uid, String.valueOf(UserManager.getUid()));
            if (!selfOrder) {
                // Keep the order of another account cached.
                OrderCacheManager.getInstance().saveOrder(cachedOrder);
            }
            KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                    .addDetailInfo("pay-sub-flow", "processPurchaseForRetrieve")
                    .addDetailInfo("result-msg", "process pending purchase")
                    .addDetailInfo("google-order-owner", cachedOrder.uid)
                    .addDetailInfo("product-id", purchase.getSkus().get(0))
                    .addDetailInfo("google-order-id", purchase.getOrderId())
                    .addDetailInfo("self-order", selfOrder)
                    .addDetailInfo("is-subscriptions", cachedOrder.isSubs.booleanValue())
                    .addDetailInfo("flow-passthrough", cachedOrder.passthrough)
                    .send();

            logDebug("process pending purchase, google-order-id:" + purchase.getOrderId());
            if (selfOrder) {
                retrieveCachedOrderPurchase(purchase, cachedOrder);
            }
        }
    }

    /**
     * Reads the receipt JSON stored with a cached order. Its "payload" field is parsed as the
     * purchase JSON and its "sign" field as the signature, the same layout depositPurchase reads.
     * If the stored purchase was pending, cachedOrder.receipt is rebuilt from the fresh purchase,
     * with the type taken from isSubs, so a later deposit sees the current state. A parse failure
     * yields (false, null).
     */
    private Pair<Boolean, String> parseCachedReceipt(CachePayOrder cachedOrder, Purchase purchase) {
        boolean pending = false;
        String origin = null;
        if (cachedOrder != null) {
            try {
                JSONObject object = new JSONObject(cachedOrder.receipt);
                String signatureOld = object.optString("payload");
                String payload = object.optString("sign");
                final Purchase purchaseOld = new Purchase(signatureOld, payload);
                origin = purchaseOld.getOriginalJson();
                pending = purchaseOld.getPurchaseState() == Purchase.PurchaseState.PENDING;
                if (pending) {
                    try {
                        ReceiptParams params = new ReceiptParams(purchase.getOriginalJson(), purchase.getSignature());
                        params.setProductType(cachedOrder.isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP);
                        cachedOrder.receipt = JsonUtils.toJson(params);
                    } catch (Exception e) {
                        Logger2.debug("%s, make receipt failed: " + e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Pair.create(pending, origin);
    }

    /**
     * Moves a disk-cached, non-pending order into the memory cache, consuming or acknowledging it
     * first with the token stored in the cache row. An order already in memory, or one that is
     * still pending, is left alone.
     */
    private void cacheOrderInMemory(Purchase purchase, CachePayOrder cachedOrder, Pair<Boolean, String> pendingPair) {
        if (!pendingPair.first && !OrderCacheManager.getInstance().containsOrder(cachedOrder.googleOrderId)) {
            if (cachedOrder.isSubs) {
                acknowledgePurchase(purchase);
            } else {
                consumePurchaseToken(cachedOrder.purchaseToken);
            }
            OrderCacheManager.getInstance().addOrder(cachedOrder);

            KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                    .addDetailInfo("pay-sub-flow", "cacheOrderToMemory")
                    .addDetailInfo("result-msg", "disk have cached,so add to memory")
                    .addDetailInfo("is-subscriptions", cachedOrder.isSubs.booleanValue())
                    .addDetailInfo("product-id", purchase.getProducts().get(0))
                    .addDetailInfo("google-order-id", purchase.getOrderId())
                    .send();
        }
    }

    /**
     * Reads memory only when the caller saw the id there, then falls back to a single-row database
     * query by Google order id. A database error is logged and gives null.
     */
    private CachePayOrder loadCachedOrder(Purchase purchase, boolean hasMemoryCached) {
        CachePayOrder cachedOrder = null;
        if (hasMemoryCached) {
            cachedOrder = OrderCacheManager.getInstance().getOrder(purchase.getOrderId());
        }
        if (cachedOrder == null) {
            try {
                // load from the database by google order id
                cachedOrder = SQLite.select(CachePayOrder_Table.ALL_COLUMN_PROPERTIES)
                        .from(CachePayOrder.class).where(CachePayOrder_Table.googleOrderId.eq(purchase.getOrderId()))
                        .querySingle();
            } catch (Exception e) {
                e.printStackTrace();
                KibanaLogBuilder.create("google-pay")
                        .addDetailInfo("pay-flow", "onHistoryQueryPurchasesFinished")
                        .addDetailInfo("pay-sub-flow", "load data from cache")
                        .addDetailInfo("flow-result", "failed")
                        .addDetailInfo("product-id", purchase.getSkus().get(0))
                        .addDetailInfo("google-order-id", purchase.getOrderId())
                        .send();
            }
        }
        return cachedOrder;
    }

    /**
     * Treats every response code except FEATURE_NOT_SUPPORTED as supported; for example,
     * SERVICE_DISCONNECTED counts as supported.
     */
    private boolean isFeatureSupported(String feature) {
        return billingClient.isFeatureSupported(feature).getResponseCode() != BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
    }

    /**
     * 处理不属于当前订单的购买记录，进行消耗或者反馈给用户
     */
    private void processPurchasesForRetrieve(@NonNull List<Purchase> purchases) {
        // Handles purchases that arrive in onPurchasesUpdated with no order in progress. Each
        // purchase is matched to a database order by Google order id. Ownership comes from the
        // cached uid, or else from the decoded account id, and only the current user's purchases
        // are processed, after fetching details when none are cached. Pay listeners are never
        // notified from here.
        for (Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("google-pay");
            String productId = purchase.getProducts().get(0);
            logBuilder.addDetailInfo("pay-flow", "processPurchaseForRetrieve")
                    .addDetailInfo("product-id", productId)
                    .addDetailInfo("google-order-id", purchase.getOrderId());
            CachePayOrder cachedOrder = null;
            try {
                cachedOrder = SQLite.select(CachePayOrder_Table.ALL_COLUMN_PROPERTIES)
                        .from(CachePayOrder.class).where(CachePayOrder_Table.googleOrderId.eq(purchase.getOrderId()))
                        .querySingle();//load data from database, where order = purchase.orderId
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            // Starts as true, so a purchase with neither a cached order nor a decodable account id
            // is treated as the current user's.
            boolean selfOrderWithoutDiskCache = true;
            // isSubs starts false; processPurchaseResult re-derives it from the details type.
            OrderData orderData = new OrderData(String.valueOf(UserManager.getUid()), productId, false, false, null);
            orderData.googleOrderId = purchase.getOrderId();
            orderData.productDetails = productDetailsCache.get(productId);
            if (orderData.productDetails == null) {
                orderData.skuDetails = skuDetailsCache.get(productId);
            }
            orderData.isBadOrder = true;
            // A cached order supplies price, pre-order id, passthrough and owner, so the deposit
            // uses the values recorded when the order was placed.
            if (cachedOrder != null) {
                orderData.amount = cachedOrder.amount;
                orderData.currency = cachedOrder.currency;
                orderData.mcoin = cachedOrder.mcoin;
                orderData.microPrice = cachedOrder.microPrice;
                orderData.passthrough = cachedOrder.passthrough;
                orderData.preOrderId = cachedOrder.preOrderId;
                orderData.productId = cachedOrder.productId;
                orderData.uid = cachedOrder.uid;
                selfOrderWithoutDiskCache = TextUtils.equals(orderData.uid, String.valueOf(UserManager.getUid()));
                logBuilder.addDetailInfo("flow-passthrough", cachedOrder.passthrough)
                        .addDetailInfo("self-order", selfOrderWithoutDiskCache)
                        .addDetailInfo("google-order-owner", cachedOrder.uid);
                // For another user's order, the cached object is refreshed with this purchase's
                // token and ids.
                if (!selfOrderWithoutDiskCache) {
                    cachedOrder.packageName = purchase.getPackageName();
                    cachedOrder.purchaseToken = purchase.getPurchaseToken();
                    cachedOrder.productId = productId;
                    cachedOrder.googleOrderId = purchase.getOrderId();
                }
            } else {
                AccountIdentifiers obfuscatedAccountExtraInfo = purchase.getAccountIdentifiers();
                if (obfuscatedAccountExtraInfo != null) {
                    String obfuscatedAccount = obfuscatedAccountExtraInfo.getObfuscatedAccountId();
                    String accountProfile = obfuscatedAccountExtraInfo.getObfuscatedProfileId();

                    logBuilder.addDetailInfo("obfuscated-account", obfuscatedAccount)
                            .addDetailInfo("account-profile", accountProfile);

                    String accountUid = decodeAccountId(obfuscatedAccount);
                    logDebug("obfuscated account is " + accountUid);

                    // A decoded id that is not a number, such as "abc", throws and is treated as
                    // the current user's.
                    if (!TextUtils.isEmpty(accountUid)) {
                        try {
                            selfOrderWithoutDiskCache = Long.parseLong(accountUid) == UserManager.getUid();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            selfOrderWithoutDiskCache = true;
                        }
                    }
                    // The profile id is used as passthrough only for the current user's purchases.
                    if (selfOrderWithoutDiskCache && !TextUtils.isEmpty(accountProfile)) {
                        orderData.passthrough = accountProfile;
                    }
                }
            }

            // The log records whether a database order was found before the ownership decision
            // below.
            logBuilder.addDetailInfo("is-cache-order", cachedOrder != null).send();

            if (!selfOrderWithoutDiskCache) {
                return;
            }
            // With no cached details, queryProductAsync fetches them and processing happens in the
            // callback. An empty answer leaves the purchase unprocessed.
            if (orderData.productDetails == null && orderData.skuDetails == null) {
                queryProductAsync(Collections.singletonList(productId), new BillingDetailsListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> list) {
                        super.onProductDetailsResponse(result, list);
                        if (!list.isEmpty()) {
                            orderData.productDetails = list.get(0);
                            processPurchaseResult(orderData, purchase, false);
                        }
                    }

                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> list) {
                        super.onSkuDetailsResponse(result, list);
                        if (list != null && !list.isEmpty()) {
                            orderData.skuDetails = list.get(0);
                            processPurchaseResult(orderData, purchase, false);
                        }
                    }
                });
            } else {
                processPurchaseResult(orderData, purchase, false);
            }
        }
    }

    /**
     * Processes again a cached order whose receipt was pending, using the cached price, owner,
     * pre-order id and passthrough. The purchase's profile id fills the passthrough only when the
     * decoded account id equals the current uid, the profile id is non-empty and the cache has no
     * passthrough. Details are fetched first when neither cache has them.
     */
    private void retrieveCachedOrderPurchase(Purchase purchase, CachePayOrder cachedOrder) {
        if (purchase != null && cachedOrder != null) {
            OrderData orderDataOld = new OrderData(String.valueOf(UserManager.getUid()), purchase.getProducts().get(0), false, false, null);
            orderDataOld.googleOrderId = purchase.getOrderId();
            List<String> productIds = purchase.getProducts();
            if (!CollectionUtils.isEmpty(productIds)) {
                orderDataOld.productId = productIds.get(0);
                orderDataOld.productDetails = productDetailsCache.get(orderDataOld.productId);
            }

            if (orderDataOld.productDetails == null) {
                orderDataOld.skuDetails = skuDetailsCache.get(purchase.getSkus().get(0));
            }
            orderDataOld.isBadOrder = true;
            orderDataOld.amount = cachedOrder.amount;
            orderDataOld.currency = cachedOrder.currency;
            orderDataOld.mcoin = cachedOrder.mcoin;
            orderDataOld.microPrice = cachedOrder.microPrice;
            orderDataOld.passthrough = cachedOrder.passthrough;
            orderDataOld.preOrderId = cachedOrder.preOrderId;
            // The cached product id and uid override the values taken from the purchase and the
            // current user above.
            orderDataOld.productId = cachedOrder.productId;
            orderDataOld.uid = cachedOrder.uid;
            AccountIdentifiers obfuscatedAccountExtraInfo = purchase.getAccountIdentifiers();
            if (obfuscatedAccountExtraInfo != null) {
                String obfuscatedAccount = obfuscatedAccountExtraInfo.getObfuscatedAccountId();
                String accountProfile = obfuscatedAccountExtraInfo.getObfuscatedProfileId();
                String accountUid = decodeAccountId(obfuscatedAccount);
                if (!TextUtils.isEmpty(accountUid)) {
                    try {
                        // A non-numeric decoded id throws here; the exception is logged and the
                        // cached passthrough is kept.
                        if (Long.parseLong(accountUid) == UserManager.getUid() && !TextUtils.isEmpty(accountProfile) && TextUtils.isEmpty(cachedOrder.passthrough)) {
                            // The cached order has no passthrough, take it from the purchase.
                            KibanaLogBuilder.create("google-pay")
                                    .addDetailInfo("pay-flow", "processPurchaseForRetrieve")
                                    .addDetailInfo("result-msg", "no passthrough in cache data,but purchase has.")
                                    .addDetailInfo("google-order-owner", cachedOrder.uid)
                                    .addDetailInfo("product-id", purchase.getSkus().get(0))
                                    .addDetailInfo("google-order-id", purchase.getOrderId())
                                    .addDetailInfo("self-order", true)
                                    .addDetailInfo("is-subscriptions", cachedOrder.isSubs.booleanValue())
                                    .addDetailInfo("flow-passthrough", cachedOrder.passthrough)
                                    .send();

                            orderDataOld.passthrough = accountProfile;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // Processing waits for a non-empty details answer; an empty one leaves the order
            // unprocessed.
            if (orderDataOld.productDetails == null && orderDataOld.skuDetails == null) {
                queryProductAsync(Collections.singletonList(orderDataOld.productId), new BillingDetailsListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> list) {
                        super.onProductDetailsResponse(result, list);
                        if (!list.isEmpty()) {
                            orderDataOld.productDetails = list.get(0);
                            processPurchaseResult(orderDataOld, purchase, false);
                        }
                    }

                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> list) {
                        super.onSkuDetailsResponse(result, list);
                        if (list != null && !list.isEmpty()) {
                            orderDataOld.skuDetails = list.get(0);
                            processPurchaseResult(orderDataOld, purchase, false);
                        }
                    }
                });
            } else {
                processPurchaseResult(orderDataOld, purchase, false);
            }
        }
    }

    /**
     * Summarises purchases as a JSON array string for logs; a null type is written as "unknown". A
     * JSONException stops the loop, and the entries built so far are returned.
     */
    private String purchasesToJson(String productType, List<Purchase> purchases) {
        JSONArray array = new JSONArray();
        try {
            for (Purchase purchase : purchases) {
                JSONObject json = new JSONObject();
                // All product ids of the purchase, written as one bracketed list.
                json.put("product-id", Arrays.toString(purchase.getProducts().toArray()));
                json.put("google-order-id", purchase.getOrderId());
                json.put("purchase-time", purchase.getPurchaseTime());
                json.put("purchase-state", purchase.getPurchaseState());
                json.put("product-type", productType == null ? "unknown" : productType);
                json.put("isAcknowledged", purchase.isAcknowledged());
                json.put("isAutoRenewing", purchase.isAutoRenewing());
                json.put("original", purchase.toString());
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Chooses the product-details flow when isFeatureSupported accepts the given feature string,
     * and the legacy SKU flow otherwise. Both end in startBillingFlow or a failure report.
     */
    private void launchPurchaseFlow(Activity activity, String productId) {
        if (isFeatureSupported("fff")) {
            launchFlowWithDetails(activity, productId);
        } else {
            launchFlowWithSkuDetails(activity, productId);
        }
    }

    /**
     * Everything known about one purchase as it moves through launch, verification and deposit.
     * ConsumeParams and CachePayOrder are both built from it.
     */
    public class OrderData {
        String googleOrderId;
        // 打点和 上报金额
        double amount;
        String currency;
        volatile boolean isSubs;
        /**
         * Sent to the server with the deposit. pay fills it from its isPreOrder argument, and
         * every recovery path passes false.
         */
        boolean isFirstPay;
        String productId;
        //google returned obfuscatedAccountId
        String uid;
        // 在先前全量去查询可消耗未消耗商品时，可能会返回过时商品，过滤掉重复消耗。
        boolean isBadOrder;
        /**
         * Empty for recovered orders until processPurchaseResult requests one from the server.
         */
        String preOrderId;
        String passthrough;
        // price in micros
        long microPrice;
        long mcoin;
        @Deprecated
        @Nullable
        SkuDetails skuDetails;
        @Nullable
        ProductDetails productDetails;
        // purchase signature,origin ,and depose to server
        String receipt;

        OrderData(String uid, String productId, boolean isFirstPay, boolean isSubs, String passthrough) {
            this.uid = uid;
            this.productId = productId;
            this.isFirstPay = isFirstPay;
            this.isSubs = isSubs;
            this.passthrough = passthrough;
        }

        /**
         * Product details take precedence over SKU details. The result is null when neither is
         * set, which processPurchaseResult turns into isSubs false.
         */
        String getProductType() {
            String productType = null;
            if (productDetails != null) {
                productType = productDetails.getProductType();
            } else if (skuDetails != null) {
                productType = skuDetails.getType();
            }
            return productType;
        }

        /**
         * Stores the Play purchase JSON and signature, together with the product type, as the JSON
         * receipt sent on deposit. On failure the receipt is empty; depositPurchase cannot parse
         * an empty receipt and so treats the purchase as not pending.
         */
        void buildReceipt(Purchase purchase, String productType) {
            try {
                ReceiptParams params = new ReceiptParams(purchase.getOriginalJson(), purchase.getSignature());
                params.setProductType(productType);
                this.receipt = JsonUtils.toJson(params);
            } catch (Exception e) {
                this.receipt = "";
                Logger2.debug("%s, make receipt failed: " + e);
            }
        }

        /**
         * Derives the price fields from the details: micros divided by one million give the
         * amount, so 4 990 000 micros give 4.99. In-app products use the one-time offer and also
         * reset productId from the details. Subscriptions use the first pricing phase of the first
         * offer that has one. Without details nothing changes.
         */
        void fillPriceInfo() {
            if (productDetails != null) {
                if (TextUtils.equals(productDetails.getProductType(), BillingClient.ProductType.INAPP)) {
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                    if (offerDetails != null) {
                        this.currency = offerDetails.getPriceCurrencyCode();
                        this.microPrice = offerDetails.getPriceAmountMicros();
                        this.amount = offerDetails.getPriceAmountMicros() / 1_000_000.0;
                        this.productId = productDetails.getProductId();
                    }
                } else if (TextUtils.equals(productDetails.getProductType(), BillingClient.ProductType.SUBS)) {
                    List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                    if (!CollectionUtils.isEmpty(offers)) {
                        for (ProductDetails.SubscriptionOfferDetails offerDetail : offers) {
                            for (ProductDetails.PricingPhase phase : offerDetail.getPricingPhases().getPricingPhaseList()) {
                                phase.getFormattedPrice();
                                this.microPrice = phase.getPriceAmountMicros();
                                this.currency = phase.getPriceCurrencyCode();
                                this.amount = this.microPrice / 1_000_000.0;
                                // Returns after the first phase found, so later phases and offers
                                // are never read.
                                return;
                            }
                        }
                    }
                }
            } else if (skuDetails != null) {
                this.currency = skuDetails.getPriceCurrencyCode();
                this.microPrice = skuDetails.getPriceAmountMicros();
                this.amount = (skuDetails.getPriceAmountMicros() / 1_000_000.0);
            }
        }

        @Override
        public String toString() {
            return "OrderData{" + "uid='" + uid + '\'' + ", googleOrderId='" + googleOrderId + '\'' + ", isSubs=" + isSubs + ", productId='" + productId + '\'' + ", isFistPay=" + isFirstPay + ", productDetails=" + productDetails + ", skuDetails=" + skuDetails + ", productDetails=" + productDetails + ", receipt='" + receipt + '\'' + ", amount=" + amount + ", currency='" + currency + '\'' + '}';
        }
    }

    /**
     * Ends the current order as failed. The product id, or "" when there is no order, goes to
     * listeners, and currentOrder is cleared so pay can start a new order.
     */
    private synchronized void finishPurchaseFlow(int resultCode) {
        String productId = this.currentOrder == null ? "" : this.currentOrder.productId;
        this.currentOrder = null;
        resultDispatcher.dispatchPayFailed(productId, resultCode);
    }

    // Known codes are passed on, every other code is reported as a general error.
    private void finishFlowByResultCode(int resultCode) {
        // Example: ITEM_ALREADY_OWNED is not listed, so listeners receive ERROR.
        switch (resultCode) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                finishPurchaseFlow(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                finishPurchaseFlow(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                finishPurchaseFlow(BillingClient.BillingResponseCode.USER_CANCELED);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                finishPurchaseFlow(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
                break;
            default:
                finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
                break;
        }
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation ensures this happens once.
     */
    private static final class InstanceHolder {

        private static final GooglePayClientImpl INSTANCE = new GooglePayClientImpl();
    }

    /**
     * Reports success with the order's product id and passthrough (or "" and null without an
     * order), then clears currentOrder.
     */
    private synchronized void notifyCurrentOrderDone() {
        String productId = this.currentOrder == null ? "" : this.currentOrder.productId;
        String passthrough = (this.currentOrder == null) ? null : this.currentOrder.passthrough;
        this.currentOrder = null;
        this.resultDispatcher.dispatchPaySucceed(productId, passthrough);
    }

    private String encodeBase64(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        return Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Inverse of encodeBase64 for account ids; the bytes are turned into text with the platform
     * default charset. Empty input gives null. Malformed Base64 throws IllegalArgumentException,
     * which decodeAccountId turns into null.
     */
    private String decodeBase64(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        return new String(Base64.decode(source, Base64.NO_WRAP));
    }

    private void logSetupFailure(int resultCode) {
        KibanaLogBuilder.create("google-pay").addDetailInfo("pay-flow", "startServiceConnection").addDetailInfo("flow-result", "setup failed").addDetailInfo("responseCode", resultCode).addExceptionInfo("stack-trace", new Exception("Stack trace")).send();
    }

    /**
     * Returns null for a null, empty or malformed account id, which callers treat as "no owner
     * information".
     */
    private String decodeAccountId(String obfuscatedAccount) {
        try {
            return decodeBase64(obfuscatedAccount);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Completes one purchase. The signature is verified first. The purchase is then consumed
     * (in-app) or acknowledged (subscription), its receipt and price are filled in, and it is
     * saved to the cache before the server deposit so recovery can find it if the deposit fails.
     * Orders without a pre-order id get one from the server first. notifyDepositResult is true
     * only for the order started by pay and decides whether listeners hear the outcome.
     */
    private synchronized void processPurchaseResult(OrderData orderData, Purchase purchase, boolean notifyDepositResult) {
        logDebug("processPurchaseResult");
        try {
            // Derived again from the details type, since recovered orders start with a default
            // value.
            orderData.isSubs = TextUtils.equals(BillingClient.ProductType.SUBS, orderData.getProductType());
            KibanaLogBuilder.create("google-pay").addDetailInfo("pay-flow", "processPurchaseResult").addDetailInfo("flow-pre-order-id", orderData.preOrderId).addDetailInfo("flow-passthrough", orderData.passthrough).addDetailInfo("is-subscriptions", orderData.isSubs).addRootInfo("google-order-id", purchase.getOrderId()).addRootInfo("product-id", purchase.getProducts().get(0)).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A purchase failing verification is neither consumed, cached nor deposited.
        if (!verifyPurchaseSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            KibanaLogBuilder.create("google-pay").addRootInfo("google-order-id", purchase.getOrderId()).addRootInfo("product-id", orderData.productId).addDetailInfo("pay-flow", "verify app signature").addDetailInfo("flow-result", "failed").addDetailInfo("flow-pre-order-id", orderData.preOrderId).addDetailInfo("flow-passthrough", orderData.passthrough).addDetailInfo("is-subscriptions", orderData.isSubs).send();
            if (notifyDepositResult) {
                finishFlowByResultCode(BillingClient.BillingResponseCode.ERROR);
            }
            return;
        }

        ConsumeParams consumeParams = null;
        CachePayOrder cachePayOrder = null;
        try {
            // Consumption or acknowledgement is requested before the deposit, so Play lets the
            // item be bought again regardless of the deposit outcome.
            if (!orderData.isSubs) {
                consumePurchaseToken(purchase.getPurchaseToken());
            } else {
                acknowledgePurchase(purchase);
            }
            // buildReceipt and fillPriceInfo must run before buildAndCacheOrder and ConsumeParams,
            // since both copy the receipt, amount, currency and product id.
            orderData.buildReceipt(purchase, orderData.getProductType());
            orderData.fillPriceInfo();
            cachePayOrder = buildAndCacheOrder(orderData, purchase);
            consumeParams = new ConsumeParams((float) orderData.amount, orderData.currency, orderData.receipt, orderData.productId, orderData.passthrough);
            consumeParams.setFistPay(orderData.isFirstPay);
        } catch (Exception e) {
            e.printStackTrace();
            KibanaFactory.createKibana("google-pay")
                    .rootSubFlow("processPurchaseResult")
                    .addRootInfo("google-order-id", purchase.getOrderId())
                    .addRootInfo("product-id", orderData.productId)
                    .addDetailInfo("pay-flow", "before deposit server")
                    .addDetailInfo("flow-result", "failed")
                    .addDetailInfo("flow-pre-order-id", orderData.preOrderId)
                    .addDetailInfo("flow-passthrough", orderData.passthrough)
                    .addDetailInfo("is-subscriptions", orderData.isSubs)
                    .addExceptionInfo(e).send();
        }

        // An exception during the preparation above leaves consumeParams null. Nothing is
        // deposited, and ERROR goes through finishPurchaseFlow.
        if (consumeParams == null) {
            KibanaFactory.createKibana("google-pay")
                    .rootSubFlow("processPurchaseResult")
                    .addRootInfo("google-order-id", purchase.getOrderId())
                    .addRootInfo("product-id", orderData.productId)
                    .addDetailInfo("pay-flow", "before deposit server")
                    .addDetailInfo("flow-result", "failed")
                    .addDetailInfo("result-msg", "ConsumeParams is null")
                    .addDetailInfo("flow-pre-order-id", orderData.preOrderId)
                    .addDetailInfo("flow-passthrough", orderData.passthrough)
                    .addDetailInfo("is-subscriptions", orderData.isSubs)
                    .send();
            finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
        } else {

            // Recovered orders have no pre-order id. One is requested with the bad-order flag and
            // stored in both the order and the cached copy before depositing. A missing id or a
            // request error reports ERROR only for the order started by pay.
            if (TextUtils.isEmpty(orderData.preOrderId)) {
                CachePayOrder finalCachePayOrder = cachePayOrder;
                ConsumeParams finalConsumeParams = consumeParams;
                FpnnClient.preOrder(new PreOrderRequestParams(orderData.productId, orderData.isBadOrder, orderData.passthrough), new SimpleSubscriber<ObjectReturn<PreOrderResponse>>(null, "service/preOrder") {
                    @Override
                    public void onNext(ObjectReturn<PreOrderResponse> preOrderResponseObjectReturn) {
                        super.onNext(preOrderResponseObjectReturn);
                        if (preOrderResponseObjectReturn != null) {
                            PreOrderResponse preOrderResponse = preOrderResponseObjectReturn.getReturnObject(PreOrderResponse.class);
                            if (preOrderResponse != null && !TextUtils.isEmpty(preOrderResponse.preorderId)) {
                                orderData.preOrderId = preOrderResponse.preorderId;
                                finalCachePayOrder.preOrderId = preOrderResponse.preorderId;
                                OrderCacheManager.getInstance().saveOrder(finalCachePayOrder);
                                depositPurchase(finalConsumeParams, orderData, purchase, notifyDepositResult);
                                return;
                            }
                        }
                        if (notifyDepositResult) {
                            finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (notifyDepositResult) {
                            finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
                        }
                    }
                });
                return;
            }

            depositPurchase(consumeParams, orderData, purchase, notifyDepositResult);
        }
    }

    /**
     * Sends the purchase to the server unless its receipt shows a pending purchase. Success
     * removes the order from OrderCacheManager and logs the purchase. Failure adds the order back
     * to OrderCacheManager so a later check can retry it. Listeners are told only when
     * notifyDepositResult is set.
     */
    private void depositPurchase(ConsumeParams consumeParams, OrderData orderData, Purchase purchase, boolean notifyDepositResult) {
        boolean pending = false;
        try {
            // Reads back the receipt built by buildReceipt. An unparsable receipt leaves pending
            // false, so the deposit goes ahead.
            JSONObject object = new JSONObject(orderData.receipt);
            String signatureOld = object.optString("payload");
            String payload = object.optString("sign");
            final Purchase purchaseOld = new Purchase(signatureOld, payload);
            pending = purchaseOld.getPurchaseState() == Purchase.PurchaseState.PENDING;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pending purchases are not deposited yet; the order stays cached, and a later check
        // re-reads its state.
        if (pending) {
            KibanaFactory.createKibana("google-pay")
                    .rootSubFlow("depositServer")
                    .addRootInfo("google-order-id", purchase.getOrderId())
                    .addRootInfo("product-id", orderData.productId)
                    .addDetailInfo("pay-flow", "deposit server")
                    .addDetailInfo("result-msg", "Intercepted")
                    .addDetailInfo("pending", true)
                    .addDetailInfo("flow-pre-order-id", orderData.preOrderId)
                    .addDetailInfo("flow-passthrough", orderData.passthrough)
                    .addDetailInfo("is-subscriptions", orderData.isSubs)
                    .send();

            logDebug("Skip pending order.");
            // The failure is posted to the main thread before listeners are called.
            if (notifyDepositResult) {
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Integer>() {
                            @Override
                            public void onNext(Integer result) {
                                finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });
            }
            return;
        }

        // Set here because processPurchaseResult may have fetched the pre-order id after
        // ConsumeParams was built.
        consumeParams.setPreOrderId(orderData.preOrderId);
        FpnnClient.deposit(null, null, Schedulers.computation(), AndroidSchedulers.mainThread(), consumeParams, new SimpleSubscriber<ObjectReturn<Balance>>(null, "service/deposit") {
            @Override
            public void onNext(ObjectReturn<Balance> objectReturn) {
                super.onNext(objectReturn);
                OrderCacheManager.getInstance().removeOrder(orderData.googleOrderId);
                KibanaFactory.createKibana("google-pay")
                        .rootSubFlow("depositServer")
                        .addRootInfo("google-order-id", purchase.getOrderId())
                        .addRootInfo("product-id", orderData.productId)
                        .addDetailInfo("pay-flow", "deposit server")
                        .addDetailInfo("flow-result", "succeed")
                        .addDetailInfo("flow-pre-order-id", orderData.preOrderId)
                        .addDetailInfo("flow-passthrough", orderData.passthrough)
                        .addDetailInfo("is-subscriptions", orderData.isSubs)
                        .send();
                Balance balance = objectReturn.getReturnObject(Balance.class);
                PayBIUtils.logPurchase(orderData.productId, orderData.googleOrderId, orderData.amount, orderData.microPrice, orderData.currency, orderData.mcoin, balance);

                if (notifyDepositResult) {
                    notifyCurrentOrderDone();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e("Demo-Pay:GooglePay", "processPurchaseResult: deposit http error :" + e.getMessage());

                KibanaLogBuilder logBuilder = KibanaLogBuilder.create("google-pay")
                        .addRootInfo("google-order-id", purchase.getOrderId())
                        .addRootInfo("product-id", orderData.productId)
                        .addDetailInfo("pay-flow", "deposit server")
                        .addDetailInfo("flow-pre-order-id", orderData.preOrderId)
                        .addDetailInfo("flow-passthrough", orderData.passthrough)
                        .addDetailInfo("origin-json", purchase.getOriginalJson())
                        .addDetailInfo("is-subscriptions", orderData.isSubs)
                        .addDetailInfo("flow-result", "failed");
                ErrorStatus errorStatus = this.errorStatus;
                if (errorStatus != null) {
                    // Error code 3006 removes the cached order, and addOrder below then adds a
                    // fresh row built from the current order data.
                    if (errorStatus.getBankCode() == 3006) {
                        logBuilder.addDetailInfo("result-msg", "code: 3006, duplicate check");
                        OrderCacheManager.getInstance().removeOrder(orderData.googleOrderId);
                    }
                }
                logBuilder.send();

                OrderCacheManager.getInstance().addOrder(toCachePayOrder(orderData, purchase));
                PayBIUtils.logDepositError(orderData.productId, orderData.mcoin, "googleiap");

                if (notifyDepositResult) {
                    // The order started by pay reports ITEM_UNAVAILABLE on deposit failure, unlike
                    // the ERROR used on other failure paths.
                    finishPurchaseFlow(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                }
            }
        });
    }

    /**
     * Copies the order into a cache row. The product id comes from the purchase's first SKU rather
     * than from orderData.
     */
    private CachePayOrder toCachePayOrder(OrderData orderData, Purchase purchase) {
        CachePayOrder cachePayOrder = new CachePayOrder();
        cachePayOrder.uid = orderData.uid;
        cachePayOrder.packageName = purchase.getPackageName();
        cachePayOrder.purchaseToken = purchase.getPurchaseToken();
        cachePayOrder.productId = purchase.getSkus().get(0);
        cachePayOrder.googleOrderId = purchase.getOrderId();
        cachePayOrder.amount = orderData.amount;
        cachePayOrder.currency = orderData.currency;
        cachePayOrder.receipt = orderData.receipt;
        cachePayOrder.mcoin = orderData.mcoin;
        cachePayOrder.microPrice = orderData.microPrice;
        cachePayOrder.isSubs = orderData.isSubs;
        cachePayOrder.isBadOrder = orderData.isBadOrder;
        cachePayOrder.preOrderId = orderData.preOrderId;
        cachePayOrder.passthrough = orderData.passthrough;
        return cachePayOrder;
    }

    /**
     * Builds and saves the cache row; returns null when either input is null.
     */
    private CachePayOrder buildAndCacheOrder(OrderData orderData, Purchase purchase) {
        if (purchase != null && orderData != null) {
            CachePayOrder newOrder = toCachePayOrder(orderData, purchase);
            OrderCacheManager.getInstance().saveOrder(newOrder);
            return newOrder;
        } else {
            return null;
        }
    }

    /**
     * Uses cached product details when present. Otherwise queryProductDetailsAsync tries the
     * in-app type and then the subscription type, and onFlowProductDetailsLoaded continues.
     */
    private void launchFlowWithDetails(Activity activity, String productId) {
        ProductDetails productDetails = productDetailsCache.get(productId);
        if (productDetails == null) {
            queryProductDetailsAsync(Collections.singletonList(productId), (billingResult, productDetailsList) -> {
                onFlowProductDetailsLoaded(activity, billingResult, productDetailsList);
            });
        } else {
            currentOrder.productDetails = productDetails;
            currentOrder.isSubs = TextUtils.equals(BillingClient.ProductType.SUBS, productDetails.getProductType());
            startBillingFlow(activity, currentOrder);
        }
    }

    /**
     * Legacy SKU version of launchFlowWithDetails. A null or empty answer ends the flow with
     * DEVELOPER_ERROR; otherwise the first SKU starts the flow.
     */
    private void launchFlowWithSkuDetails(Activity activity, String productId) {
        SkuDetails skuDetails = skuDetailsCache.get(productId);
        if (skuDetails == null) {
            querySkuDetailsAsync(Collections.singletonList(productId), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        KibanaLogBuilder.create("google-pay")
                                .addRootInfo("product-id", currentOrder.productId)
                                .addDetailInfo("pay-flow", "query sku details")
                                .addDetailInfo("flow-result", "failed")
                                .addDetailInfo("flow-pre-order-id", currentOrder.preOrderId)
                                .addDetailInfo("flow-passthrough", currentOrder.passthrough)
                                .addDetailInfo("result-code", billingResult.getResponseCode())
                                .send();
                        finishPurchaseFlow(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
                    } else {
                        currentOrder.skuDetails = skuDetailsList.get(0);
                        if (currentOrder.skuDetails != null)
                            currentOrder.isSubs = TextUtils.equals(BillingClient.ProductType.SUBS, currentOrder.skuDetails.getType());
                        startBillingFlow(activity, currentOrder);
                    }
                }
            });
        } else {
            currentOrder.skuDetails = skuDetails;
            currentOrder.isSubs = TextUtils.equals(BillingClient.ProductType.SUBS, skuDetails.getType());
            startBillingFlow(activity, currentOrder);
        }
    }

    // The billing flow is launched on the UI thread.
    private synchronized void startBillingFlow(Activity activity, OrderData orderData) {
        // Only the posting of the Runnable is inside the synchronized method; the launch itself
        // runs later on the UI thread. The outcome of the Play screen arrives in
        // onPurchasesUpdated.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                try {
                    String encodedUserId = encodeBase64(String.valueOf(UserManager.getUid()));
                    if (encodedUserId != null) {
                        builder.setObfuscatedAccountId(encodedUserId);
                    }

                    if (orderData.passthrough != null && orderData.passthrough.length() <= 64) {
                        builder.setObfuscatedProfileId(orderData.passthrough);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (orderData.productDetails != null) {
                    BillingFlowParams.ProductDetailsParams.Builder builderD =
                            BillingFlowParams.ProductDetailsParams.newBuilder();
                    // Subscriptions need an offer token; the token of the first offer is used.
                    if (orderData.isSubs) {
                        List<ProductDetails.SubscriptionOfferDetails> offerDetails = orderData.productDetails.getSubscriptionOfferDetails();
                        if (!CollectionUtils.isEmpty(offerDetails)) {
                            ProductDetails.SubscriptionOfferDetails offerDetail = offerDetails.get(0);
                            if (offerDetail != null) {
                                builderD.setOfferToken(offerDetail.getOfferToken());
                            }
                        }
                    }

                    builderD.setProductDetails(orderData.productDetails);
                    builder.setProductDetailsParamsList(Collections.singletonList(builderD.build()));
                } else if (orderData.skuDetails != null) {
                    builder.setSkuDetails(orderData.skuDetails);
                } else {
                    Logger2.debug("requestGooglePayClient(): no available ProductDetails");
                }

                BillingFlowParams flowParams = builder.build();
                int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                // A non-OK launch ends the order through finishFlowByResultCode.
                // ITEM_ALREADY_OWNED differs only in its log message and becomes ERROR there.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        KibanaLogBuilder.create("google-pay")
                                .addRootInfo("product-id", orderData.productId)
                                .addDetailInfo("pay-flow", "launch billing flow")
                                .addDetailInfo("flow-result", "failed")
                                .addDetailInfo("result-code", responseCode)
                                .addDetailInfo("result-msg", "have un consume order, so check history order from google, and deposit it")
                                .addDetailInfo("flow-pre-order-id", orderData.preOrderId)
                                .addDetailInfo("flow-passthrough", orderData.passthrough)
                                .send();
                    } else {
                        KibanaLogBuilder.create("google-pay")
                                .addRootInfo("product-id", orderData.productId)
                                .addDetailInfo("pay-flow", "launch billing flow")
                                .addDetailInfo("flow-result", "failed")
                                .addDetailInfo("result-code", responseCode)
                                .addDetailInfo("flow-pre-order-id", orderData.preOrderId)
                                .addDetailInfo("flow-passthrough", orderData.passthrough)
                                .send();
                    }
                    finishFlowByResultCode(responseCode);

                    Log.e("Demo-Pay:GooglePay", "launchBillingFlow error ,so interrupt");
                } else {
                    // OK means only that the Play screen opened; the order stays current until
                    // onPurchasesUpdated.
                    KibanaLogBuilder.create("google-pay")
                            .addRootInfo("product-id", orderData.productId)
                            .addDetailInfo("pay-flow", "launch billing flow")
                            .addDetailInfo("flow-result", "succeed")
                            .addDetailInfo("result-code", responseCode)
                            .addDetailInfo("flow-pre-order-id", orderData.preOrderId)
                            .addDetailInfo("flow-passthrough", orderData.passthrough)
                            .send();
                    PayBIUtils.logDepositOrder(orderData.productId, orderData.mcoin, "googleiap");
                    // Billing API flow was successfully started.
                }
            }
        });
    }

    /**
     * Runs the task now when connected, or after a successful connection otherwise. If setup fails
     * the task never runs, so the details queries built on it emit nothing.
     */
    private void runWhenReady(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            ensureConnected(runnable);
        }
    }

    /**
     * Starts a new connection on every call. connected changes only in these callbacks, and on OK
     * the runnable runs before onBillingConnected.
     */
    private void ensureConnected(Runnable onConnectFinished) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Logger2.debug("onBillingServiceDisconnected()");
                connected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int resultCode = billingResult.getResponseCode();
                if (resultCode == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    // The billing client is ready.
                    // Notify callback.
                    if (onConnectFinished != null) {
                        onConnectFinished.run();
                    }
                    onBillingConnected();
                } else {
                    connected = false;
                    logSetupFailure(resultCode);
                }
            }
        });
    }

    public static GooglePayClientImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean isProductDetailsEnabled() {
        return isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
    }

    /**
     * Queries details for all ids under one product type, and caches each result by id before
     * handing the response to listener. Every caller of this method therefore fills
     * productDetailsCache.
     */
    private void queryProductDetailsInternal(String productType, ProductDetailsResponseListener listener, List<String> productIds) {
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        ArrayList<QueryProductDetailsParams.Product> productSkuParams = new ArrayList<>(productIds.size());
        for (String skuClass : productIds) {
            productSkuParams.add(QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductType(productType)
                    .setProductId(skuClass).build());
        }
        builder.setProductList(productSkuParams);

        billingClient.queryProductDetailsAsync(builder.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                KibanaFactory.createKibana("google-pay")
                        .rootSubFlow("queryProductInternal")
                        .detailSubFlow("onProductDetailsResponse")
                        .rootFlowResult(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? "success" : "failed")
                        .rootFlowMsg("billingResult: %s", billingResult.toString())
                        .detailFlowMsg("list: %s", Arrays.toString(list.toArray()))
                        .send();

                if (!list.isEmpty()) {
                    for (ProductDetails item : list) {
                        productDetailsCache.put(item.getProductId(), item);
                    }
                }
                if (listener != null) {
                    listener.onProductDetailsResponse(billingResult, list);
                }
            }
        });
    }

    /**
     * First stage of the queryProductDetailsAsync chain: the ids are queried as in-app products.
     */
    private void queryInAppDetails(Subscriber emitter, List productIds) {
        queryProductDetailsInternal(BillingClient.ProductType.INAPP, (billingResult, productDetailsList) -> {
            onSubsProductDetailsQueried(emitter, productIds, billingResult, productDetailsList);
        }, productIds);
    }

    private void onSubsProductDetailsQueried(Subscriber emitter, List productIds, BillingResult billingResult, List productDetailsList) {
        // An empty in-app answer retries the same ids as subscriptions. The subscription answer is
        // emitted even when it is empty as well, and either branch completes the stream.
        if (productDetailsList.isEmpty()) {
            queryProductDetailsInternal(BillingClient.ProductType.SUBS, (billingResult1, productDetailsList1) -> {
                emitProductDetails(emitter, billingResult1, productDetailsList1);
            }, productIds);
        } else {
            emitter.onNext(Pair.create(billingResult, productDetailsList));
            emitter.onCompleted();
        }
    }

    private static void notifyProductDetailsListener(ProductDetailsResponseListener productListener, Pair productDetailsListPair) {
        if (productListener != null) {
            productListener.onProductDetailsResponse((BillingResult) productDetailsListPair.first, (List) productDetailsListPair.second);
        }
    }

    private static void logProductDetailsError(Throwable throwable) {
        KibanaFactory.createKibana("google-pay").rootSubFlow("queryProductDetailsAsync").
                addExceptionInfo(throwable).
                send();
    }

    /**
     * onStart is signalled before connecting; the query runs once the client is ready.
     */
    private void subscribeProductDetailsFlow(List productIds, Subscriber emitter) {
        emitter.onStart();
        runWhenReady(() -> queryInAppDetails(emitter, productIds));
    }

    /**
     * Both subscribing and observing happen on the computation scheduler, so the billing calls
     * start off the main thread.
     */
    private Observable<Pair> buildProductQueryObservable(List productIds, Integer integer) {
        return Observable
                .<Pair>create(emitter -> subscribeProductDetailsFlow(productIds, emitter))
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation());
    }

    @Override
    public Subscription queryProductDetailsAsync(List<String> productIds, ProductDetailsResponseListener listener) {
        // Runs the connect-and-query chain off the main thread and delivers the (result, list)
        // pair to listener on the main thread; errors are only logged. The subscription is not
        // returned, so callers receive null.
        Observable
                .just(1)
                .flatMap(integer -> buildProductQueryObservable(productIds, integer))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productDetailsListPair -> {
                    notifyProductDetailsListener(listener, productDetailsListPair);
                }, throwable -> {
                    logProductDetailsError(throwable);
                });
        return null;
    }

    private static void emitSkuDetails(Subscriber emitter, BillingResult billingResult, List skuDetailsList) {
        emitter.onNext(Pair.create(billingResult, skuDetailsList));
        emitter.onCompleted();
    }

    private static void emitProductDetails(Subscriber emitter, BillingResult billingResult, List productDetailsList) {
        emitter.onNext(Pair.create(billingResult, productDetailsList));
        emitter.onCompleted();
    }

    /**
     * Legacy SKU version of the same chain: in-app SKUs are queried first, and subscriptions when
     * that answer is null or empty.
     */
    private void queryInAppSkus(List productIds, Subscriber emitter) {
        querySkuDetailsRaw(SkuDetailsParams.newBuilder()
                .setType(BillingClient.ProductType.INAPP)
                .setSkusList(productIds).build(), (billingResult, skuDetailsList) -> onInAppSkuResponse(productIds, emitter, billingResult, skuDetailsList));
    }

    private void onInAppSkuResponse(List productIds, Subscriber emitter, BillingResult billingResult, List skuDetailsList) {
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
            emitter.onNext(Pair.create(billingResult, skuDetailsList));
            emitter.onCompleted();
        } else {
            querySkuDetailsRaw(SkuDetailsParams.newBuilder()
                    .setType(BillingClient.ProductType.SUBS)
                    .setSkusList(productIds).build(), (billingResult1, skuDetailsList1) -> emitSkuDetails(emitter, billingResult1, skuDetailsList1));
        }
    }

    private void subscribeInAppSkus(List productIds, Subscriber emitter) {
        emitter.onStart();
        runWhenReady(() -> queryInAppSkus(productIds, emitter));
    }

    private Observable<Pair> buildSkuQueryObservable(List productIds, Integer integer) {
        return Observable.<Pair>create(emitter -> subscribeInAppSkus(productIds, emitter))
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation());
    }

    @Override
    public Subscription querySkuDetailsAsync(List<String> productIds, SkuDetailsResponseListener listener) {
        // Same threading as queryProductDetailsAsync, but the subscription is returned so a caller
        // can unsubscribe.
        return Observable
                .just(1)
                .flatMap(integer -> buildSkuQueryObservable(productIds, integer))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(skuDetailsListPair -> {
                    notifySkuDetailsListener(listener, skuDetailsListPair);
                }, throwable -> {
                    logSkuDetailsError(throwable);
                });
    }

    private static void notifySkuDetailsListener(SkuDetailsResponseListener listener, Pair skuDetailsListPair) {
        if (listener != null) {
            listener.onSkuDetailsResponse((BillingResult) skuDetailsListPair.first, (List) skuDetailsListPair.second);
        }
    }

    private static void logSkuDetailsError(Throwable throwable) {
        Logger2.error(throwable, "Demo-Pay:GooglePay");
    }

    /**
     * Caches each SKU by id before forwarding, so later launches and recoveries find it.
     */
    private void cacheSkuDetailsResponse(SkuDetailsResponseListener listener, BillingResult billingResult, List skuDetailsList) {
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
            for (SkuDetails item : (List<SkuDetails>) skuDetailsList) {
                skuDetailsCache.put(item.getSku(), item);
            }
        }
        if (listener != null) {
            listener.onSkuDetailsResponse(billingResult, skuDetailsList);
        }
    }

    /**
     * Acknowledges a subscription purchase. The call is made only for a purchased state that is
     * not yet acknowledged; pending or already acknowledged purchases are just logged. A null
     * client or purchase returns at once.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (this.billingClient == null || purchase == null) {
            return;
        }

        KibanaFactory.createKibana("google-pay")
                .rootSubFlow("acknowledgePurchase")
                .addRootInfo("google-order-id", purchase.getOrderId())
                .addDetailInfo("pay-flow", "before acknowledge order")
                .addDetailInfo("purchase-token", purchase.getPurchaseToken())
                .addDetailInfo("purchase-state", purchase.getPurchaseState())
                .addDetailInfo("isAcknowledged", purchase.isAcknowledged())
                .addDetailInfo("isAutoRenewing", purchase.isAutoRenewing())
                .send();

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> onPurchaseAcknowledged(purchase, billingResult));
        }
    }

    /**
     * Only logs the result; a failed acknowledgement is not retried here.
     */
    private void onPurchaseAcknowledged(Purchase purchase, BillingResult billingResult) {
        final int responseCode = billingResult.getResponseCode();
        KibanaFactory.createKibana("google-pay")
                .rootSubFlow("acknowledgePurchase")
                .addRootInfo("google-order-id", purchase.getOrderId())
                .addDetailInfo("pay-flow", "acknowledge order")
                .addDetailInfo("purchase-token", purchase.getPurchaseToken())
                .addDetailInfo("purchase-state", purchase.getPurchaseState())
                .addDetailInfo("isAcknowledged", purchase.isAcknowledged())
                .addDetailInfo("isAutoRenewing", purchase.isAutoRenewing())
                .addDetailInfo("result-code", responseCode)
                .send();
        logDebug("onAcknowledgePurchaseResponse " + responseCode);
    }

    /**
     * 消耗商品，可以接着购买同种商品
     *
     * @param purchaseToken the token of the sku to be consumed
     */
    public synchronized void consumePurchaseToken(final String purchaseToken) {
        // An empty token consumes the next pending token instead, if there is one.
        if (TextUtils.isEmpty(purchaseToken)) {
            consumeNextPendingToken();
            return;
        }

        // A token already in the set is consumed again; the set keeps a single copy.
        if (pendingConsumeTokens == null) {
            pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(purchaseToken)) {
            Log.i("Demo-Pay:GooglePay", "Token was already scheduled to be consumed - skipping...");
        }
        pendingConsumeTokens.add(purchaseToken);

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, @NonNull String token) {
                int responseCode = billingResult.getResponseCode();
                KibanaLogBuilder.create("google-pay")
                        .addDetailInfo("pay-flow", "consume order")
                        .addDetailInfo("purchase-token", token)
                        .addDetailInfo("result-code", responseCode)
                        .send();
                // ITEM_NOT_OWNED drops the token, since nothing is left to consume. Disconnection,
                // unavailability or code 12 reconnect and retry the next pending token. Any other
                // failure keeps the token until a later consume call.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.e("Demo-Pay:GooglePay", "consumeAsync failed:" + token + ",code: " + responseCode);
                    if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                        pendingConsumeTokens.remove(token);
                    } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                            || responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                            || responseCode == 12) {
                        // Reconnect and try again.
                        reconnectAndConsume();
                    }
                } else {
                    // Success drops the token and moves on to the next one, so the set drains one
                    // token at a time.
                    Log.d("Demo-Pay:GooglePay", "consumeAsync finish:" + token);
                    pendingConsumeTokens.remove(token);
                    consumeNextPendingToken();
                }
            }
        };
        KibanaLogBuilder.create("google-pay")
                .addDetailInfo("pay-flow", "before consume order")
                .addDetailInfo("purchase-token", purchaseToken)
                .send();
        com.android.billingclient.api.ConsumeParams consumeParams =
                com.android.billingclient.api.ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Takes one token in HashSet iteration order, so the order in which tokens are consumed is not
     * defined. Does nothing when the set is null or empty.
     */
    private void consumeNextPendingToken() {
        String token = null;
        if (pendingConsumeTokens != null && pendingConsumeTokens.size() > 0) {
            Iterator<String> it = pendingConsumeTokens.iterator();
            token = it.hasNext() ? it.next() : null;
            consumePurchaseToken(token);
        }
    }

    /**
     * Used after transient consume failures: reconnects, then resumes draining the pending tokens.
     */
    private void reconnectAndConsume() {
        ensureConnected(new Runnable() {
            @Override
            public void run() {
                consumeNextPendingToken();
            }
        });
    }

    /**
     * A single purchase logs its own ids and purchase time. Any other count logs the
     * purchasesToJson array under product and order ids of "multi-data"; an empty list gives "[]",
     * which is non-empty text and so is still logged.
     */
    private void logPurchasesUpdate(int resultCode, @Nullable List<Purchase> purchases) {
        try {
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "onPurchasesUpdated").addDetailInfo("result-code", resultCode);
            if (purchases != null) {
                String purchaseProductId = "multi-data";
                String purchaseOrderId = "multi-data";
                String purchaseMultiData = null;
                long purchaseTime = 0L;
                if (purchases.size() == 1) {
                    Purchase purchase = purchases.get(0);
                    purchaseProductId = purchase.getProducts().get(0);
                    purchaseOrderId = purchase.getOrderId();
                    purchaseTime = purchase.getPurchaseTime();
                    logBuilder.addDetailInfo("original", purchase.toString());
                } else {
                    purchaseMultiData = purchasesToJson(null, purchases);
                }

                logBuilder.addRootInfo("product-id", purchaseProductId);
                logBuilder.addRootInfo("google-order-id", purchaseOrderId);
                logBuilder.addDetailInfo("purchase-time", purchaseTime);

                if (!TextUtils.isEmpty(purchaseMultiData)) {
                    logBuilder.addDetailInfo("result-msg", "Purchase data is multi");
                    logBuilder.addDetailInfo("multi-data", purchaseMultiData);
                }
            } else {
                logBuilder.addDetailInfo("result-msg", "Purchases data is null");
            }
            logBuilder.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Verifies that the purchase was signed correctly for this developer's public key. */
    private boolean verifyPurchaseSignature(String signedData, String signature) {
        // Checks the purchase JSON against its signature using the embedded encoded key through
        // SignatureVerifier; an IOException counts as failure.
        try {
            return SignatureVerifier.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk7r3mvGYVqk57sz3bFieTXsIIRU8tmrIcLozTVfnH0EaEox3aHPK/hsnO5FeCVJQVDnOgdibrGySKYGRJ6j8TEtCfXYudr9fk1SNY+MrI93WYbOppGGZcNxumwQWZ+2/N6ukjyHo0Wl8H6r29eJAcgimAjREYfZMqskzE1MZuxJMzOhPCmvcwK39IVhB3jeB108msMVhW/2LxiXOqasXNiJeTyNCKkdMXZp/CG+Pcfk6/CdOh5M1j58s+gYSTfo5w74YKK74B+bj9RelsrS4EkCeFf2FxiH6E/+5AhIOKjmuI3itZNxQzt4UznUkcP4KM+fzTObn3S8dgbkqTNZ8wQIDAQAB",
                    signedData, signature);
        } catch (IOException e) {
            Log.e("Demo-Pay:GooglePay", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Play's callback for every purchase made through this client. With OK, the first purchase
        // completes the current order and notifies listeners, while purchases arriving with no
        // order in progress go to processPurchasesForRetrieve. Any other code ends the current
        // order with the mapped failure code.
        int resultCode = billingResult.getResponseCode();
        logPurchasesUpdate(resultCode, purchases);
        if (resultCode == BillingClient.BillingResponseCode.OK) {

            // OK with a null list fails the current order, because there is no purchase to
            // complete it.
            if (purchases == null) {
                finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
            } else {
                Purchase purchase = null;
                if (!purchases.isEmpty()) {
                    purchase = purchases.get(0);
                }
                // Only the first purchase is tied to currentOrder; others in the same list are not
                // processed on this path.
                if (this.currentOrder != null && purchase != null) {
                    this.currentOrder.googleOrderId = purchase.getOrderId();
                    processPurchaseResult(this.currentOrder, purchase, true);
                } else {
                    // process purchases that don't belong to a current order
                    processPurchasesForRetrieve(purchases);
                    // Reached with an order in progress only when the list was empty; that case is
                    // reported as success.
                    if (this.currentOrder != null) {
                        notifyCurrentOrderDone();
                    }
                }
            }
        } else {
            // "null" text stands in for a missing order in the log only.
            String productId = this.currentOrder == null ? "null" : this.currentOrder.productId;
            String passthrough = this.currentOrder == null ? "null" : this.currentOrder.passthrough;
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("google-pay")
                    .addRootInfo("product-id", productId)
                    .addDetailInfo("pay-flow", "process purchases result")
                    .addDetailInfo("flow-result", "failed")
                    .addDetailInfo("result-code", resultCode)
                    .addDetailInfo("flow-passthrough", passthrough);
            if (purchases != null) {
                StringBuilder purchaseData = new StringBuilder();
                for (Purchase purchase : purchases) {
                    purchaseData.append("google-order-id")
                            .append(":")
                            .append(purchase.getOrderId())
                            .append(", origin:")
                            .append(purchase)
                            .append(",");
                }
                logBuilder.addDetailInfo("result-msg", "purchase：" + purchaseData);
            } else {
                logBuilder.addDetailInfo("result-msg", "purchase：null");
            }
            logBuilder.send();

            finishFlowByResultCode(resultCode);
        }

        // Handle failure to purchase items.
        if (resultCode != BillingClient.BillingResponseCode.OK) {
            // Logcat only; listeners were already told through finishFlowByResultCode above.
            if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.i("Demo-Pay:GooglePay", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else {
                Log.w("Demo-Pay:GooglePay", "onPurchasesUpdated() got unknown resultCode: " + resultCode);
            }
        }
    }

    @Override
    public synchronized void pay(final Activity activity, final String productId, final long mCoin, final boolean isPreOrder, String passthrough) {
        // Each pay call first drains pending consumption and starts the cache and purchase checks,
        // so earlier unfinished orders are retried. It returns silently while an order or
        // pre-order is in progress. Otherwise it requests a server pre-order and, once it has a
        // pre-order id, creates currentOrder and launches the purchase flow.
        synchronized (lock) {
            consumeNextPendingToken();
            OrderCacheManager.getInstance().scheduleCheck();
            requestPurchaseCheck();
            KibanaLogBuilder.create("google-pay")
                    .addRootInfo("product-id", productId)
                    .addDetailInfo("pay-flow", "clickPay")
                    .addDetailInfo("flow-passthrough", passthrough)
                    .addDetailInfo("is-pre-order", preOrdering)
                    .addDetailInfo("has-order", currentOrder != null)
                    .send();
            // No failure is dispatched here, so a listener waiting on this second call hears
            // nothing.
            if (currentOrder != null) {
                return;
            }

            if (preOrdering) {
                return;
            }

            preOrdering = true;
            final PreOrderRequestParams params = new PreOrderRequestParams(productId, false, passthrough);
            // Cancels any previous pre-order call, so only one response can create currentOrder.
            RxUtils.unsubscribeAll(preOrderSubscription);
            preOrderSubscription = FpnnClient.preOrder(params, new SimpleSubscriber<ObjectReturn<PreOrderResponse>>(null, "service/preOrder") {
                @Override
                public void onNext(ObjectReturn<PreOrderResponse> preOrderResponseObjectReturn) {
                    super.onNext(preOrderResponseObjectReturn);
                    // Cleared on every outcome, so the next pay call can proceed.
                    preOrdering = false;
                    if (preOrderResponseObjectReturn == null) {
                        finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
                        return;
                    }
                    PreOrderResponse preOrderResponse = preOrderResponseObjectReturn.getReturnObject(PreOrderResponse.class);
                    if (preOrderResponse != null && !TextUtils.isEmpty(preOrderResponse.preorderId)) {
                        // isPreOrder is stored as isFirstPay. isSubs starts false and is set once
                        // the details are known.
                        currentOrder = new OrderData(String.valueOf(UserManager.getUid()), productId, isPreOrder, false, passthrough);
                        currentOrder.mcoin = mCoin;
                        currentOrder.preOrderId = preOrderResponse.preorderId;
                        launchPurchaseFlow(activity, productId);
                    } else {
                        finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    preOrdering = false;
                    KibanaLogBuilder logBuilder = KibanaLogBuilder.create("google-pay");
                    logBuilder.addRootInfo("product-id", productId)
                            .addDetailInfo("pay-flow", "preOrderFpnn")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-passthrough", passthrough)
                            .addExceptionInfo(t);
                    // The server error fields are logged only when present; the flow ends with
                    // ERROR either way.
                    ErrorStatus errorStatus = this.errorStatus;
                    if (errorStatus != null) {
                        logBuilder.addDetailInfo("result-code", errorStatus.getBankCode());
                        logBuilder.addDetailInfo("flow-msg", this.errorStatus.getErrorMessage());
                    }
                    logBuilder.send();
                    finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
                }
            });
            // If no subscription was returned, the flag is reset and ERROR reported here.
            if (preOrderSubscription == null) {
                preOrdering = false;
                finishPurchaseFlow(BillingClient.BillingResponseCode.ERROR);
            }
        }
    }

    @Override
    public Subscription queryProductAsync(List<String> productIds, BillingDetailsListener listener) {
        // Uses the product-details API when supported and the legacy SKU API otherwise. listener
        // is passed to both, so it implements both response interfaces.
        if (isProductDetailsEnabled()) {
            return queryProductDetailsAsync(productIds, listener);
        }
        return querySkuDetailsAsync(productIds, listener);
    }

    private GooglePayClientImpl() {
        // Makes sure an app context exists, initialising PayManager from the application when
        // needed, before the billing client is built.
        if (PayManager.getAppContext() == null) {
            KibanaLogBuilder.create("google-pay")
                    .addDetailInfo("pay-flow", "constructor")
                    .addDetailInfo("flow-result", "PayManager.getAppContext() == null")
                    .send();
            if (BaseApplication.getInstance() != null)
                PayManager.init(BaseApplication.getInstance());
        }

        // Pending purchases are enabled and this instance is the listener, so every purchase
        // update arrives in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(PayManager.getAppContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // A dedicated thread for PurchaseCheckHandler keeps check handling off the main thread.
        HandlerThread checkHandlerThread = new HandlerThread("GooglePayClientImpl");
        checkHandlerThread.start();

        checkPurchaseHandler = new PurchaseCheckHandler(checkHandlerThread.getLooper());
    }

    /**
     * Asks the check handler for a check, subject to its running, login and throttle rules.
     */
    public void requestPurchaseCheck() {
        checkPurchaseHandler.scheduleCheck();
    }

    @Override
    public void addOnPayResultListener(OnPayResultListener listener) {
        resultDispatcher.addListener(listener);
    }

    @Override
    public void removePayResultListener(OnPayResultListener listener) {
        resultDispatcher.removeListener(listener);
    }

    /**
     * Resets the check throttle and requests a purchase check. Pending tokens are consumed only
     * through that check or a reconnect.
     */
    void consumeNextPendingTokenAsync() {
        checkPurchaseHandler.forceCheck();
    }

    public void recoverCachedOrders() {
        // Connects first, so OrderCacheManager.init runs only after billing setup succeeds.
        ensureConnected(new Runnable() {
            @Override
            public void run() {
                OrderCacheManager.getInstance().init();
            }
        });
    }
}
