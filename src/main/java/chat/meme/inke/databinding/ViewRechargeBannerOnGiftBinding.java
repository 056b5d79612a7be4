/*
 * Gives typed access to a recharge banner with a background image, a remindTimeTitle text and a
 * remindTimeView text. Its inflate requires a parent, inflates the layout into that parent and
 * binds the parent itself, so the binding's root is the container rather than a view of the
 * layout. bind checks bannerBg, remindTimeTitle and remindTimeView in that order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ViewRechargeBannerOnGiftBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MeMeDraweeView bannerBg;

  @NonNull
  public final TextView remindTimeTitle;

  @NonNull
  public final TextView remindTimeView;

  private ViewRechargeBannerOnGiftBinding(@NonNull View rootView, @NonNull MeMeDraweeView bannerBg,
      @NonNull TextView remindTimeTitle, @NonNull TextView remindTimeView) {
    this.rootView = rootView;
    this.bannerBg = bannerBg;
    this.remindTimeTitle = remindTimeTitle;
    this.remindTimeView = remindTimeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRechargeBannerOnGiftBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front with the message parent, before any inflation, even
    // though the parameter is marked non-null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument call attaches the inflated views to parent, so parent is what bind must
    // search.
    inflater.inflate(R.layout.view_recharge_banner_on_gift, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewRechargeBannerOnGiftBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.bannerBg;
      MeMeDraweeView bannerBg = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (bannerBg == null) {
        break missingId;
      }

      id = R.id.remindTimeTitle;
      TextView remindTimeTitle = (TextView) ViewFinder.findChildById(rootView, id);
      if (remindTimeTitle == null) {
        break missingId;
      }

      id = R.id.remindTimeView;
      TextView remindTimeView = (TextView) ViewFinder.findChildById(rootView, id);
      if (remindTimeView == null) {
        break missingId;
      }

      // rootView is stored uncast as a plain View, so any container holding the three children is
      // accepted.
      return new ViewRechargeBannerOnGiftBinding(rootView, bannerBg, remindTimeTitle, remindTimeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
