/*
 * Grid layout manager whose vertical scrolling can be switched off at run time through
 * setScrollEnabled; horizontal scrolling is left to the base class.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class MeGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;


    public MeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MeGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically(){
        // Returning false makes the RecyclerView ignore vertical drags and scroll requests until
        // scrolling is enabled again.
        if (!scrollEnabled) {
            return false;
        }
        return super.canScrollVertically();
    }
}
