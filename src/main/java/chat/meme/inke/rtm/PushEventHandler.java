/*
 * Handles point-to-point push messages by numeric type after the parent listener has seen them,
 * and skips empty payloads. Type 110 parses a balance update and hands it to PersonalInfoHandler.
 * Type 111 refreshes user info and posts a local notification when the reward type is
 * newUserReward and a user is present. Type 112 applies a level change to the current user and
 * records a level analytics event. Every other type is ignored.
 */
package chat.meme.inke.rtm;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import push.PushListener;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.BalanceInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.GA;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.analytics.Analytics;

import com.chika.live.R;
import com.facebook.thrift.TException;
import com.fenvonor.meme.common.BaseApplication;

/**
 * 数据主题事件
 */
public class PushEventHandler extends PushListener {

    @Override
    public void push_msg(long toUid, byte type, String data, long msgTime, int rid) throws TException {
        // The parent call comes before the empty-data check, so the parent sees every push, empty
        // ones included.
        super.push_msg(toUid, type, data, msgTime, rid);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        switch (type) {
            case 110:
                // Unlike cases 111 and 112, the parsed object is passed on without a null check.
                BalanceInfo balanceInfo = JsonUtils.fromJsonString(data, BalanceInfo.class);
                PersonalInfoHandler.updateBalance(balanceInfo);
                break;
            //1. 新用户礼包
            case 111: {
                RewardMessage rewardMessage = JsonUtils.fromJsonString(data, RewardMessage.class);
                UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                // TextUtils.equals treats a null reward type as unequal, so a message without one
                // does nothing.
                if (rewardMessage != null && TextUtils.equals(rewardMessage.getRewardType(), "newUserReward")) {
                    // Without a current user, neither the refresh nor the notification happens.
                    if (userInfo != null) {
                        PersonalInfoHandler.fetchUserInfo();
                        int icon = R.drawable.m_coin_300;
                        // Failures while building or posting the notification are caught and
                        // printed, so push handling continues.
                        try {
                            String appName = StreamingApplication.getLocalizedContext().getString(R.string.app_name);
                            String msgContent = StreamingApplication.getLocalizedContext().getString(R.string.new_user_award_bb);
                            // Notification id 111 matches the push type, so a repeat reward
                            // replaces the earlier notification instead of stacking. The channel
                            // id is the package name plus .GAME_CHANNEL_ID, and on Android 8 and
                            // later the notification appears only if that channel has been
                            // created.
                            NotificationManagerCompat.from(BaseApplication.getAppContext()).notify(111, new NotificationCompat.Builder(BaseApplication.getAppContext(), StreamingApplication.getAppInstance().getPackageName() + ".GAME_CHANNEL_ID")
                                    .setSmallIcon(icon)
                                    .setContentTitle(appName)
                                    .setContentText(msgContent)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                    .build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 112: {
                BusinessMessage msg2 = JsonUtils.fromJsonString(data, BusinessMessage.class);
                UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                // Only a level change for the current user is applied; messages about other uids
                // are dropped.
                if (msg2 != null && userInfo != null && msg2.getUid() == userInfo.getUid()) {
                    // 升级
                    userInfo.setLevel(msg2.getLevel());
                    try {
                        // The long level is cast to int. Levels 2 to 10 get their own event name,
                        // e.g. 7 sends level_7. Any other value sends level_up with the level as a
                        // string parameter, e.g. 15 sends level_up with level "15", and so does 1.
                        int level = (int) msg2.getLevel();
                        switch (level) {
                            case 2:
                                Analytics.trackEvent("level_2");
                                break;
                            case 3:
                                Analytics.trackEvent("level_3");
                                break;
                            case 4:
                                Analytics.trackEvent("level_4");
                                break;
                            case 5:
                                Analytics.trackEvent("level_5");
                                break;
                            case 6:
                                Analytics.trackEvent("level_6");
                                break;
                            case 7:
                                Analytics.trackEvent("level_7");
                                break;
                            case 8:
                                Analytics.trackEvent("level_8");
                                break;
                            case 9:
                                Analytics.trackEvent("level_9");
                                break;
                            case 10:
                                Analytics.trackEvent("level_10");
                                break;
                            default:
                                Bundle bundle = GA.newBundle(1);
                                bundle.putString("level", String.valueOf(level));
                                Analytics.trackBundleEvent("level_up", bundle);
                                break;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }


}
