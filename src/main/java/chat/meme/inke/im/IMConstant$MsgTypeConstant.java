/*
 * Memberless annotation kept only in source, so it has no runtime effect.
 */
package chat.meme.inke.im;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IMConstant$MsgTypeConstant {
}
