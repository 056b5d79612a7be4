/*
 * Implements ViewBinding for a layout that is a single AppCompatRadioButton, returned as the root
 * by getRoot.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;

public final class AdapterActItemBinding implements ViewBinding {
  @NonNull
  private AppCompatRadioButton root;

  @Override
  @NonNull
  public AppCompatRadioButton getRoot() {
    return root;
  }
}
