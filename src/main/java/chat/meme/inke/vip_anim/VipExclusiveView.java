/*
 * Shows a VIP-exclusive entry animation: a webp named by the message's aniUrl plus the nickname
 * text. setContent stores the message and builds two tasks tied to its live ID, one that fades the
 * text out and one that reports completion. show plays the webp only when it is already cached.
 * Otherwise it starts a background download and reports "bottom" at once. When the webp starts,
 * the text fades in and its fade-out is scheduled. Completion is reported by the finish task or by
 * the webp stopping, and finishReported keeps the stop from repeating a report the task already
 * made.
 */
package chat.meme.inke.vip_anim;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.LongHolderC;
import app.scheduler.Schedulers;
import app.util2.DisplayUtil;

import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.view.vipviewer.VipAnimFinishListener;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * vip专属动画进场view
 */

public class VipExclusiveView extends LinearLayout {

	@BindView(R.id.vip_viewer_exclusive_root)
	View         rootView;
	@BindView(R.id.vip_viewer_exclusive_iv)
	MeMeDraweeView webpView;
	@BindView(R.id.vip_viewer_exclusive_text_layout)
	LinearLayout   textLayout;
	@BindView(R.id.vip_viewer_exclusive_text_tv)
	TextView       textView;
	@BindView(R.id.vip_viewer_exclusive_inroom)
	TextView       inRoomView;

	/**
	 * True when constructed for the non-portrait case; it switches sizing to fixed dp values and
	 * adds an enter animation on the root.
	 */
	private boolean         compact;
	private ExclusiveTask   textFadeTask;
	private ExclusiveTask   finishTask;
	private String          text;
	private NewComerMessage content;
	private Animation       enterAnim;
	private Animation       fadeOutAnim;
	private VipAnimFinishListener animFinishListener;
	/**
	 * Set by the finish task and checked on webp stop so the listener hears "bottom" once per
	 * show.
	 */
	private boolean finishReported;
	Handler handler = new Handler();
	private long   roomId;

	private AnimationListener webpAnimListener = new AnimationListener() {
		@Override
		public void onAnimationStart(AnimatedDrawable2 drawable) {
			textLayout.setAlpha(0.0f);
			textLayout.setVisibility(View.VISIBLE);
			textLayout.animate()
					.alpha(1f)
					.setDuration(400)
					.setStartDelay(content.getEnterIndex() <= 0 ? 600 : content.getEnterIndex())
					.start();

			// The fade-out starts 500 ms before animateTime so it ends with the animation. At 3000
			// ms it starts at 2500; at 400 ms or less it starts at animateTime itself.
			if (content.getAnimateTime() > 500) {
				handler.postDelayed(textFadeTask, content.getAnimateTime() - 500);
			} else {
				handler.postDelayed(textFadeTask, content.getAnimateTime());
			}
			if (compact && enterAnim != null) {
				rootView.clearAnimation();
				rootView.startAnimation(enterAnim);
			}
		}

		@Override
		public void onAnimationStop(AnimatedDrawable2 drawable) {
			rootView.setVisibility(INVISIBLE);
			reset();
			// Skips the report when the finish task has already called the listener.
			if (animFinishListener != null && !finishReported) {
				animFinishListener.onAnimFinish("bottom");
			}
		}

		@Override
		public void onAnimationReset(AnimatedDrawable2 drawable) {

		}

		@Override
		public void onAnimationRepeat(AnimatedDrawable2 drawable) {

		}

		@Override
		public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {

		}
	};

	public VipExclusiveView(@NonNull Context context, boolean isPortrait) {
		super(context);
		compact = !isPortrait;
		initView();
	}

	/**
	 * Removes every pending task and nulls both, so a new setContent is needed before the next
	 * show.
	 */
	private void reset() {
		handler.removeCallbacksAndMessages(null);
		textFadeTask = null;
		finishTask = null;
		textLayout.clearAnimation();
		textLayout.animate().cancel();
		ImageLoader.with(webpView).load("");
	}

	private void initAnimations() {
		if (fadeOutAnim == null) {
			// The text fades from 1 to 0 over 500 ms, then is set GONE so it takes no space.
			fadeOutAnim = new AlphaAnimation(1, 0);
			fadeOutAnim.setDuration(500);
			fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					textLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		if (enterAnim == null) {
			enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.exclusive_view_layout_enter);
		}
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.vipviewer_exclusive_view, this, true);
		ButterKnife.bind(this);
		setOrientation(VERTICAL);

		int largeSideLength = DisplayUtil.getScreenDimension(true);
		int largeSideLengthForRoom = DisplayUtil.getScreenDimension(false);

		int shortSideLength = DisplayUtil.getShortSide();

		// The height scales 110 units against a 375-unit short side. A 1080 px short side gives
		// 316 px, and a bottom margin of (int)(316 × 19 / 110) = 54 px.
		int largeAnimasionHeight = (int) (shortSideLength * 110 / 375f);

		rootView.getLayoutParams().width = largeSideLength;
		FrameLayout.LayoutParams liveTextLayoutParams = (FrameLayout.LayoutParams) textLayout.getLayoutParams();
		liveTextLayoutParams.bottomMargin = (int) (largeAnimasionHeight * 19 / 110f);
		// Uses the unscaled 375 × 110 dp size with a 19 dp margin, and the root takes its width
		// from the getScreenDimension(false) variant.
		if (compact) {
			largeAnimasionHeight = DisplayUtil.dpToPx(110);
			shortSideLength = DisplayUtil.dpToPx(375);
			liveTextLayoutParams.bottomMargin = DisplayUtil.dpToPx(19);
			rootView.getLayoutParams().width = largeSideLengthForRoom;
		}

		// Reserves 206 dp of the short side for the rest of the artwork; in compact mode the text
		// gets 375 − 206 = 169 dp.
		liveTextLayoutParams.width = (shortSideLength - DisplayUtil.dpToPx(206));
		rootView.getLayoutParams().height = largeAnimasionHeight;

		webpView.getLayoutParams().width = shortSideLength;
		webpView.getLayoutParams().height = largeAnimasionHeight;

		//算出 "当前在xxxx房间" 的长度 需要的 measuredSpec
		int measuredSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		inRoomView.measure(measuredSpec, measuredSpec);
		int inRoomViewWidth = inRoomView.getMeasuredWidth();
		//外层包了一层的动画。所以外层限制了宽度 。 此控件宽度 = 外层限制宽度 - inRoomView宽度
		int width = liveTextLayoutParams.width - inRoomViewWidth;
		textView.setWidth(width);


		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (roomId > 0) {
					EventBus.getDefault().post(new LongHolderC(roomId));
				}
			}
		});
		setClickable(false);
	}


	private void loadWebp() {
		// Loads from the local path built from aniUrl; show calls this only after isCached is
		// true.
		ImageLoader.with(webpView)
				.scaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.listener(new BaseControllerListener() {
					@Override
					public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
						super.onFinalImageSet(id, imageInfo, anim);
						if (anim != null) {
							AnimatedDrawable2 animation = (AnimatedDrawable2) anim;
							animation.setAnimationListener(webpAnimListener);
						}
					}

				})
				.load(ExclusiveResourceManager.getInstance().buildLocalPath(content.getAniUrl()));
	}

	public void show() {
		// Returns without calling the listener or enabling clicks.
		if (TextUtils.isEmpty(content.getAniUrl())) return;
		initAnimations();
		if (ExclusiveResourceManager.getInstance().isCached(content.getAniUrl())) {
			loadWebp();
			rootView.setVisibility(View.VISIBLE);
			// Cleared before posting so the new finish task can report.
			finishReported = false;
			// Reports 5 ms after animateTime; an animateTime of 3000 fires at 3005 ms.
			handler.postDelayed(finishTask, content.getAnimateTime() + 5);
		} else {
			// The download runs on the computation scheduler; the empty error action discards any
			// failure.
			Observable.just(1).observeOn(Schedulers.computation())
					.subscribe(new Action1<Integer>() {
						@Override
						public void call(Integer integer) {
							ExclusiveResourceManager.getInstance().download(content.getAniUrl());
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
						}
					});
			// Reports finish right away, so the queue moves on without showing this animation.
			if (animFinishListener != null) {
				animFinishListener.onAnimFinish("bottom");
			}
		}
		setClickable(true);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initAnimations();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		reset();
	}

	public void setContent(NewComerMessage content) {
		this.content = content;
		roomId = content.getUid();
		this.text = content.getNick();
		// Both tasks capture the current live ID and act only while that message is still set.
		textFadeTask = new ExclusiveTask(false, content.getLiveId());
		finishTask = new ExclusiveTask(true, content.getLiveId());
		textView.setText(text);
	}

	class ExclusiveTask implements Runnable {

		boolean isFinish;
		long    contentId;

		public ExclusiveTask(boolean isFinish, long contentId) {
			this.isFinish = isFinish;
			this.contentId = contentId;
		}

		@Override
		public void run() {

			if (isFinish) {
				// Sets finishReported before calling so a later webp stop does not report again.
				if (animFinishListener != null && content != null && content.getLiveId() == contentId) {
					finishReported = true;
					animFinishListener.onAnimFinish("bottom");
				}
			} else if (textLayout != null) {
				// Cancels the fade-in that may still be running before the fade-out starts.
				textLayout.clearAnimation();
				textLayout.animate().cancel();
				textLayout.startAnimation(fadeOutAnim);
			}
		}
	}

	public void setAnimFinishListener(VipAnimFinishListener animFinishListener) {
		this.animFinishListener = animFinishListener;
	}
}
