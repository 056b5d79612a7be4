package app.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * Static entry points that forward unchanged to FilesCore and FileUtilsBase; the int and Object
 * arguments pass through as given.
 */
public final class FilesKt extends FileUtilsBase {
    public static String readText$default(File file, Charset charset, int i, Object obj) throws IOException {
        return FilesCore.readText(file, charset, i, obj);
    }

    public static void writeText$default(File file, String str, Charset charset, int i, Object obj) throws IOException {
        FilesCore.writeText(file, str, charset, i, obj);
    }

    public static boolean isRootDirectory$default(@NotNull File file) {
        return FileUtilsBase.isRootDirectory(file);
    }
}
