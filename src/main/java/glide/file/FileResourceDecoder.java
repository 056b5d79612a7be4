/*
 * Glide decoder that turns a File source into a FileResource holding the same File, with no
 * decoding work.
 */
package glide.file;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileResourceDecoder implements ResourceDecoder<File,File>{

    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) {
        // Accepts every file regardless of options.
        return true;
    }

    @Override
    public Resource<File> decode(@NonNull File source, int width, int height,
                                   @NonNull Options options) {
        // The requested width, height and options are ignored; the file is wrapped unchanged.
        return new FileResource(source);
    }
}
