/*
 * Extracts a zip file into a folder. unzipFile adds a trailing slash to the destination and opens
 * the file, then hands the stream to unzip. unzip walks the entries, renames a leading "gift/"
 * folder per gift id, skips entries that resolve outside the destination and files that already
 * exist, and copies the rest. Failures are logged rather than thrown.
 */
package chat.meme.inke.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import logging.Logger2;

public class ZipUtils2 {

    /**
     * dir and name are joined with no separator, so dir must end with "/". An existing directory
     * is left alone; a failed mkdirs is only logged.
     */
    public static void createDirectory(String dir, String name) {
        File folder = new File(dir + name);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Logger2.warn("礼物4 -> Failed to create folder %s", folder.getName());
        }
    }

    /**
     * Any exception ends extraction at the current entry, so files written before it remain on
     * disk.
     */
    private static void unzip(InputStream in, String desDir, long giftId) {
        createDirectory(desDir, "");

        final byte[] buffer = new byte[10240];
        try {
            ZipInputStream zin = new ZipInputStream(in);

            // With a positive giftId, entries under "gift/" go to "gift_<id>/". For id 42,
            // "gift/a.png" becomes "gift_42/a.png".
            String newFolder = "gift/";
            if (giftId > 0) {
                newFolder = "gift_" + String.valueOf(giftId) + "/";
            }

            // The trailing separator keeps a sibling folder whose name merely starts with the
            // destination's name from passing the prefix check.
            String canonicalDir = new File(desDir).getCanonicalPath() + File.separator;

            for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
                Logger2.info("Unzipping %s", entry.getName());
                String name = entry.getName();
                // substring(5) removes the five characters of "gift/".
                if (giftId > 0 && name.startsWith("gift/")) {
                    name = newFolder + name.substring(5);
                }

                Logger2.debug("解压缩: %s", name);

                // skip entries that would end up outside the target folder
                if (!new File(desDir + name).getCanonicalPath().startsWith(canonicalDir)) {
                    continue;
                }

                if (entry.isDirectory()) {
                    createDirectory(desDir, name);
                } else {
                    // Existing files are kept, so extracting the same archive again does not
                    // overwrite them.
                    if (new File(desDir + name).exists()) {
                        continue;
                    }
                    FileOutputStream fos = new FileOutputStream(desDir + name);
                    try {
                        int cnt;
                        while ((cnt = zin.read(buffer)) != -1) {
                            fos.write(buffer, 0, cnt);
                        }
                        // Reading stops at -1 at the end of this entry; closeEntry then moves the
                        // stream on so getNextEntry can continue.
                        zin.closeEntry();
                    } finally {
                        fos.close();
                    }
                }
            }


            zin.close();
        } catch (Exception e) {
            Logger2.error(e, "礼物4 -> ");
        }
    }

    /**
     * dstDir must be non-empty, since its last character is read. A missing source file is logged,
     * and the stream is closed in every case.
     */
    public static void unzipFile(String src, String dstDir, long giftId) {
        FileInputStream is = null;
        try {
            // Adds the slash that createDirectory and the path building in unzip rely on when they
            // join strings.
            if (dstDir.charAt(dstDir.length() - 1) != '/') {
                dstDir += '/';
            }
            is = new FileInputStream(src);
            unzip(is, dstDir, giftId);
        } catch (FileNotFoundException e) {
            Logger2.error(e, "礼物4 -> ");
        } finally {
            CommonUtils.closeQuietly(is);
        }
    }

}
