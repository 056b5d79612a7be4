/*
 * Holds a ConstraintLayout root field and returns it from getRoot, the single method the
 * ViewBinding interface requires.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityRealNameChooseBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
