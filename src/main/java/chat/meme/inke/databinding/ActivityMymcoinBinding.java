/*
 * Exposes a NestedScrollView root through the ViewBinding interface; getRoot simply returns the
 * stored rootView field.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class ActivityMymcoinBinding implements ViewBinding {
  @NonNull
  private NestedScrollView rootView;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
