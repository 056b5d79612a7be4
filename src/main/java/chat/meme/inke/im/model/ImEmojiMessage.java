package chat.meme.inke.im.model;

/**
 * Payload of an IM emoji message: {"tabId": .., "emojId": ..}.
 */
public class ImEmojiMessage {

    public int tabId;

    public int emojId;
}
