/*
 * Plain RecyclerView subclass: its three constructors pass their arguments straight to
 * RecyclerView, so it can be created in code or inflated from XML with attributes and a default
 * style.
 */
package chat.meme.inke.view.towwayview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that hosts the TwoWayLayoutManager family (SpannableGridLayoutManager).
 */
public class TwoWayView extends RecyclerView {
    public TwoWayView(Context context) {
        super(context);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
