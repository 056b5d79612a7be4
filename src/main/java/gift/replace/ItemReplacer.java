/*
 * Overwrites entries in a gift id list when a condition's four room flags all equal the caller's
 * flags, then runs that condition's callback.
 */
package gift.replace;

import java.util.List;

public class ItemReplacer {
    /**
     * @return true if item has been replaced, false if no replacement occurred
     */
    public static boolean replaceMatching(List<ReplaceCondition> conditions, List<Long> giftIds, boolean p2p, boolean normalType, boolean hotType, boolean offline) {
        if (conditions == null) {
            return false;
        }
        boolean replaced = false;
        // Conditions are applied in list order, so a later match at the same position overwrites
        // an earlier one.
        for (int i = 0, s = conditions.size(); i < s; i++) {
            ReplaceCondition c = conditions.get(i);
            if (c != null && p2p == c.conditionP2PRoom && normalType == c.conditionNormalType && hotType == c.conditionHotType && offline == c.conditionOffline) {
                // Out-of-range positions are skipped silently; with five ids, position 5 is
                // ignored.
                if (c.targetPosition >= 0 && c.targetPosition < giftIds.size()) {
                    // Removing and then inserting at the same index keeps the list size, so
                    // giftIds must be mutable.
                    giftIds.remove(c.targetPosition);
                    giftIds.add(c.targetPosition, c.replaceToGiftId);
                    if (c.callback != null) {
                        c.callback.run();
                    }
                    replaced = true;
                }
            }
        }
        return replaced;
    }
}
