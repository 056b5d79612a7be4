/*
 * Satisfies ViewBinding with a CoordinatorLayout root, which getRoot returns from the private
 * rootView field without binding any child views.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentMomentPublishNewBinding implements ViewBinding {
  @NonNull
  private CoordinatorLayout rootView;

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
