/*
 * Implements ViewBinding for a LinearLayout-rooted layout, exposing only that root through
 * getRoot.
 */
package chat.meme.inke.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BeautyPanelBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
