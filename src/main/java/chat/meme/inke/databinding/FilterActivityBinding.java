/*
 * Returns the root BaseContainerLayout through getRoot, the one method ViewBinding requires, and
 * keeps no references to child views.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.infrastructure.ui.BaseContainerLayout;

public final class FilterActivityBinding implements ViewBinding {
  @NonNull
  private BaseContainerLayout root;

  @Override
  @NonNull
  public BaseContainerLayout getRoot() {
    return root;
  }
}
