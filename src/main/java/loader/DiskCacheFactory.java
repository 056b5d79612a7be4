package loader;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Names the disk cache files of the image loader: the MD5 of the image url.
 */
public class DiskCacheFactory implements FileNameGenerator {
    private final FileNameGenerator md5 = new Md5FileNameGenerator();

    public DiskCacheFactory(Context context) {
    }

    @Override
    public String generate(String imageUri) {
        return md5.generate(imageUri);
    }
}
