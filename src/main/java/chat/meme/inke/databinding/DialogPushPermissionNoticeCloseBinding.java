/*
 * Stores the FrameLayout at the top of a dialog layout and returns it through getRoot; the final
 * field means the root can never be swapped.
 */
package chat.meme.inke.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogPushPermissionNoticeCloseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DialogPushPermissionNoticeCloseBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
