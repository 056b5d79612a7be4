/*
 * Callback interface whose two methods are default no-ops, so implementers override only what they
 * need.
 */
package chat.meme.inke.partyVideo.tools;

import chat.meme.inke.partyVideo.model.PartyVideoMoreModel;

public interface OnPartyVideoMoreListener {
    default void onClickPosition(PartyVideoMoreModel model) {}
    default void onPreviewOk() {}
}
