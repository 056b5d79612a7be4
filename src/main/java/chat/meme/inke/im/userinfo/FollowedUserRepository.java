/*
 * Keeps the logged-in user's follow list in two places, the local FollowedUser table and the
 * in-memory map PersonalInfoHandler.followedUsers. Reads fill the map from the table. The write
 * methods update the map at once and then schedule the database change asynchronously, so the map
 * can be ahead of the table for a while. Every method that needs the owner's uid does nothing when
 * there is no login response. The file also answers user-info lookups through IMUserInfoCache, in
 * its memory first and then from the network.
 */
package chat.meme.inke.im.userinfo;

import android.content.Context;

import androidx.annotation.NonNull;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.notification.NotificationMigrations;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.user.info.UserInfoModule;
import app.user.info.UserInfoModule2;

/**
 * 对关注用户信息表的增删改查
 */
public class FollowedUserRepository {

    /**
     * Returns the uids the logged-in user follows, or null when there is no login, no stored row
     * or the query throws; it never returns an empty list.
     */
    public static List<Long> getMyFollowedUsers(Context context) {
        Logger2.debug("%s fetch all of followed", "APP-IM");
        LoginResponse loginResponse = SettingsHandler.getLoginResponse(context);
        if (loginResponse == null) {
            Logger2.debug("%s fetch all of followed error: loginResponse null", "APP-IM");
            return null;
        }
        try {
            List<FollowedUser> followedUsers = SQLite.select()
                    .from(FollowedUser.class)
                    .where(FollowedUserAdapter.myUidProperty.is(loginResponse.getUid()))
                    .queryList();

            // An empty result is reported as "fail" with local_size 0 and falls through to the
            // null return.
            if (followedUsers.size() > 0) {
                List<Long> idList = new ArrayList<>(followedUsers.size());
                for (FollowedUser followedUser : followedUsers) {
                    idList.add(followedUser.followedUid);
                    // Entries are added to the map without clearing it first, so map entries that
                    // have no row in the table stay in place.
                    PersonalInfoHandler.followedUsers.put(followedUser.followedUid, followedUser);
                }
                KibanaLogBuilder.create("FollowData")
                        .addRootInfo("FollowResult","success")
                        .addRootInfo("local_size",idList.size())
                        .send();
                return idList;
            }else {
                KibanaLogBuilder.create("FollowData")
                        .addRootInfo("FollowResult","fail")
                        .addRootInfo("local_size",0)
                        .send();
            }
        } catch (Throwable e1) {
            Logger2.error(e1, "%s getMyFollowedUsers error", "APP-IM");
            KibanaLogBuilder.create("FollowData")
                    .addRootInfo("FollowResult","fail")
                    .addDetailInfo("error","locale_query_fail")
                    .send();
         }

        return null;
    }

    /**
     * A cached NimUserInfo answers the callback at once on the caller's thread; otherwise the
     * answer comes later through IMUserInfoCache.requestUserInfo.
     */
    public static void fetchFollowUserInfo(String account, UserInfoCallback callback) {
        NimUserInfo info = IMUserInfoCache.getInstance().getUserInfo(account);

        if (info == null) {
            IMUserInfoCache.getInstance().requestUserInfo(account, new RequestCallback<NimUserInfo>() {
                @Override
                public void onSuccess(NimUserInfo info) {
                    // A successful fetch that yields null info calls nothing on the callback.
                    if (callback != null && info != null) {
                        UserInfoModule userInfo = new UserInfoModule2(info);
                        callback.onUserLoaded(userInfo);
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (callback != null) {
                        callback.onException(exception);
                    }
                }
            });
        } else {
            if (callback != null) {
                UserInfoModule userInfo = new UserInfoModule2(info);
                callback.onUserLoaded(userInfo);
            }
        }
    }

    public static void removeFromMyFollowed(long uid) {
        LoginResponse lr = SettingsHandler.getLoginResponse();
        if (lr == null) {
            return;
        }

        try {
            SQLite.delete(FollowedUser.class)
                    .where(FollowedUserAdapter.followedUidProperty.is(uid))
                    .and(FollowedUserAdapter.myUidProperty.is(lr.getUid())).async().execute();

            // The map entry is removed right after the asynchronous delete is scheduled, before
            // the delete has run.
            PersonalInfoHandler.followedUsers.remove(uid);
        } catch (Throwable e1) {
            Logger2.error(e1, "%s removeFromMyFollowed error", "APP-IM");
        }
    }

    public static void saveMyFollowed(final long followedUid) {

        final LoginResponse lr = SettingsHandler.getLoginResponse();
        if (lr == null) {
            return;
        }

        try {

            // The map is updated before the transaction runs. Each call saves a freshly created
            // row with id 0, so each call inserts a new row.
            PersonalInfoHandler.followedUsers.put(followedUid, FollowedUser.create(followedUid, lr.getUid()));
            FlowManager.getDatabase(NotificationMigrations.class).beginTransactionAsync(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    FollowedUser.create(followedUid, lr.getUid()).save(databaseWrapper);
                }
            }).execute();
        } catch (Throwable e1) {
            Logger2.error(e1, "%s saveMyFollowed error", "APP-IM");
        }
    }

    /**
     * Replaces the whole stored follow list of the current user. A null or empty set returns early
     * and keeps the old map and rows.
     */
    public static void saveMyFollowedUsers(final Set<Long> followedUids) {
        if (followedUids == null || followedUids.size() == 0) {
            return;
        }

        final LoginResponse lr = SettingsHandler.getLoginResponse();
        if (lr == null) {
            return;
        }

        try {
            // The map is rebuilt from the given set alone, so uids left out of the set are dropped
            // from memory at once.
            PersonalInfoHandler.followedUsers.clear();
            final List<FollowedUser> followedUsers = new ArrayList<>();
            for (Long uid : followedUids) {
                FollowedUser followedUser = FollowedUser.create(uid, lr.getUid());
                followedUsers.add(followedUser);
                PersonalInfoHandler.followedUsers.put(uid, followedUser);
            }
            // The delete of all the owner's rows and the bulk save of the new ones run together
            // inside one asynchronous transaction.
            FlowManager.getDatabase(NotificationMigrations.class).beginTransactionAsync(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    //delete all of followedUsers by myUid
                    SQLite.delete(FollowedUser.class)
                            .where(FollowedUserAdapter.myUidProperty.is(lr.getUid())).execute(databaseWrapper);
                    //save all of followedUsers by myUid
                    FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(FollowedUser.class))
                            .addAll(followedUsers).build().execute(databaseWrapper);
                }
            }).build().execute();

        } catch (Throwable e1) {
            Logger2.error(e1, "%s saveMyFollowedUsers error", "APP-IM");
            KibanaLogBuilder.create("FollowData")
                    .addRootInfo("FollowResult","fail")
                    .addDetailInfo("error","locale_insert_fail")
                    .send();
        }
    }

    /**
     * Gives empty defaults for the RequestCallback methods, so subclasses must write only
     * onUserLoaded. fetchFollowUserInfo calls onUserLoaded, onFailed and onException, but never
     * the list-typed onSuccess.
     */
    public static abstract class UserInfoCallback implements RequestCallback<List<NimUserInfo>> {

        @Override
        public void onSuccess(List<NimUserInfo> param) {

        }

        @Override
        public void onFailed(int code) {

        }

        @Override
        public void onException(Throwable error) {

        }

        public abstract void onUserLoaded(@NonNull UserInfoModule user);
    }
}
