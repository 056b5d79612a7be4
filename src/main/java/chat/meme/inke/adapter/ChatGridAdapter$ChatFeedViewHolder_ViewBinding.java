/*
 * Connects ChatGridAdapter.ChatFeedViewHolder fields to the views of an inflated item layout and
 * later releases them. The constructor looks up each view by id inside the source view and stores
 * it on the holder; unbind sets all those fields back to null and drops the holder reference.
 * unbind can run only once per binding.
 */
package chat.meme.inke.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ChatGridAdapter$ChatFeedViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings were already released.
   */
  private ChatGridAdapter.ChatFeedViewHolder target;

  @UiThread
  public ChatGridAdapter$ChatFeedViewHolder_ViewBinding(
      ChatGridAdapter.ChatFeedViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error message.
    target.roomTitleView = Utils.findRequiredViewAsType(source, R.id.roomTitleView, "field 'roomTitleView'", TextView.class);
    target.roomNickView = Utils.findRequiredViewAsType(source, R.id.roomNickView, "field 'roomNickView'", TextView.class);
    // The cover field is filled from the imageCoverView id.
    target.roomCoverView = Utils.findRequiredViewAsType(source, R.id.imageCoverView, "field 'roomCoverView'", MeMeDraweeView.class);
    target.roomMasterAvatar = Utils.findRequiredViewAsType(source, R.id.roomMasterAvatar, "field 'roomMasterAvatar'", ImageView.class);
    // These two fields take a plain View, so no type check applies.
    target.audienceLayout = Utils.findRequiredView(source, R.id.audience_layout, "field 'audienceLayout'");
    target.audienceNumView = Utils.findRequiredViewAsType(source, R.id.audience_num, "field 'audienceNumView'", TextView.class);
    target.sofaView = Utils.findRequiredViewAsType(source, R.id.iconSofaView, "field 'sofaView'", ImageView.class);
    target.guest1View = Utils.findRequiredViewAsType(source, R.id.guest_1_view, "field 'guest1View'", MeMeDraweeView.class);
    target.guest2View = Utils.findRequiredViewAsType(source, R.id.guest_2_view, "field 'guest2View'", MeMeDraweeView.class);
    target.guest3View = Utils.findRequiredViewAsType(source, R.id.guest_3_view, "field 'guest3View'", MeMeDraweeView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
    target.mPaidLogo = Utils.findRequiredView(source, R.id.paid_cover_logo, "field 'mPaidLogo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatGridAdapter.ChatFeedViewHolder target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomTitleView = null;
    target.roomNickView = null;
    target.roomCoverView = null;
    target.roomMasterAvatar = null;
    target.audienceLayout = null;
    target.audienceNumView = null;
    target.sofaView = null;
    target.guest1View = null;
    target.guest2View = null;
    target.guest3View = null;
    target.constraintLayout = null;
    target.mPaidLogo = null;
  }
}
