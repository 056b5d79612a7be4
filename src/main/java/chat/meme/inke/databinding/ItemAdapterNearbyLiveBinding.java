/*
 * Binds a nearby-live list item whose root is a CardView and exposes its four child views as final
 * public fields. bind searches the given root for them in field order. It returns an instance only
 * when all four are found; otherwise it throws, naming the first ID that was not found.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ItemAdapterNearbyLiveBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final AppCompatTextView exploreNearbyLocation;

  @NonNull
  public final AppCompatTextView exploreNearbyName;

  @NonNull
  public final MeMeDraweeView nearbyDraweeView;

  @NonNull
  public final AppCompatTextView nearbyType;

  private ItemAdapterNearbyLiveBinding(@NonNull CardView root,
      @NonNull AppCompatTextView exploreNearbyLocation, @NonNull AppCompatTextView exploreNearbyName,
      @NonNull MeMeDraweeView nearbyDraweeView, @NonNull AppCompatTextView nearbyType) {
    this.root = root;
    this.exploreNearbyLocation = exploreNearbyLocation;
    this.exploreNearbyName = exploreNearbyName;
    this.nearbyDraweeView = nearbyDraweeView;
    this.nearbyType = nearbyType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static ItemAdapterNearbyLiveBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block while id still holds that view's ID. For example,
    // if nearbyDraweeView is absent, it is reported even though the two text views before it were
    // found.
    missingId: {
      id = R.id.exploreNearbyLocation;
      AppCompatTextView exploreNearbyLocation = ViewFinder.findChildById(rootView, R.id.exploreNearbyLocation);
      if (exploreNearbyLocation == null) {
        break missingId;
      }

      id = R.id.exploreNearbyName;
      AppCompatTextView exploreNearbyName = ViewFinder.findChildById(rootView, R.id.exploreNearbyName);
      if (exploreNearbyName == null) {
        break missingId;
      }

      id = R.id.nearbyDraweeView;
      MeMeDraweeView nearbyDraweeView = ViewFinder.findChildById(rootView, R.id.nearbyDraweeView);
      if (nearbyDraweeView == null) {
        break missingId;
      }

      id = R.id.nearbyType;
      AppCompatTextView nearbyType = ViewFinder.findChildById(rootView, R.id.nearbyType);
      if (nearbyType == null) {
        break missingId;
      }

      // rootView is cast to CardView here, so a root of another type throws ClassCastException
      // instead of the missing-ID error.
      return new ItemAdapterNearbyLiveBinding((CardView) rootView, exploreNearbyLocation,
          exploreNearbyName, nearbyDraweeView, nearbyType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
