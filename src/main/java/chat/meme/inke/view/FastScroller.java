/*
 * Drives a vertical fast-scroll strip beside a RecyclerView, moving the list and the handle,
 * bubble and label in both directions. A drag (down or move) places the three views at the touch
 * y, scrolls the list to the item at the same proportion of its length, and keeps the handle
 * shown. Scrolling the list instead moves the views to the first visible item's proportion and
 * shows the first letter of that item's country code. Lifting the finger posts a fade-out one
 * second later, and any new touch cancels it. setRecyclerView and setCountryCodes must both be
 * called before the list scrolls, and viewHeight comes from onSizeChanged.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.utils.RedPackExtra;
import com.chika.live.R;

import java.util.List;

public class FastScroller extends RelativeLayout
{
	@BindView(R.id.fastscroller_handle)
	View handle;

	@BindView(R.id.fastscroller_bubble)
	View bubble;

	@BindView(R.id.fastscroller_label)
	TextView labelView;

	/**
	 * Holds only a running hide animation and is null otherwise, which is how cancelHide tells
	 * whether there is anything to cancel.
	 */
	private AnimatorSet animatorSet = null;

	private RecyclerView recyclerView;
	/**
	 * Indexed by the same positions as the RecyclerView adapter; the scroll listener reads the
	 * entry at the first visible position to fill the label.
	 */
	private List<RedPackExtra.Country> countryCodes;
	/**
	 * Height of this view in pixels, set in onSizeChanged; every mapping between touch y and list
	 * position scales or divides by it.
	 */
	private int viewHeight;

	private final ScrollListener scrollListener = new ScrollListener();
	private final HideRunnable hideRunnable = new HideRunnable();

	public FastScroller(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	/**
	 * Bounds value into [min, max]; note the argument order min, max, value. When max is below
	 * min, the result is max.
	 */
	private int clamp(int min, int max, int value)
	{
		return Math.min(Math.max(value, min), max);
	}

	private void hide()
	{
		if (handle == null)
			return;

		animatorSet = new AnimatorSet();
		// Pivot at the bottom-right corner so the handle shrinks toward that corner while it
		// fades; the label only fades.
		handle.setPivotX(handle.getWidth());
		handle.setPivotY(handle.getHeight());
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(handle, "scaleX", 1f, 0f).setDuration(100);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(handle, "scaleY", 1f, 0f).setDuration(100);
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(handle, "alpha", 1f, 0f).setDuration(100);
		ObjectAnimator alphaAnimLabel = ObjectAnimator.ofFloat(labelView, "alpha", 1f, 0f).setDuration(100);

		animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim, alphaAnimLabel);
		// End and cancel both leave the views INVISIBLE and clear animatorSet, so a hide cancelled
		// by a new touch still ends hidden, and onTouchEvent then sees INVISIBLE and calls show.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				handle.setVisibility(INVISIBLE);
				labelView.setVisibility(INVISIBLE);
				animatorSet = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);

				handle.setVisibility(INVISIBLE);
				labelView.setVisibility(INVISIBLE);
				animatorSet = null;
			}
		});

		animatorSet.start();
	}

	private void init(Context context)
	{
		setClipChildren(false);
		LayoutInflater.from(context).inflate(R.layout.fastscroller, this);

		ButterKnife.bind(this);
	}

	private void show()
	{
		// The views are made visible before animating up from 0 so the scale and fade can be seen;
		// this set is local, so cancelHide cannot stop it.
		AnimatorSet set = new AnimatorSet();
		handle.setPivotX(handle.getWidth());
		handle.setPivotY(handle.getHeight());
		handle.setVisibility(VISIBLE);
		labelView.setVisibility(VISIBLE);
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(handle, "scaleX", 0f, 1f).setDuration(100);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(handle, "scaleY", 0f, 1f).setDuration(100);
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(handle, "alpha", 0f, 1f).setDuration(100);
		ObjectAnimator alphaAnimLabel = ObjectAnimator.ofFloat(labelView, "alpha", 0f, 1f).setDuration(100);

		set.playTogether(scaleXAnim, scaleYAnim, alphaAnim, alphaAnimLabel);

		set.start();
	}

	private void setPosition(float y)
	{
		// Example: viewHeight 1000, bubble height 100, y 500 gives position 0.5, so the bubble's y
		// is clamp(0, 900, 450) = 450; the handle is placed the same way with its own height.
		float position = y / viewHeight;
		int bubbleHeight = bubble.getHeight();
		bubble.setY(clamp(0, viewHeight - bubbleHeight, (int) ((viewHeight - bubbleHeight) * position)));

		int handleHeight = handle.getHeight();
		handle.setY(clamp(0, viewHeight - handleHeight, (int) ((viewHeight - handleHeight) * position)));

		int labelHeight = labelView.getHeight();
		// The label's y is shifted down by a third of its own height, and its x centres it on a
		// point half the handle's height to the right of the handle's left edge.
		labelView.setY(clamp(0, viewHeight - labelHeight, (int) ((viewHeight - handleHeight) * position)) + labelHeight / 3);
		labelView.setX(handle.getX() + handle.getHeight() / 2 - labelView.getWidth() / 2);
	}

	private void setRecyclerViewPosition(float y)
	{
		if (recyclerView != null && recyclerView.getAdapter() != null)
		{
			int itemCount = recyclerView.getAdapter().getItemCount();
			float proportion;

			// Reads bubble.getY(), which setPosition has just set from the same y. A bubble pinned
			// at the top maps to item 0, and one whose bottom is within 5 px of the view's bottom
			// maps to the last item, so both ends are reachable.
			if (bubble.getY() == 0)
				proportion = 0f;
			else if (bubble.getY() + bubble.getHeight() >= viewHeight - 5)
				proportion = 1f;
			else
				proportion = y / viewHeight;

			// Example: 50 items and a proportion of 0.3 give item 15; a proportion of 1 gives 50,
			// which is clamped to 49.
			int targetPos = clamp(0, itemCount - 1, (int) (proportion * itemCount));
			recyclerView.scrollToPosition(targetPos);
		}
	}

	public void cancelHide()
	{
		if (animatorSet != null)
			animatorSet.cancel();

		// getHandler() is null while the view is not attached, and the catch keeps cancelHide from
		// throwing in that case, for example during detach.
		try {
			getHandler().removeCallbacks(hideRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelHide();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		viewHeight = h;
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event)
	{
		// setPosition runs before setRecyclerViewPosition because the latter reads the bubble
		// position that setPosition sets. Returning true consumes the gesture, so later move and
		// up events reach this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
		{
			setPosition(event.getY());
			cancelHide();
			if (handle.getVisibility() == INVISIBLE)
				show();

			setRecyclerViewPosition(event.getY());
			return true;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Only ACTION_UP schedules the hide; other actions, such as cancel, fall through to
			// super, and no hide is posted for them.
			getHandler().postDelayed(hideRunnable, 1000);

			return true;
		}
		else
			return super.onTouchEvent(event);
	}

	public void setRecyclerView(RecyclerView recyclerView)
	{
		this.recyclerView = recyclerView;
		this.recyclerView.addOnScrollListener(scrollListener);
	}

	public void setCountryCodes(List<RedPackExtra.Country> countryCodes)
	{
		this.countryCodes = countryCodes;
	}

	private class ScrollListener extends RecyclerView.OnScrollListener
	{
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			// Works from the outer recyclerView field rather than the parameter. It returns early
			// when there are no children yet or the first child has no adapter position.
			View firstVisibleView = FastScroller.this.recyclerView.getChildAt(0);
			if (firstVisibleView == null)
				return;
			int firstVisiblePosition = FastScroller.this.recyclerView.getChildAdapterPosition(firstVisibleView);
			if (firstVisiblePosition == RecyclerView.NO_POSITION)
				return;
			int visibleItemCount = FastScroller.this.recyclerView.getChildCount();
			int totalItemCount = FastScroller.this.recyclerView.getAdapter().getItemCount();
			int position;

			// Snaps to the ends. Example: total 100, first visible 91 and 9 visible children gives
			// 91+9 = 100, so the handle goes to item 99.
			if (firstVisiblePosition == 0)
				position = 0;
			else if (firstVisiblePosition + visibleItemCount == totalItemCount)
				position = totalItemCount - 1;
			else
				position = firstVisiblePosition;

			// Example: position 30 of 100 items with viewHeight 1000 gives setPosition(300).
			float proportion = (float) position / totalItemCount;
			setPosition(viewHeight * proportion);

			// Uses the same adapter position as an index into countryCodes; the label shows only
			// the first character of isoCode.
			RedPackExtra.Country country = countryCodes.get(position);
			if (country != null)
				labelView.setText(String.valueOf(country.isoCode.charAt(0)));
		}
	}

	private class HideRunnable implements Runnable
	{
		@Override
		public void run()
		{
			hide();
		}
	}
}
