/*
 * Common contract for every community list entry: a view item type plus the raw origin type.
 */
package chat.meme.inke.community.model;

public interface CmtyItem {

    int getItemType();

    int getOriginType();
}
