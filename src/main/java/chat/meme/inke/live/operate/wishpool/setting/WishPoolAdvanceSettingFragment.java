/*
 * Shows one fixed gift with its price, title and, at a price of 1500 or more, a tinted badge, and
 * lets the user pick a count of 1, 5, 12 or 33. The caller sets the gift with setGiftItem before
 * the view is built, because onViewCreated reads it once to fill the views and start the image
 * load. The caller later reads the choice with getSelectedCount. The preview loads as a banner
 * image, an animated WebP or an APNG, and any animation that results is stored so onDestroyView
 * can stop it.
 */
package chat.meme.inke.live.operate.wishpool.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import apng.ApngCallback;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.view.GiftDesView;
import chat.meme.inke.view.GridBorderView;

import com.chika.live.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.fenvonor.meme.common.image.ImageLoader;

import java.lang.ref.SoftReference;

import gift.download.GiftUrls;
import app.imageloader.ImageLoaderManager;
import com.facebook.drawee.controller.BaseControllerListener;

public class WishPoolAdvanceSettingFragment extends Fragment {

	/**
	 * Stays 0 until a button is picked; an unrecognised button id keeps the previous value.
	 */
	private int selectedCount;

	private IGiftItem giftItem;
	private View errorView;
	/**
	 * Set only when an image finishes loading, so it can still be null when the view is destroyed.
	 */
	private Animatable animatable;

	private BigGiftAnimView giftAnimView;
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wishpool_advance_setting, container, false);
	}

	/**
	 * Ready gifts use the URL built by GiftUrls, others use the item's own preview URL; null when
	 * no gift is set.
	 */
	private String getPreviewUrl() {
		return giftItem == null ? null : giftItem.isReady() ? GiftUrls.getPreviewUrl(giftItem) : giftItem.getShowPreviewUrl();
	}

	private void loadGiftImage() {
		if (giftItem == null) {
			return;
		}
		// Banner gifts show their static URL, with the default gift icon as placeholder and on
		// failure, and store no animation.
		if (giftItem.isBannerGift()) {
			ImageLoader.with(giftAnimView).placeholder(R.drawable.ic_gift_n)
			          .failureImage(R.drawable.ic_gift_n)
			          .load(giftItem.getShowUrl());
		} else {
			if (GiftUrls.isWebp(getPreviewUrl())) {
				ImageLoader.with(giftAnimView)
				          .fadeDuration(0)
				          .listener(new BaseControllerListener<ImageInfo>() {
					          @Override
					          public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
						          super.onFinalImageSet(id, imageInfo, anim);
						          animatable = anim;
					          }
				          })
				          .failureImage(R.drawable.ic_gift_n)
				          .load(getPreviewUrl());
			} else {
				try {
					ImageLoaderManager.getInstance().displayImage(getPreviewUrl(), giftAnimView, new SoftReference<>(new ApngCallback(getContext(), Integer.MAX_VALUE) {
						@Override
						protected void onApngLoaded(final ApngDrawable apngDrawable) {
							super.onApngLoaded(apngDrawable);
							apngDrawable.setKeepLastFrame(true);
							animatable = apngDrawable;
						}
					}));
				} catch (Exception e) {
					StreamingApplication.getInstance2().configureSdkFlags();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a running WebP or APNG animation with the view; nothing to stop if loading never
		// finished.
		if (animatable != null) {
			animatable.stop();
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.findViewById(R.id.gift_item_space).getLayoutParams();
		layoutParams.dimensionRatio = "1:1";

		TextView giftBadgeTv = view.findViewById(R.id.tv_gift_badge);
		GridBorderView borderView = view.findViewById(R.id.gift_border);
		GiftDesView giftDesView = view.findViewById(R.id.gift_desc);
		giftAnimView = view.findViewById(R.id.gift_icon);
		errorView = view.findViewById(R.id.wishpool_advance_choose_error);
		// Drawn checked but disabled, so the single gift shows as the fixed choice rather than a
		// toggle.
		borderView.setChecked(true);
		borderView.setEnabled(false);
		if (giftItem != null) {
			// Same 1500 threshold as the gift list badge; the background is mutated before tinting
			// so the drawable other views share keeps its color.
			if (giftItem.getPrice() >= 1500L) {
				giftBadgeTv.setVisibility(View.VISIBLE);
				giftBadgeTv.setText(R.string.wishing_treasure);
				Drawable background = giftBadgeTv.getBackground();
				Drawable mutate = background.mutate();
				mutate.setColorFilter(0xffffe31d, PorterDuff.Mode.SRC_ATOP);
			} else {
				giftBadgeTv.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
			}
			giftDesView.setGiftPrice(giftItem.getPrice()+ "");
			giftDesView.setGiftTitle(giftItem.getTitle());
			giftDesView.setSmallIconVisible(View.VISIBLE);
			giftDesView.setGiftSmallIcon(R.drawable.cmn_bbmoney_gift);
		}
		View advanceNoticeTv = view.findViewById(R.id.wishpool_advance_notice);
		RadioGroup radioGp = view.findViewById(R.id.wishpool_advance_rg);
		radioGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, final int checkedId) {
				// Worked cases: price 2000 with button 5 gives count 5 and shows both error and
				// notice; price 1000 with button 12 gives count 12 and hides both; button 1 never
				// shows the notice.
				boolean show = true;
				if (checkedId == R.id.wishpool_advance_rb_1) {
					selectedCount = 1;
					show = false;
				} else if (checkedId == R.id.wishpool_advance_rb_5) {
					selectedCount = 5;
				} else if (checkedId == R.id.wishpool_advance_rb_12) {
					selectedCount = 12;
				} else if (checkedId == R.id.wishpool_advance_rb_33) {
					selectedCount = 33;
				} else {
					show = false;
				}
				// The error view depends only on the price, not on the count chosen.
				if (giftItem != null && giftItem.getPrice() >= 1500L) {
					errorView.setVisibility(View.VISIBLE);
				} else {
					errorView.setVisibility(View.GONE);
					show = false;
				}

				advanceNoticeTv.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
		loadGiftImage();
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	/**
	 * Must be called before the view is created; a later call does not refresh the badge, text or
	 * image.
	 */
	public void setGiftItem(final IGiftItem target) {
		this.giftItem = target;
	}
}
