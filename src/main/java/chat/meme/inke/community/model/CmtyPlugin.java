/*
 * A community list item that also carries an ordering position.
 */
package chat.meme.inke.community.model;

public interface CmtyPlugin extends CmtyItem {

    int getPosition();
}
