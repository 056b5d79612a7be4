/*
 * Source-only marker annotation with no members; it has no runtime effect.
 */
package chat.meme.inke.down.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResDownloadType {
}
