/*
 * Declares a source-retention annotation with no members, discarded at compile time.
 */
package chat.meme.inke.moments.publish.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MomentPublishType {
}
