package chat.meme.inke.im.notification;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.notify.db.CommentNotifyMessageAdapter;
import app.notify.db.FollowNotifyMessageAdapter;
import app.notify.db.GiftNotifyMessageTable;
import app.notify.db.LikeNotifyMessageTable;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.im.notification.message.CommentNotifyMessage;
import chat.meme.inke.im.notification.message.FollowNotifyMessage;
import chat.meme.inke.im.notification.message.GiftNotifyMessage;
import chat.meme.inke.im.notification.message.IMNotifyMessage;
import chat.meme.inke.im.notification.message.LikeNotifyMessage;
import chat.meme.inke.im.notification.message.NobleReportNotifyMessage;
import chat.meme.inke.im.notification.message.SimpleNotifyMessage;
import chat.meme.inke.utils.UserManager;
import message.UnreadMessageEvents;

/**
 * The signed-in user's notifications (follows, likes, gifts, comments) that arrive as IM custom
 * notifications: stores them, counts the unread ones and loads them page by page. Control
 * notifications (SimpleNotifyMessage, the noble report) are not stored but posted on the EventBus.
 */
public class NotificationManager {

    public interface ListResultCallback<T> {
        void onListLoaded(List<T> result);
    }

    public interface OnUnreadCountCallback {
        void onUnreadCountGot(int... counts);

        boolean isDestroyed();
    }

    private static final NotificationManager INSTANCE = new NotificationManager();

    private final Observer<CustomNotification> notificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            onNotification(notification);
        }
    };

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    public void registerObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, true);
    }

    public void unregisterObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, false);
    }

    private void onNotification(CustomNotification notification) {
        if (notification == null) {
            return;
        }
        IMNotifyMessage message = IMNotifyMessage.convert(notification.getContent());
        if (message == null) {
            return;
        }
        if (message instanceof SimpleNotifyMessage || message instanceof NobleReportNotifyMessage) {
            EventBus.getDefault().post(message);
            return;
        }
        message.ownId = ownId();
        message.readState = false;
        if (message.time <= 0) {
            message.time = notification.getTime();
        }
        message.saveToLocal();
        EventBus.getDefault().post(buildUnreadEvent());
    }

    private static String ownId() {
        return String.valueOf(UserManager.getUid());
    }

    public Object buildUnreadEvent() {
        return new UnreadMessageEvents.UnreadChanged();
    }

    private static long countUnread(Class<? extends IMNotifyMessage> table, Property<String> ownIdProperty,
                                    Property<Boolean> readStateProperty) {
        return SQLite.selectCountOf().from(table)
                .where(ownIdProperty.eq(ownId()))
                .and(readStateProperty.eq(false))
                .count();
    }

    private static int unreadOf(String operation) {
        switch (operation) {
            case IMNotifyMessage.OPERATE_TYPE_FOLLOW:
                return (int) countUnread(FollowNotifyMessage.class, FollowNotifyMessageAdapter.ownIdProperty,
                        FollowNotifyMessageAdapter.readStateProperty);
            case IMNotifyMessage.OPERATE_TYPE_LIKE:
                return (int) countUnread(LikeNotifyMessage.class, LikeNotifyMessageTable.ownId, LikeNotifyMessageTable.readState);
            case IMNotifyMessage.OPERATE_TYPE_GIFT:
                return (int) countUnread(GiftNotifyMessage.class, GiftNotifyMessageTable.ownId, GiftNotifyMessageTable.readState);
            case IMNotifyMessage.OPERATE_TYPE_COMMENT:
                return (int) countUnread(CommentNotifyMessage.class, CommentNotifyMessageAdapter.ownIdProperty,
                        CommentNotifyMessageAdapter.readStateProperty);
            default:
                return 0;
        }
    }

    /**
     * Unread notifications of every kind.
     */
    public int getUnreadCount() {
        return unreadOf(IMNotifyMessage.OPERATE_TYPE_FOLLOW) + unreadOf(IMNotifyMessage.OPERATE_TYPE_LIKE)
                + unreadOf(IMNotifyMessage.OPERATE_TYPE_GIFT) + unreadOf(IMNotifyMessage.OPERATE_TYPE_COMMENT);
    }

    /**
     * Counts the unread notifications of each operation off the main thread and hands the counts,
     * in the order asked, to the callback unless it is gone by then.
     */
    public void queryUnreadCounts(final SoftReference<OnUnreadCountCallback> callback, final String... operations) {
        StreamingApplication.executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                int[] counts = new int[operations.length];
                for (int i = 0; i < operations.length; i++) {
                    counts[i] = unreadOf(operations[i]);
                }
                OnUnreadCountCallback cb = callback == null ? null : callback.get();
                if (cb != null && !cb.isDestroyed()) {
                    cb.onUnreadCountGot(counts);
                }
            }
        });
    }

    /**
     * The newest stored notification of any kind, or null when there is none.
     */
    public IMNotifyMessage getLatestMessage() {
        String own = ownId();
        List<IMNotifyMessage> newest = new ArrayList<>();
        addIfPresent(newest, SQLite.select().from(FollowNotifyMessage.class)
                .where(FollowNotifyMessageAdapter.ownIdProperty.eq(own))
                .orderBy(FollowNotifyMessageAdapter.timeProperty, false).querySingle());
        addIfPresent(newest, SQLite.select().from(LikeNotifyMessage.class)
                .where(LikeNotifyMessageTable.ownId.eq(own))
                .orderBy(LikeNotifyMessageTable.time, false).querySingle());
        addIfPresent(newest, SQLite.select().from(GiftNotifyMessage.class)
                .where(GiftNotifyMessageTable.ownId.eq(own))
                .orderBy(GiftNotifyMessageTable.time, false).querySingle());
        addIfPresent(newest, SQLite.select().from(CommentNotifyMessage.class)
                .where(CommentNotifyMessageAdapter.ownIdProperty.eq(own))
                .orderBy(CommentNotifyMessageAdapter.timeProperty, false).querySingle());
        IMNotifyMessage latest = null;
        for (IMNotifyMessage message : newest) {
            if (latest == null || message.time > latest.time) {
                latest = message;
            }
        }
        return latest;
    }

    private static void addIfPresent(List<IMNotifyMessage> list, IMNotifyMessage message) {
        if (message != null) {
            list.add(message);
        }
    }

    public void loadComments(final int pageSize, final int pageIndex, final ListResultCallback<CommentNotifyMessage> callback) {
        load(callback, new PageQuery<CommentNotifyMessage>() {
            @Override
            public List<CommentNotifyMessage> query(String own) {
                return SQLite.select().from(CommentNotifyMessage.class)
                        .where(CommentNotifyMessageAdapter.ownIdProperty.eq(own))
                        .orderBy(CommentNotifyMessageAdapter.timeProperty, false)
                        .limit(pageSize).offset(pageIndex * pageSize).queryList();
            }

            @Override
            public void markRead(String own) {
                SQLite.update(CommentNotifyMessage.class).set(CommentNotifyMessageAdapter.readStateProperty.eq(true))
                        .where(CommentNotifyMessageAdapter.ownIdProperty.eq(own)).execute();
            }
        });
    }

    public void loadFollows(final int pageSize, final int pageIndex, final ListResultCallback<FollowNotifyMessage> callback) {
        load(callback, new PageQuery<FollowNotifyMessage>() {
            @Override
            public List<FollowNotifyMessage> query(String own) {
                return SQLite.select().from(FollowNotifyMessage.class)
                        .where(FollowNotifyMessageAdapter.ownIdProperty.eq(own))
                        .orderBy(FollowNotifyMessageAdapter.timeProperty, false)
                        .limit(pageSize).offset(pageIndex * pageSize).queryList();
            }

            @Override
            public void markRead(String own) {
                SQLite.update(FollowNotifyMessage.class).set(FollowNotifyMessageAdapter.readStateProperty.eq(true))
                        .where(FollowNotifyMessageAdapter.ownIdProperty.eq(own)).execute();
            }
        });
    }

    public void loadLikes(final int pageSize, final int pageIndex, final ListResultCallback<LikeNotifyMessage> callback) {
        load(callback, new PageQuery<LikeNotifyMessage>() {
            @Override
            public List<LikeNotifyMessage> query(String own) {
                return SQLite.select().from(LikeNotifyMessage.class)
                        .where(LikeNotifyMessageTable.ownId.eq(own))
                        .orderBy(LikeNotifyMessageTable.time, false)
                        .limit(pageSize).offset(pageIndex * pageSize).queryList();
            }

            @Override
            public void markRead(String own) {
                SQLite.update(LikeNotifyMessage.class).set(LikeNotifyMessageTable.readState.eq(true))
                        .where(LikeNotifyMessageTable.ownId.eq(own)).execute();
            }
        });
    }

    public void loadGifts(final int pageSize, final int pageIndex, final ListResultCallback<GiftNotifyMessage> callback) {
        load(callback, new PageQuery<GiftNotifyMessage>() {
            @Override
            public List<GiftNotifyMessage> query(String own) {
                return SQLite.select().from(GiftNotifyMessage.class)
                        .where(GiftNotifyMessageTable.ownId.eq(own))
                        .orderBy(GiftNotifyMessageTable.time, false)
                        .limit(pageSize).offset(pageIndex * pageSize).queryList();
            }

            @Override
            public void markRead(String own) {
                SQLite.update(GiftNotifyMessage.class).set(GiftNotifyMessageTable.readState.eq(true))
                        .where(GiftNotifyMessageTable.ownId.eq(own)).execute();
            }
        });
    }

    private interface PageQuery<T> {
        List<T> query(String own);

        void markRead(String own);
    }

    /**
     * Reads the page off the main thread, marks that kind as read (the list is now seen) and
     * delivers the page on the main thread.
     */
    private <T> void load(final ListResultCallback<T> callback, final PageQuery<T> pageQuery) {
        StreamingApplication.executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                String own = ownId();
                final List<T> result = pageQuery.query(own);
                pageQuery.markRead(own);
                EventBus.getDefault().post(buildUnreadEvent());
                StreamingApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onListLoaded(result);
                        }
                    }
                });
            }
        });
    }
}
