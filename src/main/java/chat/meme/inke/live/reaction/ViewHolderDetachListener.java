/*
 * Callbacks for a view holder's row being attached to or detached from the window.
 */
package chat.meme.inke.live.reaction;

public interface ViewHolderDetachListener {

    void onDetachedFromWindow();

    void onAttachedToWindow();
}
