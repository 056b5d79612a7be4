/*
 * Wraps a layout that is a single RecyclerView; bind does no id lookups and exposes the root
 * through both getRoot and recyclerView.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class AdapterGamePlayingBinding implements ViewBinding {
  @NonNull
  private final RecyclerView root;

  @NonNull
  public final RecyclerView recyclerView;

  private AdapterGamePlayingBinding(@NonNull RecyclerView root,
      @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return root;
  }

  @NonNull
  public static AdapterGamePlayingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object backs both fields, so recyclerView and getRoot() are identical for every
    // binding made here.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new AdapterGamePlayingBinding((RecyclerView) rootView, recyclerView);
  }
}
