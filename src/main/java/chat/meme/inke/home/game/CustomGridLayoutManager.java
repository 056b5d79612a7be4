/*
 * Linear layout manager for the game rows that always lays out horizontally and gates vertical
 * scrolling behind a flag.
 */
package chat.meme.inke.home.game;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomGridLayoutManager extends LinearLayoutManager {

    private boolean verticalScrollEnabled = true;

    public CustomGridLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // The orientation argument is ignored, and HORIZONTAL is passed to the parent instead.
        super(context, HORIZONTAL, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }
}
