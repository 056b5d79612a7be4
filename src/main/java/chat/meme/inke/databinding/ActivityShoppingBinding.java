/*
 * Keeps a FrameLayout root in a private field and returns it from getRoot to satisfy ViewBinding.
 */
package chat.meme.inke.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityShoppingBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
