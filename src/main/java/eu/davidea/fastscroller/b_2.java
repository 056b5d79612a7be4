/*
 * Slides one or two views out along X and back in, using a single AnimatorSet that only one
 * animation owns at a time. Hiding animates each view's translationX to its own width after a
 * start delay, then makes the animated views invisible and resets both translations to zero.
 * Showing makes both views visible and animates translationX back to zero with no delay. Both
 * entry points cancel a running set first, so the previous set's listener runs before the new set
 * replaces it.
 */
package eu.davidea.fastscroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Helper class for executing 2 views slide-in/out animations.
 */
public class b_2 {

	/**
	 * First view; it always takes part in both slide directions.
	 */
	protected View a;
	protected View b;
	/**
	 * When true, only the first view slides and is hidden, although both views are made visible on
	 * show and both translations are reset.
	 */
	protected boolean f;
	/**
	 * Start delay in milliseconds, applied only to the hide animation.
	 */
	protected long d;
	protected long e;
	/**
	 * Set that is currently running or ran last; it is replaced on every hide and on every show
	 * that passes the visibility check.
	 */
	protected AnimatorSet c;
	/**
	 * True from start until the end or cancel listener clears it; it tells the next call whether c
	 * must be cancelled.
	 */
	private boolean g;

	public b_2(View first, View second, boolean all, long startDelay, long duration) {
		this.a = first;
		this.b = second;
		this.f = all;
		this.d = startDelay;
		this.e = duration;
	}

	public void c() {
		if (a == null || b == null) {
			return;
		}
		if (g) {
			// Cancelling fires the old set's listener first, so g is cleared and its end callback
			// runs before c is overwritten.
			c.cancel();
		}
		c = b(a, b, false);
		c.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				d(a, b);
				g = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				d(a, b);
				g = false;
			}
		});
		c.start();
		g = true;
	}

	public void g() {
		if (a == null || b == null) {
			return;
		}
		if (g) {
			c.cancel();
		}
		// A hide that was just cancelled above has already run d(), which made the views
		// invisible, so this check passes and the views slide back in.
		if (a.getVisibility() == View.INVISIBLE || b.getVisibility() == View.INVISIBLE) {
			a.setVisibility(View.VISIBLE);
			b.setVisibility(View.VISIBLE);
			c = b(a, b,
					true);
			c.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					e(a, b);
					g = false;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					e(a, b);
					g = false;
				}
			});
			c.start();
			g = true;
		}
	}

	protected AnimatorSet b(View first, View second, boolean show) {
		// With one value, ObjectAnimator starts from the view's current translation; a view 120 px
		// wide hides by moving to 120 and shows by moving back to 0.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(first, "translationX",
				show ? 0f : (float) first.getWidth());
		AnimatorSet animatorSet = new AnimatorSet();
		if (f) {
			animatorSet.play(anim1);
		} else {
			ObjectAnimator anim2 = ObjectAnimator.ofFloat(second, "translationX",
					show ? 0f : (float) second.getWidth());
			animatorSet.playTogether(anim1, anim2);
		}
		animatorSet.setDuration(e);
		if (!show) {
			animatorSet.setStartDelay(d);
		}
		return animatorSet;
	}

	protected void d(View first, View second) {
		first.setVisibility(View.INVISIBLE);
		if (!f) {
			second.setVisibility(View.INVISIBLE);
		}
		// Reset the translation for the next animation
		first.setTranslationX(0);
		second.setTranslationX(0);
	}

	/**
	 * Called when the slide-in animation ends or is cancelled; does nothing by default.
	 *
	 * @param first the first view
	 * @param second the second view
	 */
	protected void e(View first, View second) {
	}

	/**
	 * Takes effect on the next hide, because b() reads d only when it builds a new set.
	 */
	public void f(long startDelay) {
		this.d = startDelay;
	}
}
