/*
 * Implements ViewBinding for a layout whose root is the app's ReboundScrollView, returned by
 * getRoot as that type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.ReboundScrollView;

public final class FragmentUserLevelBinding implements ViewBinding {
  @NonNull
  private ReboundScrollView root;

  @Override
  @NonNull
  public ReboundScrollView getRoot() {
    return root;
  }
}
