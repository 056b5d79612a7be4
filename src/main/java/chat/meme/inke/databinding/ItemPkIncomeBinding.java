/*
 * Implements ViewBinding for a layout whose root is a StrokeTextView, exposing only that stored
 * root through getRoot.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.pk.live.views.StrokeTextView;

public final class ItemPkIncomeBinding implements ViewBinding {
  @NonNull
  private StrokeTextView rootView;

  @Override
  @NonNull
  public StrokeTextView getRoot() {
    return rootView;
  }
}
