/*
 * Base for non-feed list items that are ordered by position through compareTo. Its item and origin
 * types fall back to the CmtyItemTypes defaults, and subclasses override the item type.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

@Keep
public class BaseCmtyPlugin implements CmtyPlugin, Comparable<CmtyPlugin> {
    private int position;

    @Override
    public int getItemType() {
        return CmtyItemTypes.defaultItemType(this);
    }

    @Override
    public int getOriginType() {
        return CmtyItemTypes.defaultOriginType(this);
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Sorts ascending by position; Integer.compare cannot overflow the way subtracting positions
     * could.
     */
    @Override
    public int compareTo(CmtyPlugin other) {
        return Integer.compare(position, other.getPosition());
    }
}
