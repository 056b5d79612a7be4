/*
 * A ConstraintLayout banner for lucky gifts that inflates its item layout into itself and paints a
 * rounded, stroked, left-to-right gradient behind it. Its setters pass a portrait URL, nickname,
 * title, description and thumbnail to the child views found once during construction.
 */
package chat.meme.inke.moments.gift.gift_dock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

public class LuckyGiftDockView extends ConstraintLayout {

  private MeMeDraweeView portrait;
  private TextView nickView;
  private TextView titleView;
  private TextView descView;
  private MeMeDraweeView thumbnail;

  public LuckyGiftDockView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LuckyGiftDockView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // attachToRoot true adds the inflated children to this view, so the findViewById calls below
    // find them.
    LayoutInflater.from(context).inflate(R.layout.lucky_gift_dock_item, this, true);
    View bg = findViewById(R.id.gift_dock_bg);
    // Converted from dp so the stroke and corner sizes stay the same on every screen density.
    int strokeWidth = DisplayUtil.dpToPx(1.0F);
    int radius = DisplayUtil.dpToPx(21.0F);
    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    int bgStart = 0xb3ff7500;
    int bgEnd = 0xb39c3f00;
    // Eight identical radii give an x and y radius for each of the four corners, as in
    // GradientDrawable corner radii, so all corners are equally round.
    Drawable bgDrawable =
        DrawableUtils.createStrokedGradient(orientation, new int[] {
            bgStart, bgEnd
        }, new float[] {
            radius,
            radius,
            radius,
            radius,
            radius,
            radius,
            radius,
            radius
        }, strokeWidth, 0xffffa400);
    bg.setBackgroundDrawable(bgDrawable);
    portrait = (MeMeDraweeView) findViewById(R.id.gift_dock_portrait);
    nickView = (TextView) findViewById(R.id.gift_dock_nick);
    titleView = (TextView) findViewById(R.id.gift_dock_title);
    descView = (TextView) findViewById(R.id.gift_dock_desc);
    thumbnail = (MeMeDraweeView) findViewById(R.id.gift_dock_thumbnail);
  }

  public void setPortraitUrl(String portraitUrl) {
    ImageLoader.with(portrait).load(portraitUrl);
  }

  public void setNickName(String nickName) {
    nickView.setText(nickName);
  }

  public void setGiftThumb(String giftThumb) {
    ImageLoader.with(thumbnail).load(giftThumb);
  }

  /**
   * Overload for a bundled drawable resource rather than a URL.
   */
  public void setGiftThumb(int drawableId) {
    ImageLoader.with(thumbnail).loadResource(drawableId);
  }

  public void setGiftTitle(String title) {
    // The guard makes the title a no-op when the inflated layout has no view with that id.
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  public void setGiftDesc(String giftDesc) {
    descView.setText(giftDesc);
  }
}
