/*
 * Static entry points that pass file reads, writes and root-directory checks straight to FilesCore
 * and FileUtilsBase, forwarding mask and unused unchanged and adding no logic.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

public final class FilesKt extends FileUtilsBase {
    public static String readText$default(File file, Charset charset, int mask, Object unused) throws IOException {
        return FilesCore.readText(file, charset, mask, unused);
    }

    public static void writeText$default(File file, String text, Charset charset, int mask, Object unused) throws IOException {
        FilesCore.writeText(file, text, charset, mask, unused);
    }

    public static boolean isRootDirectory$default(@NotNull File file) {
        return FileUtilsBase.isRootDirectory(file);
    }
}
