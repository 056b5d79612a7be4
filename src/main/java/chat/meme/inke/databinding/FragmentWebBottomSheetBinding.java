/*
 * Implements ViewBinding for a layout rooted at CornerConstraintLayout, which getRoot returns with
 * that exact type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.CornerConstraintLayout;

public final class FragmentWebBottomSheetBinding implements ViewBinding {
  @NonNull
  private CornerConstraintLayout root;

  @Override
  @NonNull
  public CornerConstraintLayout getRoot() {
    return root;
  }
}
