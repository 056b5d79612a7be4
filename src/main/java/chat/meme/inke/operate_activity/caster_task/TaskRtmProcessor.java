/*
 * Turns a task-update RTM string into UI work. It parses the JSON into a BaseTaskRtm of
 * TaskUpdateAct, maps the act's message type to a task type for the callback, and for some types
 * builds a chat message from a resource template that it queues on TextRTMManager. The template
 * and arguments of a progress message depend on the act's task type, and the sender fields come
 * from the act. A completion may show a bag-count toast when showBagReminder is set, and it passes
 * a localized broadcast string to the callback.
 */
package chat.meme.inke.operate_activity.caster_task;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.operate_activity.caster_task.model.rtm.BaseTaskRtm;
import chat.meme.inke.operate_activity.caster_task.model.rtm.TaskUpdateAct;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import gift.GiftPoolManager;

import scheme.SchemeUri;

import toast.ToastUtils;

public class TaskRtmProcessor {
    private final TaskRtmCallback callback;
    /**
     * When true, a completion whose bag count is positive shows a toast with that count.
     */
    private final boolean showBagReminder;

    public TaskRtmProcessor(boolean showBagReminder, TaskRtmCallback callback) {
        this.showBagReminder = showBagReminder;
        this.callback = callback;
    }

    public void onRtmReceived(String rtmString) {
        BaseTaskRtm<TaskUpdateAct> rtm = (BaseTaskRtm<TaskUpdateAct>) JsonUtils.fromJsonType(rtmString, new TypeToken<BaseTaskRtm<TaskUpdateAct>>() {
        }.getType());
        // Input that fails to parse, or that has no act, is dropped without any callback.
        if (rtm == null || rtm.getActData() == null) {
            return;
        }
        RTMMessage<Object> message = null;
        // Stays 0, with a null update, for message types outside 1 to 4; the callback is still
        // called with those values.
        int taskType = 0;
        TaskUpdateAct update = null;
        TaskUpdateAct act = rtm.getActData();
        if (act.getMsgType() == 1) {//进度更新
            taskType = 1;
            update = act;
            message = buildProgressMessage(act);
        } else if (act.getMsgType() == 2) {//任务完成
            if (showBagReminder) {
                int neededBags = act.getBagCount();
                if (neededBags > 0) {
                    ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getResources().getString(R.string.streamer_mission7, neededBags)).show();
                }
            }
            if (callback != null) {
                callback.onBroadCast(StreamingApplication.getInstance2().getResources().getString(R.string.streamer_mission6));
            }
            taskType = 2;
        } else if (act.getMsgType() == 3) {
            taskType = 3;
            message = new RTMMessage<>(null);
            addTemplateMessage(message, "streamer_mission8", null);
        } else if (act.getMsgType() == 4) {
            taskType = 1;
        }
        // Only type 1 passes the act itself; every other type passes null.
        if (callback != null) {
            callback.onTaskUpdate(taskType, update);
        }
        // The act decides whether the message is shown in chat; type 2 and type 4 never build one.
        if (message != null && act.enableSendMessage()) {
            message.setUiCategory("guide2");
            TextRTMManager.getInstance().enqueueMessage(message);
        }
    }

    private void fillSenderInfo(TaskUpdateAct act, RTMMessage<Object> message) {
        //设置发送者uid，昵称和等级相关
        message.fromUid = act.getUid();
        message.invisible = act.getInvisible();
        message.fromNickName = act.getNick();
        message.fromLevel = act.getLevel();
    }

    /**
     * Every task message gets the same cast-task scheme URI as its click target and the same
     * user-task icon; only the template name and its arguments vary.
     */
    private void addTemplateMessage(RTMMessage<Object> message, String template, Object[] templateData) {
        ReactionResMgr.getInstance().applyMessageContent(message, template, templateData, "naming_banner_check", SchemeUri.SCHEMA_LIVE_ROOM_CAST_TASK.getUri(), ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_user_task));
    }

    @SuppressLint({"DefaultLocale", "StringFormatMatches"})
    private RTMMessage buildProgressMessage(TaskUpdateAct act) {
        Resources res = StreamingApplication.getInstance2().getResources();
        RTMMessage<Object> message = new RTMMessage<>(null);
        switch (act.getTaskType()) {
            case 1: {
                addTemplateMessage(message, "sharing_porgress", new Object[]{act.getScore(), act.getTotalScore()});
                fillSenderInfo(act, message);
                break;
            }
            case 2: {
                addTemplateMessage(message, "follow_progress", new Object[]{act.getScore(), act.getTotalScore()});
                fillSenderInfo(act, message);
                break;
            }
            case 3: {
                // A positive lucky gift id takes precedence over the plain gift id when looking up
                // the gift name.
                long giftId = act.getLuckGiftId() > 0 ? act.getLuckGiftId() : act.getGiftId();
                GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(giftId);
                fillSenderInfo(act, message);
                // Without a gift item from the pool, the template gets the generic gift string in
                // place of a title.
                if (giftItem != null) {
                    addTemplateMessage(message, "gift_progress", new Object[]{giftItem.getTitle(), act.getScore(), act.getTotalScore()});
                    message.invisible = act.getInvisible();
                } else {
                    addTemplateMessage(message, "gift_progress", new Object[]{res.getString(R.string.gift), act.getScore(), act.getTotalScore()});
                }
                break;
            }
            case 4: {
                // The increment comes first, followed by score and total, each formatted with
                // CommonUtils.formatInt.
                addTemplateMessage(message, "gift_progres_tw", new Object[]{CommonUtils.formatInt(act.getIncrScore()), CommonUtils.formatInt(act.getScore()), CommonUtils.formatInt(act.getTotalScore())});
                fillSenderInfo(act, message);
                break;
            }
            case 0: {
                // Float division then truncation by the int cast, e.g. score 30 of 120 gives 0.25
                // and then 25; a total of 0 gives infinity, or NaN when score is also 0, which the
                // cast turns into Integer.MAX_VALUE or 0.
                float percent = act.getScore() / (float) act.getTotalScore();
                int percentInt = (int) (percent * 100);
                addTemplateMessage(message, "duration_progress", new Object[]{percentInt});
                fillSenderInfo(act, message);
                break;
            }
        }
        // Task types outside 0 to 4 return a message with no template and no sender applied.
        return message;
    }

    /**
     * onTaskUpdate gets the mapped task type plus the act for progress updates only; onBroadCast
     * gets the localized completion text.
     */
    public interface TaskRtmCallback {
        void onTaskUpdate(int taskType, @Nullable TaskUpdateAct act);

        void onBroadCast(String text);
    }
}
