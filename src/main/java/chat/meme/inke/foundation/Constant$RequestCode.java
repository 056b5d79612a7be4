/*
 * Declares an empty annotation for parameters, fields and methods. It is kept only in source, so
 * it is absent from class files at runtime.
 */
package chat.meme.inke.foundation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface Constant$RequestCode {
}
