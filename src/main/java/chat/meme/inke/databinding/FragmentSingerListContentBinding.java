/*
 * Binds a FrameLayout-rooted layout to typed fields for its empty-state text, loading bar and
 * singer list. The static bind method looks up the three children under a given root view in a
 * fixed order. Only when all three are found does it cast the root to FrameLayout and pass
 * everything to the private constructor. A failed lookup stops the search and throws, naming the
 * resource of the view that was absent.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class FragmentSingerListContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RecyclerView singerRecyclerView;

  private FragmentSingerListContentBinding(@NonNull FrameLayout root,
      @NonNull TextView emptyView, @NonNull ProgressBar loadingBar,
      @NonNull RecyclerView singerRecyclerView) {
    this.root = root;
    this.emptyView = emptyView;
    this.loadingBar = loadingBar;
    this.singerRecyclerView = singerRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSingerListContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = (TextView) ViewFinder.findChildById(rootView, R.id.emptyView);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = (ProgressBar) ViewFinder.findChildById(rootView, R.id.loadingBar);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.singerRecyclerView;
      RecyclerView singerRecyclerView = (RecyclerView) ViewFinder.findChildById(rootView, R.id.singerRecyclerView);
      if (singerRecyclerView == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the root is not a FrameLayout, even though
      // every child lookup succeeded.
      return new FragmentSingerListContentBinding((FrameLayout) rootView, emptyView, loadingBar,
          singerRecyclerView);
    }
    // Reached only through a break, so id still holds the last id tried; if loadingBar is absent,
    // the message names that entry even when the recycler view is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
