/*
 * Binds six view fields of a JoinListViewHolder to views looked up by id in a source view, and
 * clears them again in unbind. The constructor fills the fields once; unbind drops the holder and
 * nulls every field, and may run only once per binding.
 */
package chat.meme.inke.pk2.tab;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class LmTabInvitationAdapter$JoinListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set to null on unbind, and that null is how a second unbind is
   * detected.
   */
  private LmTabInvitationAdapter.JoinListViewHolder target;

  @UiThread
  public LmTabInvitationAdapter$JoinListViewHolder_ViewBinding(
      LmTabInvitationAdapter.JoinListViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and to have the given view type;
    // ButterKnife throws otherwise, naming the field with the quoted description.
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'profileIv'", MeMeDraweeView.class);
    target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nickNameTv'", TextView.class);
    target.refuseIv = Utils.findRequiredViewAsType(source, R.id.refuse_view, "field 'refuseIv'", TextView.class);
    target.acceptTv = Utils.findRequiredViewAsType(source, R.id.accept_view, "field 'acceptTv'", TextView.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender_view, "field 'genderView'", UserGenderView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level_view, "field 'levelView'", LevelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LmTabInvitationAdapter.JoinListViewHolder target = this.target;
    // A second unbind throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the item views.
    target.profileIv = null;
    target.nickNameTv = null;
    target.refuseIv = null;
    target.acceptTv = null;
    target.genderView = null;
    target.levelView = null;
  }
}
