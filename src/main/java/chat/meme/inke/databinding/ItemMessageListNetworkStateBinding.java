/*
 * Binds a ConstraintLayout root to its icon ImageView and stateText TextView. bind finds the icon
 * first, then the state text, and on the first missing one throws NullPointerException naming that
 * id; otherwise it casts the root and builds the binding through the private constructor.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class ItemMessageListNetworkStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView stateText;

  private ItemMessageListNetworkStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull TextView stateText) {
    this.rootView = rootView;
    this.icon = icon;
    this.stateText = stateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageListNetworkStateBinding bind(@NonNull View rootView) {
    // Set before each lookup so the throw names the missing view; if both are absent, only the
    // icon is reported because its check breaks first.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewFinder.findChildById(rootView, R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = com.chika.live.R.id.state_text;
      TextView stateText = ViewFinder.findChildById(rootView, com.chika.live.R.id.state_text);
      if (stateText == null) {
        break missingId;
      }

      return new ItemMessageListNetworkStateBinding((ConstraintLayout) rootView, icon, stateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
