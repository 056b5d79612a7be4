/*
 * Returns fixed fallbacks for each value type (0, 0, an empty string and false); the prop argument
 * is never read, so any prop, null included, gives the same result.
 */
package app.prop;

import chat.meme.inke.prop.IProp;

public final class PropDefaults {

    public static long getDefaultLong(IProp prop) {
        return 0;
    }

    public static int getDefaultInt(IProp prop) {
        return 0;
    }

    public static String getDefaultString(IProp prop) {
        return "";
    }

    public static boolean getDefaultBoolean(IProp prop) {
        return false;
    }

}
