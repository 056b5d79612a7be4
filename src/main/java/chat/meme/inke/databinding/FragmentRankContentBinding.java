/*
 * Binds a ConstraintLayout-rooted ranking screen to typed fields: a text view, an empty-state
 * layout, a nested ItemRankBottomBinding, a bottom info layout, a RecyclerView and a background
 * view. The static bind finds the six children by resource id in declaration order and builds the
 * binding only if every one exists. The first missing id is reported through a
 * NullPointerException carrying its resource name.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class FragmentRankContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView chartLastView;

    @NonNull
    public final LinearLayout emptyView;

    /**
     * Binding for an included layout, built by passing the included root view to
     * ItemRankBottomBinding.bind rather than by a direct cast.
     */
    @NonNull
    public final ItemRankBottomBinding itemRankBottom;

    @NonNull
    public final LinearLayout bottomInfoItem;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Typed as a plain View, so bind performs no cast on it.
     */
    @NonNull
    public final View recyclerBg;

    /**
     * Private, so bind is the only route to an instance and every field is non-null once
     * constructed.
     */
    private FragmentRankContentBinding(@NonNull ConstraintLayout root, @NonNull TextView chartLastView,
            @NonNull LinearLayout emptyView, @NonNull ItemRankBottomBinding itemRankBottom,
            @NonNull LinearLayout bottomInfoItem, @NonNull RecyclerView recyclerView, @NonNull View recyclerBg) {
        this.root = root;
        this.chartLastView = chartLastView;
        this.emptyView = emptyView;
        this.itemRankBottom = itemRankBottom;
        this.bottomInfoItem = bottomInfoItem;
        this.recyclerView = recyclerView;
        this.recyclerBg = recyclerBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentRankContentBinding bind(@NonNull View rootView) {
        // Tracks the id of the view being looked up so a missing one can be reported by name.
        int id;
        // A null lookup breaks out with id set to the failing view's id; for example, if
        // chartLastView and emptyView are found but the include is not, id equals
        // R.id.include_item_rank_bottom at the throw.
        missingId: {
            id = R.id.chartLastView;
            TextView chartLastView = (TextView) ViewFinder.findChildById(rootView, R.id.chartLastView);
            if (chartLastView == null) {
                break missingId;
            }

            id = R.id.emptyView;
            LinearLayout emptyView = (LinearLayout) ViewFinder.findChildById(rootView, R.id.emptyView);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.include_item_rank_bottom;
            View include_item_rank_bottom = ViewFinder.findChildById(rootView, R.id.include_item_rank_bottom);
            if (include_item_rank_bottom == null) {
                break missingId;
            }
            // Runs only after the include view is confirmed non-null; any exception from the
            // nested bind propagates directly instead of through this block's missing-id report.
            ItemRankBottomBinding itemRankBottom = ItemRankBottomBinding.bind(include_item_rank_bottom);

            // The field bottomInfoItem comes from the id mBottomInfoItem; the field and id names
            // also differ for mRecyclerView.
            id = R.id.mBottomInfoItem;
            LinearLayout bottomInfoItem = (LinearLayout) ViewFinder.findChildById(rootView,
                    R.id.mBottomInfoItem);
            if (bottomInfoItem == null) {
                break missingId;
            }

            id = R.id.mRecyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildById(rootView,
                    R.id.mRecyclerView);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recyclerBg;
            View recyclerBg = ViewFinder.findChildById(rootView, R.id.recyclerBg);
            if (recyclerBg == null) {
                break missingId;
            }

            // The cast assumes the root is a ConstraintLayout; any other type throws
            // ClassCastException.
            return new FragmentRankContentBinding((ConstraintLayout) rootView, chartLastView, emptyView,
                    itemRankBottom, bottomInfoItem, recyclerView, recyclerBg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
