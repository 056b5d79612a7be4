/*
 * Holds a TextureView as its root and returns it from getRoot, exposing no child view fields.
 */
package chat.meme.inke.databinding;

import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewRemoteVideoBinding implements ViewBinding {
  @NonNull
  private TextureView rootView;

  @Override
  @NonNull
  public TextureView getRoot() {
    return rootView;
  }
}
