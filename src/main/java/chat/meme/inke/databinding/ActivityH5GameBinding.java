package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.CornerFrameLayout;

/**
 * Exposes only the layout root as a CornerFrameLayout, with no child view fields.
 */
public final class ActivityH5GameBinding implements ViewBinding {
  @NonNull
  private CornerFrameLayout rootView;

  /**
   * The root {@link android.view.View} object.
   *
   * @return the root view object which has a type
   *         {@link chat.meme.inke.view.CornerFrameLayout}.
   */
  @Override
  @NonNull
  public CornerFrameLayout getRoot() {
    return rootView;
  }
}
