/*
 * Implements ViewBinding for a layout whose root is a MeMeDraweeView, kept in a private field and
 * returned by getRoot.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.fenvonor.meme.common.image.MeMeDraweeView;

public final class ItemVideoOneBinding implements ViewBinding {
  @NonNull
  private MeMeDraweeView rootView;

  @Override
  @NonNull
  public MeMeDraweeView getRoot() {
    return rootView;
  }
}
