/*
 * Gives typed access to a recharge banner whose root is a ConstraintLayout, exposing its bannerBg
 * image and its remindTimeView text. inflate always inflates the layout detached, adds the result
 * to the parent only when asked, then passes it to bind. bind looks up bannerBg and then
 * remindTimeView beneath the root through ViewFinder. It either returns a binding holding all
 * three views or throws a NullPointerException naming the first child it could not find.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ViewRechargeBannerOnAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MeMeDraweeView bannerBg;

  @NonNull
  public final TextView remindTimeView;

  private ViewRechargeBannerOnAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull MeMeDraweeView bannerBg, @NonNull TextView remindTimeView) {
    this.rootView = rootView;
    this.bannerBg = bannerBg;
    this.remindTimeView = remindTimeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @SuppressWarnings("ConstantConditions")
  @NonNull
  public static ViewRechargeBannerOnAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false returns the layout's own root rather than the
    // parent, and bind needs that root.
    View root = inflater.inflate(R.layout.view_recharge_banner_on_account, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a null parent combined with true throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ConstantConditions")
  @NonNull
  public static ViewRechargeBannerOnAccountBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.bannerBg;
      MeMeDraweeView bannerBg = (MeMeDraweeView) ViewFinder.findChildById(rootView, id);
      if (bannerBg == null) {
        break missingId;
      }

      id = R.id.remindTimeView;
      TextView remindTimeView = (TextView) ViewFinder.findChildById(rootView, id);
      if (remindTimeView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of any other type throws
      // ClassCastException.
      return new ViewRechargeBannerOnAccountBinding((ConstraintLayout) rootView, bannerBg,
          remindTimeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
