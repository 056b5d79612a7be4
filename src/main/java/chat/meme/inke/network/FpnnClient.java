/*
 * Static entry points that turn request parameters into RxJava subscriptions against the
 * SecureConfigService from getInstance, plus helpers that build user-gate URLs from the stored
 * SystemConfig. Most request methods follow one order: return silently when no service is
 * available, reject an empty session token through checkParamValidation (which reports to the
 * subscriber's onError), wrap the params in FpnnSecureRequest, subscribe through doSubscribe, then
 * pass the Subscription to bindActivity or bindComponent so a lifecycle component can tie it to a
 * stage. Methods with no screen argument run the request on a computation thread, deliver results
 * on the Android main thread, and pass a null component, so their subscriptions stay unbound.
 * getStreamFeedById merges two calls into one StreamFeed, and agentControl forwards to InkeApi.
 */
package chat.meme.inke.network;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.noble.NobleRank;

import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;

import api.InkeApi;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.LocationSecureParams;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.UpdateUserParams;
import chat.meme.inke.bean.parameter.UploadPicParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.request.FetchFirstChargeConfigRequest;
import chat.meme.inke.bean.request.FetchSmallChargeConfigRequest;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.LocationFpnnSecureRequest;
import chat.meme.inke.bean.request.SearchUserRequest;
import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.bean.request.WishTaskStateRequest;
import chat.meme.inke.bean.request.WxDepositConfigRequest;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.DailyActiveResponse;
import chat.meme.inke.bean.response.FetchConfigFirstPayResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.bean.response.UserPortResp;
import chat.meme.inke.bean.response.WishTaskAwardResponse;
import chat.meme.inke.bean.response.WxDepositResponse;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.share.model.ShareAwardStatus;
import chat.meme.inke.network.response.NetRequestRecord;
import chat.meme.inke.nobility.model.NobleInfoRequestParams;
import chat.meme.inke.p2pchat.model.CertifyInfoResponse;
import chat.meme.inke.p2pchat.model.CertifyRequestParams;
import chat.meme.inke.p2pchat.model.P2PChatInfoResponse;
import chat.meme.inke.p2pchat.model.P2PChatListRequestParams;
import chat.meme.inke.p2pchat.model.P2PChatTicketRankRequestParams;
import chat.meme.inke.p2pchat.model.P2pSkipStatusParams;
import chat.meme.inke.p2pchat.model.P2pStatusParams;
import chat.meme.inke.p2pchat.model.SetCommentRequestParams;
import chat.meme.inke.p2pchat.model.SetP2PChatPriceRequestParams;
import chat.meme.inke.p2pchat.model.TicketRankResponse;
import chat.meme.inke.p2pchat.model.VideoCertifyRequestParams;
import chat.meme.inke.pay.google.preorder.PreOrderRequestParams;
import chat.meme.inke.pay.google.preorder.PreOrderResponse;
import chat.meme.inke.profile.request.UpdatePicParams;
import chat.meme.inke.profile.request.UploadPicResponse;
import chat.meme.inke.profile.request.UserPicParams;
import chat.meme.inke.profile.request.UserPicResponse;
import chat.meme.inke.radio.playback.bean.RadioPBackBean;
import chat.meme.inke.radio.playback.bean.RadioPBackCheckReq;
import chat.meme.inke.radio.playback.bean.RadioPBackDelReq;
import chat.meme.inke.radio.playback.bean.RadioPBackReq;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.svip.bean.VipInfoResp;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

/**
 * Holds only static members; callers never create an instance.
 */
public class FpnnClient {

    /**
     * Private so the class is reached only through its static methods.
     */
    private FpnnClient() {
        // nothing
    }

    public static final String MYTAG = "";

    /**
     * Scheme prefixes that getBaseUrl and getSourceUrl compare against the lower-cased gateway
     * address; when neither matches, the plain http prefix is added in front.
     */
    public static final String PROTOCOL_TYPE = "http://";
    public static final String HTTPS_PROTOCOL_TYPE = "https://";
    private volatile static FpnnClient s_instance = null;

    /**
     * Every request method checks this for null first and returns before touching the subscriber,
     * so when no service exists the caller receives neither onNext nor onError.
     */
    public static SecureConfigService getInstance() {
        return SecureConfigClient.getInstance();
    }

    public static void reset() {
        s_instance = null;
    }


    /**
     * Ignores the call when the component, stage or subscription is null, so callers can pass a
     * null activity or the null result of doSubscribe without a check of their own.
     */
    public static void bindActivity(ComponentLifeCycle activity, BaseActivity.LifecycleStage stage, Subscription s) {
        if (stage == null || activity == null || s == null) {
            return;
        }
        // Converts the enum stage to the int form that bindComponent and bindingEvent take.
        bindComponent(activity, stage.getValue(), s);
    }

    /**
     * Hands the subscription to the component's bindingEvent with the stage as an int; with a null
     * component it returns at once, so the subscription keeps running and is never bound.
     */
    private static void bindComponent(ComponentLifeCycle activity, int stage, Subscription s) {
        if (getInstance() == null || s == null || activity == null) {
            return;
        }
        activity.bindingEvent(s, stage);
    }



    /**
     * Returns null when the observable or subscriber is null, or when subscribe throws; otherwise
     * returns the live Subscription for the caller to bind or keep.
     */
    public static Subscription doSubscribe(Observable o, Scheduler onsucess, Scheduler onFail, SimpleSubscriber s) {
        Subscription ret = null;
        if (o != null && s != null) {
            // The first scheduler decides where the request work runs; for example getNobleInfo
            // passes Schedulers.computation() here.
            if (onsucess != null) {
                o = o.subscribeOn(onsucess);
            }
            // The second scheduler decides where onNext, onError and onCompleted reach the
            // subscriber; getNobleInfo passes AndroidSchedulers.mainThread() so results land on
            // the UI thread.
            if (onFail != null) {
                o = o.observeOn(onFail);
            }
            // When this throws, ret stays null, and bindActivity and bindComponent both skip a
            // null subscription.
            try {
                ret = o.subscribe(s);
            } catch (Exception e) {
                // 订阅失败时返回 null
            }
        }
        return ret;
    }

    /**
     * Fails fast without a network call: an empty or null session token sends an "invalid token"
     * Throwable to the subscriber's onError and returns false. params must be non-null because
     * getSessionToken is called on it directly.
     */
    private static boolean checkParamValidation(SecureParams params, SimpleSubscriber s) {
        if (TextUtils.isEmpty(params.getSessionToken())) {
            s.onError(new Throwable("invalid token"));
            return false;
        }
        return true;
    }

    /**
     * Same token rule for location-aware parameters; Java overload resolution picks this version
     * for LocationSecureParams arguments such as the one dailyActive builds.
     */
    private static boolean checkParamValidation(LocationSecureParams params, SimpleSubscriber s) {
        if (TextUtils.isEmpty(params.getSessionToken())) {
            s.onError(new Throwable("invalid token"));
            return false;
        }
        return true;
    }

    /**
     * Wraps the params in SearchUserRequest instead of FpnnSecureRequest and returns nothing, so
     * the caller can only cancel through the lifecycle binding.
     */
    public static void searchUsers(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler onSuccess, Scheduler onFail, SearchParams params, SimpleSubscriber<ObjectReturn<UserCardList>> s) {
        if (getInstance() == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindActivity(activity, stage, doSubscribe(getInstance().searchUsers(new SearchUserRequest(params)), onSuccess, onFail, s));
    }

    /**
     * Builds its own UserInfoParams from peerId, then returns the subscription, or null when there
     * is no service or no token.
     */
    public static Subscription getUserCard(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler onSuccess, Scheduler onFail, long peerId, SimpleSubscriber<ObjectReturn<UserCard>> s) {
        if (getInstance() == null) {
            return null;
        }
        UserInfoParams params = new UserInfoParams(peerId);
        if (!checkParamValidation(params, s)) {
            return null;
        }
        // Attached only after the token check passes, so a subscriber rejected for a missing token
        // carries no record.
        s.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getUserCard"));
        Subscription ss = doSubscribe(getInstance().getUserCard(new FpnnSecureRequest<>(params)), onSuccess, onFail, s);
        bindActivity(activity, stage, ss);
        return ss;
    }

    /**
     * 获取用户信息
     *
     * @param activity activity 为Activity.this 或者null
     * @param stage    页面life stage
     * @param success  subscribeOn 的调度器
     * @param error    observeOn 的调度器
     * @param params   参数
     * @param s        结果集订阅者
     */
    public static Subscription getUserInfo(ComponentLifeCycle activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, UserInfoParams params, SimpleSubscriber<ObjectReturn<UserInfo>> s) {
        // Returns null both when the service is missing and when the token check fails; in the
        // second case onError has already been called.
        if (getInstance() == null) {
            return null;
        }
        if (!checkParamValidation(params, s)) {
            return null;
        }
        Subscription ss = doSubscribe(getInstance().getUserInfo(new FpnnSecureRequest<>(params)), success, error, s);
        bindActivity(activity, stage, ss);
        return ss;
    }

    /**
     * 获取用户简要信息
     *
     * @param activity activity 为Activity.this 或者null
     * @param stage    页面life stage
     * @param success  subscribeOn 的调度器
     * @param error    observeOn 的调度器
     * @param params   参数
     * @param s        结果集订阅者
     */
    public static void getUserLiteInfo(ComponentLifeCycle activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, UserInfoParams params, SimpleSubscriber<ObjectReturn<UserLiteInfo>> s) {
        if (getInstance() == null) {
            return;
        }
        // Attached before the token check, so the record is already set when onError runs for a
        // missing token.
        s.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getUserLiteInfo"));
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindActivity(activity, stage, doSubscribe(getInstance().getUserLiteInfo(new FpnnSecureRequest<>(params)), success, error, s));
    }


    /***
     * 修改用户资料
     * @param activity activity 为Activity.this 或者null
     * @param stage 页面life stage
     * @param success subscribeOn 的调度器
     * @param error observeOn 的调度器
     * @param params 参数
     * @param s 结果集订阅者
     */
    public static void updateUserInfo(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, UpdateUserParams params, SimpleSubscriber<Object> s) {
        // Takes a plain SimpleSubscriber<Object>, so the caller gets the raw response object
        // without an ObjectReturn wrapper type.
        if (getInstance() == null) {
            return;
        }
        s.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("updateUserInfo"));
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindActivity(activity, stage, doSubscribe(getInstance().updateUserInfo(new FpnnSecureRequest<>(params)), success, error, s));
    }

    /**
     * 上传头像
     *
     * @param activity activity 为Activity.this 或者null
     * @param stage    页面life stage
     * @param success  subscribeOn 的调度器
     * @param error    observeOn 的调度器
     * @param params   参数
     * @param s        结果集订阅者
     */
    public static void uploadPortrait(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, UploadPicParams params, SimpleSubscriber<ObjectReturn<UserPortResp>> s) {
        if (getInstance() == null) {
            return;
        }
        // Recorded before validation, as in getUserLiteInfo, so both the error path and the
        // network path carry the method name.
        s.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("uploadPortrait"));
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindActivity(activity, stage, doSubscribe(getInstance().uploadPortrait(new FpnnSecureRequest<>(params)), success, error, s));
    }

    /**
     * 发送礼物接口
     *
     * @param activity activity 为Activity.this 或者null
     * @param stage    页面life stage
     * @param success  subscribeOn 的调度器
     * @param error    observeOn 的调度器
     * @param params   参数
     * @param s        结果集订阅者
     */
    public static void sendGift(FragmentActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, GiftParams params, SimpleSubscriber<ObjectReturn<SentGiftInfo>> s) {
        if (getInstance() == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        // Attached only once validation has passed.
        s.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("sendGift"));
        Subscription ss = doSubscribe(getInstance().sendGift(new FpnnSecureRequest(params)), success, error, s);
        // A FragmentActivity that does not implement ComponentLifeCycle falls to the else branch,
        // where bindActivity returns at once and the gift subscription runs unbound.
        if (activity instanceof ComponentLifeCycle) {
            bindActivity((ComponentLifeCycle) activity, stage, ss);
        } else {
            bindActivity(null, stage, ss);
        }
    }


    /***
     * 充值接口
     * @param activity activity 为Activity.this 或者null
     * @param stage 页面life stage
     * @param success subscribeOn 的调度器
     * @param error observeOn 的调度器
     * @param params 参数
     * @param s 结果集订阅者
     */
    public static void deposit(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, ConsumeParams params, SimpleSubscriber<ObjectReturn<Balance>> s) {
        if (getInstance() == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        // Same validate, wrap, subscribe and bind order as updateUserInfo, but results arrive as
        // ObjectReturn<Balance>.
        bindActivity(activity, stage, doSubscribe(getInstance().deposit(new FpnnSecureRequest<>(params)), success, error, s));
    }


    /***
     * 获取配置
     * @param activity activity 为Activity.this 或者null
     * @param stage 页面life stage
     * @param success subscribeOn 的调度器
     * @param error observeOn 的调度器
     * @param params 参数
     * @param s 结果集订阅者
     */
    public static void fetchConfigs(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, FetchConfigRequest params, SimpleSubscriber<FetchConfigResponse> s) {
        // Skips the token check and sends params as they are, without FpnnSecureRequest wrapping.
        if (getInstance() == null) {
            return;
        }
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if (systemConfig != null) {
            systemConfig.newStoreMethodAvailable();
        }
        // Subscribes regardless of the SystemConfig lookup above.
        bindActivity(activity, stage, doSubscribe(getInstance().fetchConfigs(params), success, error, s));
    }

    public static void fetchFirstChargeConfig(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, FetchFirstChargeConfigRequest params, SimpleSubscriber<ObjectReturn<FetchConfigFirstPayResponse>> s) {
        if (getInstance() == null) {
            return;
        }
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        // True when no SystemConfig is stored or when the new store method is available; for
        // example a null config gives true, so a non-null params gets byCountry set to true before
        // sending.
        boolean b = systemConfig == null || systemConfig.newStoreMethodAvailable();
        if (b && params != null) {
            params.byCountry = true;
        }
        // A null params skips the byCountry assignment but is still wrapped and sent.
        bindActivity(activity, stage, doSubscribe(getInstance().fetchFirstChargeConfig(new FpnnSecureRequest<>(params)), success, error, s));
    }

    public static void fetchSmallChargeConfig(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, SimpleSubscriber<ObjectReturn<FetchSmallChargeResponse>> s){
        if (getInstance() == null) {
            return;
        }

        // The request is built here with no arguments and sent without a token check.
        FetchSmallChargeConfigRequest params = new FetchSmallChargeConfigRequest();
        bindActivity(activity, stage, doSubscribe(getInstance().fetchSmallChargeConfig(new FpnnSecureRequest<>(params)), success, error, s));
    }

    /***
     * 获取用户的心愿任务状态
     * @param activity activity 为Activity.this 或者null
     * @param stage 页面life stage
     * @param success subscribeOn 的调度器
     * @param error observeOn 的调度器
     * @param request 参数
     * @param s 结果集订阅者
     */
    public static void getWishTaskState(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, WishTaskStateRequest request, SimpleSubscriber<ObjectReturn<WishTaskAwardResponse>> s) {
        if (getInstance() == null) {
            return;
        }
        // WishTaskStateRequest can pass through checkParamValidation only because it is a
        // SecureParams or LocationSecureParams subtype.
        if (!checkParamValidation(request, s)) {
            return;
        }
        bindActivity(activity, stage, doSubscribe(getInstance().getWishTaskState(new FpnnSecureRequest<>(request)), success, error, s));
    }


    /***
     * 获取微信充值配置
     * @param activity activity 为Activity.this 或者null
     * @param stage 页面life stage
     * @param request 参数
     * @param success subscribeOn 的调度器
     * @param error observeOn 的调度器
     * @param s 结果集订阅者
     */
    public static void fetchWxDepositConfig(BaseActivity activity, BaseActivity.LifecycleStage stage, WxDepositConfigRequest request, Scheduler success, Scheduler error, SimpleSubscriber<ObjectReturn<WxDepositResponse>> s) {
        // Takes the request before the schedulers, unlike its neighbours, and sends without a
        // token check.
        if (getInstance() == null) {
            return;
        }
        bindActivity(activity, stage, doSubscribe(getInstance().wxDepositForActive(new FpnnSecureRequest<WxDepositConfigRequest>(request)), success, error, s));
    }

    /**
     * 获取日常活动
     * @param activity activity 为Activity.this 或者null
     * @param stage 页面life stage
     * @param success subscribeOn 的调度器
     * @param error observeOn 的调度器
     * @param s 结果集订阅者
     */
    public static void dailyActive(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, SimpleSubscriber<ObjectReturn<DailyActiveResponse>> s) {
        if (getInstance() == null) {
            return;
        }
        // Built here with no arguments, so the token check reads whatever session token the new
        // instance carries and fails through onError when it has none.
        LocationSecureParams params = new LocationSecureParams();
        if (!checkParamValidation(params, s)) {
            return;
        }
        // Uses LocationFpnnSecureRequest, the wrapper that matches LocationSecureParams, rather
        // than FpnnSecureRequest.
        bindActivity(activity, stage, doSubscribe(getInstance().dailyActive(new LocationFpnnSecureRequest<>(params)), success, error, s));
    }

    /**
     * 获取贵族信息
     * @param params NobleInfoRequestParams
     * @param s SimpleSubscriber<ObjectReturn<NobleRank>>
     */
    public static void getNobleInfo(NobleInfoRequestParams params, SimpleSubscriber<ObjectReturn<NobleRank>> s) {
        // Reads the service once into a local so the null check and the call use the same
        // instance.
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        // The component is null, so bindComponent returns before using the stage value and the
        // subscription lives until it completes or errors.
        bindComponent(null, 2,
                doSubscribe(service.getNobleInfo(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }


    /**
     * 我的私聊列表
     * @param params P2PChatListRequestParams
     * @param s SimpleSubscriber<ObjectReturn<P2PChatInfoResponse>>
     */
    public static void getP2PChatList(P2PChatListRequestParams params, SimpleSubscriber<ObjectReturn<P2PChatInfoResponse>> s) {
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindComponent(null, 2,
                doSubscribe(service.getP2PChatList(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }


    /**
     * P2P开关变更
     * @param params P2pStatusParams
     * @param s SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>
     */
    public static void setP2pStatus(P2pStatusParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> s) {
        // Same pattern as getNobleInfo: token check, computation thread for the work, main thread
        // for the result, no lifecycle binding.
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindComponent(null, 2,
                doSubscribe(service.setP2pStatus(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }


    /**
     * P2P 变更通话单价
     * @param params SetP2PChatPriceRequestParams
     * @param s SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>
     */
    public static void setP2pChatPrice(SetP2PChatPriceRequestParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> s) {
        // Calls the service's setChatPrice; the flow matches setP2pStatus.
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindComponent(null, 2,
                doSubscribe(service.setChatPrice(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }


    /**
     * 修改跳过通话设置
     * @param params P2pSkipStatusParams
     * @param s SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>
     */
    public static void setP2pSkipStatus(P2pSkipStatusParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> s) {
        // Results come back as ObjectReturn<CodeFpnnResponse>, like the other P2P setting updates.
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindComponent(null, 2,
                doSubscribe(service.setP2pSkipStatus(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }

    /**
     * 提交评价
     * @param params SetCommentRequestParams
     * @param s SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>
     */
    public static void setComment(SetCommentRequestParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> s) {
        // Same pattern as the other P2P calls; nothing is returned, so the caller cannot cancel
        // the request.
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindComponent(null, 2,
                doSubscribe(service.setComment(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }

    /**
     * 票数排行详情
     * @param viewComponent 为null时不绑定生命周期
     * @param params TickerRankRequestParams
     * @param s SimpleSubscriber<ObjectReturn<UserCardList>>
     */
    public static Subscription getDetailTicketChart(BaseActivity viewComponent, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, TickerRankRequestParams params,
                                                    SimpleSubscriber<ObjectReturn<UserCardList>> s) {
        // Returns null on a missing service or a failed token check; otherwise returns the
        // subscription so the caller can cancel it.
        if (getInstance() == null) {
            return null;
        }
        if (!checkParamValidation(params, s)) {
            return null;
        }
        Subscription subscription = doSubscribe(getInstance().getDetailTicketChart(new FpnnSecureRequest<>(params)),
                success, error, s);
        // The null check avoids a call that bindActivity would ignore anyway; a null viewComponent
        // leaves the subscription unbound.
        if (viewComponent != null) {
            bindActivity(viewComponent, stage, subscription);
        }
        return subscription;
    }


    /**
     * 查询用户认证信息
     * @param params CertifyRequestParams
     * @param s SimpleSubscriber<ObjectReturn<CertifyInfoResponse>>
     */
    public static Subscription getUserCertifyInfo(CertifyRequestParams params, SimpleSubscriber<ObjectReturn<CertifyInfoResponse>> s) {
        // Returns the subscription, which bindComponent leaves unbound because the component is
        // null, so cancelling it is up to the caller.
        SecureConfigService service = getInstance();
        if (service == null) {
            return null;
        }
        if (!checkParamValidation(params, s)) {
            return null;
        }
        Subscription subscription = doSubscribe(service.getUserCertifyInfo(new FpnnSecureRequest<>(params)),
                Schedulers.computation(), AndroidSchedulers.mainThread(), s);
        bindComponent(null, 2, subscription);
        return subscription;
    }


    /**
     * 填写认证信息
     * @param params VideoCertifyRequestParams
     * @param s SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>
     */
    public static void setUserCertifyInfo(VideoCertifyRequestParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> s) {
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        // The subscription is discarded and not bound, so this request cannot be cancelled once
        // started.
        doSubscribe(service.setUserCertifyInfo(new FpnnSecureRequest<>(params)),
                Schedulers.computation(), AndroidSchedulers.mainThread(), s);
    }


    /**
     * 票数排行榜
     * @param params P2PChatTicketRankRequestParams
     * @param s SimpleSubscriber<ObjectReturn<TicketRankResponse>>
     */
    public static Subscription ticketRank(P2PChatTicketRankRequestParams params,
                                          SimpleSubscriber<ObjectReturn<TicketRankResponse>> s) {
        if (getInstance() == null) {
            return null;
        }
        if (!checkParamValidation(params, s)) {
            return null;
        }
        // Returned directly without any binding step; the caller owns the subscription and must
        // unsubscribe it if needed.
        return doSubscribe(getInstance().ticketRank(new FpnnSecureRequest<>(params)),
                Schedulers.computation(), AndroidSchedulers.mainThread(), s);
    }


    /**
     * 拉取分享奖励状态
     * @param s SimpleSubscriber<ObjectReturn<ShareAwardStatus>>
     */
    public static void getShareAwardStatus(ComponentLifeCycle activity,
                                           SimpleSubscriber<ObjectReturn<ShareAwardStatus>> s) {
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        // A fresh SecureParams is checked, so the call reports "invalid token" through onError
        // when that instance has no session token.
        SecureParams params = new SecureParams();
        if (!checkParamValidation(params, s)) {
            return;
        }
        // Unlike most no-screen methods, this one binds to the supplied component; a null activity
        // leaves the subscription unbound.
        bindComponent(activity, 2,
                doSubscribe(service.fetchShareAwardStatus(new FpnnSecureRequest<>(params)),
                        Schedulers.computation(), AndroidSchedulers.mainThread(), s));

    }

    /**
     * 添加或移除代理
     * @param add true 添加代理 false 移除代理
     * @param params AgentParams
     * @param s SimpleSubscriber<Object>
     */
    public static Subscription agentControl(boolean add, AgentParams params,
                                            SimpleSubscriber<Object> s) {
        // Bypasses getInstance and checkParamValidation entirely; add selects addAgent2 and
        // otherwise removeAgent2, and the InkeApi subscription is returned as is.
        if (add) {
            return InkeApi.getInstance().addAgent2(params, s);
        } else {
            return InkeApi.getInstance().removeAgent2(params, s);
        }
    }


    /**
     * 拉取回放播放器参数
     * @param params RadioPBackReq
     * @param s SimpleSubscriber<ObjectReturn<RadioPBackBean>>
     */
    public static void getRadioPlayBack(RadioPBackReq params,SimpleSubscriber<ObjectReturn<RadioPBackBean>> s) {
        // Same pattern as the P2P calls: token check, computation then main thread, no binding.
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindComponent(null, 2,
                doSubscribe(service.getRadioPlayBack(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }

    /**
     * 检测用户是否已经生成了播放器参数
     * @param params RadioPBackCheckReq
     * @param s SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>
     */
    public static void radioPlayBack(RadioPBackCheckReq params,SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> s) {
        // Identical flow to getRadioPlayBack, calling the service's radioPlayBack instead.
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindComponent(null, 2,
                doSubscribe(service.radioPlayBack(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }

    /**
     * 删除回放记录
     * @param params RadioPBackDelReq
     * @param s SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>
     */
    public static void removePlayBack(RadioPBackDelReq params,SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> s) {
        // Identical flow to getRadioPlayBack, calling the service's removePlayBack instead.
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindComponent(null, 2,
                doSubscribe(service.removePlayBack(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }

    /**
     * 获取用户相册
     * @param params UserPicParams
     * @param s SimpleSubscriber<ObjectReturn<UserPicResponse>>
     */
    public static void getUserPhotos(UserPicParams params, SimpleSubscriber<ObjectReturn<UserPicResponse>> s) {
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        // Passes -1 as the stage, but the component is null, so bindComponent returns before the
        // value is used.
        bindComponent(null, -1,
                doSubscribe(service.getUserPicList(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }

    /**
     * 更新相册图片
     * @param params UpdatePicParams
     * @param s SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>
     */
    public static void updateProfilePic(UpdatePicParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> s) {
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        // Same unbound flow as getUserPhotos, returning a CodeFpnnResponse.
        bindComponent(null, -1,
                doSubscribe(service.updateProfilePic(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }

    /**
     * 上传相册图片
     * @param params chat.meme.inke.profile.request.UploadPicParams
     * @param s SimpleSubscriber<ObjectReturn<UploadPicResponse>>
     */
    public static void uploadProfilePic(chat.meme.inke.profile.request.UploadPicParams params, SimpleSubscriber<ObjectReturn<UploadPicResponse>> s) {
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        if (!checkParamValidation(params, s)) {
            return;
        }
        // Uses the profile package's UploadPicParams, not the parameter class imported for
        // uploadPortrait, hence the fully qualified name.
        bindComponent(null, -1,
                doSubscribe(service.uploadProfilePic(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }

    /**
     * 获取VIP列表
     * @param s SimpleSubscriber<ObjectReturn<VipInfoResp>>
     */
    public static void getVipList(SimpleSubscriber<ObjectReturn<VipInfoResp>> s) {
        SecureConfigService service = getInstance();
        if (service == null) {
            return;
        }
        // Builds empty SecureParams here, so a missing session token ends in onError before any
        // request is made.
        SecureParams params = new SecureParams();
        if (!checkParamValidation(params, s)) {
            return;
        }
        bindComponent(null, -1,
                doSubscribe(service.getVipList(new FpnnSecureRequest<>(params)), Schedulers.computation(),
                        AndroidSchedulers.mainThread(), s));
    }

    /**
     * 支付预下单
     * @param params PreOrderRequestParams
     * @param s SimpleSubscriber<ObjectReturn<PreOrderResponse>>
     */
    public static Subscription preOrder(PreOrderRequestParams params, SimpleSubscriber<ObjectReturn<PreOrderResponse>> s) {
        SecureConfigService service = getInstance();
        if (service == null) {
            return null;
        }
        if (!checkParamValidation(params, s)) {
            return null;
        }
        // Returns the subscription so the caller can cancel the pre-order; bindComponent with a
        // null component leaves it unbound.
        Subscription subscription = doSubscribe(service.preOrder(new FpnnSecureRequest<>(params)),
                Schedulers.computation(), AndroidSchedulers.mainThread(), s);
        bindComponent(null, 2, subscription);
        return subscription;
    }


    public static void getStreamFeedById(BaseActivity activity, BaseActivity.LifecycleStage stage, Scheduler success, Scheduler error, long roomid, long uid, SimpleSubscriber<StreamFeed> s){
        if (getInstance() == null) {
            return;
        }
        // The token check runs on this StreamId; the uid-based UserInfoParams below gets no
        // separate check.
        StreamId streamIdParam = new StreamId(roomid, null, 1);
        if(!checkParamValidation(streamIdParam, s)) {
            return;
        }
        // zip emits one StreamFeed only after both the stream info call and the user info call
        // have emitted; an error from either reaches the subscriber's onError.
        Observable<StreamFeed> streamFeedObservable = Observable.zip(InkeApi.getInstance().getStreamInfoObservable(streamIdParam),
                getInstance().getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(uid))),
                (streamInfoResponse, userInfo) -> {
                    StreamFeed streamFeed = new StreamFeed();
                    // Both responses are decoded with getReturnObject; user fields come from ui
                    // and stream fields from si.
                    StreamInfo si = streamInfoResponse.getReturnObject(StreamInfo.class);
                    UserInfo ui = userInfo.getReturnObject(UserInfo.class);
                    streamFeed.setUid(ui.getUid());
                    streamFeed.setCoverUrl(ui.getCoverUrl());
                    streamFeed.setGender(ui.getGender());
                    streamFeed.setLocation(ui.getLocation());
                    streamFeed.setNickname(ui.getNickName());
                    streamFeed.setPortraitUrl(ui.getPortraitUrl());

                    streamFeed.setStreamId(si.getStreamId());
                    streamFeed.setStreamUrl(si.getStreamUrl());
                    streamFeed.setAlive(si.isAlive());
                    streamFeed.setGuestList16(si.getGuestList());
                    streamFeed.newLiveRoomType = si.newLiveRoomType;
                    streamFeed.setMedalId(ui.getMedalId());
                    streamFeed.rtmGroupId = si.getRtmGroupId();
                    streamFeed.sdk = si.sdk;
                    // 100027: 付费房间, 100026: 密码房间
                    streamFeed.paidRoom = si.getCode() == 100027;
                    streamFeed.setNeedPwd(si.getCode() == 100026);
                    streamFeed.setLevelLimit(si.getLevelLimit());
                    return streamFeed;
                });
        // The caller's subscriber receives the merged StreamFeed directly; the method name record
        // is attached before subscribing.
        SimpleSubscriber<StreamFeed> processSubscriber = s;
        s.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getStreamFeedById"));
        bindActivity(activity, stage, doSubscribe(streamFeedObservable, success, error, processSubscriber));
    }

    /**
     * Builds "host:port" from the stored user-gate info and falls back to a built-in default
     * address when no SystemConfig exists, the lookup throws, or the result is empty.
     */
    public static String getBaseUrl() {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        String url = "";
        if (systemConfig != null) {
            try {
                url = systemConfig.getUserGateInfo().getHost() + ":" + systemConfig.getUserGateInfo().getPort();
                try {
                    if (!url.toLowerCase().startsWith(PROTOCOL_TYPE) && !url.toLowerCase().startsWith(HTTPS_PROTOCOL_TYPE)) {
                        url = PROTOCOL_TYPE + url;
                    }
                } catch (Exception e) {
                    // do nothing
                }
            } catch (Exception e) {
                // The exception came while building url, so url is still empty here and the
                // default address is returned.
                return TextUtils.isEmpty(url)?"http://usergate-ap.example:13400":url;
            }
        }
        return TextUtils.isEmpty(url)?"http://usergate-ap.example:13400":url;
    }

    /**
     * Like getBaseUrl but uses getHostSrc as the host, with the same port and the same scheme
     * rule.
     */
    public static String getSourceUrl() {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        String url = "";
        if (systemConfig != null) {
            try {
                url = systemConfig.getUserGateInfo().getHostSrc() + ":" + systemConfig.getUserGateInfo().getPort();
                if (!url.toLowerCase().startsWith(PROTOCOL_TYPE) && !url.toLowerCase().startsWith(HTTPS_PROTOCOL_TYPE)) {
                    url = PROTOCOL_TYPE + url;
                }
            } catch (Exception e) {
                // Any failure while reading the gate info falls back to the base URL, which has
                // its own default.
                return getBaseUrl();
            }
        }
        // With no stored SystemConfig, url stays empty, so this returns getBaseUrl(), which in
        // that case is the built-in default.
        return TextUtils.isEmpty(url) ? getBaseUrl() : url;
    }
}
