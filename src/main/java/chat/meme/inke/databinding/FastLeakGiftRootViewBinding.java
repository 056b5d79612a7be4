/*
 * Exposes the layout's root View through getRoot, the single ViewBinding method, holding no child
 * references.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FastLeakGiftRootViewBinding implements ViewBinding {
  @NonNull
  private View root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
