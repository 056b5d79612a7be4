/*
 * Back callback for the store: only clickBackPress must be implemented, and the helper's
 * attachListener does nothing.
 */
package chat.meme.inke.party.store;

import org.jetbrains.annotations.NotNull;

public interface OnBackListener {

    default void showSingerList() {}

    void clickBackPress();

    public static final class BackListenerHelper {
        public static void attachListener(@NotNull OnBackListener $this) {

        }
    }
}
