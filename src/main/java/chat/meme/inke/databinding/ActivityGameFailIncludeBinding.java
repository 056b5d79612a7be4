package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the layout root as a plain View, with no child fields.
 */
public final class ActivityGameFailIncludeBinding implements ViewBinding {
  @NonNull
  private View rootView;

  /**
   * The root {@link android.view.View} object.
   *
   * @return the root view object which has a type
   *         {@link android.view.View}.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
