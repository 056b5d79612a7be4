package com.quavatro.meelivevideo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks methods that are invoked from native code.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    /**
     * Optional label, empty by default. CLASS retention keeps the annotation in class files but
     * hides it from runtime reflection.
     */
    String value() default "";
}
