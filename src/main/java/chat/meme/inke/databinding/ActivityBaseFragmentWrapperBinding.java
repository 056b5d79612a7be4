package chat.meme.inke.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the layout root as a FrameLayout, with no child view fields.
 */
public final class ActivityBaseFragmentWrapperBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  /**
   * The root {@link android.view.View} object.
   *
   * @return the root view object which has a type
   *         {@link android.widget.FrameLayout}.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
