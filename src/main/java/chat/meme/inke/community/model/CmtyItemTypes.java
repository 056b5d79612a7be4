/*
 * Default type values for items that define none; both methods return -1 whatever item is passed.
 */
package chat.meme.inke.community.model;

public final class CmtyItemTypes {

    public static int defaultItemType(CmtyItem item) {
        return -1;
    }

    public static int defaultOriginType(CmtyItem item) {
        return -1;
    }
}
