/*
 * Handles live-room RTM text messages for the family feature; each is a JSON object whose
 * "operate" field picks the action. A "joinFamily" message updates the shared family count and
 * queues a system chat line for the joiner. If the joiner is the current user, it also marks the
 * cast's join info as joined and posts a gift event and a FamilyJoinEvent. An "updateFamilyInfo"
 * message copies the new family name, icon, background color and description onto the cast's info,
 * and onto the current user's profile when their joined family id equals the room's anchor id.
 * Other operate values are ignored.
 */
package chat.meme.inke.family.live_bizlayer;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.family.model.FamilyBaseInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.JsonUtils;

import gift4.GiftEventPoster;

import intent.result.FamilyJoinEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FamilyMsgLayer extends BaseRtmBizLayer<Void> {
    public FamilyMsgLayer(@NonNull FragmentActivity activity) {
        super(activity, 106, "chat");
    }

    @Override
    public void onReceiveRtmText(String content, String fromId, int channelType, long timeStamp) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String operativeType = jsonObject.optString("operate");
            if (TextUtils.equals(operativeType, "joinFamily")) {
                // familyCnt defaults to 0 when absent, so a message without it sets the count to
                // 0.
                globalVm.setFamilyCount(jsonObject.optInt("familyCnt", 0));
                // A missing uid or level reads as 0.
                long uid = jsonObject.optLong("uid");
                long level = jsonObject.optLong("level");
                String nickName = jsonObject.optString("nick");
                // The chat line carries the joiner's uid, nick and level; its text is filled from
                // the family_liveroom_join_message template with one empty argument, and it is
                // tagged with the systemUser UI category before being queued.
                RTMMessage<Void> message = new RTMMessage<>(uid, nickName, level, "", 0, null);
                message.invisible = jsonObject.optInt("invisible");
                ReactionResMgr.getInstance().applyMessageContent(message, "family_liveroom_join_message", new Object[]{""}, null, null, null);
                message.setUiCategory("systemUser");
                TextRTMManager.getInstance().enqueueMessage(message);
                // Only the current user's own join changes local state; the uid != 0 check keeps a
                // message without a uid from matching a current uid of 0.
                if (uid != 0 && UserManager.getUid() == uid) {
                    // The field is copied to a local so the null check and its use read the same
                    // reference.
                    LiveRoomCommunication communication = this.communication;
                    if (communication != null) {
                        UserLiteInfo userLiteInfo = communication.getCastUserInfo();
                        if (userLiteInfo != null && userLiteInfo.getJoinFamilyInfo() != null) {
                            userLiteInfo.getJoinFamilyInfo().setJoinFamily(true);
                            userLiteInfo.getJoinFamilyInfo().setJoinCurrentFamily(true);
                        }
                    }
                    GiftEventPoster.getInstance().postEvent();
                    EventBus.getDefault().post(new FamilyJoinEvent());
                }
            } else if (TextUtils.equals(operativeType, "updateFamilyInfo")) {
                // The whole message is parsed a second time as FamilyBaseInfo, so the family
                // fields sit at the top level of the same JSON as "operate".
                FamilyBaseInfo familyBaseInfo = JsonUtils.fromJsonString(content, FamilyBaseInfo.class);
                // Returning here skips both the cast update and the current-user update.
                if (communication == null || familyBaseInfo == null) return;
                UserLiteInfo userLiteInfo = communication.getCastUserInfo();
                if (userLiteInfo != null && userLiteInfo.getJoinFamilyInfo() != null) {
                    FamilyBaseInfo baseInfo = userLiteInfo.getJoinFamilyInfo();
                    // The nested join info is updated only when the cast has joined a family; the
                    // cast's own family fields below are updated either way.
                    if (baseInfo.isJoinFamily()) {
                        baseInfo.setFamilyName(familyBaseInfo.getFamilyName());
                        baseInfo.setFamilyIcon(familyBaseInfo.getFamilyIcon());
                        baseInfo.setFamilyBgColor(familyBaseInfo.getFamilyBgColor());
                        baseInfo.setFamilyDesc(familyBaseInfo.getFamilyDesc());
                    }
                }

                if (userLiteInfo != null) {
                    userLiteInfo.setFamilyName(familyBaseInfo.getFamilyName());
                    userLiteInfo.setFamilyIcon(familyBaseInfo.getFamilyIcon());
                    userLiteInfo.setFamilyBgColor(familyBaseInfo.getFamilyBgColor());
                    userLiteInfo.setFamilyDesc(familyBaseInfo.getFamilyDesc());
                }

                // The current user's cached profile is changed only when they have joined a family
                // whose id equals the room's anchor id.
                UserLiteInfo llmLiteInfo = PersonalInfoHandler.getUserInfo();
                if (llmLiteInfo != null && llmLiteInfo.isJoinFamily()
                        && llmLiteInfo.getJoinFamilyInfo().getFamilyId() == RtmRoomManager.getAnchorId()) {
                    llmLiteInfo.setFamilyName(familyBaseInfo.getFamilyName());
                    llmLiteInfo.setFamilyIcon(familyBaseInfo.getFamilyIcon());
                    llmLiteInfo.setFamilyBgColor(familyBaseInfo.getFamilyBgColor());
                    llmLiteInfo.setFamilyDesc(familyBaseInfo.getFamilyDesc());
                }
            }
        } catch (Exception ex) {
            // Malformed JSON or any runtime failure is printed and not rethrown, so it doesn't
            // reach the caller.
            ex.printStackTrace();
        }
    }
}
