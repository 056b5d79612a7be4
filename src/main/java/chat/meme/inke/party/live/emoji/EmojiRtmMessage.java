/*
 * RTM chat message that also carries an emoji image URL and a fixed operate tag, emoji_client.
 */
package chat.meme.inke.party.live.emoji;

import androidx.annotation.Keep;

import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.JsonUtils;

@Keep
public class EmojiRtmMessage extends RTMMessage {
    public String chatEmojiUrl;
    public String operate;
    public EmojiRtmMessage(long uid, String name, long level, String meme, int role, String text, String url) {
        super(uid, name, level, meme, role, text);
        chatEmojiUrl = url;
        operate = "emoji_client";
    }
    /**
     * Serialized through JsonUtils, so the two extra fields travel with the message.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
