/*
 * Text chat item that also carries a Drawable icon, which is null until set.
 */
package chat.meme.inke.p2pchat.model;

import android.graphics.drawable.Drawable;

public class DrawableChatItem extends TextChatItem {
    public Drawable icon;
}
