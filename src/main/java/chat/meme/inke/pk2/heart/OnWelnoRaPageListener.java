/*
 * Callbacks for accept, refuse and keep-going actions, and for picking an invite, where the
 * adapter passes null when it clears the selection.
 */
package chat.meme.inke.pk2.heart;

import chat.meme.inke.pk2.heart.model.WelnoRaRsp;

public interface OnWelnoRaPageListener {
    void onAccept();

    void onRefuse();

    void onKeepGoing();

    void onSelectInvite(WelnoRaRsp.WelnoRaListData data);
}
