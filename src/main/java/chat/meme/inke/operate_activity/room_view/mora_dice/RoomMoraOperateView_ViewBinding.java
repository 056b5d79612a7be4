/*
 * Binds the mora/dice view's icon and root view after the base class binds its own fields, and on
 * unbind clears them before handing over to the base unbind.
 */
package chat.meme.inke.operate_activity.room_view.mora_dice;

import android.view.View;

import androidx.annotation.UiThread;

import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView_ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class RoomMoraOperateView_ViewBinding extends BaseRoomOperateView_ViewBinding {
  private RoomMoraOperateView target;

  @UiThread
  public RoomMoraOperateView_ViewBinding(RoomMoraOperateView target, View source) {
    // The base binding runs first, so the inherited fields are set before this class's fields.
    super(target, source);

    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.game_mora_dice_image, "field 'mImageView'", MeMeDraweeView.class);
    target.rootView = Utils.findRequiredView(source, R.id.mora_dice_root_view, "field 'rootView'");
  }

  @Override
  public void unbind() {
    RoomMoraOperateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.rootView = null;

    // The base unbind runs last; a second call throws above, before the base is reached.
    super.unbind();
  }
}
