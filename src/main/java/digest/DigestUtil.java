/*
 * Computes the 16-byte MD5 digest of the whole array, taking a new MessageDigest on each call so
 * callers share no state.
 */
package digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest used to sign request parameters.
 */
public final class DigestUtil {

    private DigestUtil() {
    }

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
