/*
 * Implements ViewBinding with only a root field, returned by getRoot as a FrameLayout; no child
 * views or factories.
 */
package chat.meme.inke.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogBindPhoneBinding implements ViewBinding {
  @NonNull
  private FrameLayout root;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }
}
