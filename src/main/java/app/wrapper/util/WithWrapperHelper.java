/*
 * Fixed-answer helpers for WithWrapper. Both unwrap methods return null, and hasFlag and
 * isWrapperEmpty both return false, whatever the argument, including null.
 */
package app.wrapper.util;

import chat.meme.inke.live.suggest.WithWrapper;

/**
 * Default implementations of the {@link WithWrapper} methods.
 */
public final class WithWrapperHelper<T> {

    public static Object unwrapObject(WithWrapper request) {
        return null;
    }

    public static String unwrapString(WithWrapper request) {
        return null;
    }

    public static boolean hasFlag(WithWrapper request, int type) {
        return false;
    }

    public static boolean isWrapperEmpty(WithWrapper request) {
        return false;
    }
}
