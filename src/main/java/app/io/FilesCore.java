package app.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes a whole file as text. Bit 1 of mask means the charset was left out, and UTF-8
 * is used; the last argument is unused.
 */
public final class FilesCore {

    private FilesCore() {
    }

    public static String readText(File file, Charset charset, int mask, Object unused) throws IOException {
        Charset cs = (mask & 1) != 0 || charset == null ? StandardCharsets.UTF_8 : charset;
        return new String(Files.readAllBytes(file.toPath()), cs);
    }

    public static void writeText(File file, String text, Charset charset, int mask, Object unused) throws IOException {
        Charset cs = (mask & 1) != 0 || charset == null ? StandardCharsets.UTF_8 : charset;
        Files.write(file.toPath(), text.getBytes(cs));
    }
}
