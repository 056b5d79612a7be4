/*
 * A MagicIndicator bound to a ViewPager through setupWithViewPager. Settings made on it are held
 * in fields until the pager's adapter is set. onAdapterChanged then creates the
 * BaseNavigatorAdapter once, applies those settings and installs it in the CommonNavigator. It
 * also moves a data-set observer onto the new pager adapter, so content changes refresh the
 * navigator. Colour, listener and indicator-colour setters also reach an adapter that already
 * exists. The title style, title-colour flag and smooth-focus flag only reach an adapter created
 * later.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import indicator2.BaseNavigatorAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * This is a MagicIndicator navigator extension
 */
public class MeMeMagicIndicator extends MagicIndicator implements ViewPager.OnAdapterChangeListener {

    /**
     * -1 as an ARGB int is opaque white; these colours are passed to the navigator adapter's
     * constructor.
     */
    protected int selectedColor = -1;
    protected int normalColor = -1;
    protected float scaleRatio;
    private CommonNavigator commonNavigator;
    private boolean titlePaddingEnabled = false;
    private int titleLeftPadding;
    private int titleRightPadding;
    /**
     * 0 means no custom indicator colour is applied when the adapter is created.
     */
    private int indicatorColor = 0;
    private BaseNavigatorAdapter navigator;
    private OnNavigatorListener navigatorListener;
    private boolean needSetTitleColor = false;
    private boolean smoothFocus;
    private final DataSetChangeObserver dataSetObserver = new DataSetChangeObserver();
    /**
     * Pager adapter the observer is currently registered on, tracked here instead of relying on
     * the oldAdapter argument.
     */
    private PagerAdapter observedAdapter;

    public MeMeMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
    }

    protected void applyConfig(BaseNavigatorAdapter navigatorAdapter) {
        if(indicatorColor != 0){
            navigatorAdapter.setPaintColor(indicatorColor);
        }
        // The three stored title values go to the adapter's padding, text size and minimum scale
        // only when setTitleStyle enabled them.
        if (titlePaddingEnabled){
            navigatorAdapter.setPadding(titleLeftPadding);
            navigatorAdapter.setTextSize(titleRightPadding);
            navigatorAdapter.setMinScale(scaleRatio);
        }
        // The colours already reach the adapter through its constructor; this flag pushes them
        // again through its setters.
        if (needSetTitleColor){
            navigatorAdapter.setNormalColor(normalColor);
            navigatorAdapter.setSelectedColor(selectedColor);
        }
        if (navigatorListener != null){
            navigatorAdapter.setNavigatorListener(navigatorListener);
        }
        // Always applied, so false is passed when setSmoothFocusCurrentItem was never called.
        navigatorAdapter.setSmoothScroll(smoothFocus);
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    protected CommonNavigatorAdapter createAdapter(@NonNull ViewPager viewPager, @Nullable PagerAdapter adapter) {
        // Only the first call builds an adapter; later calls return that one and ignore the pager
        // and adapter passed in.
        if(navigator == null) {
            navigator = new BaseNavigatorAdapter(viewPager,adapter,selectedColor, normalColor);
            applyConfig(navigator);
        }
        return navigator;
    }

    /**
     * Stored and applied to the navigator adapter when it is created; disabled by default.
     */
    public void setTitleStyle(boolean enabled, int leftPadding, int rightPadding, float scaleRatio) {
        this.titlePaddingEnabled = enabled;
        this.titleLeftPadding = leftPadding;
        this.titleRightPadding = rightPadding;
        this.scaleRatio = scaleRatio;
    }

    public void setTitleColors(boolean accent, int position, @ColorInt int selectedColor, @ColorInt int normalColor) {
        // Needs an existing navigator, a position below its count and at least one created title
        // view; if that view's reference is empty nothing changes.
        if (navigator != null && navigator.getCount()> position && !navigator.titleViews.isEmpty()){
            MeMeIndicatorTextView textView = (MeMeIndicatorTextView) navigator.titleViews.get(position).get();
            if (textView != null){
                textView.setNormalColor(normalColor);
                // With accent false the selected colour equals the normal one, so the tab keeps
                // one colour when selected.
                textView.setSelectedColor(accent ? selectedColor : normalColor);
            }
        }
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        CommonNavigatorAdapter navigatorAdapter = createAdapter(viewPager, newAdapter);
        commonNavigator.setAdapter(navigatorAdapter);
        setNavigator(commonNavigator);
        if (observedAdapter != null){
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = newAdapter;
        if (newAdapter != null){
            newAdapter.registerDataSetObserver(dataSetObserver);
        }
    }

    public void setCommonNavigatorAdjustMode(boolean adjustMode){
        if (commonNavigator != null){
            commonNavigator.setAdjustMode(adjustMode);
            // Also moves the scroll pivot to 0.8 for either mode.
            commonNavigator.setScrollPivotX(0.8f);
        }
    }

    /**
     * Refreshes the navigator when the pager adapter reports a content change; invalidation
     * triggers no refresh.
     */
    class DataSetChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            if (commonNavigator != null){
                commonNavigator.notifyDataSetChanged();
            }
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    public void setIndicatorColor(@ColorInt int indicatorColor) {
        this.indicatorColor = indicatorColor;
        if(navigator != null) {
            navigator.setPaintColor(indicatorColor);
        }
    }

    public void setIndicatorListener(OnNavigatorListener listener){
        this.navigatorListener = listener;
        if(navigator != null) {
            navigator.setNavigatorListener(listener);
        }
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if(navigator != null) {
            navigator.setNormalColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if(navigator != null) {
            navigator.setSelectedColor(selectedColor);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        ViewPagerHelper.bind(this, viewPager);
        // The listener fires only on later setAdapter calls, so the pager's adapter must be set
        // after this for the navigator to be built.
        viewPager.addOnAdapterChangeListener(this);
    }

    public void setNeedSetTitleColor(boolean needSetTitleColor) {
        this.needSetTitleColor = needSetTitleColor;
    }

    public void setSmoothFocusCurrentItem(boolean smoothFocusCurrentItem) {
        this.smoothFocus = smoothFocusCurrentItem;
    }
}
