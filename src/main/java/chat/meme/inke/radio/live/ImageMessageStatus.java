/*
 * Source-only marker for int image message status values, such as 1, 0, -1.
 */
package chat.meme.inke.radio.live;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImageMessageStatus {
}
