/*
 * Binds a layout whose root is a HorizontalScrollView holding one required LinearLayout,
 * exploreMenu. bind looks up exploreMenu by id and throws a NullPointerException naming that id if
 * it is absent; only after that does it cast the root and build the holder.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class AdapterExploreMenuBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView root;

  @NonNull
  public final LinearLayout exploreMenu;

  private AdapterExploreMenuBinding(@NonNull HorizontalScrollView root,
      @NonNull LinearLayout exploreMenu) {
    this.root = root;
    this.exploreMenu = exploreMenu;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return root;
  }

  @NonNull
  public static AdapterExploreMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.exploreMenu;
      LinearLayout exploreMenu = (LinearLayout) ViewFinder.findChildById(rootView, R.id.exploreMenu);
      if (exploreMenu == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root of another class fails with
      // ClassCastException only once exploreMenu was found.
      return new AdapterExploreMenuBinding((HorizontalScrollView) rootView, exploreMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
