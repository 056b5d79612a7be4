package frame;

/**
 * The bounds of one item in a row of items: (x1, y1) to (x2, y2) is the item, (x3, y3) to
 * (x4, y4) its content. The step is the item's width, the distance to the next item.
 */
public class Frame {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int x3;
    public int y3;
    public int x4;
    public int y4;

    public int getStep() {
        return x2 - x1;
    }
}
