/*
 * Binds the icon_emoji_indicator layout. bind casts the root to LinearLayout, finds the single
 * required indicator view, and stores the root under both the ViewBinding root and the public
 * layout field. inflate builds the layout and then defers to bind, so both paths apply the same
 * check.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class IconEmojiIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final SimpleDraweeView indicatorView;

  private IconEmojiIndicatorBinding(@NonNull LinearLayout root, @NonNull LinearLayout layout,
      @NonNull SimpleDraweeView indicatorView) {
    this.root = root;
    this.layout = layout;
    this.indicatorView = indicatorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static IconEmojiIndicatorBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
    // before a missing indicator could be reported.
    LinearLayout layout = (LinearLayout) rootView;
    int id;
    id = R.id.indicatorView;
    SimpleDraweeView indicatorView = ViewFinder.findChildById(rootView, R.id.indicatorView);
    if (indicatorView != null) {
      // root and layout receive the same view, cast twice to LinearLayout.
      return new IconEmojiIndicatorBinding((LinearLayout) rootView, layout, indicatorView);
    }
    // Reached only when the indicator lookup returns null; the exception message carries that id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IconEmojiIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout itself, which bind needs; parent
    // attachment, when requested, happens explicitly below.
    View root = inflater.inflate(R.layout.icon_emoji_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
