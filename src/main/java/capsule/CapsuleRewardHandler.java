/*
 * Turns an ActivityData reward push into display output: handleReward checks the payload,
 * buildRewardText fills a localized format string looked up by resourceKey, and showReward hands
 * the text to the callback as a chat message, a banner or both. The callback and context are held
 * until release, after which handleReward does nothing. buildRewardText can also be called on its
 * own and returns null whenever no text can be built.
 */
package capsule;

import android.content.Context;
import android.text.TextUtils;

import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.capsule.OnCapsuleActivityCallback;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import gift.GiftPoolManager;

import java.util.List;

public class CapsuleRewardHandler {
    private Context context;
    private String rewardKey;

    private OnCapsuleActivityCallback callback;

    public CapsuleRewardHandler(Context context, OnCapsuleActivityCallback callback) {
        this.context = context;
        this.rewardKey = LocaleHelper.getAppLanguage();
        this.callback = callback;
    }


    /**
     * 按 raceLamp 显示到公屏消息和/或横幅。
     */
    private void showReward(String message, int raceLamp, ActivityData.ActData actData, String schemeLinkUrl, boolean isForseShow) {
        // The message and banner paths use the same text and link; raceLamp 3 sends the message
        // first, then the banner.
        if (raceLamp == 1) {
            RTMMessage textMessage = new RTMMessage(2, message);
            textMessage.action = "activity_rtm";
            textMessage.schemeLinkUrl = schemeLinkUrl;
            callback.onShowCapsuleRewardMessage(textMessage);
        } else if (raceLamp == 2) {
            callback.onShowCapsuleRewardBanner(NobilityUtil.isLevelOne(actData.invisible), actData.resourceData.portraitUrl, message, schemeLinkUrl, isForseShow);
        } else if (raceLamp == 3) {
            RTMMessage textMessage = new RTMMessage(2, message);
            textMessage.action = "activity_rtm";
            textMessage.schemeLinkUrl = schemeLinkUrl;
            callback.onShowCapsuleRewardMessage(textMessage);
            callback.onShowCapsuleRewardBanner(NobilityUtil.isLevelOne(actData.invisible), actData.resourceData.portraitUrl, message, schemeLinkUrl, isForseShow);
        }
    }

    /**
     * Nulling the callback makes later handleReward calls return early; with context null,
     * buildRewardText keeps the real nick for type 1.
     */
    public void release() {
        this.callback = null;
        this.context = null;
    }

    /**
     * Expects non-null actData and resourceData; a missing resource entry, a non-String value or
     * an empty format gives null.
     */
    public String buildRewardText(ActivityData activityData) {
        ActivityData.ActData actData = activityData.actData;
        LiveRoomResourceHelper.ResourceInfo resourceInfo = LiveRoomResourceHelper.getInstance().getResourceInfo(actData.resourceKey);
        if (resourceInfo == null) return null;
        String format = resourceInfo.value instanceof String ? (String) resourceInfo.value : null;
        if (TextUtils.isEmpty(format)) {
            return null;
        }

        String rewardText = null;
        ActivityData.ResourceData resourceData = actData.resourceData;
        try {
            switch (actData.actType) {
                case 1://资源 pType: 1、礼物 2、座驾 3、铭牌
                    // An unknown pType or a lookup miss leaves the title empty rather than
                    // failing.
                    String title = "";
                    String nickName = resourceData.nick;

                    if (actData.actType == 1) {
                        if (resourceData.pType == 1) {
                            GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(resourceData.pid);
                            if (giftItem != null) {
                                title = giftItem.getTitle();
                            }
                        } else if (resourceData.pType == 2) {
                            LiveRoomResourceHelper.BigFansEnterInfo bigFansEnterInfo = LiveRoomResourceHelper.getInstance().getBigFansEnterInfo("" + resourceData.pid);
                            if (bigFansEnterInfo != null) {
                                title = bigFansEnterInfo.title;
                            }
                        } else if (resourceData.pType == 3) {
                            LiveRoomResourceHelper.BadgeInfo badgeInfo = LiveRoomResourceHelper.getInstance().getBadgeInfo(resourceData.pid + "");
                            if (badgeInfo != null) {
                                title = badgeInfo.text;
                            }
                        }
                    }
                    //马甲渲染特殊处理
                    if (NobilityUtil.isLevelOne(actData.invisible) && context != null) {
                        nickName = context.getString(R.string.noble_hidesetting_nickname);
                        // Writing back to resourceData changes the caller's ActivityData, so later
                        // reads of nick see the hidden-setting name too.
                        resourceData.nick = nickName;
                    }

                    // With format "%s won %s, score %d", nick "A", a gift titled "Rose" and score
                    // 5, the result is "A won Rose, score 5".
                    rewardText = String.format(format, resourceData.nick, title, resourceData.score);
                    break;
                case 2:
                    List<String> prizes = actData.resourceData.params;
                    if (prizes == null || prizes.size() == 0) return null;
                    // toArray spreads the list into the varargs: params ["x", "y"] with "%s and
                    // %s" give "x and y"; extra params are ignored, too few make String.format
                    // throw.
                    rewardText = String.format(format, actData.resourceData.params.toArray());
                    break;
                case 3:
                    List<String> eggs = actData.resourceData.params;
                    if (eggs == null || eggs.size() == 0) return null;
                    rewardText = String.format(format, actData.resourceData.params.toArray());
                    break;
            }
        } catch (Exception e) {
            // a format that does not fit its arguments is logged and yields null
            e.printStackTrace();
        }
        // An actType other than 1, 2 or 3 falls through the switch and returns null.
        return rewardText;
    }


    /**
     * 处理各种 type 下的奖励
     */
    public void handleReward(ActivityData activityData) {
        // All three levels must be present because buildRewardText and showReward dereference them
        // without checks.
        if (activityData == null || activityData.actData == null || activityData.actData.resourceData == null)
            return;

        if (callback == null) {
            return;
        }

        String rewardText = buildRewardText(activityData);
        if (TextUtils.isEmpty(rewardText)) return;
        ActivityData.ActData actData = activityData.actData;
        // actData.target becomes the scheme link for both message and banner, and the banner is
        // never forced here.
        showReward(rewardText, actData.raceLamp, actData, actData.target, false);
    }


}
