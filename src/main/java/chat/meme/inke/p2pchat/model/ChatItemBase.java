/*
 * Base list item with two independent flags, selected and marked, both false by default.
 */
package chat.meme.inke.p2pchat.model;

public class ChatItemBase {

    public boolean selected;


    public boolean marked;
}
