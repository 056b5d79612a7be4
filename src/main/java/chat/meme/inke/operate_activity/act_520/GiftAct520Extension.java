/*
 * Carries a gift node's extra data: two portrait strings and the sender's info. It is exposed
 * through the NodeExtension interface, and its public fields are set by the constructor.
 */
package chat.meme.inke.operate_activity.act_520;

import androidx.annotation.Keep;

import api.GiftSenderInfo;

import chat.meme.inke.gift.show.NodeExtension;

@Keep
public class GiftAct520Extension implements NodeExtension {

    public String castPortrait;
    public String fromPortrait;
    public GiftSenderInfo senderInfo;

    public GiftAct520Extension(String castPortrait, String fromPortrait, GiftSenderInfo senderInfo) {
        this.castPortrait = castPortrait;
        this.fromPortrait = fromPortrait;
        this.senderInfo = senderInfo;
    }

    /**
     * The text holds fromPortrait and senderInfo only. castPortrait does not appear in it.
     */
    @Override
    public String toString() {
        return "GiftAct520Extension{" +
                "fromPortrait='" + fromPortrait + '\'' +
                ", senderInfo=" + senderInfo +
                '}';
    }
}
