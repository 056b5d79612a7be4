/*
 * Packs the given files into a fresh zip archive at zipFilePath, replacing whatever file was
 * already there. Each existing file becomes one entry named by its bare file name. Nothing is
 * returned, and errors are only printed. A missing file is skipped, a failure while copying one
 * file is logged and the loop moves on, and a failure outside that loop deletes the archive file
 * and closes the streams.
 */
package chat.meme.inke.utils;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static void zipFiles(String zipFilePath, File... files) {
        File zipFile = null;
        FileOutputStream fileOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            FileInputStream inputStream;
            // Null or empty files, or an empty path, make the call do nothing: no archive is
            // created or removed.
            if (files != null && files.length > 0 && !TextUtils.isEmpty(zipFilePath)) {
                zipFile = new File(zipFilePath);
                // Any existing file at the path is deleted and a new empty one is created before
                // writing begins.
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                if (!zipFile.exists()) {
                    zipFile.createNewFile();
                }
                fileOutputStream = new FileOutputStream(zipFile);
                zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
                for (File file : files) {
                    inputStream = null;
                    try {
                        if (file.exists()) {
                            // Entries use only getName, so two files with the same name from
                            // different folders collide. ZipOutputStream rejects the second with a
                            // ZipException, which the per-file catch logs before skipping that
                            // file.
                            zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                            inputStream = new FileInputStream(file);
                            // Copies in 8192-byte chunks until read returns -1 at end of file.
                            byte[] bytes = new byte[8192];
                            while (true) {
                                int length = inputStream.read(bytes);
                                if (length == -1) {
                                    break;
                                }
                                zipOutputStream.write(bytes, 0, length);
                            }
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception closeException) {
                                closeException.printStackTrace();
                            }
                        }
                        e.printStackTrace();
                    }
                }
                try {
                    // Closing the ZipOutputStream writes the central directory and closes the
                    // buffered and file streams beneath it, so the later fileOutputStream.close
                    // has nothing left to flush.
                    zipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (zipFile != null) {
                try {
                    zipFile.delete();
                } catch (Exception deleteException) {
                    deleteException.printStackTrace();
                }
            }
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            throw throwable;
        }
    }
}
