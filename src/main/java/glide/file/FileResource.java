/*
 * Wraps a File so it can be passed around as a Glide resource holding that same file.
 */
package glide.file;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

public class FileResource extends SimpleResource<File> {
    public FileResource(File file) {
        super(file);
    }
}
