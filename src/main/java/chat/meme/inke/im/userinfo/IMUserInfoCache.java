/*
 * Caches NetEase IM user info in memory by account, through one shared instance from getInstance.
 * The cache is filled by loadAllUserInfos from the SDK's stored users, by cacheUserInfo, and by
 * the update observer once observeUpdates(true) registers it. Observer updates also post an
 * EventBus event with the numeric ids of the changed users. requestUserInfo merges overlapping
 * network fetches for the same account: the first caller starts the fetch, later callers join its
 * waiting list, and all of them get the same result.
 */
package chat.meme.inke.im.userinfo;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import app.chat.ReflectUtils;
import logging.Logger2;

public class IMUserInfoCache {

    /**
     * ConcurrentHashMap rejects null keys and values, so an info whose account is null makes put
     * throw.
     */
    private Map<String, NimUserInfo> accountToUserInfo = new ConcurrentHashMap<>();

    /**
     * A key here means a fetch for that account is in flight; its list holds the callbacks still
     * waiting for the result.
     */
    private Map<String, List<RequestCallback<NimUserInfo>>> pendingRequests =
            new ConcurrentHashMap<>();

    private final Observer<List<NimUserInfo>> userInfoObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> users) {
            if (users == null || users.isEmpty()) {
                return;
            }
            // Updates from the observer notify subscribers, while the bulk load in
            // loadAllUserInfos passes false and posts nothing.
            updateCache(users, true);
        }
    };

    private void updateCache(List<NimUserInfo> userList, boolean informUsers) {
        if (userList == null || userList.isEmpty()) {
            return;
        }

        List<Long> idList = new ArrayList<>();
        for (NimUserInfo info : userList) {
            accountToUserInfo.put(info.getAccount(), info);
            try {
                // Accounts that are not numeric are still cached but left out of the event id
                // list.
                long id = Long.parseLong(info.getAccount());
                idList.add(id);
            } catch (Exception ignored) {

            }
        }

        // EventBus
        List<String> idStrList = extractAccounts(userList);
        // The check is on the account list, so an update whose accounts are all non-numeric still
        // posts an event, with an empty id list.
        if (informUsers && idStrList != null && !idStrList.isEmpty()) {
            EventBus.getDefault().post(ReflectUtils.IdListHolder.of(idList));
        }
    }

    private List<String> extractAccounts(List<NimUserInfo> userInfoList) {
        if (userInfoList == null || userInfoList.isEmpty()) {
            return null;
        }

        List<String> accounts = new ArrayList<>(userInfoList.size());
        for (NimUserInfo info : userInfoList) {
            accounts.add(info.getAccount());
        }

        return accounts;
    }

    public void cacheUserInfo(NimUserInfo userInfo) {
        if (accountToUserInfo != null && userInfo != null) {
            accountToUserInfo.put(userInfo.getAccount(), userInfo);
        }
    }

    public void loadAllUserInfos() {
        List<NimUserInfo> users =
                NIMClient.getService(UserService.class).getAllUserInfo();
        updateCache(users, false);
        Logger2.debug("%s build IMUserInfoCache completed, users count = %d", "APP-IM", accountToUserInfo.size());
    }


    public NimUserInfo getUserInfo(String account) {
        if (TextUtils.isEmpty(account) ||
                accountToUserInfo == null) {
            Logger2.debug("%s , getUserInfo null, account= %s , account2UserMap= %s", "APP-IM", account, accountToUserInfo.toString());
            return null;
        }
        return accountToUserInfo.get(account);
    }

    /**
     * Im Requests UserInfo.
     */
    public void requestUserInfo(final String account, final RequestCallback<NimUserInfo> callback) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        // A later request for the same account only joins the waiting list; a null callback adds
        // nothing and starts no second fetch.
        if (pendingRequests.containsKey(account)) {
            try {
                if (callback != null) {
                    pendingRequests.get(account).add(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // A null callback still starts a fetch, with an empty waiting list.
        List<RequestCallback<NimUserInfo>> pendingCallbacks = new ArrayList<>();

        try {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pendingRequests.put(account, pendingCallbacks);

        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        try {
            // The fetched info is handed to the waiting callbacks; this path does not put it into
            // accountToUserInfo.
            NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                    .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                        @Override
                        public void onResult(int code,
                                             List<NimUserInfo> users,
                                             Throwable throwable) {
                            // Every waiting callback gets onException, and the entry is removed.
                            if (throwable != null) {
                                failPending(account, throwable);
                                return;
                            }

                            boolean hasCallback = pendingRequests.get(account).size() > 0;
                            NimUserInfo info = null;

                            if (code == ResponseCode.RES_SUCCESS && users != null
                                    && !users.isEmpty()) {
                                // Only the first returned user is used, since exactly one account
                                // was requested.
                                info = users.get(0);
                            }

                            if (hasCallback) {
                                for (RequestCallback<NimUserInfo> callback : pendingRequests.get(account)) {
                                    // A success code with an empty or null user list still calls
                                    // onSuccess, with null.
                                    if (code == ResponseCode.RES_SUCCESS) {
                                        callback.onSuccess(info);
                                    } else {
                                        callback.onFailed(code);
                                    }
                                }
                            }

                            // The entry is removed only after every callback has run, so a request
                            // made during that loop joins the list that is being finished.
                            pendingRequests.remove(account);
                        }
                    });
        } catch (Exception e) {
            // A failure while starting the fetch is recorded to Crashlytics, and every waiting
            // callback gets onException.
            FirebaseCrashlytics.getInstance().recordException(e);
            failPending(account, e);
        }
    }

    private void failPending(String account, Throwable throwable) {
        // Removing the entry before the callbacks run lets a new request for this account start a
        // fresh fetch.
        List<RequestCallback<NimUserInfo>> waiting = pendingRequests.remove(account);
        if (waiting != null) {
            for (RequestCallback<NimUserInfo> cb : waiting) {
                cb.onException(throwable);
            }
        }
    }

    // clear
    private void clearMap() {
        accountToUserInfo.clear();
    }

    /**
     * The nested holder class builds the instance on first use, and Java class loading makes that
     * first build thread-safe.
     */
    public static IMUserInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        /**
         * 静态内部类构建单例模式
         */
        final static IMUserInfoCache INSTANCE = new IMUserInfoCache();
    }

    // clear:清空所有用户
    public void clearCache() {
        clearMap();
    }

    // register/unregister the user info changed observer
    public void observeUpdates(boolean register) {
        // Passing true adds userInfoObserver to the SDK's user-info updates and false removes it.
        NIMClient.getService(UserServiceObserve.class)
                .observeUserInfoUpdate(userInfoObserver, register);
    }
}
