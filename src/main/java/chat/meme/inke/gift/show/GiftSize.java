/*
 * Immutable width and height pair; GiftNodeFactory uses it for a square preview dock.
 */
package chat.meme.inke.gift.show;

@Deprecated
public class GiftSize {
    public final int width;
    public final int height;

    public GiftSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
