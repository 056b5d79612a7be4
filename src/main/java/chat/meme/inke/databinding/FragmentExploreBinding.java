/*
 * Binds the explore layout, whose root is a SmartRefreshLayout and which holds a RecyclerView.
 * inflate creates the tree from R.layout.fragment_explore and hands it to bind. bind finds the
 * RecyclerView by id and reuses the root as refreshLayout.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import ui.view.ViewFinder;

public final class FragmentExploreBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView exploreRecycleView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentExploreBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView exploreRecycleView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.exploreRecycleView = exploreRecycleView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root to parent only when attachToParent is true, so parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_explore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExploreBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.exploreRecycleView;
      RecyclerView exploreRecycleView = (RecyclerView) ViewFinder.findChildById(rootView, R.id.exploreRecycleView);
      // A missing RecyclerView breaks out with id still holding R.id.exploreRecycleView, which the
      // throw below turns into its resource name.
      if (exploreRecycleView == null) {
        break missingId;
      }

      // refreshLayout and rootView end up as the same object. The cast throws ClassCastException
      // if the root is some other view type.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      return new FragmentExploreBinding((SmartRefreshLayout) rootView, exploreRecycleView,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
