/*
 * Binds a LinearLayout item that holds an icon drawee view and a name text view, and gives callers
 * typed references to both. inflate builds the item layout and passes it to bind. bind looks up
 * each child by ID and either returns a finished binding or throws an exception that names the
 * first child it could not find.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class ItemEmojiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MeMeDraweeView iconView;

  @NonNull
  public final TextView nameView;

  /**
   * Only bind calls this, and only after both child lookups have returned non-null, so every field
   * is set once and is never null.
   */
  private ItemEmojiBinding(@NonNull LinearLayout root, @NonNull MeMeDraweeView iconView,
      @NonNull TextView nameView) {
    this.root = root;
    this.iconView = iconView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false so the parent only supplies layout params,
    // then added by hand below; parent must therefore be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmojiBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break out of the labeled block it names exactly the
    // child that was not found.
    int id;
    missingId: {
      id = R.id.item_emoji_icon_view;
      MeMeDraweeView iconView = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.item_emoji_icon_view);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.item_emoji_name_view;
      TextView nameView = (TextView) ViewFinder.findChildById(rootView, R.id.item_emoji_name_view);
      if (nameView == null) {
        break missingId;
      }

      // The root is cast without a check, so a rootView that is not a LinearLayout fails here with
      // ClassCastException.
      return new ItemEmojiBinding((LinearLayout) rootView, iconView, nameView);
    }
    // This runs only after a break; getResourceName turns the numeric ID into its resource name so
    // the exception message can be read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
