/*
 * Exposes a MeMeAppBarLayout as this ViewBinding's root, with getRoot handing back the stored
 * rootView field unchanged.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.infrastructure.ui.MeMeAppBarLayout;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private MeMeAppBarLayout rootView;

  @Override
  @NonNull
  public MeMeAppBarLayout getRoot() {
    return rootView;
  }

}
