// Stand-in for WMRouter (com.sankuai.waimai.router, not served): marks a class as the
// implementation of the given service interfaces, under an optional key, made once when singleton.
// Kept at run time so a registry can read it. Written from the app's callers.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {

    Class<?>[] interfaces();

    String[] key() default {};

    boolean singleton() default false;
}
