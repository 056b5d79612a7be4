/*
 * Implements ViewBinding for a layout that is a single RecyclerView, returned as the root from
 * getRoot.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class AnswerShareRecyclerviewBinding implements ViewBinding {
  @NonNull
  private RecyclerView root;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return root;
  }
}
