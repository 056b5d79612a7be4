package chat.meme.inke.foundation.activity;

/**
 * Implemented by a hosted fragment; returning true from onBackPress makes WrapperActivity skip its
 * default back handling.
 */
public interface WrapperCallback {
    boolean onBackPress();
}
