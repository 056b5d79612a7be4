/*
 * Marker annotation for method parameters; with SOURCE retention, compilation discards it.
 */
package chat.meme.inke.shop.more;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface CategoryType {
}
