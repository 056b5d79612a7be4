/*
 * Looks up each view of a guest-seat item by resource ID and stores it in the matching field of a
 * PartyGuestViewHolder, then clears those fields again on unbind. Each lookup uses the
 * required-view helpers, so a missing ID or a view of the wrong class fails while the binding is
 * built, with the quoted field name in the error, instead of leaving a null field to fail later.
 */
package chat.meme.inke.partyVideo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class PartyVideoGuestAdapter$PartyGuestViewHolder_ViewBinding implements Unbinder {
  private PartyVideoGuestAdapter.PartyGuestViewHolder target;

  /**
   * Runs on the UI thread and assigns all twelve fields. moreLayout and sofaPanel are kept as
   * plain View, so they get no class check.
   */
  @UiThread
  public PartyVideoGuestAdapter$PartyGuestViewHolder_ViewBinding(PartyVideoGuestAdapter.PartyGuestViewHolder target, View source) {
    this.target = target;

    target.localVideoView = Utils.findRequiredViewAsType(source, R.id.item_party_video_local_view, "field 'localVideoView'", FrameLayout.class);
    target.remoteContainer = Utils.findRequiredViewAsType(source, R.id.item_party_video_remote_container, "field 'remoteContainer'", ConstraintLayout.class);
    target.bgCoverView = Utils.findRequiredViewAsType(source, R.id.item_party_video_cover_view, "field 'bgCoverView'", ImageView.class);
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.item_party_video_portrait_view, "field 'portraitView'", MeMeDraweeView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_party_video_name_view, "field 'nameView'", TextView.class);
    target.muteView = Utils.findRequiredViewAsType(source, R.id.item_party_mic_view, "field 'muteView'", ImageView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.item_party_video_more_view, "field 'moreView'", TextView.class);
    target.moreLayout = Utils.findRequiredView(source, R.id.item_party_video_more_layout, "field 'moreLayout'");
    target.closeView = Utils.findRequiredViewAsType(source, R.id.item_party_video_close_view, "field 'closeView'", ImageView.class);
    target.positionView = Utils.findRequiredViewAsType(source, R.id.item_party_position_view, "field 'positionView'", TextView.class);
    target.hostView = Utils.findRequiredViewAsType(source, R.id.item_party_host_view, "field 'hostView'", ImageView.class);
    target.sofaPanel = Utils.findRequiredView(source, R.id.item_party_video_sofa_panel, "field 'sofaPanel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyVideoGuestAdapter.PartyGuestViewHolder target = this.target;
    // A second unbind finds no target left and throws instead of doing nothing, so callers must
    // unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.localVideoView = null;
    target.remoteContainer = null;
    target.bgCoverView = null;
    target.portraitView = null;
    target.nameView = null;
    target.muteView = null;
    target.moreView = null;
    target.moreLayout = null;
    target.closeView = null;
    target.positionView = null;
    target.hostView = null;
    target.sofaPanel = null;

    // Dropping the holder reference last marks this binding as spent, which is what the null check
    // above tests on any later call.
    this.target = null;
  }
}
