/*
 * Counts the current user's public comments per host in a local CastIronFansTable row keyed by
 * host uid and user uid. Those counts drive a report to the server at set thresholds and a comment
 * lock for viewers who don't follow the host. The rules come from the RoomFansInfo passed to
 * setRoomFansInfo; until it is set, saveCommentCount and isCommentLocked do nothing. Separate
 * checks gate each send by level, text length, send rate and repeated content, using
 * control-config payloads and a MessageLimitData kept in GlobalBizMgr under key 7. onDestroy
 * cancels any pending report and drops the room rules.
 */
package chat.meme.inke.live.public_message.fans;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import api.InkeApi;

import logging.KibanaFactory;

import java.util.Arrays;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import rx.Subscription;

import toast.ToastUtils;

import app.config.DbMigrations;

import static app.db2.CastIronFansAdapter.castUidColumn;
import static app.db2.CastIronFansAdapter.commentCountColumn;
import static app.db2.CastIronFansAdapter.followStatusColumn;
import static app.db2.CastIronFansAdapter.unLockCommentCountColumn;
import static app.db2.CastIronFansAdapter.userIdColumn;

public class LiveRoomFansManager extends BaseLifecyclePresenter {
    public String roomId;
    private Toast levelToast;
    private Toast repeatToast;
    /**
     * Loaded from GlobalBizMgr key 7 and written back there after each change, so a new manager
     * continues the previous send history instead of starting empty.
     */
    private MessageLimitData messageLimitData;
    /**
     * Null until setRoomFansInfo runs and again after onDestroy; while null, comment counting,
     * reporting and locking are all skipped.
     */
    private ActOperaLiveRoomExtension.RoomFansInfo roomFansInfo;

    private Subscription reportSubscription;
    private GetLiveRoomListEventResponse.LiveRoomListEventData operateData;

    public LiveRoomFansManager(Lifecycle lifecycleOwner) {
        super(lifecycleOwner);
        this.messageLimitData = (MessageLimitData) GlobalBizMgr.getInstance().get(7);
    }

    /**
     * Stores the room rules even when castIronUid is not positive; only the counter reset below
     * depends on a valid host id.
     */
    public void setRoomFansInfo(ActOperaLiveRoomExtension.RoomFansInfo roomFansInfo, long castIronUid) {
        this.roomFansInfo = roomFansInfo;
        if (castIronUid <= 0) return;
        // For a viewer flagged by isLaseFans who is not currently a fan, the counter starts over
        // so the report thresholds can be reached again.
        if (roomFansInfo != null && roomFansInfo.isLaseFans() && !roomFansInfo.isBeingFans()) {
            FlowManager
                    .getDatabase(DbMigrations.class)
                    .beginTransactionAsync(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper wrapper) {
                            // Only rows already at or past reportTriggerCount are zeroed; a row
                            // below the trigger keeps its partial count.
                            SQLite.update(CastIronFansTable.class)
                                    .set(commentCountColumn.eq(0))
                                    .where(castUidColumn.eq(castIronUid), userIdColumn.eq(UserManager.getUid()))
                                    .and(commentCountColumn.greaterThanOrEq(roomFansInfo.reportTriggerCount))
                                    .execute();
                        }
                    })
                    .error(new Transaction.Error() {
                        @Override
                        public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                            KibanaFactory.createKibana("LiveRoomFansManager")
                                    .rootSubFlow("setRoomFansInfo")
                                    .addExceptionInfo(error)
                                    .send();

                        }
                    })
                    .execute();

        }
    }

    /**
     * 评论次数检测
     */
    private void reportCommentCount(long roomId, int commentCount, long castIronUid) {
        if (commentCount < 0 || roomId <= 0 || castIronUid <= 0) return;
        // Users for whom NobilityUtil.isLevelOne holds on their invisible value are neither
        // counted nor reported.
        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) return;
        boolean following = PersonalInfoHandler.isFollowing(castIronUid);
        //未关注不上报
        if (following) {
            if (roomFansInfo == null) return;
            //粉丝不在处理之列
            if (roomFansInfo.isBeingFans()) return;
            if (roomFansInfo.reportTriggerCount <= 0) return;
            long uid = PersonalInfoHandler.getUserInfo().getUid();
            if (uid == 0) return;
            int reportTriggerCount = roomFansInfo.reportTriggerCount;
            if (commentCount < reportTriggerCount) return;
            // Reports fire only at exactly one and two times the trigger. With trigger 5, counts 5
            // and 10 send a request; 6 to 9 and 11 onward send nothing.
            if (commentCount == reportTriggerCount ||
                    commentCount == 2 * reportTriggerCount) {
                //上报
                ReportCommentCountRequest request = new ReportCommentCountRequest(roomId, commentCount);
                // Kept so that onDestroy can unsubscribe and stop this callback from touching
                // state after the room closes.
                reportSubscription = InkeApi.getInstance().reportCommentCount2(request, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                        super.onNext(response);
                        CodeFpnnResponse returnObject = response.getReturnObject(CodeFpnnResponse.class);
                        // A code of 1 marks the user as a fan locally, which stops
                        // saveCommentCount from incrementing commentCount, and zeroes the stored
                        // count for this host and user.
                        if (roomFansInfo != null && roomFansInfo.reportTriggerCount > 0 && returnObject.code == 1) {
                            roomFansInfo.beingFans = 1;
                            try {
                                SQLite.update(CastIronFansTable.class)
                                        .set(commentCountColumn.eq(0))
                                        .where(castUidColumn.eq(castIronUid), userIdColumn.eq(uid))
                                        .async()
                                        .execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });

            }
        }

    }

    /**
     * The follower argument is matched against the host column, castUid, and uid against userId.
     * Returns null both when no row exists and when the query throws.
     */
    private CastIronFansTable queryCastIronFans(long follower, long uid) {
        try {
            return SQLite
                    .select()
                    .from(CastIronFansTable.class)
                    .where(castUidColumn.eq(follower), userIdColumn.eq(uid))
                    .querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * streamId is passed on as the room id of the report. All database work and any report run
     * inside an async transaction, off the calling thread.
     */
    public void saveCommentCount(long streamId, long follower) {
        try {
            if (roomFansInfo == null) return;
            if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) return;
            long uid = PersonalInfoHandler.getUserInfo().getUid();
            if (uid == 0) return;
            FlowManager
                    .getDatabase(DbMigrations.class)
                    .beginTransactionAsync(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper wrapper) {
                            // Loads the existing row or starts a new one, so the first comment for
                            // a host creates the record.
                            CastIronFansTable castIronFansTable = queryCastIronFans(follower, uid);
                            if (null == castIronFansTable) {
                                castIronFansTable = new CastIronFansTable();
                            }
                            castIronFansTable.castUid = follower;
                                boolean needReport = roomFansInfo.reportTriggerCount > 0 && !roomFansInfo.isBeingFans();
                                boolean needLock = roomFansInfo.unLockCount > 0;
                                // commentCount grows only while reporting applies (trigger above 0
                                // and not yet a fan); unLockCommentCount grows only while a lock
                                // count is configured.
                                if (needReport) castIronFansTable.commentCount++;
                                if (needLock) castIronFansTable.unLockCommentCount++;
                                // When neither counter applies, nothing is saved, so a newly
                                // created row is discarded.
                                if (!needReport && !needLock) return;
                                castIronFansTable.userId = uid;
                                castIronFansTable.save();
                                // The trigger check here only filters early; reportCommentCount
                                // still requires the exact 1x or 2x count. For example, with
                                // trigger 3 and a stored count of 2, this comment makes it 3,
                                // saves it and reports 3.
                                if (roomFansInfo.reportTriggerCount > 0 &&
                                        roomFansInfo.reportTriggerCount <= castIronFansTable.commentCount) {
                                    reportCommentCount(streamId, castIronFansTable.commentCount, follower);
                                }
                        }
                    })
                    .error(new Transaction.Error() {
                        @Override
                        public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                            KibanaFactory.createKibana("LiveRoomFansManager")
                                    .rootSubFlow("saveCommentCount")
                                    .addExceptionInfo(error)
                                    .send();

                        }
                    })
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 重置未关注记录的解锁评论次数
    public void clearUnlockUnFollowComment(long castIronUid) {
        // The given id is matched against the userId column. Rows in follow status 0 or 2 get
        // their unlock counter and status reset to 0; rows in status 1 keep theirs.
        FlowManager
                .getDatabase(DbMigrations.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper wrapper) {
                        try {
                            SQLite.update(CastIronFansTable.class)
                                    .set(unLockCommentCountColumn.eq(0),followStatusColumn.eq(0))
                                    .where(followStatusColumn.in(Arrays.asList(0,2)))
                                    .and(userIdColumn.eq(castIronUid))
                                    .execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .error(new Transaction.Error() {
                    @Override
                    public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                        KibanaFactory.createKibana("LiveRoomFansManager")
                                .rootSubFlow("clearUnlockUnFollowComment")
                                .addExceptionInfo(error)
                                .send();
                    }
                })
                .execute();
    }

    /**
     * Queries the database synchronously on the caller's thread.
     */
    public boolean isCommentLocked(long castIronUid) {
        if (castIronUid <= 0) {
            return false;
        }
        if (PersonalInfoHandler.isFollowing(castIronUid)) return false;
        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) return false;
        long uid = UserManager.getUid();
        CastIronFansTable castIronFansTable = queryCastIronFans(castIronUid, uid);
        if (castIronFansTable != null && roomFansInfo != null) {
            int unLockCount = roomFansInfo.unLockCount;
            if (unLockCount <= 0) {
                return false;
            } else {
                // Locked when the unlock counter equals unLockCount (for example 3 of 3), or when
                // the row is in status 2, which updateCommentLimitFollowStatus sets after an
                // unfollow.
                return castIronFansTable.unLockCommentCount == unLockCount || castIronFansTable.followStatus == 2;
            }

        } else {
            return false;
        }

    }

    /**
     * Reads roomFansInfo.unLockCount when following is true, so setRoomFansInfo must have run
     * first.
     */
    public void updateCommentLimitFollowStatus(long castIronUid, boolean following) {
        if (castIronUid <= 0) {
            return;
        }

        DatabaseDefinition definition;
        // If DBFlow is not ready, it is initialised again and the lookup is retried once; a second
        // failure leaves definition null and skips the update.
        try {
            definition = FlowManager.getDatabase(DbMigrations.class);
        } catch (Exception e) {
            StreamingApplication.getInstance2().initDbFlow(StreamingApplication.getInstance2(), true);
            try {
                definition = FlowManager.getDatabase(DbMigrations.class);
            } catch (Exception ee) {
                definition = null;
            }

        }
        if (definition != null) {
            definition.beginTransactionAsync(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // Following sets status 1 on every row whose unlock counter has reached
                    // unLockCount. The update is not filtered by host or user.
                    if (following) {
                        SQLite.update(CastIronFansTable.class)
                                .set(followStatusColumn.eq(1))
                                .where(unLockCommentCountColumn.greaterThanOrEq(roomFansInfo.unLockCount))
                                .execute(wrapper);
                    } else {
                        // Unfollowing turns every status-1 row into status 2, which
                        // isCommentLocked reports as locked.
                        SQLite.update(CastIronFansTable.class)
                                .set(followStatusColumn.eq(2))
                                .where(followStatusColumn.eq(1))
                                .execute(wrapper);
                    }
                }
            })
                    .error(new Transaction.Error() {
                        @Override
                        public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                            KibanaFactory.createKibana("LiveRoomFansManager")
                                    .rootSubFlow("updateCommentLimitFollowStatus")
                                    .addExceptionInfo(error)
                                    .send();
                        }
                    })
                    .execute();
        }


    }


    public void setOperateData(GetLiveRoomListEventResponse.LiveRoomListEventData operateData) {
        this.operateData = operateData;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Returns false, after showing a toast, only when a ChatLevelLimit rule blocks the message.
     * Missing config, barrage mode or any exception in reading the payload lets the message
     * through.
     */
    public boolean checkChatLevelLimit(Context context, LivePublicSentMessage livePublicSentMessage) {
        if (livePublicSentMessage == null) return false;
        ControlInfo.ControlData controlData = ControlConfigManager.getInstance().getControlData("ChatLevelLimit");
        boolean barrageOn = livePublicSentMessage.isBarrageOn();
        if (controlData != null && controlData.getPayload() != null && !barrageOn) {
            try {
                if ((boolean) controlData.getPayload().get("open") == true) {
                    double dismiss = (double) controlData.getPayload().get("level");
                    double max = (double) controlData.getPayload().get("charLength");
                    double releaseWithCheck = (double) controlData.getPayload().get("charLengthLevel");
                    UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                    // Example payload: level 5, charLength 20, charLengthLevel 10. A user at level
                    // 4 is blocked outright. A user at level 8 is blocked at 25 characters but
                    // allowed at 20. A user at level 11 may send any length.
                    if (userInfo.getLevel() <= dismiss) {
                        String stip = context.getResources().getString(R.string.india_comment1);
                        ToastUtils.makeText(context, String.format(stip, "" + (int) dismiss), Toast.LENGTH_LONG).show();
                        return false;
                    } else {
                        CharSequence text = (CharSequence) livePublicSentMessage.getEditText().getText();
                        int length = text.toString().length();
                        // A charLength of -1 turns the length check off.
                        if (userInfo.getLevel() <= releaseWithCheck && max != -1 && length > max) {
                            String stip = context.getString(R.string.india_comment2);
                            ToastUtils.makeText(context, stip, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return true;
    }

    /**
     * Three checks run in order: a minimum interval between sends for low-level users, a lockout
     * after repeated content, and detection of repeated content. Each reads its time from the
     * SpeakLevelLimit payload in seconds.
     */
    public boolean checkSendMessageLimit(Context context, String content) {
        if (context == null)
            return true;
        boolean open = ControlConfigManager.getInstance().isOpen("SpeakLevelLimit");
        if (!open)
            return true;
        // How long, in seconds, sending stays blocked once repeatCount has reached the limit.
        double repeat = (double) ControlConfigManager.getInstance().getPayloadValue("SpeakLevelLimit", "disableSpeakTimeInterval");

        if (null == messageLimitData) {
            messageLimitData = new MessageLimitData();
        }
        // Hides any earlier repeat warning, so at most one is visible at a time.
        if (null != repeatToast) repeatToast.cancel();

        double dismiss = (double) ControlConfigManager.getInstance().getPayloadValue("SpeakLevelLimit", "level");
        double interval = (double) ControlConfigManager.getInstance().getPayloadValue("SpeakLevelLimit", "timeInterval");
        // Example with timeInterval 5 for a user at or below the level: a send at t=0 is accepted,
        // a send at t=3 is blocked, and a send at t=6 passes this check.
        if ((PersonalInfoHandler.getUserInfo().getLevel() <= dismiss) && (messageLimitData != null && (System.currentTimeMillis() - messageLimitData.lastSendMsgTime) <= (interval * 1000))) {
            if (null != levelToast)
                levelToast.cancel();
            levelToast = ToastUtils.makeText(context, context.getResources().getString(R.string.user_level_say_limit, CommonUtils.formatDouble(dismiss), CommonUtils.formatDouble(interval)), Toast.LENGTH_LONG);
            levelToast.show();
            // Only the content is recorded here, not the time, so the interval still runs from the
            // last recorded send.
            messageLimitData.lastSendMsg = content;
            GlobalBizMgr.getInstance().put(7, messageLimitData);
            return false;
        } else if (messageLimitData != null && messageLimitData.isRepeatLimit()) {
            if ((System.currentTimeMillis() - messageLimitData.lastSendMsgTime) < (repeat * 1000)) {
                repeatToast = ToastUtils.makeText(context, context.getResources().getString(R.string.content_limit_msg, CommonUtils.formatDouble(repeat)), Toast.LENGTH_LONG);
                repeatToast.show();
                return false;
            } else {
                messageLimitData.repeatCount = 0;
            }
        }
        double content_limit_repeat = (double) ControlConfigManager.getInstance().getPayloadValue("SpeakLevelLimit", "repeatContentTime");
        // Example with repeatContentTime 10 and disableSpeakTimeInterval 30: "hi" sent at 0 is
        // accepted; "hi" at 4 makes the count 1 and shows a warning; "hi" at 6 makes it 2 and
        // shows the lockout message; any message at 20 is blocked; at 40 the count resets and "hi"
        // is accepted.
        if (messageLimitData != null && (System.currentTimeMillis() - messageLimitData.lastSendMsgTime) <= (content_limit_repeat * 1000)
                && TextUtils.equals(messageLimitData.lastSendMsg, content)) {
            messageLimitData.repeatCount++;
            if (!messageLimitData.isRepeatLimit()) {
                repeatToast = ToastUtils.makeText(context, R.string.content_limit, Toast.LENGTH_LONG);
                repeatToast.show();
            } else {
                repeatToast = ToastUtils.makeText(context, context.getResources().getString(R.string.content_limit_msg, CommonUtils.formatDouble(repeat)), Toast.LENGTH_LONG);
                repeatToast.show();
            }
            // Each blocked repeat moves the timestamp forward, so a run of repeats keeps extending
            // the window.
            messageLimitData.lastSendMsgTime = System.currentTimeMillis();
            messageLimitData.lastSendMsg = content;
            GlobalBizMgr.getInstance().put(7, messageLimitData);
            return false;
        } else {
            // An accepted message clears the repeat count and becomes the new reference for
            // content and time.
            if (messageLimitData != null) {
                messageLimitData.repeatCount = 0;
                messageLimitData.lastSendMsg = content;
                messageLimitData.lastSendMsgTime = System.currentTimeMillis();
                GlobalBizMgr.getInstance().put(7, messageLimitData);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Stops a pending report response from changing roomFansInfo or the database once the room
        // is gone.
        if (reportSubscription != null) reportSubscription.unsubscribe();
        roomFansInfo = null;
    }
}
