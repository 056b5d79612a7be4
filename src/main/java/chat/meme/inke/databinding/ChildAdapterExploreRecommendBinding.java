/*
 * Binds the two game rows of an already inflated layout whose root is a LinearLayout. bind looks
 * up the top row, then the bottom row, and only then builds the binding. It uses the same ids as
 * ChildAdapterGameRecommendBinding, so either class can bind a layout that has both rows.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

/**
 * Two horizontally scrolling rows of recommended games, top and bottom.
 */
public final class ChildAdapterExploreRecommendBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView adapterGameRecommendTop;
    @NonNull
    public final RecyclerView adapterGameRecommendBottom;

    private ChildAdapterExploreRecommendBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView adapterGameRecommendTop,
            @NonNull RecyclerView adapterGameRecommendBottom) {
        this.rootView = rootView;
        this.adapterGameRecommendTop = adapterGameRecommendTop;
        this.adapterGameRecommendBottom = adapterGameRecommendBottom;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChildAdapterExploreRecommendBinding bind(@NonNull View rootView) {
        RecyclerView top = rootView.findViewById(R.id.adapter_game_recommend_top);
        // The checks run in order, so when both rows are missing the exception names only the top
        // row.
        if (top == null) {
            throw new NullPointerException("Missing required view with ID: adapter_game_recommend_top");
        }
        RecyclerView bottom = rootView.findViewById(R.id.adapter_game_recommend_bottom);
        if (bottom == null) {
            throw new NullPointerException("Missing required view with ID: adapter_game_recommend_bottom");
        }
        // The root cast throws ClassCastException for any root other than a LinearLayout.
        return new ChildAdapterExploreRecommendBinding((LinearLayout) rootView, top, bottom);
    }
}
