/*
 * Full-screen variant of the rank home with its own layout. It paints the host window with a
 * two-color vertical gradient and makes the status bar translucent. Its tab bar is built from
 * RankIndicatorTitleView buttons whose background and text color follow selection. The back button
 * finishes the activity. Item style 2 is passed to every page.
 */
package chat.meme.inke.family.index.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.StatusBarUtils;

import com.chika.live.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import indicator.RankIndicatorTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class FamilyLargeRankFragment extends BaseRankHome implements View.OnClickListener {

    protected TextView titleView;

    @Override
    protected void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Follows the pager adapter, so there is one title per rank page.
                return adapter.getCount();
            }

            private void onTitleClick(int index, View view) {
                // Tapping a title moves the pager; the helper bound below handles the other
                // direction for swipes.
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No line indicator is drawn; the selected tab is shown only by its title button's
                // background and color.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                RankIndicatorTitleView commonPagerTitleView = new RankIndicatorTitleView(context);
                commonPagerTitleView.setNormalBgResource(R.drawable.bg_rank_indicator_btn_n);
                commonPagerTitleView.setSelectedBgResource(R.drawable.bg_rank_indicator_btn_sel);
                commonPagerTitleView.setTextSize(14);
                commonPagerTitleView.setTextGravity(Gravity.CENTER);
                commonPagerTitleView.setNormalColor(getResources().getColor(R.color.white_60));
                commonPagerTitleView.setSelectedColor(getResources().getColor(R.color.white));

                commonPagerTitleView.setText(adapter.getPageTitle(index));
                // index is final so the lambda can capture the tab it belongs to.
                commonPagerTitleView.setOnClickListener(view -> onTitleClick(index, view));

                return commonPagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Lets page changes from swiping drive the indicator's selection.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The window background is replaced only when an activity is attached. All four corner
        // radii are 0, so the gradient fills a plain rectangle.
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            final Window window = getActivity().getWindow();
            final int[] colors = new int[]{0xFF496BDE, 0xFF32A9BC};
            window.setBackgroundDrawable(DrawableUtils.createCornerGradient(GradientDrawable.Orientation.TOP_BOTTOM,
                    colors, 0f, 0f, 0f, 0f));

            StatusBarUtils.setTranslucentStatusBar(getActivity().getWindow(), true);
        }
    }

    @Override
    public void onClick(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The super call builds the pager and navigator before the title bar is set up.
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.family_rank_root_title);
        ImageView backBtn = view.findViewById(R.id.common_back_btn);
        // The background is cleared so only the white back icon shows over the gradient.
        backBtn.setBackground(null);
        // The title text and white color are applied to the common title bar's text view.
        titleView = view.findViewById(R.id.common_title_tv);
        titleView.setText(R.string.family_scorerank_title);
        titleView.setTextColor(Color.WHITE);
        backBtn.setOnClickListener(this);
        backBtn.setImageResource(R.drawable.nav_icon_back_white);
    }

    @Override
    protected int getItemStyle() {
        // Passed by BaseRankHome to each of the three rank pages.
        return 2;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must hold the indicator, pager, back button and title views found by id
        // above.
        return inflater.inflate(R.layout.fragment_family_rank_large, container, false);
    }
}
