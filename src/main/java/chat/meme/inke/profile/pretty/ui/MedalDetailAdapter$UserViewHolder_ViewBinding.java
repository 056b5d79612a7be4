/*
 * Binds the three views of a medal-user row to the holder's fields and clears them again. The
 * constructor finds each view by id in the row layout and stores it on the target; unbind drops
 * the target and nulls those fields. Each binding can be released only once.
 */
package chat.meme.inke.profile.pretty.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class MedalDetailAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private MedalDetailAdapter.UserViewHolder target;

  @UiThread
  public MedalDetailAdapter$UserViewHolder_ViewBinding(MedalDetailAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.medal_detail_cover_view, "field 'coverView'", MeMeDraweeView.class);
    target.nickView = Utils.findRequiredViewAsType(source, R.id.medal_detail_nick_view, "field 'nickView'", TextView.class);
    target.liveView = Utils.findRequiredViewAsType(source, R.id.medal_detail_live_view, "field 'liveView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedalDetailAdapter.UserViewHolder target = this.target;
    // The target reference doubles as the bound flag, so clearing it first makes any later unbind
    // fail fast instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.nickView = null;
    target.liveView = null;
  }
}
