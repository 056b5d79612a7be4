/*
 * Implements ViewBinding by returning the CornerFrameLayout stored in root as the layout's top
 * view.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.CornerFrameLayout;

public final class GameDtSettingRootBinding implements ViewBinding {
  @NonNull
  private CornerFrameLayout root;

  @Override
  @NonNull
  public CornerFrameLayout getRoot() {
    return root;
  }
}
