package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.pip.PipContainer;

/**
 * Exposes only the layout root as a PipContainer, with no child view fields.
 */
public final class ActivityFakeNotificationSmallBinding implements ViewBinding {
  @NonNull
  private PipContainer rootView;

  /**
   * The root {@link android.view.View} object.
   *
   * @return the root view object which has a type
   *         {@link chat.meme.inke.pip.PipContainer}.
   */
  @Override
  @NonNull
  public PipContainer getRoot() {
    return rootView;
  }
}
