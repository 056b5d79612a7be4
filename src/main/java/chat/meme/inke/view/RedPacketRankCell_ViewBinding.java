/*
 * Fills the five view fields of a RedPacketRankCell from a source view and clears them again.
 * unbind can succeed only once per binding.
 */
package chat.meme.inke.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class RedPacketRankCell_ViewBinding implements Unbinder {
  private RedPacketRankCell target;

  @UiThread
  public RedPacketRankCell_ViewBinding(RedPacketRankCell target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type; the quoted field name appears in the
    // error when one is missing.
    target.rankImage = Utils.findRequiredViewAsType(source, R.id.rankImage, "field 'rankImage'", ImageView.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.rankText, "field 'rankText'", TextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", MeMeDraweeView.class);
    target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameText'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.levelView, "field 'levelView'", LevelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacketRankCell target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankImage = null;
    target.rankText = null;
    target.avatarImage = null;
    target.nicknameText = null;
    target.levelView = null;
  }
}
