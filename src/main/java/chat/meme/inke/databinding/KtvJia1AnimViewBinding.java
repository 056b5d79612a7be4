/*
 * View binding whose whole layout is one TextView; getRoot returns that view from its single
 * field.
 */
package chat.meme.inke.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KtvJia1AnimViewBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
