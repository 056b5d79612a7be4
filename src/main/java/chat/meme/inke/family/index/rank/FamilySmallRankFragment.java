/*
 * Hosts the pages of an inherited pager under a text tab strip, with a title that shows a
 * formatted rank value. setupNavigator builds one tab per adapter page, switches pages on tap and
 * binds the strip to the pager. No underline indicator is drawn. setRankValue keeps the value in
 * rankValue, so it can be called before or after the view exists. onViewCreated finds titleView
 * and applies the stored value again.
 */
package chat.meme.inke.family.index.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class FamilySmallRankFragment extends BaseRankHome {

    protected TextView titleView;
    private int rankValue;

    @SuppressLint("SetTextI18n")
    private void updateTitle(int rankValue) {
        // This does nothing before the view exists; onViewCreated repeats the call with the stored
        // value.
        if (titleView != null) {
            titleView.setText(getString(R.string.family_scorerank_title) + " " + CommonUtils.formatInt(rankValue));
        }
    }

    @Override
    protected void setupNavigator() {
        final CommonNavigator navigator = new CommonNavigator(getContext());
        // With adjust mode off, tabs keep their natural width instead of sharing the strip evenly.
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                chat.meme.inke.view.indicator.MeMeIndicatorTextView view = new chat.meme.inke.view.indicator.MeMeIndicatorTextView(context);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                view.setNormalColor(getResources().getColor(R.color.color_a0a0a0));
                view.setSelectedColor(getResources().getColor(R.color.color_3c3c3c));
                view.setText(adapter.getPageTitle(position));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager. ViewPagerHelper.bind below carries swipes
                        // back to the strip.
                        viewPager.setCurrentItem(position);
                    }
                });

                return view;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means nothing is drawn under the tabs, so the selected tab shows
                // only through its text color.
                return null;
            }
        });

        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * The value is stored, so a call made before onViewCreated still shows once the title view is
     * found.
     */
    public void setRankValue(int rankValue) {
        this.rankValue = rankValue;
        updateTitle(rankValue);
    }

    @Override protected int getItemStyle() {
        return 1;
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_rank_root, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.family_rank_root_title);
        // Applies any value set before the view existed. With none set, the formatted value of 0
        // is shown.
        updateTitle(rankValue);
    }
}
