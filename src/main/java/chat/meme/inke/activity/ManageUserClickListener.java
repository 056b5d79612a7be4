package chat.meme.inke.activity;

import android.content.DialogInterface;
import android.content.Intent;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserLiteInfo;

/**
 * Runs the row the caster tapped in the manage-user menu of CastActivity.doManageUser. Rows in
 * order: add or remove agent, agents list (LiveControlActivity), kick out, ban or unban, report
 * (the user card's report, as the viewer's manage menu does), cancel.
 */
class ManageUserClickListener implements DialogInterface.OnClickListener {

    private final CastActivity activity;
    private final UserLiteInfo info;
    private final boolean banned;
    private final boolean agent;
    private final long uid;

    ManageUserClickListener(CastActivity activity, UserLiteInfo info, boolean banned, boolean agent, long uid) {
        this.activity = activity;
        this.info = info;
        this.banned = banned;
        this.agent = agent;
        this.uid = uid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (agent) {
                    activity.agentManager.removeAgent(uid);
                } else {
                    UserCard card = new UserCard();
                    card.setUid(uid);
                    card.setNickName(info.getNickName());
                    card.setPortraitUrl(info.getPortraitUrl());
                    activity.agentManager.addAgent(card);
                }
                break;
            case 1:
                activity.startActivity(new Intent(activity, LiveControlActivity.class));
                break;
            case 2:
                activity.handleKickOut(info, false);
                break;
            case 3:
                activity.banOrUnbanUser(!banned, uid);
                break;
            case 4:
                activity.userInfoDialog.reportUser();
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
