package chat.meme.inke.view.switchliveroom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * The vertical pager of live rooms: one page a room; the switch listener hears each time another
 * room becomes the current page.
 */
public class LoopViewPager extends VerticalViewPager {

    public interface OnPagerSwitchListener {
        void onPagerSwitch();
    }

    private OnPagerSwitchListener switchListener;

    public LoopViewPager(@NonNull Context context) {
        this(context, null);
    }

    public LoopViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (switchListener != null) {
                    switchListener.onPagerSwitch();
                }
            }
        });
    }

    public void setOnPagerSwitchListener(OnPagerSwitchListener listener) {
        switchListener = listener;
    }

    /**
     * The adapter that supplies the room pages.
     */
    public PagerAdapter getVerticalAdapter() {
        return getAdapter();
    }
}
