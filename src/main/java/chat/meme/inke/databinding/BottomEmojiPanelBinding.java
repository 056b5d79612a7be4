/*
 * Implements ViewBinding for a layout whose root is an EmojiPanelLayout, returned unchanged from
 * getRoot.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.im.emoji.EmojiPanelLayout;

public final class BottomEmojiPanelBinding implements ViewBinding {
  @NonNull
  private EmojiPanelLayout root;

  @Override
  @NonNull
  public EmojiPanelLayout getRoot() {
    return root;
  }
}
