package chat.meme.inke.utils;

import java.lang.ref.Reference;

/**
 * Null-safe dereference of a soft or weak reference.
 */
public class SoftRefHelper {
    public static <T> T get(Reference<T> ref) {
        return ref != null ? ref.get() : null;
    }
}
