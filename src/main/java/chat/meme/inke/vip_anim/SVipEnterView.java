/*
 * Plays an SVIP entry banner: an animated webp background with the viewer's nickname and portrait
 * over it. setContent must run before play, because play schedules the HideTask that setContent
 * creates. play starts the enter animation, loads the webp from a local file or else from its URL,
 * and after 4500 ms runs the leave animation. That only happens if the same message is still
 * shown. When the leave ends, the root is hidden and the listener gets "bottom". Clicks post the
 * stored ID on EventBus once play has enabled them, and detaching cancels pending tasks.
 */
package chat.meme.inke.vip_anim;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.LongHolderC;
import app.util2.DisplayUtil;

import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.view.vipviewer.VipAnimFinishListener;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

import com.facebook.drawee.controller.BaseControllerListener;

public class SVipEnterView extends FrameLayout {
	@BindView(R.id.svip_viewer_root)
	FrameLayout          rootView;
	@BindView(R.id.svip_viewer_webp)
	MeMeDraweeView webpView;
	@BindView(R.id.svip_viewer_portrait)
	MeMeDraweeView portraitView;
	@BindView(R.id.svip_viewer_text_tv)
	TextView       textView;
	@BindView(R.id.svip_text_layout)
	View           textLayout;
	@BindView(R.id.svip_viewer_inroom)
	TextView       inRoomView;


	private HideTask      hideTask;
	private String        text;
	private NewComerMessage content;
	private AnimationSet enterAnim;
	private AnimationSet leaveAnim;
	private VipAnimFinishListener animFinishListener;
	/**
	 * Created with the constructing thread's Looper; reset removes every callback posted here.
	 */
	Handler handler = new Handler();
	private long   roomId;

	/**
	 * Attached to the decoded webp drawable so the text appears in step with the animation, not
	 * with the image request.
	 */
	private AnimationListener webpAnimListener = new AnimationListener() {
		@Override
		public void onAnimationStart(AnimatedDrawable2 drawable) {
			// The text starts fading in 1200 ms after webp playback starts and is fully opaque at
			// 1400 ms.
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textLayout, ALPHA, 0f, 1f);
			objectAnimator.setStartDelay(1200);
			objectAnimator.setDuration(200);
			objectAnimator.start();
		}

		@Override
		public void onAnimationStop(AnimatedDrawable2 drawable) {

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

	public SVipEnterView(@NonNull Context context) {
		super(context);
		initView(context, null);
	}

	/**
	 * Removing all callbacks cancels a pending HideTask; nulling hideTask means play needs a new
	 * setContent first.
	 */
	private void reset() {
		handler.removeCallbacksAndMessages(null);
		hideTask = null;
		ImageLoader.with(webpView).load("");
	}

	/**
	 * Only leaveAnim gets a listener; the enter set just holds its end state via fill-after.
	 */
	private void initAnimations() {
		if (enterAnim == null) {
			enterAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.r_view_layout_enter);
			enterAnim.setFillAfter(true);
			enterAnim.setFillBefore(false);
			enterAnim.setStartTime(0);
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
					rootView.setVisibility(INVISIBLE);
					if (animFinishListener != null) {
						animFinishListener.onAnimFinish("bottom");
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}

	private void initView(Context context, AttributeSet attributeSet) {

		LayoutInflater.from(context).inflate(R.layout.item_svip_enter_view, this, true);
		ButterKnife.bind(this);
		// Posts only when roomId is positive; roomId comes from content.getUid() in setContent.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (roomId > 0) {
					EventBus.getDefault().post(new LongHolderC(roomId));
				}
			}
		});
		// Taps are ignored until play switches clicks back on.
		setClickable(false);

		//算出 "当前在xxxx房间" 的长度 需要的 measuredSpec
		int measuredSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		inRoomView.measure(measuredSpec, measuredSpec);
		int inRoomViewWidth = inRoomView.getMeasuredWidth();
		//外层包了一层的动画。所以外层限制了宽度 。 此控件宽度 = 外层限制宽度 - inRoomView宽度
		int width = DisplayUtil.dpToPx(190) - inRoomViewWidth;
		textView.setWidth(width);


	}


	/**
	 * Prefers the webp already on disk and falls back to the remote URL when that file is missing.
	 */
	private void loadWebp() {

		String svip_enter_anim = BodyResourceManager.getInstance().getWebpPath("svip_enter_anim");
		if (!BodyResourceManager.getInstance().fileExists(svip_enter_anim)) {
			svip_enter_anim = BodyResourceManager.getInstance().getUrl("svip_enter_anim");
		}
		ImageLoader.with(webpView)
				.scaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.listener(new BaseControllerListener() {
					@Override
					public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
						super.onFinalImageSet(id, imageInfo, anim);
						// anim is null for a still image, so the text fade-in is hooked only when
						// an animated drawable is decoded; the cast assumes it is an
						// AnimatedDrawable2.
						if (anim != null) {
							AnimatedDrawable2 animation = (AnimatedDrawable2) anim;
							animation.setAnimationListener(webpAnimListener);
						}
					}
				})
				.load(svip_enter_anim);
	}

	public void play() {
		// Loaded here as well as on attach so the sets exist even when play runs before the view
		// is attached.
		initAnimations();
		loadWebp();
		rootView.startAnimation(enterAnim);
		rootView.setVisibility(VISIBLE);
		// Runs the leave step 4500 ms after play; HideTask ignores it if another message was set
		// in the meantime.
		handler.postDelayed(hideTask, 4500);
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
		// The task captures this message's live ID so a task from an earlier message cannot end a
		// later one.
		hideTask = new HideTask(content.getLiveId());
		textView.setText(text);
		ImageLoader.with(portraitView).load(content.portrait);
		// Hidden until the webp listener fades it in.
		textLayout.setAlpha(0.0f);
	}

	class HideTask implements Runnable {

		long contentId;

		public HideTask(long contentId) {
			this.contentId = contentId;
		}

		@Override
		public void run() {
			if (content != null && content.getLiveId() == contentId) {
				// Clearing drops the enter set's fill-after state before the leave set starts.
				rootView.clearAnimation();
				rootView.startAnimation(leaveAnim);
			}
		}
	}

	public void setAnimFinishListener(VipAnimFinishListener animFinishListener) {
		this.animFinishListener = animFinishListener;
	}
}
