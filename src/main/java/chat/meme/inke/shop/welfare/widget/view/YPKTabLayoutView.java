package chat.meme.inke.shop.welfare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The tab row of the welfare exchange screen (welfareRadioGroup in fragment_welfare_exchange): a
 * horizontal row that holds the screen's tabs.
 */
public class YPKTabLayoutView extends LinearLayout {

    public YPKTabLayoutView(@NonNull Context context) {
        this(context, null);
    }

    public YPKTabLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
