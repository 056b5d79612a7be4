package chat.meme.inke.utils;

import java.io.File;

import chat.meme.inke.StreamingApplication;

/**
 * Objects kept as JSON files under a name in the app's files directory (FileHelper does the
 * reading and writing).
 */
public class CacheUtils {
    private static File fileOf(String name) {
        return new File(new File(StreamingApplication.getInstance2().getFilesDir(), "object_cache"), name);
    }

    public static void saveObject(String name, Object object) {
        File file = fileOf(name);
        file.getParentFile().mkdirs();
        FileHelper.saveObject(file.getPath(), object);
    }

    public static <T> T loadObject(String name, Class<T> clazz) {
        return FileHelper.loadObject(fileOf(name).getPath(), clazz);
    }

    public static boolean deleteCachedFile(String name) {
        return FileHelper.deletePath(fileOf(name).getPath());
    }
}
