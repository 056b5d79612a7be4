/*
 * Binds a ConstraintLayout-rooted layout to five TextViews found by id. bind searches for them in
 * field order and throws with the name of the first missing id. Otherwise it builds the binding.
 * No public field refers to the root, which is reachable only through getRoot.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chika.live.R;

public final class ItemGameCoinGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView gameCoinCount;

  @NonNull
  public final TextView gameCoinExtra;

  @NonNull
  public final TextView gameCoinLabel;

  @NonNull
  public final TextView gameCoinPrice;

  @NonNull
  public final TextView gameCoinUnit;

  private ItemGameCoinGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView gameCoinCount, @NonNull TextView gameCoinExtra,
      @NonNull TextView gameCoinLabel, @NonNull TextView gameCoinPrice,
      @NonNull TextView gameCoinUnit) {
    this.rootView = rootView;
    this.gameCoinCount = gameCoinCount;
    this.gameCoinExtra = gameCoinExtra;
    this.gameCoinLabel = gameCoinLabel;
    this.gameCoinPrice = gameCoinPrice;
    this.gameCoinUnit = gameCoinUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameCoinGridBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The resource ids use underscores and the fields use camel case, so game_coin_count fills
      // gameCoinCount and so on. An id renamed in the layout must be renamed here too.
      id = R.id.game_coin_count;
      TextView gameCoinCount = ViewBindings.findChildViewById(rootView, id);
      if (gameCoinCount == null) {
        break missingId;
      }

      id = R.id.game_coin_extra;
      TextView gameCoinExtra = ViewBindings.findChildViewById(rootView, id);
      if (gameCoinExtra == null) {
        break missingId;
      }

      id = R.id.game_coin_label;
      TextView gameCoinLabel = ViewBindings.findChildViewById(rootView, id);
      if (gameCoinLabel == null) {
        break missingId;
      }

      id = R.id.game_coin_price;
      TextView gameCoinPrice = ViewBindings.findChildViewById(rootView, id);
      if (gameCoinPrice == null) {
        break missingId;
      }

      id = R.id.game_coin_unit;
      TextView gameCoinUnit = ViewBindings.findChildViewById(rootView, id);
      if (gameCoinUnit == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, and the cast throws
      // ClassCastException if rootView is not a ConstraintLayout.
      return new ItemGameCoinGridBinding((ConstraintLayout) rootView, gameCoinCount, gameCoinExtra,
          gameCoinLabel, gameCoinPrice, gameCoinUnit);
    }
    // If game_coin_price is absent, for example, the first three lookups pass, id is
    // R.id.game_coin_price at the break, and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
