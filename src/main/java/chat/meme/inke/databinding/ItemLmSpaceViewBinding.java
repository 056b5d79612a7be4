/*
 * Implements ViewBinding whose root is itself a single TextView; getRoot returns the rootView
 * field as it is held.
 */
package chat.meme.inke.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemLmSpaceViewBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
