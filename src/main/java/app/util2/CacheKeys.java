package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import chat.meme.inke.utils.CommonUtils;

/**
 * MD5 hex keys: of a text (cache file names for URLs and paths) and of a file's bytes (download
 * checks).
 */
public final class CacheKeys {

    private CacheKeys() {
    }

    /**
     * Null is hashed as empty text.
     */
    public static String hashKey(String text) {
        return CommonUtils.md5Hex((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The MD5 of the file's content in lower-case hex, or null when it cannot be read.
     */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return CommonUtils.bytesToHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
