/*
 * Describes one gift replacement for ItemReplacer: four flags that must all equal the room state,
 * the list index to overwrite, the new gift id, and an optional callback run after the swap.
 */
package gift.replace;

import androidx.annotation.Nullable;

public class ReplaceCondition {
    public boolean conditionP2PRoom;
    public boolean conditionNormalType;
    public boolean conditionHotType;
    public boolean conditionOffline;
    /**
     * Must be from 0 to list size minus one, or ItemReplacer skips the condition.
     */
    public int targetPosition;
    public long replaceToGiftId;
    @Nullable
    public Runnable callback;

    @Override
    public String toString() {
        return "ItemReplaceCondition{" +
                "conditionP2PRoom=" + conditionP2PRoom +
                ", conditionNormalType=" + conditionNormalType +
                ", conditionHotType=" + conditionHotType +
                ", conditionOffline=" + conditionOffline +
                ", targetPosition=" + targetPosition +
                ", replaceToGiftId=" + replaceToGiftId +
                ", callback=" + callback +
                '}';
    }
}
