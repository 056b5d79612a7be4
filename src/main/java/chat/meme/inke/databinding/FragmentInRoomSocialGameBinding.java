/*
 * Implements ViewBinding whose root field has the project's CaptureWrapperConstraintLayout type;
 * getRoot returns that field, and no child views are exposed.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.screenshot.CaptureWrapperConstraintLayout;

public final class FragmentInRoomSocialGameBinding implements ViewBinding {
  @NonNull
  private CaptureWrapperConstraintLayout rootView;

  @Override
  @NonNull
  public CaptureWrapperConstraintLayout getRoot() {
    return rootView;
  }
}
