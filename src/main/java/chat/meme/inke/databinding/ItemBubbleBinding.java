/*
 * Exposes a BubbleLayout root via getRoot and nothing else, matching the minimal ViewBinding
 * contract.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.bubble.BubbleLayout;

public final class ItemBubbleBinding implements ViewBinding {
  @NonNull
  private BubbleLayout root;

  @Override
  @NonNull
  public BubbleLayout getRoot() {
    return root;
  }
}
