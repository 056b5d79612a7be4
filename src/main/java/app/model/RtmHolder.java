/*
 * Wraps one PerformerGiftMessage in a public mutable field named rtmMessage.
 */
package app.model;

import chat.meme.inke.rtm.PerformerGiftMessage;

public class RtmHolder {
    public PerformerGiftMessage rtmMessage;

    public RtmHolder(PerformerGiftMessage rtmMessage){
        this.rtmMessage = rtmMessage;
    }
}
