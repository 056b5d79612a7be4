/*
 * Implements ViewBinding for a layout whose root is a LevelView, kept privately and returned
 * unchanged by getRoot.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.LevelView;

public final class ItemViewSpanLevelBinding implements ViewBinding {
  @NonNull
  private LevelView rootView;

  @Override
  @NonNull
  public LevelView getRoot() {
    return rootView;
  }
}
