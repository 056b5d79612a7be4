package eu.davidea.fastscroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Helper class for executing view fade-in/out animations.
 */
public class a_2 {

	/**
	 * b is the animated view; a null view makes both d() and g() no-ops.
	 */
	protected View b;
	protected long c;
	protected ObjectAnimator a;
	private boolean d;

	public a_2(View view, long duration) {
		this.b = view;
		this.c = duration;
	}

	public void d() {
		if (b == null) {
			return;
		}
		// Cancelling fires the old listener, which runs its end hook and clears d.
		if (d) {
			a.cancel();
		}
		a = b(b);
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				e(b);
				d = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				e(b);
				d = false;
			}
		});
		a.start();
		d = true;
	}

	/**
	 * Fade-in runs only for a view that is not VISIBLE. A fade-out cancelled above hides the view
	 * first, so it fades back in.
	 */
	public void g() {
		if (b == null) {
			return;
		}
		if (d) {
			a.cancel();
		}
		if (b.getVisibility() != View.VISIBLE) {
			b.setVisibility(View.VISIBLE);
			if (d) {
				a.cancel();
			}
			a = c(b);
			a.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					f(b);
					d = false;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					f(b);
					d = false;
				}
			});
			a.start();
			d = true;
		}
	}
	
	/**
	 * Both animators run alpha across the full range for c milliseconds.
	 */
	protected ObjectAnimator b(View handle) {
		return ObjectAnimator.ofFloat(handle, "alpha", 1, 0).setDuration(c);
	}

	protected ObjectAnimator c(View handle) {
		return ObjectAnimator.ofFloat(handle, "alpha", 0, 1).setDuration(c);
	}
	/**
	 * Called when the fade-out animation ends or is cancelled; hides the view.
	 *
	 * @param view the view
	 */
	protected void e(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called when the fade-in animation ends or is cancelled; does nothing by default.
	 *
	 * @param view the view
	 */
	protected void f(View view) {
	}
}
