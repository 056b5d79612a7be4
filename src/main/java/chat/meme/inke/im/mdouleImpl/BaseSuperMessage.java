/*
 * Serializable marker type with no members, implemented by SuperTopMessage.
 */
package chat.meme.inke.im.mdouleImpl;

import java.io.Serializable;

public interface BaseSuperMessage extends Serializable {
}
