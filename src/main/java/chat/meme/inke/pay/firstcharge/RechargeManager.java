/*
 * Runs the first-charge and general-recharge flows from the "FirstRecharge" and
 * "GeneralUserRecharge" switches and payloads held by ControlConfigManager. It fetches the
 * recharge dialog's info and product catalogue over the network, and turns chosen payment types
 * into SimpleProductInfo objects tagged with a passthrough attribute. Product lookups need
 * fetchRechargeProducts to have stored productBody first; until then getProductInfos finds
 * nothing. A per-user, per-stage timestamp in the "sp_logout_not_clear" preferences drives the
 * eligibility, cooldown, stage and reminder-notification decisions. State sits in the fields of
 * one singleton, and network callbacks are delivered on the main thread.
 */
package chat.meme.inke.pay.firstcharge;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.scheduler.Schedulers;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.FetchConfigFirstPayResponse;
import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.pay.simple_pay.SimpleProductInfo;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import app.util2.PreferenceStore2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 首充/一般充值弹框管理器
 */

public class RechargeManager {

    /**
     * Catalogue from the last fetchRechargeProducts response with code 0, even when that body is
     * null; cleared when the request errors. getProductInfo reads it, and hasProductBody reports
     * whether it is set.
     */
    private GetProductResponse.GetProductBody productBody;
    /**
     * Kept so that a repeated fetch or send can cancel the previous request before starting a new
     * one.
     */
    private Subscription rechargeInfoSubscription;
    private Subscription productSubscription;
    private Subscription sendMsgSubscription;

    /**
     * Holder idiom: class initialisation runs once, on the first getInstance call, so concurrent
     * first calls still get the same instance without explicit locking.
     */
    private static final class SingletonHolder {
        private static final RechargeManager INSTANCE = new RechargeManager();
    }

    public static RechargeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Cancels the pending recharge-info and send-message requests; the product request in
     * productSubscription is left running.
     */
    public void unsubscribeRequests() {
        if (rechargeInfoSubscription != null) {
            rechargeInfoSubscription.unsubscribe();
        }
        if (sendMsgSubscription != null) {
            sendMsgSubscription.unsubscribe();
        }
    }

    /**
     * True once a product fetch has stored a non-null body, which getProductInfos needs in order
     * to find any product.
     */
    public boolean hasProductBody() {
        return productBody != null;
    }

    //透過 handler 排程的充值提醒
    private Runnable scheduledNotification = null;

    /**
     * 首充弹窗是否开启
     */
    public boolean isFirstRecharge() {
        // getPassthrough, findPackageProductInfo, getRechargeBannerInfo and getRechargeStage all
        // check this before the general switch, so first recharge takes priority when both are
        // open.
        return ControlConfigManager.getInstance().isOpen("FirstRecharge");
    }

    /**
     * 一般充值弹窗是否开启
     */
    public boolean isGeneralRecharge() {
        // Queried on each call rather than cached in this manager.
        return ControlConfigManager.getInstance().isOpen("GeneralUserRecharge");
    }

    /**
     * True only for a map with exactly one entry whose key is "googleplayiab"; null, empty or
     * multi-entry maps give false. The loop returns on its first pass, so it only reads that
     * single key.
     */
    public boolean isGooglePlayIabOnly(TreeMap<String, PayType> payTypeMap) {
        if (payTypeMap == null || payTypeMap.size() <= 0)
            return false;
        if (payTypeMap.size() != 1) {
            return false;
        }
        for (Map.Entry<String, PayType> entry : payTypeMap.entrySet()) {
            String paymentType = entry.getKey();
            return "googleplayiab".equals(paymentType);
        }
        return false;
    }

    /**
     * Same single-entry rule as isGooglePlayIabOnly, but returns that entry's product id instead;
     * null for a null, empty or multi-entry map.
     */
    public String getSingleProductId(TreeMap<String, PayType> payTypeMap) {
        if (payTypeMap == null || payTypeMap.size() <= 0)
            return null;
        if (payTypeMap.size() != 1) {
            return null;
        }
        for (Map.Entry<String, PayType> entry : payTypeMap.entrySet()) {
            PayType payType = entry.getValue();
            return payType.getProduct_id();
        }
        return null;
    }

    /**
     * Prefix of the preference key that holds a recorded time in milliseconds. The full key
     * appends the user id and the stage flag, so each user and stage keeps its own record. A
     * stored 0, the default, means nothing is recorded.
     */
    private static final String LIVE_GENERAL_RECHARGE_TIME = "LIVE_GENERAL_RECHARGE_TIME";

    /**
     * 一般充值开启时，按已记录的时间判断是否允许
     */
    public boolean isGeneralRechargeAllowed(String stageFlag) {
        // Allowed only when the general switch is open and either nothing is recorded or the
        // recorded time is in the past and DateUtils2.isWithinOneWeek reports it not within a week
        // of now. A recorded time equal to or later than now blocks it.
        if (isGeneralRecharge()) {
            PreferenceStore2 preferenceStore = PreferenceStore2.getInstance("sp_logout_not_clear");
            // Key example: uid 42 with stage "s1" reads "LIVE_GENERAL_RECHARGE_TIME42s1".
            long time = preferenceStore.getLong(LIVE_GENERAL_RECHARGE_TIME + UserManager.getUid() + stageFlag, 0);
            if (time == 0) {
                return true;
            }
            if (System.currentTimeMillis() > time) {
                return !DateUtils2.isWithinOneWeek(time, System.currentTimeMillis());
            } else
                return false;
        }
        return false;
    }

    /**
     * Returns what is left of a 24-hour window (86,400,000 ms) that starts at the recorded time.
     * It returns 0 when nothing is recorded, the time is not in the past, or more than 24 h have
     * passed. Example: recorded 20 h ago gives 86,400,000 − 72,000,000 = 14,400,000 ms, i.e. 4 h.
     * The recharge switch is not checked here.
     */
    public long getRechargeCooldownRemaining(String stageFlag) {
        long time = PreferenceStore2.getInstance("sp_logout_not_clear")
                .getLong(LIVE_GENERAL_RECHARGE_TIME + UserManager.getUid() + stageFlag, 0);
        if (time == 0 || System.currentTimeMillis() <= time) return 0;
        // The int product 86,400,000 fits in an int and is widened to long for the comparison.
        if (System.currentTimeMillis() - time > 24 * 60 * 60 * 1000) {
            return 0;
        }
        return (24 * 60 * 60 * 1000) - (System.currentTimeMillis() - time);
    }

    // 到时间没有充值就通知
    public void scheduleRechargeReminder() {
        // Uses the current stage flag's remaining cooldown. With more than 2 h left, the reminder
        // is posted to fire when 2 h remain. With between 30 min and 2 h left, it is shown at
        // once. Otherwise nothing happens, including at exactly 2 h or 30 min because both bounds
        // are strict. Example: 5 h left gives a delay of 3 h.
        if (isGeneralRecharge()) {
            long remain = getRechargeCooldownRemaining(getInstance().getStageFlag());

            if (remain > 2 * 60 * 60 * 1000) {
                // remaining > 2h → 用 Handler delay
                scheduleNotification(remain - (2 * 60 * 60 * 1000));
            } else if (remain > 30 * 60 * 1000 && remain < 2 * 60 * 60 * 1000) {
                // remaining < 2h && > 30min → 立即弹通知
                showRechargeNotification();
            }
        }
    }

    /**
     * Posts only if the application's main handler exists; otherwise the reminder is dropped. The
     * Runnable is stored so cancelScheduledNotification can remove it. A second call overwrites
     * the field, so only the latest posting can be removed that way.
     */
    private void scheduleNotification(long delayMs) {
        if (StreamingApplication.mainHandler != null) {
            scheduledNotification = () -> runScheduledNotification();
            StreamingApplication.mainHandler.postDelayed(scheduledNotification, delayMs);
        }
    }

    private void runScheduledNotification() {
        showRechargeNotification();
    }

    /**
     * Removes the stored reminder from the main handler. The field is not cleared, so calling this
     * after the reminder ran, or calling it repeatedly, removes nothing more.
     */
    public void cancelScheduledNotification() {
        if (StreamingApplication.mainHandler != null && scheduledNotification != null) {
            StreamingApplication.mainHandler.removeCallbacks(scheduledNotification);
        }
    }

    /**
     * Builds a notification that launches the intent from IntentUtil.createAccountIntentDefault
     * and posts it under the fixed id 1111, so a new reminder replaces an earlier one still
     * showing. From Android 12 (API S) a PendingIntent must state its mutability, hence
     * FLAG_MUTABLE there and no flags below.
     */
    private void showRechargeNotification() {
        Intent intent = IntentUtil.createAccountIntentDefault(BaseApplication.getAppContext(), false, 0);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                    StreamingApplication.getInstance2(), 0, intent,
                    PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(StreamingApplication.getInstance2(), 0, intent, 0);
        }
        // The builder and the channel created below use this same id; on Android 8 and later a
        // notification is shown only on an existing channel.
        String NOTIFICATION_CHANNEL_ID = StreamingApplication.getInstance2().getPackageName()
                + ".GAME_CHANNEL_ID";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                BaseApplication.getAppContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_logo_white)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(StreamingApplication.getLocalizedContext().getString(R.string.recharge_pop_notice))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        // Channels exist from API 26 (O). Creating a channel whose id already exists does not add
        // a second one, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence nname = "NOVA_GAME_Channel_ID";
            String ndsc = "Chanel ID for Nova Recharge";
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, nname, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(ndsc);
            NotificationManager nc = (NotificationManager)
                    BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nc.createNotificationChannel(channel);
        }
        NotificationManagerCompat.from(BaseApplication.getAppContext()).notify(1111, builder.build());
    }

    //在选择某个 payment 时，把该 payment 对应的 GatewaysPackage 列表中的 product_id，附加 passthrough 和 stageFlag 等额外资料
    public TreeMap<String, SimpleProductInfo> getProductInfos(TreeMap<String, PayType> payTypeTreeMap) {
        if (payTypeTreeMap == null || payTypeTreeMap.size() <= 0)
            return null;
        TreeMap<String, SimpleProductInfo> productInfoTreeMap = new TreeMap<>();
        for (Map.Entry<String, PayType> entry : payTypeTreeMap.entrySet()) {
            String paymentType = entry.getKey();
            PayType payType = entry.getValue();
            SimpleProductInfo productInfo = RechargeManager.getInstance().getProductInfo(paymentType, payType.getProduct_id());
            if (productInfo != null) {
                productInfoTreeMap.put(paymentType, productInfo);
            } else {
                KibanaLogBuilder.create("recharge")
                        .addRootInfo("sub-flow", "productInfo")
                        .addDetailInfo("flow-result", "error")
                        .addDetailInfo("flow-msg", "productInfo is null")
                        .send();
            }
        }
        return productInfoTreeMap;
    }

    //從所有 payment 方式中，先取得該方式下的產品列表 packages；再以輸入的 product_id 尋找對應的 商品子結構.
    private SimpleProductInfo getProductInfo(String paymentType, String product_id) {
        // Returns null when no catalogue is loaded, its gateways map is null or empty, the payment
        // type is missing (also logged), or it maps to null.
        if (productBody != null && productBody.gateways != null && !productBody.gateways.isEmpty()) {
            if (!productBody.gateways.containsKey(paymentType)) {
                KibanaLogBuilder.create("recharge")
                        .addRootInfo("sub-flow", paymentType)
                        .addDetailInfo("flow-result", "error")
                        .addDetailInfo("flow-msg", "getProductBody not contain mCurrentPayment")
                        .send();
                return null;
            }
            GetProductResponse.GatewaysInfo gateway = productBody.gateways.get(paymentType);
            if (gateway == null)
                return null;
            List<GetProductResponse.GatewaysPackage> packages = gateway.packages;
            return findPackageProductInfo(packages, product_id);
        }
        return null;
    }

    //在挑選出的 payment 的 packages 名單中，找到與輸入 product_id 相符的項目
    private SimpleProductInfo findPackageProductInfo(List<GetProductResponse.GatewaysPackage> packages, String product_id) {
        // Linear scan that returns a new SimpleProductInfo for the first package whose product_id
        // equals the argument, or null if none does. Both the list and the argument must be
        // non-null, because the list is iterated and equals is called on the argument. A package
        // with a null id simply does not match.
        for (GetProductResponse.GatewaysPackage gatewaysPackage : packages) {
            if (product_id.equals(gatewaysPackage.product_id)) {
                SimpleProductInfo productInfo = new SimpleProductInfo();
                productInfo.setAmount(gatewaysPackage.amount);
                productInfo.setCurrency(gatewaysPackage.getCurrencyDisplay());
                productInfo.setProduct_id(gatewaysPackage.product_id);
                Map<String, Object> bundle = gatewaysPackage.bundle;
                if (bundle != null) {
                    String diamond;
                    if (!bundle.isEmpty()) {
                        // The DIAMOND value is cast to String and stored as the mcoin amount, so a
                        // non-String value there throws ClassCastException. With no bundle or no
                        // DIAMOND key, mcoin stays unset.
                        if (gatewaysPackage.bundle.containsKey("DIAMOND")) {
                            diamond = (String) gatewaysPackage.bundle.get("DIAMOND");
                            productInfo.setMcoin(diamond);
                        }
                    }
                }
                //以 TreeMap<String, String> 方式 放入 payment.passthrough:stageFlag 對應鍵值
                // 一般充值時，要附 passthrough:stageFlag
                // 首充時，要附 passthrough:streamId
                TreeMap<String, String> attributes = new TreeMap<>();

                // The key comes from getPassthrough, which checks the switches in the same order
                // as here, so the key and the value always come from the same config entry. With
                // neither switch open, the attributes map stays empty.
                if (RechargeManager.getInstance().isFirstRecharge()) {
                    attributes.put(RechargeManager.getInstance().getPassthrough(), String.valueOf(RtmRoomManager.getStreamId()));
                } else if (RechargeManager.getInstance().isGeneralRecharge()) {
                    attributes.put(RechargeManager.getInstance().getPassthrough(), RechargeManager.getInstance().getStageFlag());
                }

                productInfo.attributes = attributes;
                return productInfo;
            }
        }
        return null;
    }

    public String getStageFlag() {
        // Reads the payload whether or not the general switch is open. A missing entry, payload or
        // key gives "", which then becomes part of the preference keys. A non-String value fails
        // the cast.
        ControlInfo.ControlData controlData = ControlConfigManager.getInstance().getControlData("GeneralUserRecharge");
        if (controlData != null && controlData.getPayload() != null && controlData.getPayload().get("stageFlag") != null) {
            return (String) controlData.getPayload().get("stageFlag");
        }
        return "";
    }

    // 仅在已有 stageFlag 时更新
    public void setStageFlag(String stageFlag) {
        // Writes through ControlConfigManager.putPayloadValue, so later getStageFlag calls, and
        // the preference keys built from them, use the new flag.
        ControlInfo.ControlData controlData = ControlConfigManager.getInstance().getControlData("GeneralUserRecharge");
        if (controlData != null && controlData.getPayload() != null && controlData.getPayload().get("stageFlag") != null) {
            ControlConfigManager.getInstance().putPayloadValue("GeneralUserRecharge", "stageFlag", stageFlag);
        }
    }

    public String getPassthrough() {
        // If the chosen switch's payload has no passthrough, this does not fall back to the other
        // switch's payload.
        if (isFirstRecharge()) {
            ControlInfo.ControlData controlData = ControlConfigManager.getInstance().getControlData("FirstRecharge");
            if (controlData != null && controlData.getPayload() != null && controlData.getPayload().get("passthrough") != null) {
                return (String) controlData.getPayload().get("passthrough");
            }
        } else if (isGeneralRecharge()) {
            ControlInfo.ControlData controlData = ControlConfigManager.getInstance().getControlData("GeneralUserRecharge");
            if (controlData != null && controlData.getPayload() != null && controlData.getPayload().get("passthrough") != null) {
                return (String) controlData.getPayload().get("passthrough");
            }
        }
        return "";
    }

    /**
     * 已记录时间且仍在一天之内时返回 true
     */
    public boolean isGeneralRechargeWithinWindow(String stageFlag) {
        // No record gives false, and a recorded time not in the past gives true. Otherwise the
        // result is the negation of DateUtils2.isWithinOneDay, so it is true only when that helper
        // reports the time as outside one day of now. The recharge switch is not checked.
        PreferenceStore2 preferenceStore = PreferenceStore2.getInstance("sp_logout_not_clear");
        long time = preferenceStore.getLong(LIVE_GENERAL_RECHARGE_TIME + UserManager.getUid() + stageFlag, 0);
        if (time == 0) {
            return false;
        }
        if (System.currentTimeMillis() > time) {
            return !DateUtils2.isWithinOneDay(time, System.currentTimeMillis());
        } else
            return true;
    }

    /**
     * 获取充值弹窗信息
     */
    public void fetchRechargeInfo(int function, String stageFlag, SoftReference<OnReChargeInfoListener> listener) {
        // Cancels any earlier request first, so only the latest one can reach a listener. A
        // SoftReference holds the listener, so a pending request does not keep it reachable; if it
        // has been cleared when the result arrives, the result is dropped.
        if (rechargeInfoSubscription != null) {
            rechargeInfoSubscription.unsubscribe();
        }
        rechargeInfoSubscription = ConfigClient.getInstance().rechargeInfo(function, stageFlag)
                .subscribeOn(Schedulers.computation()) // 异步处理请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程接收结果
                .subscribe(new ResponseSubscriber<RechargeDialogResponse>() {
                    @Override
                    public void onResponseSucceed(RechargeDialogResponse response) {
                        super.onResponseSucceed(response);
                        if (listener != null && listener.get() != null) {
                            OnReChargeInfoListener l = listener.get();
                            l.onCallBack(response);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (listener != null && listener.get() != null) {
                            // An exception thrown by the failure handler is caught and printed
                            // here, whereas one from onCallBack on the success path is not caught.
                            try {
                                OnReChargeInfoListener l = listener.get();
                                l.onCallBackFail();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 发送充值消息
     */
    public void sendRechargeMsg(int function, String content) {
        // A new send cancels the previous one. The response gets only ResponseSubscriber's default
        // handling, and the caller receives no callback.
        if (sendMsgSubscription != null) {
            sendMsgSubscription.unsubscribe();
        }
        sendMsgSubscription = ConfigClient.getInstance().sendMsg(function, content)
                .subscribeOn(Schedulers.computation()) // 异步处理请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程接收结果
                .subscribe(new ResponseSubscriber<RechargeDialogResponse>() {
                });
    }


    /**
     * 获取充值弹窗商品列表
     */
    public void fetchRechargeProducts(SoftReference<OnMCoinListListener> listener) {
        // Only a response with code 0 replaces productBody and notifies the listener. A non-zero
        // code keeps the previous catalogue, and an error clears it. The listener is called after
        // the assignment, so it can call getProductInfos straight away.
        if (productSubscription != null) {
            productSubscription.unsubscribe();
        }
        productSubscription = FunbankClient.getRechargeDialogProduction(new SimpleSubscriber<GetProductResponse>(null, "gateway/products") {
            @Override
            public void onNext(GetProductResponse getProductResponse) {
                super.onNext(getProductResponse);
                if (getProductResponse != null && getProductResponse.code == 0) {
                    productBody = getProductResponse.body;
                    if (productBody == null) {
                        KibanaLogBuilder.create("recharge")
                                .addRootInfo("sub-flow", "getProductBody")
                                .addDetailInfo("flow-result", "error")
                                .addDetailInfo("flow-msg", "getProductBody is null")
                                .send();
                    }
                    if (listener != null && listener.get() != null) {
                        OnMCoinListListener l = listener.get();
                        l.onCallBackMCoinList();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // 接口请求失败清空状态
                productBody = null;
                super.onError(e);
            }
        });
    }

    /**
     * Builds the banner model from whichever switch is open, with first recharge taking priority.
     * Returns null when neither is open, its config entry is missing, or the payload is null.
     * enterEffect and messageBackgroud are passed on only when they are ArrayLists, otherwise
     * null; the string fields are cast directly and may be null.
     */
    public RechargePayloadModel getRechargeBannerInfo() {
        ControlInfo.ControlData controlData = null;
        if (getInstance().isFirstRecharge()) {
            controlData = ControlConfigManager.getInstance().getControlData("FirstRecharge");
        } else if (getInstance().isGeneralRecharge()) {
            controlData = ControlConfigManager.getInstance().getControlData("GeneralUserRecharge");
        }
        if (controlData == null)
            return null;
        Map<String, Object> payload = controlData.getPayload();
        if (payload != null) {
            String roomBannerUrl = (String) payload.get("roomBannerUrl");
            String rechargeBannerUrl = (String) payload.get("rechargeBannerUrl");
            String passthrough = (String) payload.get("passthrough");
            String stageFlag = (String) payload.get("stageFlag");
            //“enterEffect”: []
            //“messageBackgroud”: []
            ArrayList enterBubble = null;
            ArrayList bubble = null;
            if (payload.get("enterEffect") != null) {
                if (payload.get("enterEffect") instanceof ArrayList) {
                    enterBubble = (ArrayList) payload.get("enterEffect");
                }
            }
            if (payload.get("messageBackgroud") != null) {
                if (payload.get("messageBackgroud") instanceof ArrayList) {
                    bubble = (ArrayList) payload.get("messageBackgroud");
                }
            }
            return new RechargePayloadModel(roomBannerUrl, rechargeBannerUrl, passthrough, stageFlag, enterBubble, bubble);
        }
        return null;
    }

    public int getRechargeStage() {
        // Returns 1 whenever first recharge is open. Returns 2 when general recharge is open, the
        // time recorded for the current stage flag is in the past, and DateUtils2.isWithinOneDay
        // reports it within a day. Every other case gives -1, including no record or a future
        // timestamp.
        if (getInstance().isFirstRecharge()) {
            //stage是1首充弹窗，2一般充值弹窗
            return 1;
        } else if (getInstance().isGeneralRecharge()) {
            PreferenceStore2 preferenceStore = PreferenceStore2.getInstance("sp_logout_not_clear");
            long time = preferenceStore.getLong(LIVE_GENERAL_RECHARGE_TIME + UserManager.getUid() + getInstance().getStageFlag(), 0);
            if (time == 0) {
                return -1;
            }
            if (System.currentTimeMillis() > time) {
                if (DateUtils2.isWithinOneDay(time, System.currentTimeMillis())) {
                    return 2;
                }
            } else
                return -1;
        }
        return -1;
    }

    public interface OnSmallChargeConfigListener {
        void onCallBack(FetchSmallChargeResponse response);
    }

    public interface OnFetchFirstChargeConfigListener {
        void onCallBack(boolean success, FetchConfigFirstPayResponse response);
    }

}
