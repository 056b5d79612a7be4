/*
 * Wraps an already inflated layout whose root is a LinearLayout holding the
 * explore_near_by_recycler list, and bind is the only way to build it.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

/**
 * The nearby-lives grid of the explore page.
 */
public final class ChildAdapterExploreNearbyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView exploreNearByRecycler;

    private ChildAdapterExploreNearbyBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView exploreNearByRecycler) {
        this.rootView = rootView;
        this.exploreNearByRecycler = exploreNearByRecycler;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChildAdapterExploreNearbyBinding bind(@NonNull View rootView) {
        RecyclerView recycler = rootView.findViewById(R.id.explore_near_by_recycler);
        // A missing recycler fails at once, with the view id in the message, instead of leaving a
        // null field.
        if (recycler == null) {
            throw new NullPointerException("Missing required view with ID: explore_near_by_recycler");
        }
        // The cast throws ClassCastException if the root view is not a LinearLayout.
        return new ChildAdapterExploreNearbyBinding((LinearLayout) rootView, recycler);
    }
}
