/*
 * Butter Knife binding that fills the fragment's portrait, match and invite view fields from the
 * inflated layout, failing with a message naming the field if a required id is absent. On unbind
 * it nulls those fields before running the base class unbind.
 */
package chat.meme.inke.pk2.tab;

import android.view.View;

import androidx.annotation.UiThread;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class HeartLmTabFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HeartLmTabFragment target;

  @UiThread
  public HeartLmTabFragment_ViewBinding(HeartLmTabFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mePortraitView = Utils.findRequiredViewAsType(source, R.id.heart_me_portrait_view, "field 'mePortraitView'", MeMeDraweeView.class);
    target.matchButton = Utils.findRequiredView(source, R.id.heart_match_bg_view, "field 'matchButton'");
    target.inviteMatchButton = Utils.findRequiredView(source, R.id.heart_invitation_match_bg_view, "field 'inviteMatchButton'");
  }

  @Override
  public void unbind() {
    HeartLmTabFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mePortraitView = null;
    target.matchButton = null;
    target.inviteMatchButton = null;

    super.unbind();
  }
}
