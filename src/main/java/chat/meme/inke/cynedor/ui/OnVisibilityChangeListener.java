/*
 * Hooks used by PreviewFrameLayout: one can veto a visibility change, the other hears it happened.
 */
package chat.meme.inke.cynedor.ui;

public interface OnVisibilityChangeListener {
    boolean onPreVisibilityChange(int visibility);

    void onVisibilityChanged(int visibility);
}
