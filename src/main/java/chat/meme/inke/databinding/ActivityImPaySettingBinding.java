package chat.meme.inke.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the layout root as a LinearLayout, with no child view fields.
 */
public final class ActivityImPaySettingBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  /**
   * The root {@link android.view.View} object.
   *
   * @return the root view object which has a type
   *         {@link android.widget.LinearLayout}.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
