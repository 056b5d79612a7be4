/*
 * Keeps the ConstraintLayout at the root of a dialog layout, assigned once by the private
 * constructor and returned unchanged by getRoot on request.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogLotteryAbandonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DialogLotteryAbandonBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
