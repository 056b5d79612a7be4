/*
 * Marker annotation with no members for send-type fields, parameters and methods; SOURCE retention
 * means the compiler discards it.
 */
package chat.meme.inke.gift.offline;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface GiftSendType {
}
