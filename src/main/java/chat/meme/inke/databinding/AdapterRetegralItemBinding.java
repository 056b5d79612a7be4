/*
 * Exposes the ConstraintLayout root of its layout through getRoot, as ViewBinding requires,
 * without any child view fields.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AdapterRetegralItemBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
