package chat.meme.inke.im.viewholders;

import android.view.View;

import app.user.info.CardPayload;

/**
 * message holder board card for cp sent a inviting-card
 */

public class ImCpInviteSelfVH extends ImCpInviteBase {
    @Override
    protected boolean isSelfSide() {
        return true;
    }

    @Override
    protected void bindInvite(CardPayload invite) {
        super.bindInvite(invite);
    }

    public ImCpInviteSelfVH(View itemView) {
        super(itemView);
    }
}
