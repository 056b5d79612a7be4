/*
 * Exposes an ImageView as a binding's root: getRoot returns the stored rootView field, with no
 * child views.
 */
package chat.meme.inke.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemFruitMachineRuleInnerBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
