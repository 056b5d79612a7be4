/*
 * Exposes a FrameLayout root through the ViewBinding interface; getRoot simply returns the stored
 * rootView field.
 */
package chat.meme.inke.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityP2pChatDispatchBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
