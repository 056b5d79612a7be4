/*
 * Keeps a LinearLayout root in a private field and returns it from getRoot to satisfy ViewBinding.
 */
package chat.meme.inke.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPhoneLoginBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
