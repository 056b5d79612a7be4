/*
 * Variant of the base navigator with white selected titles and a solid white indicator. Its titles
 * switch to bold on enter and back to normal on leave. The constructor reads white from the
 * pager's resources, so the pager passed in must not be null.
 */
package indicator2;

import android.content.Context;
import android.graphics.Typeface;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.view.indicator.MeMeIndicatorTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 功能描述: 白色标题的滑条，进入时标题加粗
 */
public class BoldTitleNavigatorAdapter extends BaseNavigatorAdapter {

    public BoldTitleNavigatorAdapter(ViewPager pager, PagerAdapter adapter) {
        super(pager, adapter);
        selectedColor = pager.getResources().getColor(android.R.color.white);
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        MeMeIndicatorTextView simplePagerTitleView = (MeMeIndicatorTextView) super.getTitleView(context, index);
        // Replaces the normal colour applied in buildTitleView with translucent white, whatever
        // setNormalColor was given.
        simplePagerTitleView.setNormalColor(0x99FFFFFF);
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Ignores the navigator listener and any paintColor set on the base class. After the
        // parent's setup, initPaint clears the shader and paints opaque white.
        indicator = new PaintPagerIndicator(context) {
            @Override
            protected void initPaint() {
                super.initPaint();
                paint.setShader(null);
                paint.setColor(0xFFFFFFFF);
            }
        };
        return indicator;
    }

    @Override
    protected MeMeIndicatorTextView createTitleView(Context context) {
        // buildTitleView in the base class calls this method, so every title built by
        // super.getTitleView gets the bold switching.
        return new MeMeIndicatorTextView(context) {
            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                super.onEnter(index, totalCount, enterPercent, leftToRight);
                // Turns bold on the first enter callback, whatever the percent. onLeave sets the
                // default typeface back.
                setTypeface(Typeface.DEFAULT_BOLD);
            }

            @Override public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                super.onLeave(index, totalCount, leavePercent, leftToRight);
                setTypeface(Typeface.DEFAULT);
            }
        };
    }

}
