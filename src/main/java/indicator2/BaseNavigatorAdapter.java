/*
 * Supplies the tab count, title views and indicator that a MagicIndicator CommonNavigator asks
 * for. Titles and count come from a PagerAdapter, and clicking a title switches a ViewPager. Pager
 * and adapter are held weakly, so once either is collected the count drops to zero, titles become
 * empty and clicks do nothing. Styling fields are read only while a title view is built, so their
 * setters must run before the navigator builds its views. Only setPaintColor also updates an
 * indicator that already exists. Subclasses override getTitleView, createTitleView or getIndicator
 * to change the views.
 */
package indicator2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.view.indicator.MeMeIndicatorTextView;
import chat.meme.inke.view.indicator.OnNavigatorListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * 功能描述: 滑条的基础adapter
 */

public class BaseNavigatorAdapter extends CommonNavigatorAdapter {
    protected int selectedColor = Color.WHITE;
    protected int normalColor = Color.parseColor("#8C8C91");
    private WeakReference<ViewPager> pagerRef;
    private WeakReference<PagerAdapter> adapterRef;
    /**
     * 0 means unset, and buildTitleView then uses 16 dip.
     */
    protected int textSize;
    private int padding;
    private OnNavigatorListener navigatorListener;
    /**
     * Lower bound used by setPadding. Both constructors set it to 0.
     */
    protected int minPadding;

    /**
     * Assigned each time getIndicator builds its own indicator, so setPaintColor can recolour it.
     * Stays unchanged when a listener supplies the indicator.
     */
    protected PaintPagerIndicator indicator;
    protected float minScale = 1f;

    /**
     * Title views from getTitleView, keyed by index. A rebuild for the same index replaces the
     * entry, and the weak references let the views be collected.
     */
    public HashMap<Integer, WeakReference<IPagerTitleView>> titleViews = new HashMap<>();
    /**
     * 0 means keep PaintPagerIndicator's own colour.
     */
    private int paintColor = 0;

    protected ViewPager getPager() {
        // Returns null once the pager has been garbage collected.
        if (pagerRef.get() == null) {
            return null;
        }
        return pagerRef.get();
    }

    protected PagerAdapter getAdapter() {
        if (adapterRef.get() == null) {
            return null;
        }
        return adapterRef.get();
    }

    private boolean smoothScroll = true;

    public BaseNavigatorAdapter(ViewPager pager, PagerAdapter adapter) {
        pagerRef = new WeakReference<>(pager);
        adapterRef = new WeakReference<>(adapter);
        this.minPadding = 0;
    }

    public BaseNavigatorAdapter(ViewPager pager, PagerAdapter adapter, int selectedColor,
                                int normalColor) {
        pagerRef = new WeakReference<>(pager);
        adapterRef = new WeakReference<>(adapter);
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.minPadding = 0;
    }

    @Override
    public int getCount() {
        // Zero once the adapter has been collected.
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // A listener that returns a non-null indicator takes priority, and the indicator field is
        // then left unchanged.
        if (navigatorListener != null && navigatorListener.getIndicator() != null) {
            return navigatorListener.getIndicator();
        }

        indicator = new PaintPagerIndicator(context);

        if (paintColor != 0) {
            indicator.setPaintColor(paintColor);
        }
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        MeMeIndicatorTextView simpleMeMeTitleView = buildTitleView(context, index);
        titleViews.put(index, new WeakReference<IPagerTitleView>(simpleMeMeTitleView));
        return simpleMeMeTitleView;
    }

    protected MeMeIndicatorTextView buildTitleView(Context context,
                                                   final int index) {
        MeMeIndicatorTextView simpleMeMeTitleView = createTitleView(context);

        // A textSize of 0 falls back to 16. Any other value is applied in dip.
        if (textSize == 0) {
            simpleMeMeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            simpleMeMeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        simpleMeMeTitleView.setMinScale(minScale);
        simpleMeMeTitleView.setNormalColor(normalColor);
        simpleMeMeTitleView.setSelectedColor(selectedColor);

        simpleMeMeTitleView.setGravity(Gravity.CENTER);
        // Uses an empty title when the adapter is gone, otherwise the adapter's page title for
        // this index.
        simpleMeMeTitleView.setText(getAdapter() == null ? "" : getAdapter()
                .getPageTitle(index));
        simpleMeMeTitleView.setPadding(padding);

        // The lambda captures index, so each title jumps to its own page.
        simpleMeMeTitleView.setOnClickListener(view -> jumpToPage(index, view));

        return simpleMeMeTitleView;
    }

    protected MeMeIndicatorTextView createTitleView(Context context) {
        return new MeMeIndicatorTextView(context);
    }

    private void jumpToPage(int index, View v) {
        if (getPager() == null) {
            return;
        }
        // Scrolls with animation unless setSmoothScroll(false) was called.
        getPager().setCurrentItem(index, smoothScroll);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setNavigatorListener(OnNavigatorListener navigatorListener) {
        this.navigatorListener = navigatorListener;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        if (indicator != null) {
            indicator.setPaintColor(paintColor);
        }
    }


    public void setPadding(int padding) {
        // Raises values below minPadding up to it. For example, with minPadding 0 a value of -4
        // becomes 0.
        this.padding = padding < minPadding ? minPadding : padding;
    }
}
