/*
 * Keeps a HorizontalScrollView as its root and returns it from getRoot typed as
 * HorizontalScrollView, exposing no child fields.
 */
package chat.meme.inke.databinding;

import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WheelResultDialogScrollBinding implements ViewBinding {
  @NonNull
  private HorizontalScrollView rootView;

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }
}
