/*
 * Drives the enter and leave animations of a VIP viewer banner whose child views are injected by
 * the generated binding class. Both animation sets are loaded once, when the view is attached to a
 * window. When the enter set ends, the tail image is hidden 500 ms later. When the leave set ends,
 * the banner root becomes invisible and the registered listener receives finishTag. Detaching
 * clears the three animated images and cancels a pending tail hide.
 */
package chat.meme.inke.view.vipviewer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

/**
 * VipR观众进动画
 */

public class VipRViewerView extends LinearLayout {

	@BindView(R.id.vip_left_view)
	LinearLayout leftView;
	@BindView(R.id.vip_r_viewgroup)
	RelativeLayout bodyView;
	@BindView(R.id.vip_viewe_r_level_lv)
	@NonNull
	TextView     levelViewLv;
	@BindView(R.id.vip_viewe_r_level)
	@NonNull
	TextView     levelView;
	@BindView(R.id.vip_viewe_r_nickname)
	@NonNull
	TextView     nickNameView;
	@BindView(R.id.vip_viewer_inroom)
	@NonNull
	TextView     inroomView;
	@BindView(R.id.vip_r_head_anim)
	@NonNull
	MeMeDraweeView vipHeadView;
	@BindView(R.id.view_r_body_anim)
	@NonNull
	MeMeDraweeView vipBodyAnim;
	@BindView(R.id.vip_r_tail_anim)
	@NonNull
	MeMeDraweeView vipTailView;

	@BindView(R.id.item_vipr_viewer)
	View rootView;

	private AnimationSet leaveAnim;
	private AnimationSet enterAnim;
	private VipAnimFinishListener animFinishListener;
	private String finishTag;
	/**
	 * Kept as a single field so that onDetachedFromWindow can remove exactly this instance from
	 * rootView's queue.
	 */
	private final Runnable hideTailRunnable = new Runnable() {
		@Override
		public void run() {
			vipTailView.setVisibility(View.GONE);
		}
	};

	/**
	 * The null checks make repeated attach calls reuse the same sets, so each listener is
	 * registered only once; fill-after holds each set's end state on screen.
	 */
	private void initAnimations() {
		if (enterAnim == null) {
			enterAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.r_view_layout_enter);
			enterAnim.setFillAfter(true);
			enterAnim.setFillBefore(false);
			enterAnim.setStartTime(0);
			enterAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Posted on rootView, the same view onDetachedFromWindow removes it from, so a
					// detach within those 500 ms cancels the hide.
					rootView.postDelayed(hideTailRunnable, 500);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		if (leaveAnim == null) {
			leaveAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.r_view_layout_leave);
			leaveAnim.setFillAfter(true);
			leaveAnim.setFillBefore(false);
			leaveAnim.setStartTime(0);
			leaveAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// INVISIBLE rather than GONE keeps the banner's layout space while hiding it.
					rootView.setVisibility(INVISIBLE);
					if (animFinishListener != null) {
						animFinishListener.onAnimFinish(finishTag);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}

	/**
	 * Points each of the three image views at an empty path; called on detach.
	 */
	public void clearImages() {
		ImageLoader.with(vipHeadView)
				.load("");
		ImageLoader.with(vipBodyAnim)
				.load("");
		ImageLoader.with(vipTailView)
				.load("");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initAnimations();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearImages();
		// Without this, the delayed tail hide could still run after the view has left the window.
		rootView.removeCallbacks(hideTailRunnable);
	}

	protected VipRViewerView() {
		super(null);
	}

	public void setAnimFinishListener(VipAnimFinishListener animFinishListener) {
		this.animFinishListener = animFinishListener;
	}
}
