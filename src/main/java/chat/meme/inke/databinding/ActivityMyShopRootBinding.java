/*
 * Exposes a LinearLayout root through the ViewBinding interface; getRoot simply returns the stored
 * rootView field.
 */
package chat.meme.inke.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMyShopRootBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
