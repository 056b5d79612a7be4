package chat.meme.inke.partyVideo.tools;

import chat.meme.inke.partyVideo.model.PartyVideoMoreModel;

public interface OnPartyVideoMoreListener {
    /**
     * Receives the whole model, so both code and txt are available.
     */
    void onClickPosition(PartyVideoMoreModel model);
    void onPreviewOk();
}
