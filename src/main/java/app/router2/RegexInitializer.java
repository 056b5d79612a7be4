/*
 * Passes a launcher to an IRegexAnnotationInit; the launcher must be a RegexAnnotationHandler, or
 * the cast throws ClassCastException.
 */
package app.router2;

import com.sankuai.waimai.router.regex.IRegexAnnotationInit;

import handlers.AnnotationTarget;

public final class RegexInitializer {
    public static void initRegex(IRegexAnnotationInit indexRegexInit, AnnotationTarget launcher) {
        indexRegexInit.init((RegexAnnotationHandler) launcher);
    }
}
