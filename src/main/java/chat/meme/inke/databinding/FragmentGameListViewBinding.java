/*
 * Binds a game list screen with a RecyclerView, a NestedScrollView, a SmartRefreshLayout, an
 * empty-state image and layout, and a random game container, all found under a ConstraintLayout
 * root. bind resolves the six views by id one after another. It builds the binding only when every
 * one is present. Callers must pass an already inflated root, since there is no inflate method.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import ui.view.ViewFinder;

public final class FragmentGameListViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyStateView;

  @NonNull
  public final RecyclerView gameRecycleView;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final NestedScrollView layoutGameScrollview;

  @NonNull
  public final LinearLayout randomGameContainer;

  @NonNull
  public final SmartRefreshLayout swipeRefreshView;

  /**
   * Private so the only way in is bind, which guarantees that all seven references are non-null.
   */
  private FragmentGameListViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView emptyStateView, @NonNull RecyclerView gameRecycleView,
      @NonNull LinearLayout layoutEmptyState, @NonNull NestedScrollView layoutGameScrollview,
      @NonNull LinearLayout randomGameContainer, @NonNull SmartRefreshLayout swipeRefreshView) {
    this.rootView = rootView;
    this.emptyStateView = emptyStateView;
    this.gameRecycleView = gameRecycleView;
    this.layoutEmptyState = layoutEmptyState;
    this.layoutGameScrollview = layoutGameScrollview;
    this.randomGameContainer = randomGameContainer;
    this.swipeRefreshView = swipeRefreshView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameListViewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order and the first null ends the block. For example, if
    // layoutGameScrollview is missing, emptyStateView, gameRecycleView and layoutEmptyState have
    // already been found. id then holds R.id.layoutGameScrollview and the throw below names it,
    // while randomGameContainer and swipeRefreshView are never checked.
    missingId: {
      id = R.id.empty_state_View;
      ImageView emptyStateView = (ImageView) ViewFinder.findChildById(rootView, R.id.empty_state_View);
      if (emptyStateView == null) {
        break missingId;
      }

      id = R.id.gameRecycleView;
      RecyclerView gameRecycleView = (RecyclerView) ViewFinder.findChildById(rootView, R.id.gameRecycleView);
      if (gameRecycleView == null) {
        break missingId;
      }

      id = R.id.layoutEmptyState;
      LinearLayout layoutEmptyState = (LinearLayout) ViewFinder.findChildById(rootView, R.id.layoutEmptyState);
      if (layoutEmptyState == null) {
        break missingId;
      }

      id = R.id.layoutGameScrollview;
      NestedScrollView layoutGameScrollview = (NestedScrollView) ViewFinder.findChildById(rootView, R.id.layoutGameScrollview);
      if (layoutGameScrollview == null) {
        break missingId;
      }

      id = R.id.randomGameContainer;
      LinearLayout randomGameContainer = (LinearLayout) ViewFinder.findChildById(rootView, R.id.randomGameContainer);
      if (randomGameContainer == null) {
        break missingId;
      }

      id = R.id.swipeRefreshView;
      SmartRefreshLayout swipeRefreshView = (SmartRefreshLayout) ViewFinder.findChildById(rootView, R.id.swipeRefreshView);
      if (swipeRefreshView == null) {
        break missingId;
      }

      // The root cast happens only after all six lookups, so a root that is not a ConstraintLayout
      // fails with a ClassCastException, not the missing-view message.
      return new FragmentGameListViewBinding((ConstraintLayout) rootView, emptyStateView,
          gameRecycleView, layoutEmptyState, layoutGameScrollview, randomGameContainer,
          swipeRefreshView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
