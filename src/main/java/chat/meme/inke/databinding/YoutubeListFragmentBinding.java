/*
 * Holds a CoordinatorLayout root for a list fragment and returns it from getRoot typed as
 * CoordinatorLayout, with no child fields.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class YoutubeListFragmentBinding implements ViewBinding {
  @NonNull
  private CoordinatorLayout rootView;

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
