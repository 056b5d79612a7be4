/*
 * Shows a fast crit progress bar whose width tracks a value against a maximum, with a shine image
 * and a crit tip loaded at construction. updateProgress sizes the bar as a fraction of the
 * background's width. Once the value passes the maximum, it posts a hide 200 ms later and ignores
 * further updates until cancelHide or hideView clears the pending flag. hideView cancels any
 * posted hide and hides at once, and detaching from the window calls it.
 */
package chat.meme.inke.operate_activity.gift_fast_crit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.app_body_resource.BodyResourceManager;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

/**
 * Gift fast crit view...
 */

public class GiftFastCritView extends ConstraintLayout {


  @BindView(R.id.gift_fast_crit_progress_bg)
  ImageView progressBgView;
  @BindView(R.id.gift_fast_crit_progress)
  MeMeDraweeView progressView;
  @BindView(R.id.gift_fast_crit_progress_right)
  MeMeDraweeView progressRightView;
  @BindView(R.id.gift_fast_crit_tip)
  MeMeDraweeView critTipView;

  public GiftFastCritView(@NonNull Context context, @Nullable AttributeSet attrs) {

    super(context, attrs);

    initView();
  }

  /**
   * Init the view...
   */
  private void initView() {

    // Inflation has to come before binding, because binding looks the child views up by id inside
    // this layout.
    inflate(getContext(), R.layout.view_gift_fast_crit, this);

    ButterKnife.bind(this);

    ImageLoader.with(progressView, ScalingUtils.ScaleType.CENTER_CROP).loadResource(
      R.drawable.gift_fast_crit_progress);

    ImageLoader.with(critTipView)
      .load(BodyResourceManager.getInstance().getUrl("gift_fast_crit_boom"));

    ImageLoader.with(progressRightView)
      .loadResource(R.drawable.gift_fast_crit_shine);
  }

  /**
   * Plays the crit tip's animation once, when the progress has filled.
   */
  public void playFullAnimation() {

    ImageLoader.with(critTipView).autoPlayAnimations(true).setLoopCount(1)
      .load(BodyResourceManager.getInstance().getUrl("gift_fast_crit_boom"));
  }

  /**
   * 隐藏.
   */
  public void hideView() {

    cancelHide();

    setVisibility(GONE);
  }

  /**
   * 隐藏的情况下,取消隐藏.
   */
  public void cancelHide() {

    // Clearing the flag does not make the view visible again; it only lets updateProgress run
    // again and keeps the posted runnable from hiding.
    hidePending = false;

    if (hideRunnable != null) {
      removeCallbacks(hideRunnable);
    }
  }

  /**
   * 隐藏标记.
   */
  private boolean hidePending = false;
  private Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {

      if (hidePending) {
        setVisibility(GONE);
      }
    }
  };

  /**
   * Update fast crit progress...
   */
  public void updateProgress(boolean show, float value, int max) {

    if (! show) {
      return;
    }

    if (hidePending) {
      return;
    }

    if (max <= 0) {
      return;
    }

    // A value equal to max still draws a full bar; only a value beyond max starts the delayed
    // hide.
    if (value > max) {

      hidePending = true;

      postDelayed(hideRunnable, 200);

      return;
    }

    final int width = progressBgView.getWidth();

    ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();

    // For example, value 30, max 100 and a 200 px background give a 60 px bar; before layout the
    // background width is 0, so the bar gets width 0.
    layoutParams.width = (int) (value / max * width);

    progressView.requestLayout();
  }

  @Override
  protected void onDetachedFromWindow() {

    super.onDetachedFromWindow();

    hideView();
  }

  @Override
  protected void onAttachedToWindow() {

    super.onAttachedToWindow();
  }
}
