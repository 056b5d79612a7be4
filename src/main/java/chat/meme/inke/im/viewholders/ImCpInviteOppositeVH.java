/*
 * Row for a CP invite received from another user. The accept and reject buttons open a
 * CpCardDialog in state 5 or 6, carrying the invite's pid and the message's getMsgTime value. When
 * the dialog reports an accept or a reject, the row cancels its timer and runs onExpired, which
 * shows the ended state and broadcasts the update.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import chat.meme.inke.profile.pretty.probcard.CpCardDialog;
import chat.meme.inke.utils.ContextUtils;

import com.chika.live.R;

import app.dordeto.CpCardCallbacks;

import app.user.info.CardPayload;

/**
 * message holder board card for cp received a inviting-card
 */

public class ImCpInviteOppositeVH extends ImCpInviteBase {

    @OnClick(R.id.im_cp_accept)
    public void onClickAccept(View v) {
        showCpCard(5);
    }

    @OnClick(R.id.im_cp_reject)
    public void onClickReject(View v) {
        showCpCard(6);
    }

    @Override
    protected boolean isSelfSide() {
        return false;
    }

    @Override
    protected void bindInvite(CardPayload invite) {
        super.bindInvite(invite);

    }


    public ImCpInviteOppositeVH(View itemView) {
        super(itemView);

    }

    /**
     * Returns quietly when there is no context, message or invite, or when the context does not
     * resolve to a FragmentActivity, for example before bind has run.
     */
    private void showCpCard(int state) {

        if (itemView.getContext() == null) {
            return;
        }

        if (message == null) {
            return;
        }
        if (invite == null) {
            return;
        }
        FragmentActivity activity = ContextUtils.getFragmentActivity(itemView.getContext());

        if (activity == null) {
            return;
        }
        CpCardDialog dlg = new CpCardDialog();
        dlg.setState(state);
        dlg.setRelationId(invite.pid);
        dlg.setTargetUid(message.getMsgTime());
        dlg.setCallback(new CpCardDialog.CpCardCallback() {
            // Stops the expiry timer before onExpired, so the scheduled runnable cannot fire a
            // second onExpired.
            private void finishAction() {
                removeExpireCallbacks();
                onExpired();
            }

            @Override
            public void onUseCardSuccess() {
                // Passes this callback itself to CpCardCallbacks to refresh the card.
                CpCardCallbacks.refreshCpCard(this);
            }

            @Override
            public void onAccepted() {
                finishAction();
            }

            @Override
            public void onRejected() {
                finishAction();
            }
        });
        // showNow commits the dialog synchronously, so it is shown before this method returns.
        dlg.showNow(activity.getSupportFragmentManager(), null);

    }
}
