/*
 * ButterKnife binder for NearbyListLiveHolder. The constructor finds the four views by id and
 * assigns them to the holder's package-visible fields; ButterKnife's Utils throws when a required
 * view is missing or has the wrong type. unbind nulls those fields and the stored target.
 */
package chat.meme.inke.home.nearby.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class NearbyListLiveHolder_ViewBinding implements Unbinder {
  private NearbyListLiveHolder target;

  @UiThread
  public NearbyListLiveHolder_ViewBinding(NearbyListLiveHolder target, View source) {
    this.target = target;

    target.coverDraweeView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'coverDraweeView'", MeMeDraweeView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
    target.userLocationView = Utils.findRequiredViewAsType(source, R.id.user_location, "field 'userLocationView'", TextView.class);
    target.mPaidCover = Utils.findRequiredView(source, R.id.paid_cover_logo, "field 'mPaidCover'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyListLiveHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverDraweeView = null;
    target.userNameView = null;
    target.userLocationView = null;
    target.mPaidCover = null;
  }
}
