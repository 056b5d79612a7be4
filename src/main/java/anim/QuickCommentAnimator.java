package anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

/**
 * The quick-comment hint of the audience room: the bubble and its text grow from zero scale, stay
 * on screen for a while, and the listener gets the end; a text wider than its view scrolls left
 * meanwhile.
 */
public final class QuickCommentAnimator {

    private static final long GROW_MS = 300;
    private static final long STAY_MS = 3000;

    private QuickCommentAnimator() {
    }

    public static void playShowAnimation(View bubble, TextView text, Animator.AnimatorListener listener) {
        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(
                ObjectAnimator.ofFloat(bubble, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(bubble, View.SCALE_Y, 0f, 1f),
                ObjectAnimator.ofFloat(text, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(text, View.SCALE_Y, 0f, 1f));
        grow.setDuration(GROW_MS);
        AnimatorSet show = new AnimatorSet();
        show.playSequentially(grow, ObjectAnimator.ofFloat(bubble, View.ALPHA, 1f, 1f).setDuration(STAY_MS));
        show.addListener(listener);
        show.start();
    }

    public static void animateText(final TextView text, CharSequence content) {
        text.setText(content);
        text.post(() -> {
            float overflow = text.getPaint().measureText(content.toString()) - text.getWidth();
            if (overflow > 0) {
                ObjectAnimator.ofFloat(text, View.TRANSLATION_X, 0f, -overflow)
                        .setDuration(STAY_MS).start();
            }
        });
    }
}
