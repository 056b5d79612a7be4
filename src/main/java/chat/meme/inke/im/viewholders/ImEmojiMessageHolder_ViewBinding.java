/*
 * Binds the emoji row: after the base binding, the portrait and emoji views are looked up as
 * optional and may be null, and unbind clears both before super.unbind.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import androidx.annotation.UiThread;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class ImEmojiMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  private ImEmojiMessageHolder target;

  @UiThread
  public ImEmojiMessageHolder_ViewBinding(ImEmojiMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    // Assigns the subclass's own imPortrait field, not the base field that the superclass
    // constructor filled.
    target.imPortrait = Utils.findOptionalViewAsType(source, R.id.im_portrait_iv, "field 'imPortrait'", MeMeDraweeView.class);
    target.meMeDraweeView = Utils.findOptionalViewAsType(source, R.id.item_emoji_icon_view, "field 'meMeDraweeView'", MeMeDraweeView.class);
  }

  @Override
  public void unbind() {
    ImEmojiMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imPortrait = null;
    target.meMeDraweeView = null;

    super.unbind();
  }
}
