/*
 * Binds five child views of a gift item layout into the public fields of an
 * AchievementCollectAdapter.GiftHolder, then clears them again on unbind, following ButterKnife's
 * Unbinder contract. The constructor must run before the holder's views are used, and unbind may
 * run only once.
 */
package chat.meme.inke.achievement.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.meme.inke.gift.view.GiftDesView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class AchievementCollectAdapter$GiftHolder_ViewBinding implements Unbinder {
  private AchievementCollectAdapter.GiftHolder target;

  @UiThread
  public AchievementCollectAdapter$GiftHolder_ViewBinding(AchievementCollectAdapter.GiftHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type. A
    // layout change that drops one of these ids therefore fails here, at holder creation, rather
    // than later.
    target.giftIcon = Utils.findRequiredViewAsType(source, R.id.gift_icon, "field 'giftIcon'", MeMeDraweeView.class);
    target.giftBorder = Utils.findRequiredViewAsType(source, R.id.gift_border, "field 'giftBorder'", ImageView.class);
    target.completeView = Utils.findRequiredViewAsType(source, R.id.gift_complete_iv, "field 'completeView'", ImageView.class);
    target.giftDesc = Utils.findRequiredViewAsType(source, R.id.gift_desc, "field 'giftDesc'", GiftDesView.class);
    target.sendView = Utils.findRequiredViewAsType(source, R.id.tv_send_gift, "field 'sendView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AchievementCollectAdapter.GiftHolder target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftIcon = null;
    target.giftBorder = null;
    target.completeView = null;
    target.giftDesc = null;
    target.sendView = null;
  }
}
