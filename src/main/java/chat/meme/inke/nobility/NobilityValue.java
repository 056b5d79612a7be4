/*
 * Source-retained marker annotation with no members, dropped at compile time.
 */
package chat.meme.inke.nobility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NobilityValue {
}
