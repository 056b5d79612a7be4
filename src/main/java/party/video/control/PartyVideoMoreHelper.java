/*
 * Static hooks taking a party-video more-options listener and model; as shown, both methods have
 * empty bodies and calls have no effect.
 */
package party.video.control;

import chat.meme.inke.partyVideo.model.PartyVideoMoreModel;
import chat.meme.inke.partyVideo.tools.OnPartyVideoMoreListener;

public final class PartyVideoMoreHelper {

    public static void bindModel(OnPartyVideoMoreListener listener, PartyVideoMoreModel model) {

    }

    public static void addListener(OnPartyVideoMoreListener listener) {

    }
}
