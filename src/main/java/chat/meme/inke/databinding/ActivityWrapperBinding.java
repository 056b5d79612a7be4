/*
 * Implements ViewBinding for a FrameLayout-rooted layout, handing back only that root from getRoot
 * and no children.
 */
package chat.meme.inke.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityWrapperBinding implements ViewBinding {
  @NonNull
  private FrameLayout root;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }
}
