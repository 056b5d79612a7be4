/*
 * Contract for handling one parsed push payload.
 */
package chat.meme.inke.push;

public interface PushMessageProcessor {
    public void processPushMessage(PushBundle pushBundle);
}
