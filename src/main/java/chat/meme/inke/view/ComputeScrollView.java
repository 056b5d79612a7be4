/*
 * ScrollView that never scrolls on its own to bring a focused child's rectangle into view. User
 * scrolling and explicit scroll calls still work.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ComputeScrollView extends ScrollView {

    public ComputeScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 返回0，阻止ScrollView为显示获得焦点的子View而自动滚动
     *
     * @param rectangle
     * @return
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rectangle) {
        return 0;
    }
}
