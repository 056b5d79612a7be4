/*
 * An empty model that @Keep preserves from code shrinking.
 */
package chat.meme.inke.party.cast.model;

import androidx.annotation.Keep;

@Keep
public class PartyCastTitleModel {
}
