/*
 * Looks up the holder's views in the item view and stores them in its fields once the base binding
 * has run, then clears them again on unbind. Every lookup here is optional, so a view missing from
 * the layout leaves its field null, which is why LiveRoomHolder checks each one for null.
 */
package chat.meme.inke.cynedor.holder;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;
import chat.meme.inke.home.feed.BaseHomeFeedHolder_ViewBinding;
import chat.meme.inke.view.HomeLevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class LiveRoomHolder_ViewBinding extends BaseHomeFeedHolder_ViewBinding {
  private LiveRoomHolder target;

  @UiThread
  public LiveRoomHolder_ViewBinding(LiveRoomHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mLeftHolidayView = Utils.findOptionalViewAsType(source, R.id.iv_holiday_left_tag, "field 'mLeftHolidayView'", MeMeDraweeView.class);
    target.mRightHolidayView = Utils.findOptionalViewAsType(source, R.id.iv_holiday_right_tag, "field 'mRightHolidayView'", MeMeDraweeView.class);
    target.castLevelView = Utils.findOptionalViewAsType(source, R.id.homeCastLevelView, "field 'castLevelView'", HomeLevelView.class);
    // The sofa view is found without a type check, since the field is a plain View, and is null
    // when the layout lacks that id.
    target.sofaView = source.findViewById(R.id.iconSofaView);
    target.voiceGuest1View = Utils.findOptionalViewAsType(source, R.id.guest_1_view, "field 'voiceGuest1View'", MeMeDraweeView.class);
    target.voiceGuest2View = Utils.findOptionalViewAsType(source, R.id.guest_2_view, "field 'voiceGuest2View'", MeMeDraweeView.class);
    target.voiceGuest3View = Utils.findOptionalViewAsType(source, R.id.guest_3_view, "field 'voiceGuest3View'", MeMeDraweeView.class);
    target.constraintLayout = Utils.findOptionalViewAsType(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
    target.mMedalView = Utils.findOptionalViewAsType(source, R.id.head_medal_view, "field 'mMedalView'", MeMeDraweeView.class);
    target.mLabelView = Utils.findOptionalViewAsType(source, R.id.item_hot_label_iv, "field 'mLabelView'", MeMeDraweeView.class);
  }

  @Override
  public void unbind() {
    LiveRoomHolder target = this.target;
    // Unbinding twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftHolidayView = null;
    target.mRightHolidayView = null;
    target.castLevelView = null;
    target.sofaView = null;
    target.voiceGuest1View = null;
    target.voiceGuest2View = null;
    target.voiceGuest3View = null;
    target.constraintLayout = null;
    target.mMedalView = null;
    target.mLabelView = null;

    // This holder's fields are cleared before the base unbind runs.
    super.unbind();
  }
}
