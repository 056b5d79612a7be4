package app.io;

import java.io.File;

/**
 * File path helpers.
 */
public class FileUtilsBase {

    /** Whether the file is a root of the file system (it has no parent). */
    public static boolean isRootDirectory(File file) {
        return file.getAbsoluteFile().getParentFile() == null;
    }
}
