/*
 * Keeps a RelativeLayout root in a private field and returns it from getRoot to satisfy
 * ViewBinding.
 */
package chat.meme.inke.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPromotionBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
