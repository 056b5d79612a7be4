/*
 * Satisfies ViewBinding for a layout whose root is a CornerFrameLayout, handing back the stored
 * root from getRoot.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.CornerFrameLayout;

public final class GameRbCatSettingRootLandBinding implements ViewBinding {
  @NonNull
  private CornerFrameLayout root;

  @Override
  @NonNull
  public CornerFrameLayout getRoot() {
    return root;
  }
}
