/*
 * Exposes a ScrollView root through the ViewBinding interface; getRoot simply returns the stored
 * rootView field.
 */
package chat.meme.inke.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityP2pAuthenticationBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
