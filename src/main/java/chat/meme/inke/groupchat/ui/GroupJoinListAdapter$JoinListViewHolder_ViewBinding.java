/*
 * Fills a join-list row's picture, nickname, refuse image, accept text, gender and level fields
 * from views found by id, and clears them on unbind. Apart from the refuse and accept views, it
 * uses the same ids as the audience row binding.
 */
package chat.meme.inke.groupchat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class GroupJoinListAdapter$JoinListViewHolder_ViewBinding implements Unbinder {
  private GroupJoinListAdapter.JoinListViewHolder target;

  @UiThread
  public GroupJoinListAdapter$JoinListViewHolder_ViewBinding(GroupJoinListAdapter.JoinListViewHolder target,
      View source) {
    this.target = target;

    // If any of the six ids is missing or has another view type, the lookup throws and names the
    // field in its message.
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.item_join_list_pic, "field 'profileIv'", MeMeDraweeView.class);
    target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.item_join_list_nick_tv, "field 'nickNameTv'", TextView.class);
    target.refuseIv = Utils.findRequiredViewAsType(source, R.id.item_join_list_refuse_iv, "field 'refuseIv'", ImageView.class);
    target.acceptTv = Utils.findRequiredViewAsType(source, R.id.item_join_list_accept_tv, "field 'acceptTv'", TextView.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.item_join_list_gender_view, "field 'genderView'", UserGenderView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.item_join_list_level_panel, "field 'levelView'", LevelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupJoinListAdapter.JoinListViewHolder target = this.target;
    // Throws on a second unbind, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileIv = null;
    target.nickNameTv = null;
    target.refuseIv = null;
    target.acceptTv = null;
    target.genderView = null;
    target.levelView = null;
  }
}
