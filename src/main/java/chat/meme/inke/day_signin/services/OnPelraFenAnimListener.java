/*
 * A single-method callback that is signalled once an animation has finished.
 */
package chat.meme.inke.day_signin.services;

public interface OnPelraFenAnimListener {
    void onAnimFinsh();
}
