/*
 * Exposes a layout's root, typed as RoundView, through the ViewBinding getRoot method; no child
 * views are bound.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bigkoo.convenientbanner.view.RoundView;

public final class ItemHomeActivityBinding implements ViewBinding {
  @NonNull
  private RoundView root;

  @Override
  @NonNull
  public RoundView getRoot() {
    return root;
  }
}
