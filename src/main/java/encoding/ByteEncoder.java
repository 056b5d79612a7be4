/*
 * Hex-encodes a byte array into a new char array twice its length.
 */
package encoding;

/**
 * Writes bytes as lower-case hexadecimal characters, two per byte.
 */
public final class ByteEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private ByteEncoder() {
    }

    public static char[] encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking after the shift drops the sign bits: byte -1 (0xff) gives index 15 for both
            // characters, "ff".
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return out;
    }
}
