/*
 * Exposes a RelativeLayout root through the ViewBinding interface; getRoot simply returns the
 * stored rootView field.
 */
package chat.meme.inke.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityImageSliderBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
