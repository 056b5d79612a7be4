package anim;

import com.chika.live.R;

/**
 * Window animations of the bottom sheets: sliding in from the right (landscape) or the bottom.
 */
public final class DialogAnimations {
    public static final int fromRight = R.style.dialog_slide_from_right;
    public static final int fromBottom = R.style.pop_bottom_slide;

    private DialogAnimations() {
    }
}
