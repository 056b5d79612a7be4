/*
 * Records received NIM gift messages in the local GiftRecord table and plays the new ones as gift
 * animations. initRecord finds the newest insertTime saved for one sender and asks NIM for custom
 * messages after that time. saveAndPlayGiftMsg keeps only gift messages, drops those already
 * recorded as read for the current user, saves the rest, and plays them through GiftShowDispatcher
 * when shouldPersist is true. msgService can still be null after construction if NIM was not
 * ready; it is filled once initialisation completes, and history loads return quietly until then.
 */
package chat.meme.inke.im.chat.gift;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.show.GiftShowDispatcher;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.base.ImMessageReceiveCallback;
import chat.meme.inke.im.mdouleImpl.ImGiftMessage;
import chat.meme.inke.im.network.NimInitObserver;
import chat.meme.inke.im.notification.NotificationMigrations;
import chat.meme.inke.im.userinfo.IMUserInfoCache;
import chat.meme.inke.utils.UserManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.scheduler.Schedulers;

import app.user.info.GiftAttachment;
import app.user.info.UserInfoModule2;

import gift.GiftPoolManager;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.OrderBy;

import rx.Observable;
import rx.Subscription;

/**
 * Extends BaseLifecyclePresenter, and playGiftMessages uses its isDestroy() to stop playback after
 * the owner is destroyed.
 */
public class ImGiftPresenter extends BaseLifecyclePresenter implements ImMessageReceiveCallback {

    private static final String TAG = "ImGiftPresenter";

    /**
     * Each message that passes every check in playGiftMessages becomes exactly one showGift call
     * on this dispatcher.
     */
    private final GiftShowDispatcher giftQueue;
    /**
     * Decides only whether saved messages are played. Records are inserted whatever its value.
     */
    private final boolean shouldPersist;
    /**
     * A snapshot of the logged-in user taken at construction. Its nick and portrait go into
     * senderName and act520Key for every gift played.
     */
    private UserInfo userInfo;

    /**
     * Holds only the latest playback subscription, and onDestroy unsubscribes that one.
     */
    private Subscription subscription;

    @Nullable private MsgService msgService;

    public ImGiftPresenter(androidx.lifecycle.Lifecycle owner, boolean shouldPersist) {
        super(owner);
        this.shouldPersist = shouldPersist;
        userInfo = PersonalInfoHandler.getUserInfo();
        giftQueue = new GiftShowDispatcher();
        // NIMClient.getService can throw when NIM is not initialised. The catch asks the
        // application to initialise NIM and sets msgService from a runnable that runs once
        // initialisation completes.
        try {
            msgService = NIMClient.getService(MsgService.class);
        } catch (Exception e) {
            e.printStackTrace();
            StreamingApplication.getInstance2().checkAndInit();
            try {
                new NimInitObserver().observeInitComplete(new SoftReference<>(new Runnable() {
                    @Override
                    public void run() {
                        msgService = NIMClient.getService(MsgService.class);
                    }
                }));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }



    @Override
    public void saveAndPlayGiftMsg(@Nullable List<IMMessage> imMessages) {
        if (imMessages == null || imMessages.isEmpty()) {
            return;
        }
        // Removes non-gift messages from the caller's list in place, so the list must support
        // Iterator.remove, and the filtered list is reused by the query callback below.
        Iterator<IMMessage> iterator = imMessages.iterator();
        final List<String> checkList = new ArrayList<>();
        while (iterator.hasNext()) {
            IMMessage next = iterator.next();
            if (!isGiftMessage(next)) {
                iterator.remove();
                continue;
            }
            checkList.add(next.getUuid());
        }

        if (checkList.isEmpty()) {
            Log.w(TAG, "saveAndPlayGiftMsg: no msg need to save and play");
            return;
        }

        // Asynchronously looks up which of these UUIDs already have a read record where the
        // current user is both uid and receiver. The callback saves and plays only the rest: with
        // gift messages A, B and C and a record for B, A and C are saved and played.
        try {
            SQLite.select(GiftRecordAdapter.MSG_UUID)
                    .from(GiftRecord.class)
                    .where(GiftRecordAdapter.MSG_UUID.in(checkList))
                    .and(GiftRecordAdapter.TO_UID.eq(UserManager.getUid()))
                    .and(GiftRecordAdapter.UID.eq(UserManager.getUid()))
                    .and(GiftRecordAdapter.HAS_READ.is(true))
                    .async()
                    .queryListResultCallback(new QueryTransaction.QueryResultListCallback<GiftRecord>() {
                        @Override
                        public void onListQueryResult(QueryTransaction transaction, @NonNull List<GiftRecord> tResult) {
                            if (tResult.isEmpty()) {
                                saveGiftRecords(imMessages);
                                return;
                            }

                            // removeMatchingRecord also deletes the matched record from tResult,
                            // so each record cancels one message. With messages [A, A] and one
                            // record for A, the first A is dropped and the second is saved.
                            Iterator<IMMessage> iterator2 = imMessages.iterator();
                            while (iterator2.hasNext()) {
                                IMMessage next2 = iterator2.next();
                                boolean found = removeMatchingRecord(next2, tResult);
                                if (found) {
                                    iterator2.remove();
                                }
                            }
                            saveGiftRecords(imMessages);
                        }

                        boolean removeMatchingRecord(IMMessage msg, List<GiftRecord> records) {
                            String uuid = msg.getUuid();
                            Iterator<GiftRecord> giftRecordIterator = records.iterator();
                            while (giftRecordIterator.hasNext()) {
                                GiftRecord record = giftRecordIterator.next();
                                if (TextUtils.equals(uuid, record.msgUuid)) {
                                    giftRecordIterator.remove();
                                    return true;
                                }
                            }
                            return false;
                        }
                    }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initRecord(long userId) {
        // Moves the history load onto the computation scheduler so that the blocking querySingle
        // does not run on the caller's thread. The value emitted is ignored.
        Observable.just(null)
                .observeOn(Schedulers.computation())
                .subscribe(ret -> loadHistoryGiftMessages(userId, ret));
    }

    private void loadHistoryGiftMessages(long userId, Object ret) {
        long st = SystemClock.uptimeMillis();
        // Ordering by insertTime descending makes querySingle return the newest record from userId
        // to the current user.
        GiftRecord record = SQLite.select(GiftRecordAdapter.INSERT_TIME)
                .from(GiftRecord.class)
                .where(GiftRecordAdapter.FROM_UID.eq(userId))
                .and(GiftRecordAdapter.TO_UID.eq(UserManager.getUid()))
                .and(GiftRecordAdapter.UID.eq(UserManager.getUid()))
                .orderBy(OrderBy.fromProperty(GiftRecordAdapter.INSERT_TIME).descending())
                .querySingle();
        // With no record, the anchor time is 0, so the query starts from the beginning of the
        // session. insertTime is the local clock at save time, not the message's own time.
        long lastTime = record == null ? 0 : record.insertTime;

        List<MsgTypeEnum> msgTypeEnums = new ArrayList<>();
        msgTypeEnums.add(MsgTypeEnum.custom);
        // An empty P2P message with userId as the session account, used only to mark the start
        // time of the query.
        IMMessage anchor = MessageBuilder.createEmptyMessage(String.valueOf(userId), SessionTypeEnum.P2P, lastTime);
        try {
            final MsgService service = msgService;
            if (service == null) {
                return;
            }
            // Fetches up to 150 custom messages newer than the anchor, up to now. The results go
            // through saveAndPlayGiftMsg, which filters out non-gift and already-read messages
            // again.
            service.queryMessageListByTypes(msgTypeEnums, anchor, System.currentTimeMillis(),
                    QueryDirectionEnum.QUERY_NEW, 150, true)
                    .setCallback(new RequestCallback<List<IMMessage>>() {
                        @Override
                        public void onSuccess(List<IMMessage> param) {
                            saveAndPlayGiftMsg(param);
                        }

                        @Override
                        public void onFailed(int code) {
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // Exceptions are reported to Crashlytics. Failures with a code are
                            // ignored, and nothing is saved in either case.
                            FirebaseCrashlytics.getInstance().recordException(exception);
                        }
                    });
        } catch (Throwable tr) {
            // If the asynchronous query throws, it falls back to the blocking subtype query with
            // the same anchor and a limit of 150. A null result returns early in
            // saveAndPlayGiftMsg.
            final MsgService service = msgService;
            if (service == null) {
                return;
            }
            List<IMMessage> imMessages = service.queryMessageListBySubtypeBlock(MsgTypeEnum.custom, anchor,
                    150, 0);
            saveAndPlayGiftMsg(imMessages);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Builds one record per message, with uid and toUid both set to the current user and hasRead
     * true. fromUid is parsed with Long.parseLong, so every sender account must be a decimal
     * number.
     */
    private void saveGiftRecords(List<IMMessage> imMessages) {
        if (imMessages == null || imMessages.isEmpty()) {
            return;
        }

        final long uid = UserManager.getUid();
        final List<GiftRecord> records = new ArrayList<>();
        for (IMMessage msg : imMessages) {
            GiftRecord record = new GiftRecord();
            record.fromUid = Long.parseLong(msg.getFromAccount());
            record.toUid = uid;
            record.uid = uid;
            record.msgUuid = msg.getUuid();
            record.imMsgPayload = msg;
            record.hasRead = true;
            record.insertTime = System.currentTimeMillis();
            records.add(record);
        }
        // The insert is asynchronous, and playback is scheduled without waiting for it to finish.
        insertGiftRecords(records);
        if (shouldPersist) {
            subscription = Observable.just(null)
                    .observeOn(Schedulers.computation())
                    .subscribe(ret -> playMessageList(imMessages, ret));
        }
    }

    /**
     * Saves the whole batch in one asynchronous transaction on the NotificationMigrations
     * database.
     */
    private void insertGiftRecords(List<GiftRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        FlowManager.getDatabase(NotificationMigrations.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        FlowManager.getModelAdapter(GiftRecord.class)
                                .saveAll(records);
                    }
                }).execute();
    }

    /**
     * A message counts as a gift only if it is a custom message and its attachment is a
     * GiftAttachment. A null attachment fails the instanceof test.
     */
    public boolean isGiftMessage(IMMessage msg) {
        if (msg.getMsgType() != MsgTypeEnum.custom) {
            return false;
        }
        //noinspection ConstantConditions
        MsgAttachment attachment = msg.getAttachment();
        return attachment instanceof GiftAttachment;
    }

    /**
     * Converts the raw list into the varargs array that playGiftMessages takes.
     */
    private void playMessageList(List it , Object ret) {
        IMMessage[] imMessages = (IMMessage[]) it.toArray(new IMMessage[it.size()]);
        playGiftMessages(imMessages);
    }

    private void playGiftMessages( IMMessage... imMessages) {
        if (isDestroy()) {
            return;
        }
        if (imMessages == null || imMessages.length == 0) {
            return;
        }
        // Messages sent by the current user are skipped, so only gifts received from others are
        // shown.
        long currentLoginUid = UserManager.getUid();
        String userNick = null;
        String userAvatar = null;
        if (userInfo != null) {
            userNick = userInfo.getNickName();
            userAvatar = userInfo.getPortraitUrl();
        }
        for (IMMessage imMsg : imMessages) {
            long usedId = Long.parseLong(imMsg.getFromAccount());
            // userAvatarM takes getFromNick() and is later passed as senderAvatar.
            String userAvatarM = imMsg.getFromNick();
            if (usedId == currentLoginUid) {
                continue;
            }
            if (imMsg.getMsgType() != MsgTypeEnum.custom) {
                continue;
            }
            //noinspection ConstantConditions
            MsgAttachment attch = imMsg.getAttachment();
            if (!(attch instanceof GiftAttachment)) {
                // 未知的自定义消息
                continue;
            }
            ImGiftMessage imGiftMsg = ((GiftAttachment) attch).getGift();
            if (imGiftMsg == null) {
                continue;
            }
            // giftId and giftNum must be non-empty strings of digits, otherwise the message is
            // skipped. This lets the Long.parseLong below and the Integer.parseInt of giftNum
            // accept the text.
            if (TextUtils.isEmpty(imGiftMsg.giftId) || TextUtils.isEmpty(imGiftMsg.giftNum)
                    || !TextUtils.isDigitsOnly(imGiftMsg.giftId) || !TextUtils.isDigitsOnly(imGiftMsg.giftNum)) {
                continue;
            }
            long giftId = Long.parseLong(imGiftMsg.giftId);
            // A gift id that is not in the pool skips the message.
            GiftItem gift = GiftPoolManager.getInstance().getGift(giftId, true);
            if (gift == null) {
                continue;
            }
            // Taken from the gift named in the message, before any lucky-gift substitution below.
            boolean isRandomTarget = gift.isRandomGift();
            long targetGiftId;
            // An empty returnGiftId becomes -1. A non-empty one is parsed without a digit check.
            if (TextUtils.isEmpty(imGiftMsg.returnGiftId)) {
                targetGiftId = -1;
            } else {
                targetGiftId = Long.parseLong(imGiftMsg.returnGiftId);
            }

            int showLevel;
            // The level comes from the message only for level gifts that carry giftLevel. Every
            // other gift shows level 1.
            if (gift.isLevelGift() && !TextUtils.isEmpty(imGiftMsg.giftLevel)) {
                showLevel = Integer.parseInt(imGiftMsg.giftLevel);
            } else {
                showLevel = 1;
            }

            // A lucky gift with a positive return id is replaced by the return gift when the pool
            // has it, so the type and text checks below use the replacement.
            if (gift.isLuckyGift() && targetGiftId > 0) {
                GiftItem temp = GiftPoolManager.getInstance().getGift(targetGiftId, true);
                if (temp != null) {
                    gift = temp;
                }
            }

            String giftType = gift.getType();
            String dearAvatar = null;
            String giftText = null;
            // A "dear" gift carries the sender's avatar from the IM cache, which can be null the
            // first time while the cache fetches it. A text gift carries only the first entry of
            // giftWords.
            if (giftType.equals("dear")) {
                dearAvatar = getAvatarUrlByAccount(imMsg.getFromAccount());
            } else if (gift.isTextGift()) {
                if (imGiftMsg.giftWords != null && imGiftMsg.giftWords.size() > 0) {
                    giftText = imGiftMsg.giftWords.get(0);
                }
            }
            GiftShowDispatcher.GiftShowArgs args = new GiftShowDispatcher.GiftShowArgs();
            // For a random gift that is not lucky, with id 10 and returnGiftId "25", giftItem is
            // gift 25 and giftId becomes 10. For a plain gift 7 with no return id, giftItem is
            // gift 7 and giftId stays -1.
            args.giftItem = isRandomTarget ? GiftPoolManager.getInstance().getGift(targetGiftId, true) : gift;
            args.count = Integer.parseInt(imGiftMsg.giftNum);
            args.allowFaceGift = false;
            args.usePending = isRandomTarget;
            if (isRandomTarget) {
                targetGiftId = gift.getId();
            }
            args.giftId = targetGiftId;
            args.senderId = usedId;
            args.nobilityLevel = 0;
            args.senderName = userNick;
            args.act520Key = userAvatar;
            args.senderAvatar = userAvatarM;
            args.roomCode = dearAvatar;
            args.fansBorder = null;
            args.textGiftContent = giftText;
            args.bannerType = 64;
            // targetUid receives the gift id parsed from the message, before any substitution.
            args.targetUid = giftId;
            args.showLevel = showLevel;
            giftQueue.showGift(args);
        }
    }


    /**
     * On a cache miss it requests the user's info and returns null at once, so a later call can
     * return the avatar after the cache is filled.
     */
    private String getAvatarUrlByAccount(String userId) {
        NimUserInfo info = IMUserInfoCache.getInstance().getUserInfo(userId);
        if (info == null) {
            IMUserInfoCache.getInstance().requestUserInfo(userId, null);
            return null;
        }
        return new UserInfoModule2(info).getAvatar();
    }
}
