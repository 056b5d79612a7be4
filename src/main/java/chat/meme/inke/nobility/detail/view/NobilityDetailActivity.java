/*
 * Shows the nobility detail screen: a user card with the last-month value and rank, a hint line
 * about keeping or reaching a level, an axis chart with keep and upgrade markers per level, and a
 * ViewPager of PrivilegeFragment tabs, one per level. onCreate builds the views and then starts
 * NobilityDetailPresenter, which calls back the DetailView methods. For each render it calls
 * onInitAxisPointer, then onAddPointer and onAddPrivilegeTab for each level in sorted order, and
 * finally onDataProcessed, which fills the card, hint and chart and refreshes the tabs. The
 * axisPoints array and fragmentAdapter are the state shared across those calls. Tab fragments and
 * titles are saved in onSaveInstanceState and re-added in onCreate, so a recreated activity reuses
 * them.
 */
package chat.meme.inke.nobility.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.noble.NobleInfo;
import app.util2.DisplayUtil;
import app.locale.LocaleManager;

import chat.meme.infrastructure.ui.MeMeAppBarLayout;
import chat.meme.inke.foundation.FragmentAdapter;
import chat.meme.inke.nobility.detail.NobilityContract;
import chat.meme.inke.nobility.detail.NobilityDetailPresenter;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;
import chat.meme.inke.nobility.privilege.PrivilegeFragment;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

import graphics.DisplayUtils;
import ui.indicator.IndicatorPagerBinder;
import chat.meme.inke.view.indicator.MeMeIndicatorTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class NobilityDetailActivity extends AppCompatActivity implements View.OnClickListener, NobilityContract.DetailView, NobilityAxisView.OnAxisClickListener {
    /**
     * Prints at most two decimals and drops trailing zeros: 12.50 gives "12.5" and 3 gives "3".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.##");
    private NobilityAxisView axisView;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private CommonNavigator tabNavigator;
    private NobilityDetailPresenter presenter;
    private NobilityUserCardView userCardView;
    private TextView currentValueText;
    /**
     * Text of R.string.noble_wan, read once in onCreate and appended by formatValue and
     * formatAmount.
     */
    private String unitSuffix;
    private final double maxScale = 1000;
    /**
     * Holds two markers per level, keep at 2i and upgrade at 2i+1. It is reallocated by
     * onInitAxisPointer on each render and handed to the chart in updateChart.
     */
    private NobilityAxisView.AxisMarker[] axisPoints;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nobility_detail);
        fragmentAdapter = new FragmentAdapter<>(getSupportFragmentManager());
        // Re-adds saved tab fragments in their saved order before initUi gives the adapter to the
        // ViewPager. The keys match onSaveInstanceState, and a failure partway leaves the adapter
        // empty or only partly filled.
        if (savedInstanceState != null) {
            try {
                FragmentManager manager = getSupportFragmentManager();
                int count = savedInstanceState.getInt("fragment_count");
                if (count > 0) {
                    for (int position = 0; position < count; position++) {
                        Fragment fragment = manager.getFragment(savedInstanceState, "level_" + position);
                        String title = savedInstanceState.getString("level_title_" + position);
                        fragmentAdapter.addFragment(fragment, title);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Read before initUi and before any presenter callback, since formatValue and formatAmount
        // append it.
        unitSuffix = getString(R.string.noble_wan);
        initUi();
        // Started after initUi because its callbacks use axisView, viewPager, userCardView and the
        // adapter.
        presenter = new NobilityDetailPresenter(this);
        presenter.getNobleConfig();
        presenter.getDetailInfo();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // If locale wrapping throws, the activity attaches the unwrapped context instead.
        try {
            super.attachBaseContext(new LocaleManager().wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    private void initAxis() {
        if (null == axisView) {
            return;
        }
        // Legend types 2 and 1 match the shapes that createAxisPoint gives keep and upgrade
        // markers.
        NobilityAxisView.LegendItem keepConfig = new NobilityAxisView.LegendItem();
        keepConfig.setSize(DisplayUtil.dpToPxWithContext(this, 8));
        keepConfig.setLabel(getString(R.string.noble_xydata_keep));
        float spacing = DisplayUtil.dpToPxWithContext(this, 4);
        keepConfig.setSpacing(spacing);
        keepConfig.setType(2);

        NobilityAxisView.LegendItem upConfig = new NobilityAxisView.LegendItem();
        upConfig.setSize(DisplayUtil.dpToPxWithContext(this, 6));
        upConfig.setLabel(getString(R.string.noble_xydata_up));
        upConfig.setSpacing(spacing);
        upConfig.setType(1);

        axisView.setLegendItems(keepConfig, upConfig);
    }


    /**
     * Falls back to ten-thousand units when the plain text is too long. With maxLen 7, 12345678 is
     * eight characters, so it becomes 1234.5678, printed as "1234.57" plus unitSuffix.
     */
    private String formatValue(int maxLen, double value) {
        String mValue = formatNumber(value);
        if (mValue.length() > maxLen) {
            mValue = formatNumber(value / 10000.0) + unitSuffix;
        }
        return mValue;
    }

    /**
     * Picks the user card text from curPoint with the same thresholds as updateChart. Below 1000
     * it uses formatMoney; from 1000 to 9999 it uses formatMoney in Chinese or Japanese locales
     * and formatThousands plus noble_wan otherwise. From 10000 up, Chinese and Japanese use
     * numberbillion from 100000000 (after dividing by 10000) and noble_wan below that, while other
     * locales use numberbillion from 1000000 (after dividing by 100).
     */
    private void showCurrentValue(double curPoint) {
        if (curPoint < 10000) {
            if (curPoint < 1000) {
                userCardView.setCurrentValue(CommonUtils.formatMoney(curPoint));
            } else {
                if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
                    userCardView.setCurrentValue(CommonUtils.formatMoney(curPoint));
                } else {
                    userCardView.setCurrentValue(CommonUtils.formatThousands(3, curPoint) + BaseApplication.getAppContext().getString(R.string.noble_wan));
                }
            }
        } else {
            if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
                if (curPoint >= 100000000) {
                    userCardView.setCurrentValue(CommonUtils.formatWan(4, curPoint / 10000L) + BaseApplication.getAppContext().getString(R.string.numberbillion));
                } else {
                    userCardView.setCurrentValue(CommonUtils.formatWan(4, curPoint) + BaseApplication.getAppContext().getString(R.string.noble_wan));
                }
            } else {
                if (curPoint >= 1000000) {
                    userCardView.setCurrentValue(CommonUtils.formatWan(4, curPoint / 100) + BaseApplication.getAppContext().getString(R.string.numberbillion));
                } else {
                    userCardView.setCurrentValue(CommonUtils.formatThousands(3, curPoint) + BaseApplication.getAppContext().getString(R.string.noble_wan));
                }
            }
        }
    }


    @NonNull
    private NobilityAxisView.AxisMarker createAxisPoint(double value, String label, int type, int position, String text) {
        NobilityAxisView.AxisMarker axisPoint = new NobilityAxisView.AxisMarker();
        axisPoint.setValue(value);
        axisPoint.setLabel(label);
        axisPoint.setShape(type);
        axisPoint.setPosition(position);
        axisPoint.setColor(getResources().getColor(R.color.color_b18355));
        // Keep markers (type 2) are drawn at 6dp and upgrade markers at 4dp; all share one color.
        axisPoint.setSize(DisplayUtil.dpToPxWithContext(this, type == 2 ? 6 : 4));
        axisPoint.setSecondaryLabel(text);
        return axisPoint;
    }

    private void initViews() {
        currentValueText = findViewById(R.id.nobility_detail_current_tv);
        axisView = findViewById(R.id.nobility_axis_view);
        initAxis();
        axisView.setXAxisName(getString(R.string.noble_xydata_mcoins));
        axisView.setYAxisName(getString(R.string.noble_xystatus_currentmonth));
        axisView.setOnAxisClickListener(this);
    }

    private void initIndicator(MagicIndicator mIndicator) {
        tabNavigator = new CommonNavigator(this);
        tabNavigator.setAdjustMode(true);
        // The navigator reads its count and titles from fragmentAdapter, so it must be notified
        // whenever tabs are added, as onDataProcessed does.
        tabNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final MeMeIndicatorTextView titleView = new MeMeIndicatorTextView(context);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setNormalColor(getResources().getColor(R.color.noble_tab_default));
                titleView.setSelectedColor(getResources().getColor(R.color.color_ebb57f));
                titleView.setText(fragmentAdapter.getPageTitle(index));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so each tab jumps to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setYOffset(DisplayUtils.dpToPx(context, 10));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 2));
                indicator.setRoundRadius(DisplayUtils.dpToPx(context, 1));
                indicator.setColors(getResources().getColor(R.color.color_ebb57f));
                return indicator;
            }
        });
        mIndicator.setNavigator(tabNavigator);
        IndicatorPagerBinder.bindPager(mIndicator, viewPager);
    }

    private void initAppBar() {
        MeMeAppBarLayout mToolBar = findViewById(R.id.top_appbar);
        mToolBar.setBackgroundColor(Color.TRANSPARENT);
        mToolBar.setBottomLineVisible(View.GONE);
        mToolBar.setNavigationIconRes(R.drawable.nav_icon_back_gold);
        mToolBar.setTitleTextColor(getResources().getColor(R.color.color_ebb57f));
        mToolBar.setRightImage(R.drawable.noble_btn_rule);
        // The rule icon routes to onClick, which opens the help article.
        mToolBar.setRightImageClickListener(this);
        mToolBar.setTitleText(R.string.noble);
        mToolBar.getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This order puts axisView, userCardView and viewPager in place before any presenter callback
     * can reach them.
     */
    private void initUi() {
        initAppBar();
        initViews();
        bindUserCard();
        initViewPager();
    }

    private void initViewPager() {
        MagicIndicator indicator = findViewById(R.id.nobility_page_indicator);
        viewPager = findViewById(R.id.nobility_vp);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                try {
                    Fragment fragment = fragmentAdapter.getItem(position);
                    // Logs the selected tab's noble id; a page that is not a PrivilegeFragment
                    // throws on the cast, and the error is only printed.
                    AnalyticsTracker.trackBasicEvent("noble_type_click", 0L, 0L, String.valueOf(((PrivilegeFragment) fragment).getNobleId()), "", 0L, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Called after viewPager is assigned, since the tab click handlers and the pager binding
        // use it.
        initIndicator(indicator);
    }

    /**
     * Called last in each render, after every onAddPointer and onAddPrivilegeTab, so axisPoints is
     * full and new tabs exist. The presenter passes pointsLastMonth as curPoint (card), points as
     * nextPoint (hint and chart) and displayPointsGap as curLevelMoney (hint amount).
     */
    @Override
    public void onDataProcessed(String portrait, String nickname, int length, int index, int curLevel, String curLevelName, int nextLevel, String nextLevelName, double curPoint, double nextPoint, double curLevelMoney, double nextLevelMoney, boolean isMax) {
        updateUserCard(portrait, nickname, length, curLevel, curLevelName, curPoint);
        updateKeepHint(curLevel, nextLevel, nextLevelName, nextPoint, curLevelMoney);
        updateChart(nextPoint);
        if (fragmentAdapter != null) {
            // Tabs added by onAddPrivilegeTab show up only after both the adapter and the
            // navigator are notified.
            fragmentAdapter.notifyDataSetChanged();
            if (tabNavigator != null) {
                tabNavigator.notifyDataSetChanged();
            }
        }
        // index is the sorted position of the current rank, so this opens the tab of the user's
        // own level without a scroll animation.
        viewPager.setCurrentItem(index, false);
    }

    /**
     * value arrives in ten-thousand units, since the presenter divided by 10000. Chinese and
     * Japanese locales print it as is with unitSuffix; other locales multiply it back. For
     * example, 250 gives 2500000, which reaches 1000000, so formatWan gets 25000 and numberbillion
     * is appended. 30 gives 300000, which goes to formatThousands with noble_wan.
     */
    private String formatAmount(double value) {
        String desc;
        if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
            desc = formatNumber(value) + unitSuffix;
        } else {
            double dollars = value * 10000;
            if (dollars >= 1000000) {
                desc = CommonUtils.formatWan(4, (dollars) / 100) + BaseApplication.getAppContext().getString(R.string.numberbillion);
            } else {
                desc = CommonUtils.formatThousands(3, dollars) + BaseApplication.getAppContext().getString(R.string.noble_wan);
            }
        }
        return desc;
    }

    // Each level adds two markers: the keep amount and the upgrade amount.
    @Override
    public void onAddPointer(int index, double judian, double dijin, String name) {
        // Does nothing until onInitAxisPointer has sized axisPoints. With 2 × len slots, any index
        // below len keeps both writes in range.
        try {
            if (null != axisPoints && axisPoints.length > index) {
                // The keep marker gets shape 2, position 1 and no secondary text; the upgrade
                // marker below gets shape 1, position -1 and the level name.
                axisPoints[index * 2] = createAxisPoint(judian, formatAmount(judian), 2, 1, null);
                axisPoints[index * 2 + 1] = createAxisPoint(dijin, formatAmount(dijin), 1, -1, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddPrivilegeTab(int position, int id, int curLevel, int nextLevel, int level, String name, int[] rights, ArrayList<NobleInfo.NobleItem> rightDescList, long keepMinus, long upMinus) {
        try {
            // Reuses a fragment already at this position, such as one restored in onCreate or
            // added by an earlier render, by updating its arguments. Otherwise it appends a new
            // tab titled with the level name. Positions arrive in ascending order from the sorted
            // loop, so appended tabs follow level order.
            if (null != fragmentAdapter) {
                Fragment fragment = fragmentAdapter.getItem(position);
                if (fragment instanceof PrivilegeFragment) {
                    ((PrivilegeFragment) fragment).updateArguments(position, id, curLevel, nextLevel, level, rights, rightDescList);
                } else {
                    fragmentAdapter.addFragment(PrivilegeFragment.newInstance(position, id, curLevel, nextLevel, level, rights, rightDescList), name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_image:
                openHelpArticle();
                break;
            default:
                break;
        }
    }

    private void openHelpArticle() {
        try {
            // Identifies the support user before opening the Zendesk article screen; any exception
            // is printed and no screen opens.
            CommonUtils.identifySupportUser();
            ViewArticleActivity.builder(Long.parseLong("8567418697871"))
                    .withEngines(SupportEngine.engine())
                    .show(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChartClick() {

    }

    private String formatNumber(double value) {
        return decimalFormat.format(value);
    }

    /**
     * Receives the presenter's points value. The axis value is curPoint / 10000 in every branch,
     * the same scale as the marker values, and the markers are set after it; only the chart text
     * changes, using the thresholds of showCurrentValue. For example, 25000 in a locale other than
     * Chinese or Japanese stays under 1000000, so the text is formatThousands(3, 25000) plus
     * noble_wan and the value is 2.5.
     */
    private void updateChart(double curPoint) {
        if (curPoint < 10000) {
            if (curPoint < 1000) {
                axisView.setChartText(CommonUtils.formatMoney(curPoint));
                axisView.setValue(curPoint / 10000, true);
                axisView.setMarkers(axisPoints);
            } else {
                if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
                    axisView.setChartText(CommonUtils.formatMoney(curPoint));
                    axisView.setValue(curPoint / 10000, true);
                    axisView.setMarkers(axisPoints);
                } else {
                    axisView.setChartText(CommonUtils.formatThousands(3, curPoint) + BaseApplication.getAppContext().getString(R.string.noble_wan));
                    axisView.setValue(curPoint / 10000, true);
                    axisView.setMarkers(axisPoints);
                }
            }
        } else {
            if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
                if (curPoint >= 100000000) {
                    axisView.setChartText(CommonUtils.formatWan(4, curPoint / 10000L) + BaseApplication.getAppContext().getString(R.string.numberbillion));
                } else {
                    axisView.setChartText(CommonUtils.formatWan(4, curPoint) + BaseApplication.getAppContext().getString(R.string.noble_wan));
                }
                axisView.setValue(curPoint / 10000, true);
                axisView.setMarkers(axisPoints);
            } else {
                if (curPoint >= 1000000) {
                    axisView.setChartText(CommonUtils.formatWan(4, curPoint / 100) + BaseApplication.getAppContext().getString(R.string.numberbillion));
                    axisView.setValue(curPoint / 10000, true);
                    axisView.setMarkers(axisPoints);
                } else {
                    axisView.setChartText(CommonUtils.formatThousands(3, curPoint) + BaseApplication.getAppContext().getString(R.string.noble_wan));
                    axisView.setValue(curPoint / 10000, true);
                    axisView.setMarkers(axisPoints);
                }
            }
        }
    }

    private void bindUserCard() {
        userCardView = findViewById(R.id.nobility_user_card);
    }

    @Override
    public void onInitAxisPointer(int len) {
        // Two slots per level, allocated at the start of each render, which drops any earlier
        // markers.
        axisPoints = new NobilityAxisView.AxisMarker[len * 2];
    }

    /**
     * Called with the current rank, the display rank, the points value and displayPointsGap. The
     * line is hidden when points is zero or less.
     */
    private void updateKeepHint(int curLevel, int gLevel, String nextLevelName, double curLevelUp, double curLevelMoney) {
        if (curLevelUp > 0) {
            String hint;
            String value;
            // Short amounts use formatMoney. From seven characters, formatValue(7) is used, which
            // switches to ten-thousand units only above seven. So 1234567 stays "1234567", while
            // 12345678 becomes "1234.57" plus unitSuffix.
            if (formatNumber(curLevelMoney).length() < 7) {
                value = CommonUtils.formatMoney(curLevelMoney);
            } else {
                value = formatValue(7, curLevelMoney);
            }
            // A display rank at or below the current rank yields the keep wording; a higher one
            // yields the upgrade wording.
            if (gLevel <= curLevel) {
                hint = getString(R.string.noble_xydata_keepneed, value, nextLevelName);
            } else {
                hint = getString(R.string.noble_xydata_upneed, value, nextLevelName);
            }
            // A zero gap replaces either wording with noble_xydata_upneed1.
            if (curLevelMoney == 0) {
                hint = getString(R.string.noble_xydata_upneed1);
            }
            currentValueText.setText(hint);
            currentValueText.setVisibility(View.VISIBLE);
        } else {
            currentValueText.setVisibility(View.GONE);
        }
    }

    private void updateUserCard(String portrait, String nickname, int length, int curLevel, String curLevelName, double curPoint) {
        if (null == userCardView) {
            return;
        }
        // curLevel here is the rank value, not the tab index. A rank of 0 or less shows no medal
        // and the no-status text; 1 shows noble_image_copper, 2 noble_image_sliver, and 3 or more
        // noble_image_gold with the privacy text shown.
        int medal;
        boolean textVisible;
        String levelName;
        if (curLevel <= 0) {
            medal = 0;
            textVisible = false;
            levelName = getString(R.string.noble_status_no);
        } else if (curLevel == 1) {
            medal = R.drawable.noble_image_copper;
            textVisible = false;
            levelName = curLevelName;
        } else if (curLevel == 2) {
            medal = R.drawable.noble_image_sliver;
            textVisible = false;
            levelName = curLevelName;
        } else {
            medal = R.drawable.noble_image_gold;
            textVisible = true;
            levelName = curLevelName;
        }
        userCardView.setPrivacyTextShow(textVisible);
        ImageLoader.with(userCardView.getUserAvatar()).load(portrait);
        userCardView.setName(nickname);
        // The arrow shows only when the user holds a rank above 0.
        userCardView.setArrowVisible(curLevel > 0);
        showCurrentValue(curPoint);
        userCardView.setCurrentDesc(getString(R.string.noble_lastmonth));
        userCardView.setNextValue(levelName);
        userCardView.setNextDesc(getString(R.string.noble_status));
        // length is the current level's rights count, or 0 when the rank matched no level.
        userCardView.setPrivilege(getString(R.string.noble_own) + " " + length + getString(R.string.membership_svip_item));
        userCardView.setMedalDrawable(medal);
        userCardView.setPrivacyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoblePrivacyActivity.start(NobilityDetailActivity.this);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Stores the count, titles and fragment references under the keys onCreate reads, so
            // tabs come back in the same order. Any exception is printed, and the saved state may
            // then be partial.
            FragmentManager manager = getSupportFragmentManager();
            if (null != manager) {
                int count = fragmentAdapter.getCount();
                outState.putInt("fragment_count", count);
                for (int position = 0; position < count; position++) {
                    String title = (String) fragmentAdapter.getPageTitle(position);
                    outState.putString("level_title_" + position, title);
                    Fragment fragment = fragmentAdapter.getItem(position);
                    manager.putFragment(outState, "level_" + position, fragment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
