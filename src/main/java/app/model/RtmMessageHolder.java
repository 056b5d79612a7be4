/*
 * Wraps one RTMMessage in a public mutable field named message.
 */
package app.model;

import chat.meme.inke.rtm.RTMMessage;

public class RtmMessageHolder {
    public RTMMessage message;

    public RtmMessageHolder(RTMMessage msg){
        message = msg;
    }
}
