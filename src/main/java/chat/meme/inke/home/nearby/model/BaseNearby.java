/*
 * Declares an empty marker interface with no members, annotated @Keep.
 */
package chat.meme.inke.home.nearby.model;

import androidx.annotation.Keep;

@Keep
public interface BaseNearby {
}
