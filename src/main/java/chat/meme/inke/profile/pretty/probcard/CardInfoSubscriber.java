/*
 * Handles the CP-info reply fetched when a card's use button is tapped, and opens a CpCardDialog
 * whose state depends on the card type and on whether the user already has a CP partner. It holds
 * the fragment, the tapped card and its adapter position, so the UseCardCallback it attaches can
 * update that row once the card is used.
 */
package chat.meme.inke.profile.pretty.probcard;

import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.probcard.model.CPInfo;

import com.chika.live.R;

class CardInfoSubscriber extends ResponseSubscriber<CPInfo> {
    final PropCardFragment fragment;
    final PrettyCanUseResponse.ProbCardData data;
    final int position;


    CardInfoSubscriber(PropCardFragment fragment, PrettyCanUseResponse.ProbCardData data, int position) {
        this.fragment = fragment;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onResponseFailed(int code, String message) {
        super.onResponseFailed(code, message);
    }

    @Override
    public void onResponseSucceed(CPInfo info) {
        super.onResponseSucceed(info);
        // The reply can arrive after the user has left the screen, so the dialog is only built
        // while the fragment still has a view, is attached and its activity is not finishing;
        // otherwise the result is dropped silently.
        if (info != null && this.fragment.getView() != null && !this.fragment.isDetached() && this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            CpCardDialog dialog = new CpCardDialog();
            boolean isCpCard = this.data.type == 5;
            boolean isSeparationCard = this.data.type == 6;
            // Four cases: type 5 with a partner gives state 2, type 6 without one gives state 4,
            // type 5 without one gives state 1, and type 6 with one gives state 3. Any other type
            // sets no state.
            if (isCpCard && info.cpInfo != null) {
                dialog.setState(2);
                dialog.setMessageText(this.fragment.getString(R.string.cp_msg2));
            } else if (isSeparationCard && info.cpInfo == null) {
                dialog.setState(4);
                dialog.setMessageText(this.fragment.getString(R.string.separation_msg2));
            } else if (isCpCard) {
                dialog.setState(1);
            } else if (isSeparationCard) {
                dialog.setState(3);
                // `cpInfo` is non-null here because the type 6 case with a null `cpInfo` was
                // already taken above.
                CPInfo.CpUser cpUser = info.cpInfo;
                dialog.setCardInfo(cpUser.uid, cpUser.nick, cpUser.portrait, cpUser.invisible);
            }
            // The card's own id is passed as the relation id, and the callback keeps this
            // subscriber so it can reach the card and its position later.
            dialog.setRelationId(this.data.id);
            dialog.setCallback(new UseCardCallback(this));
            dialog.showNow(this.fragment.getChildFragmentManager(), null);
        }
    }
}
