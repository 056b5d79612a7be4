/*
 * Response holder with a single public zegoToken string field.
 */
package chat.meme.inke.partyVideo.request;

import androidx.annotation.Keep;

@Keep
public class PartyVideoZegoTokenRsp {
    public String zegoToken;
}
