/*
 * A tab indicator for a ViewPager whose titles come from a BoldTitleNavigatorAdapter.
 * setupWithViewPager binds scrolling and registers for adapter changes. Each adapter change builds
 * a new navigator adapter and installs the shared CommonNavigator. It also moves a data-set
 * observer from the old pager adapter to the new one, so content changes refresh the navigator.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import indicator2.BoldTitleNavigatorAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class MeMeContributionIndicator extends MagicIndicator implements ViewPager.OnAdapterChangeListener{

    private CommonNavigator commonNavigator;
    private BoldTitleNavigatorAdapter adapter;

    public MeMeContributionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    protected CommonNavigatorAdapter createAdapter(@NonNull ViewPager viewPager, @Nullable PagerAdapter adapter) {
        // Builds a fresh adapter on each call and keeps only the latest in the adapter field.
        this.adapter = new BoldTitleNavigatorAdapter(viewPager, adapter);
        return this.adapter;
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        CommonNavigatorAdapter navigatorAdapter = createAdapter(viewPager, newAdapter);
        commonNavigator.setAdapter(navigatorAdapter);
        setNavigator(commonNavigator);
        if (oldAdapter != null){
            // Detaches the observer from the adapter the pager no longer uses.
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        if (newAdapter != null){
            newAdapter.registerDataSetObserver(dataSetObserver);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        ViewPagerHelper.bind(this, viewPager);
        // The listener fires only on later setAdapter calls, so an adapter already on the pager at
        // this point does not build the navigator.
        viewPager.addOnAdapterChangeListener(this);
    }

    DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (commonNavigator != null){
                // Forwards content changes from the pager adapter to the navigator so its titles
                // are refreshed.
                commonNavigator.notifyDataSetChanged();
            }
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };
}
