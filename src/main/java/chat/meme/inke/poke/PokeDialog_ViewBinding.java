/*
 * Connects PokeDialog's view fields to views found by id under a given root view, and clears them
 * again. The constructor looks up every id with Butter Knife's required lookups, which fail when a
 * view is missing or has the wrong type. It also keeps the target so that unbind can null each
 * field. unbind works once: it clears the stored target first, so a second call throws
 * IllegalStateException.
 */
package chat.meme.inke.poke;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class PokeDialog_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind, which is how a repeat call is detected.
   */
  private PokeDialog target;

  @UiThread
  public PokeDialog_ViewBinding(PokeDialog target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageButton.class);
    target.mPokeBtn = Utils.findRequiredViewAsType(source, R.id.btn_poke, "field 'mPokeBtn'", Button.class);
    target.mHead = Utils.findRequiredViewAsType(source, R.id.icon_head, "field 'mHead'", MeMeDraweeView.class);
    // These two fields are plain View, so the lookup does no cast.
    target.mFreeView = Utils.findRequiredView(source, R.id.poke_free, "field 'mFreeView'");
    target.mMoneyView = Utils.findRequiredView(source, R.id.poke_money, "field 'mMoneyView'");
    target.mImageViewFree = Utils.findRequiredViewAsType(source, R.id.item_bg_free, "field 'mImageViewFree'", ImageView.class);
    target.mImageViewMoney = Utils.findRequiredViewAsType(source, R.id.item_bg_money, "field 'mImageViewMoney'", ImageView.class);
    target.mMeMeDraweeViewMoney = Utils.findRequiredViewAsType(source, R.id.item_icon_money, "field 'mMeMeDraweeViewMoney'", MeMeDraweeView.class);
    target.mTextViewFree = Utils.findRequiredViewAsType(source, R.id.poke_free_desc, "field 'mTextViewFree'", TextView.class);
    target.mTextViewMoney = Utils.findRequiredViewAsType(source, R.id.poke_money_desc, "field 'mTextViewMoney'", TextView.class);
    target.mPokeCoinText = Utils.findRequiredViewAsType(source, R.id.poke_coin_tv, "field 'mPokeCoinText'", TextView.class);
    target.mPokeCoinIview = Utils.findRequiredViewAsType(source, R.id.poke_coin_iv, "field 'mPokeCoinIview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PokeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields, so a repeat call fails at the check above.
    this.target = null;

    // Nulling each field releases the view references so the dialog does not keep views from a
    // torn-down layout.
    target.mClose = null;
    target.mPokeBtn = null;
    target.mHead = null;
    target.mFreeView = null;
    target.mMoneyView = null;
    target.mImageViewFree = null;
    target.mImageViewMoney = null;
    target.mMeMeDraweeViewMoney = null;
    target.mTextViewFree = null;
    target.mTextViewMoney = null;
    target.mPokeCoinText = null;
    target.mPokeCoinIview = null;
  }
}
