/*
 * Chat item holding a CharSequence, which can be styled text or a plain string.
 */
package chat.meme.inke.p2pchat.model;

public class TextChatItem extends ChatItemBase {

    public CharSequence text;
}
