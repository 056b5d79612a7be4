/*
 * Names the three slot positions, left, right and bottom, and maps text labels to them.
 */
package chat.meme.inke.operate_activity.bean;

public enum ActSlotPosition {
    LEFT("left"),
    RIGHT("right"),
    BOTTOM("bottom");

    ActSlotPosition(String label) {
        this.label = label;
    }

    /**
     * Compares each label ignoring case, so "Left" gives LEFT. A null or unknown label gives null.
     */
    public static ActSlotPosition parse(String label) {
        for (ActSlotPosition type : ActSlotPosition.values()) {
            if (type.toString().equalsIgnoreCase(label)) {
                return type;
            }
        }
         return null;
    }

    public String label;

    @Override
    public String toString() {
        return label;
    }
}
