/*
 * Plain holder of a tag string, null until set, and a show time.
 */
package chat.meme.inke.gift.show;

public class GiftShowState {
    public String tag = null;
    public long showTime;
}
