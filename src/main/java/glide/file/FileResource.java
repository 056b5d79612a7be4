package glide.file;

import java.io.File;

import resource.ValueResource;

/**
 * Holds the given File as-is, with no copying or loading.
 */
public class FileResource extends ValueResource<File> {
    public FileResource(File file) {
        super(file);
    }
}
