/*
 * Maps the four sides to the integer codes 0 to 3 and back.
 */
package app.layout;

public enum Direction {
    /**
     * LEFT
     */
    LEFT(0),
    /**
     * Right
     */
    RIGHT(1),
    /**
     * Top
     */
    TOP(2),
    /**
     * Bottom
     */
    BOTTOM(3);

    private int value;

    Direction(int value) {
        this.value = value;
    }

    public static Direction fromValue(int value) {
        for (Direction direction : Direction.values()) {
            if (value == direction.getValue()) {
                return direction;
            }
        }
        // Any code outside 0 to 3, such as 7 or -1, resolves to LEFT rather than null.
        return LEFT;
    }

    public int getValue() {
        return value;
    }
}
