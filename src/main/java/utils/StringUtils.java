package utils;

import java.io.UnsupportedEncodingException;

/**
 * String checks and sizes.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The number of bytes the string takes in the given encoding (UTF-8 if it is unknown). */
    public static int byteLength(String text, String encoding) {
        if (text == null) {
            return 0;
        }
        try {
            return text.getBytes(encoding == null ? "UTF-8" : encoding).length;
        } catch (UnsupportedEncodingException e) {
            return text.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        }
    }
}
