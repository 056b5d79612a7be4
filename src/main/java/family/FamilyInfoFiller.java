/*
 * Copies the sender's family badge data (name, icon, background color) from UserLiteInfo onto an
 * outgoing gift message or RTM message. Both methods follow one rule: a host always gets its own
 * family fields, other users only when join info exists and isJoinFamily is true; otherwise the
 * message keeps its existing values.
 */
package family;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.RTMMessage;

public class FamilyInfoFiller {

    public static void fillFamilyInfo(GiftSendMessage message, UserLiteInfo myUserInfo, boolean isHost){
        if(myUserInfo == null || message == null){
            return;
        }
        // The host branch reads the top-level family getters and leaves the membership flag unset.
        if(isHost){
            message.joinFamily      = true;
            message.familyName      = myUserInfo.getFamilyName();
            message.familyIcon      = myUserInfo.getFamilyIcon();
            message.familyBgColor   = myUserInfo.getFamilyBgColor();
        } else if(myUserInfo.getJoinFamilyInfo() != null && myUserInfo.isJoinFamily()){
            message.joinFamily      = true;
            message.userFamilyPerson= myUserInfo.getJoinFamilyInfo().isCurrentFamilyMember();
            message.familyName      = myUserInfo.getJoinFamilyInfo().getFamilyName();
            message.familyIcon      = myUserInfo.getJoinFamilyInfo().getFamilyIcon();
            message.familyBgColor   = myUserInfo.getJoinFamilyInfo().getFamilyBgColor();
        }
    }

    /**
     * Same rule as fillFamilyInfo, but the current-member result is written to joinCurrentFamily
     * instead of userFamilyPerson.
     */
    public static void fillRtmFamilyInfo(RTMMessage message, UserLiteInfo myUserInfo, boolean isHost){
        if(myUserInfo == null || message == null){
            return;
        }
        if(isHost){
            message.joinFamily      = true;
            message.familyName      = myUserInfo.getFamilyName();
            message.familyIcon      = myUserInfo.getFamilyIcon();
            message.familyBgColor   = myUserInfo.getFamilyBgColor();
        } else if(myUserInfo.getJoinFamilyInfo() != null && myUserInfo.isJoinFamily()){
            message.joinFamily      = true;
            message.joinCurrentFamily= myUserInfo.getJoinFamilyInfo().isCurrentFamilyMember();
            message.familyName      = myUserInfo.getJoinFamilyInfo().getFamilyName();
            message.familyIcon      = myUserInfo.getJoinFamilyInfo().getFamilyIcon();
            message.familyBgColor   = myUserInfo.getJoinFamilyInfo().getFamilyBgColor();
        }
    }
}
