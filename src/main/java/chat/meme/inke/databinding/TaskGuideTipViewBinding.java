/*
 * Exposes a BubbleLayout as this ViewBinding's root, with getRoot handing back the stored rootView
 * field unchanged.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.bubble.BubbleLayout;

public final class TaskGuideTipViewBinding implements ViewBinding {
  @NonNull
  private BubbleLayout rootView;

  @Override
  @NonNull
  public BubbleLayout getRoot() {
    return rootView;
  }

}
