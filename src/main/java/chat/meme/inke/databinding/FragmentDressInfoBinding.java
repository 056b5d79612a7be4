/*
 * Wraps a layout whose root is a NestedScrollView and gives typed access to two RecyclerView
 * lists, three TextView labels and a ConstraintLayout section. bind searches the root for each
 * child in a fixed order. The first one not found ends the search and causes a
 * NullPointerException naming that view's resource. When all six are present, the root is cast
 * once for rootView and once for rootScrollView, so both fields hold the same object, which
 * getRoot returns.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class FragmentDressInfoBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Found under the resource ID activityOrnamentRecyclerView, which differs from this field's
     * name.
     */
    @NonNull
    public final RecyclerView activityOrnamentList;

    @NonNull
    public final TextView activityTipView;

    @NonNull
    public final TextView activityTitleView;

    @NonNull
    public final TextView coinBuyTitleView;

    /**
     * Found under the resource ID coinOrnamentRecyclerView, which differs from this field's name.
     */
    @NonNull
    public final RecyclerView coinOrnamentList;

    @NonNull
    public final ConstraintLayout partyContentLayout;

    /**
     * This is the root scroll view itself, the same object as rootView, not a separate child found
     * by ID.
     */
    @NonNull
    public final NestedScrollView rootScrollView;

    private FragmentDressInfoBinding(@NonNull NestedScrollView rootView,
            @NonNull RecyclerView activityOrnamentList, @NonNull TextView activityTipView,
            @NonNull TextView activityTitleView, @NonNull TextView coinBuyTitleView,
            @NonNull RecyclerView coinOrnamentList, @NonNull ConstraintLayout partyContentLayout,
            @NonNull NestedScrollView rootScrollView) {
        this.rootView = rootView;
        this.activityOrnamentList = activityOrnamentList;
        this.activityTipView = activityTipView;
        this.activityTitleView = activityTitleView;
        this.coinBuyTitleView = coinBuyTitleView;
        this.coinOrnamentList = coinOrnamentList;
        this.partyContentLayout = partyContentLayout;
        this.rootScrollView = rootScrollView;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDressInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Assigning id before each lookup keeps it pointing at the view being searched for, so
            // a break reports the right name.
            id = R.id.activityOrnamentRecyclerView;
            RecyclerView activityOrnamentList = (RecyclerView) ViewFinder.findChildById(rootView, R.id.activityOrnamentRecyclerView);
            if (activityOrnamentList == null) {
                break missingId;
            }
            id = R.id.activityTipView;
            TextView activityTipView = (TextView) ViewFinder.findChildById(rootView, R.id.activityTipView);
            if (activityTipView == null) {
                break missingId;
            }
            id = R.id.activityTitleView;
            TextView activityTitleView = (TextView) ViewFinder.findChildById(rootView, R.id.activityTitleView);
            if (activityTitleView == null) {
                break missingId;
            }
            id = R.id.coinBuyTitleView;
            TextView coinBuyTitleView = (TextView) ViewFinder.findChildById(rootView, R.id.coinBuyTitleView);
            if (coinBuyTitleView == null) {
                break missingId;
            }
            id = R.id.coinOrnamentRecyclerView;
            RecyclerView coinOrnamentList = (RecyclerView) ViewFinder.findChildById(rootView, R.id.coinOrnamentRecyclerView);
            if (coinOrnamentList == null) {
                break missingId;
            }
            id = R.id.partyContentLayout;
            ConstraintLayout partyContentLayout = (ConstraintLayout) ViewFinder.findChildById(rootView, R.id.partyContentLayout);
            if (partyContentLayout == null) {
                break missingId;
            }
            // rootScrollView gets no lookup; the root is cast directly. A root that is not a
            // NestedScrollView therefore throws ClassCastException here, only after all the child
            // lookups have passed.
            NestedScrollView rootScrollView = (NestedScrollView) rootView;

            return new FragmentDressInfoBinding((NestedScrollView) rootView, activityOrnamentList,
                    activityTipView, activityTitleView, coinBuyTitleView, coinOrnamentList,
                    partyContentLayout, rootScrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
