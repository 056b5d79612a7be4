/*
 * Implements ViewBinding with a plain View as root, returned from getRoot, and no typed child
 * fields.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BaseGiftDockBinding implements ViewBinding {
  @NonNull
  private View root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
