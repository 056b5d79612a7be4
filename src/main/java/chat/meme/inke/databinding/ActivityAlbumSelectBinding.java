package chat.meme.inke.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the layout root as a RelativeLayout, with no child view fields.
 */
public final class ActivityAlbumSelectBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  /**
   * The root {@link android.view.View} object.
   *
   * @return the root view object which has a type
   *         {@link android.widget.RelativeLayout}.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
