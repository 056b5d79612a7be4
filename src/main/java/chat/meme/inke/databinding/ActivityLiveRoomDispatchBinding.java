/*
 * Exposes a ConstraintLayout root through the ViewBinding interface; getRoot simply returns the
 * stored rootView field unchanged.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityLiveRoomDispatchBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
