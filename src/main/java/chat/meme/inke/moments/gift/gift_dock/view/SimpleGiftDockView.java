/*
 * A ConstraintLayout banner used for both gift docks of SimpleGiftDockFragment. It inflates
 * gift_dock_item into itself, caches the child views, and exposes setters for portrait, nickname,
 * description, thumbnail and count; setting the count also replays a spring scale animation on the
 * count view.
 */
package chat.meme.inke.moments.gift.gift_dock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.view.GiftXView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class SimpleGiftDockView extends ConstraintLayout {

  private MeMeDraweeView portrait;
  private TextView nickView;
  private TextView descView;
  private MeMeDraweeView thumbnail;
  private GiftXView countView;

  /**
   * Only the attribute-set constructors exist, so the view is created from an XML layout.
   */
  public SimpleGiftDockView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SimpleGiftDockView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // The layout is attached to this view, so the lookups below resolve inside it.
    LayoutInflater.from(context).inflate(R.layout.gift_dock_item, this, true);

    portrait = (MeMeDraweeView) findViewById(R.id.gift_dock_portrait);
    nickView = (TextView) findViewById(R.id.gift_dock_nick);
    descView = (TextView) findViewById(R.id.gift_dock_desc);
    thumbnail = (MeMeDraweeView) findViewById(R.id.gift_dock_thumbnail);
    countView = (GiftXView) findViewById(R.id.gift_dock_num);
  }

  public void setPortraitUrl(String portraitUrl) {
    ImageLoader.with(portrait).load(portraitUrl);
  }

  public void setNickName(String nickName) {
    nickView.setText(nickName);
  }

  public void setGiftDesc(String giftDesc) {
    descView.setText(giftDesc);
  }

  public void setGiftThumb(String giftThumb) {
    ImageLoader.with(thumbnail).load(giftThumb);
  }

  public void setGiftCount(int count) {
    countView.setText(count);
    // Runs on every call, so each new count restarts the scale spring on countView even when the
    // number is unchanged.
    SpringAnimations.startAll(SpringAnimations.createScaleAnimations(countView, 0.75f, 200f, 0f, 1f));
  }
}
