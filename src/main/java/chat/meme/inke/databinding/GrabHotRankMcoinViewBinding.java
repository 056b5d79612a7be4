/*
 * Exposes a MeMeDraweeView as the layout root through ViewBinding; getRoot returns the stored
 * private field directly.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.fenvonor.meme.common.image.MeMeDraweeView;

public final class GrabHotRankMcoinViewBinding implements ViewBinding {
  @NonNull
  private MeMeDraweeView root;

  @Override
  @NonNull
  public MeMeDraweeView getRoot() {
    return root;
  }
}
