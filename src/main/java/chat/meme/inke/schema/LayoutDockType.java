/*
 * Lists docking positions for a layout, each paired with a lowercase string; DOCK_UNKNOWN maps to
 * "unknown".
 */
package chat.meme.inke.schema;

public enum LayoutDockType {
    DOCK_UNKNOWN("unknown"),
    HORIZONTAL_LEFT("left"),
    HORIZONTAL_RIGHT ("right"),
    VERTICAL_TOP("top"),
    VERTICAL_BOTTOM("bottom"),
    CENTER("center");

    public static final int size = values().length;

    private final String description;

    LayoutDockType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
