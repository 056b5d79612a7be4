/*
 * Holds a single ImageView as its root and returns it from getRoot, exposing no child view fields.
 */
package chat.meme.inke.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VipRoomBorderLayoutBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
