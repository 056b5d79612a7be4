package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the layout root as a ConstraintLayout, with no child view fields.
 */
public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  /**
   * The root {@link android.view.View} object.
   *
   * @return the root view object which has a type
   *         {@link androidx.constraintlayout.widget.ConstraintLayout}.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
