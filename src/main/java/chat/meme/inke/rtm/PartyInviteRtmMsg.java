/*
 * Plain holder for a party invitation: action, sender uid and chat text.
 */
package chat.meme.inke.rtm;

import androidx.annotation.Keep;

@Keep
public class PartyInviteRtmMsg {
    public String action;
    public long fromUid;
    public String chatContent;
}
