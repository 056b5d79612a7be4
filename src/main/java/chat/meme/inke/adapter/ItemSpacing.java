/*
 * Holds a mutable integer spacing value, defaulting to 14 when built with no argument.
 */
package chat.meme.inke.adapter;

public class ItemSpacing {
    private int spacing;

    public ItemSpacing(int spacing) {
        this.spacing = spacing;
    }

    public ItemSpacing() {
        this(14);
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
