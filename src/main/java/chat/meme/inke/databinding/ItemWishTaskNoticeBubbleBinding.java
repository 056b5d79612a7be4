/*
 * Implements ViewBinding for a layout whose root is a BubbleLayout, held in a private field and
 * returned by getRoot.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.bubble.BubbleLayout;

public final class ItemWishTaskNoticeBubbleBinding implements ViewBinding {
  @NonNull
  private BubbleLayout rootView;

  @Override
  @NonNull
  public BubbleLayout getRoot() {
    return rootView;
  }
}
