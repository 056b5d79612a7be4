/*
 * Shows a follow button image for the selected or unselected state. A boolean styleable attribute,
 * read once in the constructor at index 0, picks which of two drawable pairs is used. updateState
 * changes the image and then calls the listener's onAnimationEnd with null; refreshImage changes
 * only the image.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.config.StyleableIds;

import com.chika.live.R;

public class FollowAnimView extends AppCompatImageView
{
	private boolean selectedStyle = false;

	public FollowAnimView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public void updateState(boolean selected)
	{
		if(selectedStyle){
			setImageResource(selected ? R.drawable.btn_sel_s_s : R.drawable.btn_sel_n_s);
		}else{
			setImageResource(selected ? R.drawable.btn_follow_pre : R.drawable.btn_follow);
		}
		if(listener != null){
			// No animation actually runs: onAnimationEnd is called at once with null, so listeners
			// must not rely on their argument.
			listener.onAnimationEnd(null);
		}
	}

	public void refreshImage(boolean selected){
		if(selectedStyle){
			setImageResource(selected ? R.drawable.btn_sel_s_s : R.drawable.btn_sel_n_s);
		}else{
			setImageResource(selected ? R.drawable.btn_follow_pre : R.drawable.btn_follow);
		}
	}

	/**
	 * Picks resId2 when selected and resId1 otherwise, with no regard to selectedStyle.
	 */
	public void setImageForState(boolean selected, int resId1, int resId2){
		if(selected){
			setImageResource(resId2);
		}else {
			setImageResource(resId1);
		}
	}

	public FollowAnimView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.STYLEABLE_ARRAY_14);
		selectedStyle = typedArray.getBoolean(0, false);
		typedArray.recycle();

		// Starts in the unselected image for whichever style the attribute chose.
		refreshImage(false);
	}

	private Animator.AnimatorListener listener;

	public void setAnimatorListener(Animator.AnimatorListener listener){
		this.listener = listener;
	}
}
