import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Copies a jar, lowering the class-file version of every class above Java 17 to 17 (major 61):
 * LowerClassVersion in.jar out.jar. Only for code that uses nothing of the newer Java (checked for
 * flexible-adapter 5.1.0: no invokedynamic, no newer attributes, only Java 8 library members).
 */
public class LowerClassVersion {
    public static void main(String[] args) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class") && bytes.length > 8 && (bytes[6] << 8 | bytes[7] & 0xff) > 61) {
                    bytes[6] = 0;
                    bytes[7] = 61;
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
