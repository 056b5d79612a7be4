/*
 * Keeps the logged-in user's state in static fields: profile, currency balances, share links,
 * certification info, gold donor and follow relationships. fetchUserData is the main refresh path.
 * It drops a profile cached for a different uid, refuses to run without a uid, then starts the
 * profile request, pages through the follow list and loads share links. Follow and unfollow calls
 * first check local state through isFollowing and answer self or no-op cases at once. Otherwise
 * they call the server, adjust the cached followed count, update FollowedUserRepository and post
 * EventBus events. Callbacks read and write the same static fields, and clearUserCache resets only
 * part of them.
 */
package chat.meme.inke.handler;

import android.content.Context;
import android.text.TextUtils;

import app.scheduler.Schedulers;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.BalanceInfo;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.StreamerParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.IdList;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.ShareInfo;
import chat.meme.inke.bean.response.UnfollowResp;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.im.notification.NotificationMigrations;
import chat.meme.inke.im.userinfo.FollowedUser;
import chat.meme.inke.im.userinfo.FollowedUserAdapter;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.live.gold_donate.model.GoldDonate;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.p2pchat.model.CertifyInfoResponse;
import chat.meme.inke.p2pchat.presenter.P2PCertifyPresenter;
import chat.meme.inke.pay.AccountInfo;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.SoftRefHelper;
import chat.meme.inke.utils.analytics.Analytics;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.FollowAnimView;

import app.chat.ReflectUtils.TimestampHolder;
import app.chat.ReflectUtils.UserIdHolder;
import app.model.AssetChangeType;
import app.model.FollowListUpdated;
import app.model.LongFlagsHolder;
import app.model.TimedAssetChange;
import app.model.UserInfoHolder;
import app.p2pchat.P2PCertifyCallbacks;
import app.tourist.TouristManager;
import app.util2.CollectionUtil;
import api.InkeApi;
import pretty.PrettyPreloadManager;
import toast.ToastUtils;
import logging.Logger2;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.chika.live.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class PersonalInfoHandler {
    /**
     * The profile request in flight. cancelUserInfoRequest unsubscribes it before each new fetch,
     * so an older reply is no longer delivered once a newer request starts.
     */
    private static Subscription userInfoSubscription;                             // 用户信息请求

    /**
     * The cached profile. loadUserInfo and fetchUserData put an empty UserInfo here before the
     * request returns, so it may be a placeholder. Follow and unfollow replies adjust its followed
     * count locally.
     */
    private static UserInfo userInfo = null;                      // 用户详细信息
    /**
     * fetchCertifyInfo recreates this presenter if it is null.
     */
    private static P2PCertifyPresenter p2pCertifyPresenter = new P2PCertifyPresenter();

    /**
     * Created lazily and shared by refreshFans and loadFans.
     */
    private static LiveRoomFansManager sFansManager;
    private static String shareUrlWechat;
    /**
     * Filled once by getCountry and overwritten by each profile reply that has a non-empty
     * country; clearUserCache does not reset it.
     */
    private static String country;
    /**
     * Set from the account call in refreshGameCoin and from a positive gamecoin balance in
     * updateBalance; reset to 0 by clearUserCache.
     */
    public static long gameCoin = 0; // 用户的游戏币
    private static String shareUrl; // 分享的url链接
    /**
     * Paging state for fetchFollowerList, whose offset grows by 300 for each full page.
     * fetchUserData replaces it before each full follow-list load.
     */
    private static SearchParams searchParams;
    /**
     * Keyed by followed uid; isFollowing checks only its keys, and within this class it is only
     * cleared.
     */
    public static HashMap<Long, FollowedUser> followedUsers = new HashMap<>();
    /**
     * Holds uids gathered across follow-list pages until the last page arrives, when they are
     * saved and the set is cleared.
     */
    private static FollowCache followCache = new FollowCache();
    private static CertifyInfoResponse certifyInfoResponse = null;
    private static GoldDonate goldDonateInfo;

    /**
     * Runs only when the stored login response has a non-empty session token. A failed call leaves
     * gameCoin as it was, and so does a null account.
     */
    public static void refreshGameCoin() {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null && !TextUtils.isEmpty(loginResponse.getSessionToken())) {
            ConfigClient.getInstance().getAccountInfo()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribe(new ResponseSubscriber<AccountInfo>("getAccountInfo") {
                        @Override
                        public void onResponseSucceed(AccountInfo accountInfo) {
                            super.onResponseSucceed(accountInfo);
                            if (accountInfo != null) {
                                gameCoin = accountInfo.getGameCoin();
                            }
                        }

                        @Override
                        public void onResponseFailed(int errCode, String errMsg) {
                            super.onResponseFailed(errCode, errMsg);
                        }
                    });
        }
    }

    /**
     * The first call installs an empty UserInfo and starts the fetch, so it returns a placeholder
     * at once. The real profile replaces the field later and is announced as a UserInfoHolder
     * event. If fetchUserInfo is blocked because there is no uid, the placeholder stays.
     */
    public static UserInfo loadUserInfo(boolean forceUpdate) {
        if (userInfo == null) {
            userInfo = new UserInfo();
            fetchUserInfo();
        } else if (forceUpdate) {
            fetchUserInfo();
        }
        return userInfo;
    }

    public static String getShareUrl() {
        return shareUrl;
    }

    /**
     * Falls back in order: cached value, profile country, login info country, then the device
     * locale. For example, an empty profile country and an empty login country give LocaleHelper's
     * code. Once a non-null value is cached it is returned as is, until a profile reply overwrites
     * it.
     */
    public static String getCountry() {
        if (country != null) {
            return country;
        }
        UserLiteInfo info = getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.country)) {
            country = info.country;
        } else {
            SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
            if (loginInfo != null) country = loginInfo.getCountry();
            if (TextUtils.isEmpty(country)) country = LocaleHelper.getCountryCode();
        }
        return country;
    }

    /**
     * A uid of 0 or below counts as no logged-in user. The Kibana event carries a fresh exception
     * so its stack trace records which caller was stopped, and true tells the caller to skip its
     * request.
     */
    private static boolean shouldBlockRequest() {
        boolean needLogin = UserManager.getUid() <= 0;
        if (needLogin) {
            KibanaLogBuilder.create("kick_out_analytics")
                    .addDetailInfo("sub-flow", "interceptRequest")
                    .addExceptionInfo("stack-trace", new Exception("Stack trace"))
                    .send();
        }
        return needLogin;
    }

    public static void fetchUserInfo() {
        if (shouldBlockRequest()) {
            return;
        }
        // The uid is read once here, so the request is for whoever is logged in at call time.
        UserInfoParams params = new UserInfoParams(UserManager.getUid());

        cancelUserInfoRequest();
        userInfoSubscription = FpnnClient.getUserInfo(null, null,
                Schedulers.computation(), Schedulers.computation(), params,
                new SimpleSubscriber<ObjectReturn<UserInfo>>(null, "service/getUserInfo") {
                    @Override
                    public void onNext(ObjectReturn<UserInfo> userInfoObjectReturn) {
                        super.onNext(userInfoObjectReturn);
                        // The field is replaced only after the check below. A reply without an
                        // object, or with uid 0, leaves the cached info as it was.
                        UserInfo info = userInfoObjectReturn.getReturnObject(UserInfo.class);

                        if (info == null || info.getUid() == 0) {
                            return;
                        }
                        userInfo = info;
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.country)) {
                            country = userInfo.country;
                        }
                        //更新登陆信息
                        SettingsHandler.saveLoginInfoFromUser(userInfo);
                        EventBus.getDefault().post(new UserInfoHolder(userInfo));
                        // The new profile is announced twice: once as the whole object, and once
                        // as a balance_changed asset change for its uid with the flag false.
                        EventBus.getDefault().post(new TimedAssetChange(AssetChangeType.blance_changed, userInfo.getUid(), false));
                        AnalyticsTracker.reset();
                    }
                });
    }

    /**
     * Does nothing when no request was started or the last one has already finished or been
     * cancelled.
     */
    public static void cancelUserInfoRequest() {
        if (userInfoSubscription != null && !userInfoSubscription.isUnsubscribed()) {
            userInfoSubscription.unsubscribe();
        }
    }

    /**
     * Returns true when the no-show card list is not loaded, or when uid is the user's own.
     * Otherwise it returns false only for uids in that list. getUserInfo here may start a profile
     * fetch and compare against a placeholder's uid.
     */
    public static boolean isNotBlocked(long uid) {
        if (PrettyPreloadManager.getInstance().getNoShowUserCards() == null) {
            return true;
        }

        if (uid == getUserInfo().getUid()) {
            return true;
        }

        return !PrettyPreloadManager.getInstance().getNoShowUserCards().contains(uid);
    }

    // 关注
    public static Subscription followUser(FollowParams params,
                                          SoftReference<FollowListener> listener, String source, SoftReference<FollowAnimView> animView, Void unused) {
        // Guests are stopped by TouristManager and get null with no listener callback.
        // Self-follows and uids that are already followed also return null after a local success.
        // Only a real server call returns a Subscription.
        if (TouristManager.getInstance().checkGuestOperation(StreamingApplication.getInstance(), true)) {
            return null;
        }
        final long uid = params.getUid();
        final long myUid = UserManager.getUid();
        FollowListener followListener = SoftRefHelper.get(listener);
        // 自己改变关注
        if (myUid == uid) {
            // Within this class, LongFlagsHolder's second flag matches the result given to the
            // listener. Its third flag is true on follow paths and false on unfollow paths.
            if (followListener != null) {
                followListener.onActionResult(SoftRefHelper.get(animView), true);
            }
            EventBus.getDefault().post(new LongFlagsHolder(uid, true, true));
            return null;
        }

        // 当前已经关注
        if (isFollowing(uid)) {
            if (followListener != null) {
                followListener.onActionResult(SoftRefHelper.get(animView), true);
            }
            // An already-followed uid gets the same two events as a successful server follow, but
            // no count change, storage or analytics.
            EventBus.getDefault().post(new UserIdHolder(uid));
            EventBus.getDefault().post(new LongFlagsHolder(uid, true, true));
            return null;
        }
        // 当前未关注
        return InkeApi.getInstance().follow2(params, new SimpleSubscriber<Object>(null, "service/follow") {
            @Override
            public void onNext(Object resp) {
                super.onNext(resp);
                // Adds one to the cached followed count without refetching the profile.
                if (userInfo != null) {
                    userInfo.addFollowed(1);
                }
                // 本地保存关注对象的 uid
                FollowedUserRepository.saveMyFollowed(uid);

                // The current stream id is attached to both analytics events. The basic event is
                // sent only when a source was given, while the live event is always sent.
                long sid = RtmRoomManager.getStreamId();
                if (!TextUtils.isEmpty(source)) {
                    AnalyticsTracker.trackBasicEvent("user_follow", uid, sid, "", "", 0, source);
                }

                Analytics.trackLiveEvent("user_follow", uid, sid, source);

                // Fires only when this follow makes the count exactly 3: a count going from 2 to 3
                // fires, from 3 to 4 does not. followMultiple uses >= 3 instead.
                if (userInfo != null && userInfo.getFollowed() == 3) {
                    Analytics.trackEvent("user_follow_3friends");
                }

                // The listener is read again from its soft reference at reply time, because its
                // referent may have been collected while the request was pending; a null result
                // skips the callback.
                FollowListener resultListener = SoftRefHelper.get(listener);
                if (resultListener != null) {
                    resultListener.onActionResult(SoftRefHelper.get(animView), true);
                }
                EventBus.getDefault().post(new UserIdHolder(uid));
                EventBus.getDefault().post(new LongFlagsHolder(uid, true, true));
                // After the follow succeeds, a second request subscribes to the streamer through
                // ConfigClient. Its outcome is only passed to the default subscriber.
                sendSubscribe(myUid, uid);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the cached count, storage and follow map are left unchanged; the user
                // sees a toast and listeners get false.
                new ToastUtils(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.follow_error)).show();
                FollowListener resultListener = SoftRefHelper.get(listener);
                if (resultListener != null) {
                    resultListener.onActionResult(SoftRefHelper.get(animView), false);
                }
                EventBus.getDefault().post(new LongFlagsHolder(uid, false, true));
            }
        });
    }

    /**
     * Batch follow through subscribeMultiStreamer. On success it adds the list size to the
     * followed count. It sends the three-friends event whenever the count is then 3 or more, and
     * saves one FollowedUser row per uid in an async DBFlow transaction. Unlike followUser, it
     * does no isFollowing check, posts no EventBus events and has no error handling beyond the
     * base subscriber.
     */
    public static Subscription followMultiple(List<Long> uids) {
        final long myUid = UserManager.getUid();
        StreamerParams params = new StreamerParams(uids);
        OldResponseSubscriber<JavaBaseResponse> subscriber = new OldResponseSubscriber<JavaBaseResponse>("rest/users/{uid}/subs/new") {
            @Override
            public void onResponseSucceed(JavaBaseResponse javaBaseResponse) {
                super.onResponseSucceed(javaBaseResponse);
                if (userInfo != null) {
                    userInfo.addFollowed(uids.size());
                }
                if (userInfo != null && userInfo.getFollowed() >= 3) {
                    Analytics.trackEvent("user_follow_3friends");
                }

                ArrayList<FollowedUser> followedUserList = new ArrayList<>();
                for (Long uid : uids) {
                    // 本地保存关注对象的 uid
                    FollowedUser followedUser = FollowedUser.create(uid, myUid);
                    followedUserList.add(followedUser);
                }
                // The rows are built on the response thread, and the DBFlow transaction runs
                // asynchronously afterwards.
                FlowManager.getDatabase(NotificationMigrations.class)
                        .beginTransactionAsync(wrapper -> saveFollowedUsers(followedUserList, wrapper))
                        .execute();
            }

            private void saveFollowedUsers(ArrayList<FollowedUser> followedUserList, DatabaseWrapper databaseWrapper) {
                FlowManager.getModelAdapter(FollowedUser.class).saveAll(followedUserList);
            }
        };

        return ConfigClient.getInstance().subscribeMultiStreamer(myUid, params)
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Batch unfollow. On success it subtracts the list size from the followed count and
     * asynchronously deletes every FollowedUser row whose followed uid is in the list. Database
     * errors are only logged.
     */
    public static Subscription unfollowMultiple(List<Long> uids) {
        final long myUid = UserManager.getUid();
        StreamerParams params = new StreamerParams(uids);
        OldResponseSubscriber<JavaBaseResponse> subscriber = new OldResponseSubscriber<JavaBaseResponse>("rest/users/{uid}/subs/unsub") {
            @Override
            public void onResponseSucceed(JavaBaseResponse javaBaseResponse) {
                super.onResponseSucceed(javaBaseResponse);
                if (userInfo != null) {
                    userInfo.addFollowed(-uids.size());
                }

                FlowManager.getDatabase(NotificationMigrations.class).beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        SQLite.delete(FollowedUser.class).where(FollowedUserAdapter.followedUidProperty.in(uids)).execute();
                    }
                }).error((transaction, e) -> logUnfollowError(transaction, e)).execute();
            }

            private void logUnfollowError(Transaction transaction, Throwable throwable) {
                Logger2.error(throwable);
            }
        };
        return ConfigClient.getInstance().unsubscribeMultiStreamer(myUid, params)
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * The user's own uid always counts as followed, so follow and unfollow calls for it are
     * answered locally.
     */
    public static boolean isFollowing(long uid) {
        if (UserManager.getUid() == uid) {
            return true;
        }
        return followedUsers.containsKey(uid);
    }

    // 取消关注
    // uidByFollow 被关注的 uid
    public static void toggleFollowAsync(long uidByFollow,
                                         SoftReference<FollowListener> listener, SoftReference<FollowAnimView> animView, Void unused) {
        // This method only unfollows. Self and not-followed uids are answered locally as a
        // success, and only a uid that isFollowing reports as followed reaches the server.
        final long uid = UserManager.getUid();

        FollowListener followListener = SoftRefHelper.get(listener);
        if (uid == uidByFollow) {
            if (followListener != null) {
                followListener.onActionResult(SoftRefHelper.get(animView), true);
            }
            EventBus.getDefault().post(new LongFlagsHolder(uidByFollow, true, false));
            return;
        }

        // 当前未关注
        if (!isFollowing(uidByFollow)) {
            // A uid that is not followed gets the same events, fans refresh and success callback
            // as a finished unfollow, so callers cannot tell the two apart.
            EventBus.getDefault().post(new TimestampHolder(uidByFollow));
            EventBus.getDefault().post(new LongFlagsHolder(uidByFollow, true, false));
            refreshFans(uidByFollow);
            if (followListener != null) {
                followListener.onActionResult(SoftRefHelper.get(animView), true);
            }
            return;
        }

        UserInfoParams params = new UserInfoParams(uidByFollow);
        // 当前已经关注，用户取消关注，取消关注
        InkeApi.getInstance().unfollow2(params, new SimpleSubscriber<ObjectReturn<UnfollowResp>>(null, "service/unfollow") {
            @Override
            public void onNext(ObjectReturn<UnfollowResp> response) {
                super.onNext(response);
                // Takes one from the cached followed count without refetching the profile.
                if (userInfo != null) {
                    userInfo.addFollowed(-1);
                }
                // 本地移除关注对象的 uid
                FollowedUserRepository.removeFromMyFollowed(uidByFollow);

                FollowListener resultListener = SoftRefHelper.get(listener);
                if (resultListener != null) {
                    resultListener.onActionResult(SoftRefHelper.get(animView), true);
                }

                // The event's extra carries the reply's switchStatus only when the reply holds an
                // UnfollowResp; otherwise extra keeps whatever LongFlagsHolder sets by default.
                LongFlagsHolder flagsHolder = new LongFlagsHolder(uidByFollow, true, false);
                if (response != null) {
                    UnfollowResp unfollowResp = response.getReturnObject();
                    if (unfollowResp != null) {
                        flagsHolder.extra = unfollowResp.switchStatus;
                    }
                }
                EventBus.getDefault().post(flagsHolder);
                EventBus.getDefault().post(new TimestampHolder(uidByFollow));
                // Mirrors the follow path: the ConfigClient subscription is removed after the main
                // unfollow succeeds, then the fans comment state for that uid is refreshed.
                sendUnsubscribe(uid, uidByFollow);
                refreshFans(uidByFollow);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the local follow state is untouched; the user sees a toast and
                // listeners get false.
                super.onError(e);
                Logger2.error(e, "unfollow error");
                new ToastUtils(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.unfollow_error)).show();
                FollowListener resultListener = SoftRefHelper.get(listener);
                if (resultListener != null) {
                    resultListener.onActionResult(SoftRefHelper.get(animView), false);
                }
                EventBus.getDefault().post(new LongFlagsHolder(uidByFollow, false, false));
            }
        });
    }

    /**
     * Marks the uid's comment-limit follow status as false in the shared fans manager, which is
     * created with a null argument on first use.
     */
    private static void refreshFans(long uid) {
        if (sFansManager == null) {
            sFansManager = new LiveRoomFansManager(null);
        }
        sFansManager.updateCommentLimitFollowStatus(uid, false);
    }

    private static void sendSubscribe(long myUid, long uidByFollow) {
        // The request is sent without waiting; its reply and errors go only to the base
        // OldResponseSubscriber.
        OldResponseSubscriber<JavaBaseResponse> subscriber = new OldResponseSubscriber<>("rest/users/{uid}/subs");
        ConfigClient.getInstance().subscribeStreamer(myUid, new StreamerParams(uidByFollow))
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Resets per-user data only. shareUrl, shareUrlWechat, country, searchParams, goldDonateInfo
     * and sFansManager keep their values.
     */
    public static void clearUserCache() {
        gameCoin = 0;
        userInfo = null;
        certifyInfoResponse = null;
        followCache.clearFollowIds();
        followedUsers.clear();
    }

    public static void clearShareUrl() {
        // An empty string still passes fetchUserData's isEmpty check, so the next fetchUserData
        // fetches share info again.
        shareUrl = "";
    }

    /**
     * Does nothing without a cached profile. beans map to tickets, coins to balance, vcurrency to
     * vDiamonds and jdiamond to jewel. Only the last two post a TimedAssetChange, with the flag
     * true. An unknown type changes no field but still reaches the gamecoin check below.
     */
    public static void updateBalance(BalanceInfo info) {
        if (userInfo != null && info != null) {
            if ("beans".equals(info.type)) {
                userInfo.setTickets((long) info.getBalance());
            } else if ("coins".equals(info.type)) {
                userInfo.setBalance((long) info.getBalance());
            } else if ("vcurrency".equals(info.type)) {
                userInfo.vDiamonds = (long) info.getBalance();
                EventBus.getDefault().post(new TimedAssetChange(AssetChangeType.vcurrency_changed, userInfo.getUid(), true));
            } else if ("jdiamond".equals(info.type)) {
                userInfo.jewel = (long) info.getBalance();
                EventBus.getDefault().post(new TimedAssetChange(AssetChangeType.diamond_changed, userInfo.getUid(), true));
            }
            BalanceInfo.Gamecoinaccount gameCoinAccount = info.gamecoinaccount;
            // The gamecoin sub-account counts only when its currency is exactly gamecoin and its
            // balance is above 0. In that case gameCoin is set and the profile balance is also set
            // from the top-level balance. A balance of 0 leaves both as they were.
            if (gameCoinAccount != null && gameCoinAccount.currency.equals("gamecoin")) {
                int balance = gameCoinAccount.balance;
                if (balance > 0) {
                    gameCoin = balance;
                    userInfo.setBalance((long) info.getBalance());
                }
            }
        }
    }

    /**
     * Never returns null, but may return the empty placeholder, and it starts a fetch the first
     * time. getCachedUserInfo below may return null and never fetches.
     */
    public static UserInfo getUserInfo() {
        return loadUserInfo(false);
    }
    public static UserInfo getCachedUserInfo() {
        return userInfo;
    }

    /** The room's gold donor the app last received, or null before any. */
    public static GoldDonate getGoldDonateInfo() {
        return goldDonateInfo;
    }

    public static void setGoldDonateInfo(GoldDonate info) {
        goldDonateInfo = info;
    }
    /**
     * A set of followed uids guarded by the instance lock. getFollowIds returns the live set, not
     * a copy, so a later clearFollowIds also empties what the caller holds.
     */
    private static class FollowCache {
        private Set<Long> followedIds;

        public FollowCache() {
            followedIds = new HashSet<>();
        }

        /**
         * 添加多个Follow Id
         */
        public synchronized void addFollowIds(List<Long> ids) {
            if (ids != null) {
                followedIds.addAll(ids);
            }
        }

        public synchronized void clearFollowIds() {
            followedIds.clear();
        }

        /**
         * 返回缓存的follow ids
         */
        public synchronized Set<Long> getFollowIds() {
            return followedIds;
        }

        /**
         * 返回缓存集合中的follow id数量
         */
        public synchronized int getFollowCount() {
            return followedIds.size();
        }
    }
    /**
     * Ignores uids of 0 or below. For other uids it clears the unlocked comment state for
     * unfollowed users in the shared fans manager.
     */
    public static void loadFans(long uid) {
        if (uid <= 0) {
            return;
        }
        if (sFansManager == null) {
            sFansManager = new LiveRoomFansManager(null);
        }
        sFansManager.clearUnlockUnFollowComment(uid);
    }

    /**
     * Pages through the follow list 300 uids at a time by calling itself again for each full page.
     * For example, 650 follows give pages of 300, 300 and 50. The last page saves all 650 uids to
     * the repository and clears the cache. With exactly 600, the third page is empty, so the else
     * branch saves them.
     */
    public static void fetchFollowerList() {
        Logger2.debug(" 开始获取follower");
        // Built only when null. A direct call after an earlier run therefore continues from the
        // offset that run left; fetchUserData replaces the params to start over.
        if (searchParams == null) {
            searchParams = new SearchParams(UserManager.getUid());
            searchParams.setReturnType(SearchResultType.TYPE_BRIEF);
        }

        InkeApi.getInstance().getFollowBriefList2(searchParams, new SimpleSubscriber<ObjectReturn<IdList>>(null, "getFollowBriefList") {
            @Override
            public void onNext(ObjectReturn<IdList> idListObjectReturn) {
                super.onNext(idListObjectReturn);
                IdList idList = idListObjectReturn.getReturnObject(IdList.class);
                if (idList != null && !CollectionUtil.isListEmpty(idList.getUids())) {
                    followCache.addFollowIds(idList.getUids());
                    // 一页满 300 条时继续拉取下一页
                    if (idList.getUids().size() == 300) {
                        searchParams.setOffset(searchParams.getOffset() + 300);
                        fetchFollowerList();
                    } else if (followCache != null && followCache.getFollowCount() > 0) {
                        // 列表获取完成后保存并重置缓存
                        FollowedUserRepository.saveMyFollowedUsers(followCache.getFollowIds());
                        KibanaLogBuilder.create("FollowData").addRootInfo("favorsSize", followCache.getFollowCount())
                                .addRootInfo("FollowResult", "success")
                                .send();
                        followCache.clearFollowIds();
                    }
                    // Posted after every non-empty page, not only the last one; on the last page
                    // the debug log below shows a count of 0 because the cache was just cleared.
                    EventBus.getDefault().post(new FollowListUpdated());
                    Logger2.debug("获取follower Size: %d -> %s", followCache.getFollowCount(), followCache.followedIds.toString());
                } else if (followCache != null && followCache.getFollowCount() > 0) {
                    FollowedUserRepository.saveMyFollowedUsers(followCache.getFollowIds());
                    followCache.clearFollowIds();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Saves whatever pages arrived before the error, so a failure part way through
                // leaves a partial list in the repository. The logged size is the count saved, or
                // 0 if there was nothing.
                super.onError(e);
                int size = 0;
                if (followCache != null && followCache.getFollowCount() > 0) {
                    size = followCache.getFollowCount();
                    FollowedUserRepository.saveMyFollowedUsers(followCache.getFollowIds());
                    followCache.clearFollowIds();
                }
                KibanaLogBuilder.create("FollowData").addRootInfo("favorsSize", size)
                        .addRootInfo("FollowResult", "error")
                        .addDetailInfo("error", e.getLocalizedMessage())
                        .send();
                Logger2.warn(e, "");
            }
        });
    }

    /**
     * Only reads the stored list to decide whether to post FollowListUpdated, which happens when
     * the list holds at least one uid; the list is not otherwise used here.
     */
    public static void restoreFollowers(Context context) {
        List<Long> myFollowedUsers = FollowedUserRepository.getMyFollowedUsers(context);
        if (myFollowedUsers != null && myFollowedUsers.size() > 0) {
            EventBus.getDefault().post(new FollowListUpdated());
        }
    }

    private static void sendUnsubscribe(long myUid, long uidByFollow) {
        // Sent without waiting, like sendSubscribe; the reply only reaches the base subscriber.
        OldResponseSubscriber<JavaBaseResponse> subscriber = new OldResponseSubscriber<>("rest/users/{uid}/subs/{streamer_uid}");
        ConfigClient.getInstance().unsubscribeStreamer(myUid, uidByFollow)
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }


    public static CertifyInfoResponse getCertifyInfo() {
        return certifyInfoResponse;
    }

    /**
     * A certify response is stored as the cached certify info. On a modify failure, this same
     * listener is registered with P2PCertifyCallbacks. The open-certify callback is ignored.
     */
    public static void fetchCertifyInfo() {
        if (p2pCertifyPresenter == null) {
            p2pCertifyPresenter = new P2PCertifyPresenter();
        }
        p2pCertifyPresenter.loadCertifyInfo(UserManager.getUid(), new P2PCertifyPresenter.OnP2pCertifyListener() {
            @Override
            public void onModifyFailed() {
                P2PCertifyCallbacks.registerCertifyListener(this);
            }

            @Override
            public void onCallCertifyResponse(CertifyInfoResponse certifyInfo) {
                certifyInfoResponse = certifyInfo;
            }

            @Override
            public void onCallOpenCertify(boolean equals) {
            }
        });
    }

    /**
     * Order matters. A profile cached for another uid is dropped first, even when the request is
     * then blocked because there is no uid. A profile that is still present is kept and not
     * refetched here. Follow-list paging always restarts, and share info is fetched only while
     * shareUrl is null or empty.
     */
    public static void fetchUserData() {
        Logger2.info("%s,------>  fetchData", "CHIKA-IM");
        // 缓存的userInfo和当前登录用户的uid不同时，就需要重新请求用户信息
        if (userInfo != null) {
            if (userInfo.getUid() != UserManager.getUid()) {
                userInfo = null;
            }
        }

        if (shouldBlockRequest()) {
            return;
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
            fetchUserInfo();
        }

        searchParams = new SearchParams(UserManager.getUid());
        searchParams.setReturnType(SearchResultType.TYPE_BRIEF);
        fetchFollowerList();

        if (TextUtils.isEmpty(shareUrl)) {
            fetchShareInfo();
        }

    }

    public static void setCertifyInfo(CertifyInfoResponse certifyInfo) {
        certifyInfoResponse = certifyInfo;
    }

    public static void toggleFollow(long uidByFollow,
                                    FollowListener listener, FollowAnimView animView) {
        // Null arguments stay null instead of being wrapped, so the unfollow callbacks simply skip
        // them.
        toggleFollowAsync(uidByFollow,
                listener == null ? null : new SoftReference<>(listener),
                animView == null ? null : new SoftReference<>(animView), null);
    }

    public static String getShareUrlWechat() {
        return shareUrlWechat;
    }

    public static void fetchShareInfo() {
        // Requests share links with stream id 0. A reply without a ShareInfo leaves both links
        // unchanged; otherwise both are replaced together.
        InkeApi.getInstance().getMySharedUrl2(new StreamId(0L), new SimpleSubscriber<ObjectReturn<ShareInfo>>(null) {
            @Override
            public void onNext(ObjectReturn<ShareInfo> shareInfoObjectReturn) {
                super.onNext(shareInfoObjectReturn);
                ShareInfo info = shareInfoObjectReturn.getReturnObject(ShareInfo.class);
                if (info == null) {
                    return;
                }
                shareUrl = info.getSharedUrl();
                shareUrlWechat = info.getShareUrlWechat();
            }
        });
    }
    public static void followWithListener(FollowParams params, FollowListener listener) {
        // The empty source means followUser sends the live analytics event but not the basic one,
        // and the returned Subscription is discarded.
        followWithParams(params, listener, "", null);
    }

    // 关注
    // uid 被关注的 uid
    public static Subscription follow(long uid, FollowListener listener,
                                      String source, FollowAnimView animView) {
        // Wraps the uid in FollowParams and takes the same path as followWithParams.
        FollowParams params = new FollowParams(uid);
        return followWithParams(params, listener, source, animView);
    }

    public static Subscription followWithParams(FollowParams params,
                                                FollowListener listener, String source, FollowAnimView animView) {
        // The listener and view are held only through soft references, so either may be gone by
        // the time the server replies.
        return followUser(params, listener == null ? null : new SoftReference<>(listener), source,
                animView == null ? null : new SoftReference<>(animView), null);
    }

    /**
     * success is true for every local shortcut and server success, and false only when the request
     * fails. animView may be null if none was given or it was collected.
     */
    public interface FollowListener {
        void onActionResult(FollowAnimView animView, boolean success);
    }
}
