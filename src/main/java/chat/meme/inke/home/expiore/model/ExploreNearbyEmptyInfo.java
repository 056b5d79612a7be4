/*
 * Empty model type with no fields or behaviour, kept whole by the keep annotation.
 */
package chat.meme.inke.home.expiore.model;

import androidx.annotation.Keep;

@Keep
public final class ExploreNearbyEmptyInfo {

}
