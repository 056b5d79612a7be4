/*
 * View binding whose root is a DragLabelView; getRoot returns it, with that type, from the
 * binding's only field.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.DragLabelView;

public final class LabelContentViewBinding implements ViewBinding {
  @NonNull
  private DragLabelView rootView;

  @Override
  @NonNull
  public DragLabelView getRoot() {
    return rootView;
  }
}
