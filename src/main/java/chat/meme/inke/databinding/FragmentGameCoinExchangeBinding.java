/*
 * Binds a screen built from an empty-state view, a RecyclerView and an included common title. bind
 * looks up each one by id in order and wraps the title's view in a MergeCommonTitleBinding. It
 * stops at the first absent id by throwing with that id's resource name. There is no inflate
 * method here, so callers supply an already inflated root.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.EmptyView;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class FragmentGameCoinExchangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MergeCommonTitleBinding titleBinding;

  private FragmentGameCoinExchangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView recyclerView,
      @NonNull MergeCommonTitleBinding titleBinding) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.titleBinding = titleBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameCoinExchangeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.common_empty_view;
      EmptyView emptyView = (EmptyView) ViewFinder.findChildById(rootView, R.id.common_empty_view);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.common_recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildById(rootView, R.id.common_recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      // Found as a plain View because the included title gets its own binding class rather than a
      // single widget type.
      View titleBinding = ViewFinder.findChildById(rootView, R.id.includeTitle);
      if (titleBinding == null) {
        break missingId;
      }
      MergeCommonTitleBinding binding__titleBinding = MergeCommonTitleBinding.bind(titleBinding);

      // The root is cast only here, after all lookups succeed, so a wrong root type surfaces as a
      // ClassCastException rather than a missing-id error.
      return new FragmentGameCoinExchangeBinding((ConstraintLayout) rootView, emptyView,
          recyclerView, binding__titleBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
