/*
 * Exposes the root BubbleLayout of an item view through getRoot, returning the rootView field as
 * ViewBinding requires.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.bubble.BubbleLayout;

public final class ItemRedEnvelopeNoticeBubbleBinding implements ViewBinding {
  @NonNull
  private BubbleLayout rootView;

  @Override
  @NonNull
  public BubbleLayout getRoot() {
    return rootView;
  }
}
