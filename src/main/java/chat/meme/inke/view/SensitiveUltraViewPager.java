package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.tmall.ultraviewpager.UltraViewPager;

import java.lang.reflect.Field;

/**
 * UltraViewPager with the scroll-sensitivity setting the operate pagers call: the served library
 * has none. A sensitivity of n divides the inner ViewPager's paging touch slop by n, so a shorter
 * swipe turns the page.
 */
public class SensitiveUltraViewPager extends UltraViewPager {

    public SensitiveUltraViewPager(Context context) {
        super(context);
    }

    public SensitiveUltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSrcollSensitivity(int sensitivity) {
        if (sensitivity <= 0) {
            return;
        }
        int slop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
        try {
            Field touchSlop = ViewPager.class.getDeclaredField("mTouchSlop");
            touchSlop.setAccessible(true);
            touchSlop.setInt(getViewPager(), slop / sensitivity);
        } catch (ReflectiveOperationException ignored) {
            // the pager keeps its default slop
        }
    }
}
