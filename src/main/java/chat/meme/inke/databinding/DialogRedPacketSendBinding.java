/*
 * Stores a dialog's root LinearLayout, set only by the private constructor, and returns that same
 * view whenever getRoot is called.
 */
package chat.meme.inke.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogRedPacketSendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogRedPacketSendBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
