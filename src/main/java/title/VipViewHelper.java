/*
 * UI helpers for VIP display: opening a help-center article, choosing the VIP badge icon, and
 * rendering a name with an animated two-colour gradient. setGradientText keeps one running
 * animator per TextView in a weak map. It cancels a view's previous animator before starting
 * another, and cancels again when the view leaves its window. Level 1 counts as VIP, 2 as SVIP,
 * and 3 as both, with the SVIP look taking precedence.
 */
package title;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import span.AnimatedColorSpan;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class VipViewHelper {

	/**
	 * Keyed weakly on the view. Entries are also removed explicitly when a new text replaces them
	 * or the view detaches.
	 */
	private static final Map<TextView, ObjectAnimator> GRADIENT_ANIMATORS = new WeakHashMap<>();

	public static void openHelpCenter(Activity activity) {
		try {
			// The support user is identified before the article screen opens. Any exception from
			// either step is printed and ignored.
			CommonUtils.identifySupportUser();
			ViewArticleActivity.builder(Long.parseLong("8723042747407"))
					.withEngines(SupportEngine.engine())
					.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setVipIcon(ImageView levelTips, int vipType) {
		if (levelTips == null) return;
		// The view is made visible first, so one hidden by an earlier type 0 reappears. Any type
		// other than 0 to 3 leaves the view visible with its current image.
		levelTips.setVisibility(View.VISIBLE);
		switch (vipType) {
			case 0:
				levelTips.setVisibility(View.GONE);
				break;
			case 1:
				levelTips.setImageResource(R.drawable.vip_icon);
				break;
			case 2:
			case 3:
				levelTips.setImageResource(R.drawable.svip_icon);
				break;
		}
	}


	public static void setGradientText(final TextView tv, String text, int level) {
		if (tv == null) return;
		// The old animator is cancelled before the empty-text check, so empty text stops the
		// animation but leaves the view's current text as it is.
		ObjectAnimator previous = GRADIENT_ANIMATORS.remove(tv);
		if (previous != null) {
			previous.cancel();
		}
		if (TextUtils.isEmpty(text)) return;

		final SpannableString spannableString = new SpannableString(text);
		AnimatedColorSpan as = null;
		// Checked before isVipLevel, so level 3, which satisfies both checks, gets the SVIP
		// colours.
		if (isSvipLevel(level)) {
			as = new AnimatedColorSpan(new int[]{
					Color.parseColor("#d18b32"),
					Color.parseColor("#f4cb6c")
			}, text);
		} else if (isVipLevel(level)) {
			as = new AnimatedColorSpan(new int[]{
					Color.parseColor("#9b8869"),
					Color.parseColor("#c6ab8a")
			}, text);
		}

		spannableString.setSpan(as, 0, text.length(), 0);

		// Levels outside 1 to 3 get plain text and no animator.
		if (as == null) {
			tv.setText(spannableString);
			return;
		}

		// Drives the span's progress from 0 to 100 linearly over 120 seconds, restarting forever.
		// Each update sets the same spannable again so the view redraws with the new colours.
		final ObjectAnimator oa = ObjectAnimator.ofFloat(as,
				new Property<AnimatedColorSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
					@Override
					public Float get(AnimatedColorSpan object) {
						return object.getProgress();
					}

					@Override
					public void set(AnimatedColorSpan object, Float value) {
						object.setProgress(value);
					}
				}, 0f, 100f);
		oa.setEvaluator(new FloatEvaluator());
		oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				tv.setText(spannableString);
			}
		});
		oa.setInterpolator(new LinearInterpolator());
		oa.setDuration(120000);
		oa.setRepeatCount(ValueAnimator.INFINITE);
		oa.start();
		// Stored so that the next call for this view can cancel it.
		GRADIENT_ANIMATORS.put(tv, oa);

		// cancel the animation once the view is detached from its window
		tv.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
			@Override
			public void onWindowAttached() {

			}

			@Override
			public void onWindowDetached() {
				// The listener removes itself first, so it runs once. It then drops the map entry
				// and stops the endless animation; a reattached view does not restart it.
				tv.getViewTreeObserver().removeOnWindowAttachListener(this);
				GRADIENT_ANIMATORS.remove(tv);
				oa.cancel();
			}
		});
	}

	/**
	 * 具有svip等级的用户
	 */
	public static boolean isSvipLevel(int level) {
		return level == 2 || level == 3;
	}

	/**
	 * 具有vip等级的用户
	 */
	public static boolean isVipLevel(int level) {
		return level == 1 || level == 3;
	}
}
