/*
 * Implements ViewBinding with only a root field, which getRoot returns typed as MotionLayout; it
 * declares no child views or factories.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogCpcardPreviewBinding implements ViewBinding {
  @NonNull
  private MotionLayout root;

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return root;
  }
}
