/*
 * Shows the hourly rank as a dialog with two rank list pages in a ViewPager, a line indicator for
 * tabs, a rule panel, a refresh button and a toggle between the current and the last hour. Labels
 * and the top-N value come from setHeaderInfo, and hot-time state comes from setHotTime or the
 * DataFetcher. These are read while the view is built, so they take effect only if set before
 * onViewCreated. A mm:ss countdown posted on the time TextView ticks down after onAdjustTimer.
 * When it reaches zero while the current page shows rank time 0, every page syncs hot time and
 * reloads its list. The toggle and the refresh act on the current page first and then copy the
 * state to the other pages.
 */
package chat.meme.inke.hours_rank;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import app.util2.DisplayUtil;

import chat.meme.inke.foundation.FragmentAdapter;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.hours_rank.rank_list.HoursRankListFragment;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.SpringAnimations;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import ui.indicator.IndicatorPagerBinder;
import chat.meme.inke.view.indicator.MeMeIndicatorTextView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class HoursRankSheetFragment extends NoNavigationBarDialogFragment
        implements View.OnClickListener , HoursRankContract.IHoursRankView {

    public interface DataFetcher {
        boolean isHotTime();
    }

    /**
     * Hot-time flag returned by isHotTime. It changes only through setHotTime and syncHotTime.
     */
    private boolean hotTime;
    private DataFetcher dataFetcher;
    private int defaultType;
    private FragmentAdapter pagerAdapter;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private HoursRankListFragment hotFragment;
    private HoursRankListFragment hopefulFragment;
    private View contentRoot;
    private String topN;
    private ImageView ruleIcon;
    private View ruleContentRoot;
    private TextView ruleTextView;
    private NestedScrollView ruleScrollView;
    private String hotTabTitle;
    private String hopefulTabTitle;
    private String titleLabel;
    /**
     * Number inserted twice into the rule text. It must be set through setHeaderInfo before the
     * view is created, or 0 is shown.
     */
    private int rankValue;
    private String extra;
    private TextView timeTv;
    private TextView currentTabView;
    /**
     * Milliseconds left on the countdown. The tick never lets it go below 0.
     */
    private long remainingTime;
    private TextView titleTv;
    private String lastHourLabel;
    private String currentLabel;
    private long anchorId;

    /**
     * Keeps minutes and seconds only. updateTimeText sets UTC on it before each use.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    // Counts the remaining time down in 500 ms steps
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The task can still be posted before the view exists. Without a TextView it simply
            // stops.
            if (timeTv == null) {
                return;
            }
            try {
                // Removing any pending copy first keeps at most one tick queued. For example, 1200
                // ms runs through 700, 200 and then 0, and the last tick calls onCountdownFinished
                // instead of posting again.
                timeTv.removeCallbacks(this);
                remainingTime = remainingTime - 500;
                if (remainingTime < 0) {
                    remainingTime = 0;
                }
                updateTimeText();
                if (remainingTime > 0) {
                    timeTv.postDelayed(this, 500);
                } else {
                    onCountdownFinished();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reloads only when the visible page is in rank time 0. When the last-hour view is selected,
     * the countdown reaching zero changes nothing.
     */
    private void onCountdownFinished() {
        HoursRankListFragment fragment = currentListFragment();
        if (fragment != null && fragment.getRankTime() == 0) {
            refreshCurrentTab();
            refreshInactiveTabs();
        }
    }

    /**
     * The dialog's hot-time flag is synced before the page's, so the page, which reads from the
     * dialog through the HotTimeInterface methods, gets the fresh value.
     */
    private void refreshCurrentTab() {
        syncHotTime();
        HoursRankListFragment fragment = currentListFragment();
        if (fragment != null) {
            fragment.syncHotTime();
            fragment.loadRankList();
        }
    }

    /**
     * Every page except the selected one is synced and reloaded. Any failure, such as a missing
     * adapter, is printed and the remaining pages are skipped.
     */
    private void refreshInactiveTabs() {
        try {
            syncHotTime();
            int count = pagerAdapter.getCount();
            int current = viewPager.getCurrentItem();

            for (int i = 0; i < count; i++) {
                if (i == current) {
                    continue;
                }
                HoursRankListFragment fragment = (HoursRankListFragment) pagerAdapter.getItem(i);
                fragment.syncHotTime();
                fragment.loadRankList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the new state and the top-N label to every page only when it differs from the
     * dialog's current flag. The flag itself is not stored here.
     */
    public void updateHotState(boolean newHotValue, String topN) {
        if (this.hotTime != newHotValue) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                HoursRankListFragment fragment = (HoursRankListFragment) pagerAdapter.getItem(i);
                fragment.setHotTime(newHotValue, topN);
            }
        }
    }

    /**
     * Only stores the values. They are applied when the view is built, by applyTitles, initPager
     * and the rule text in onViewCreated.
     */
    public void setHeaderInfo(String pageTitle, String lastHour, String current, String hotLabel, String hopefulLabel, int maxN, String extraInfo, String topNLabel) {
        titleLabel = pageTitle;
        lastHourLabel = lastHour;
        currentLabel = current;
        hotTabTitle = hotLabel;
        hopefulTabTitle = hopefulLabel;
        rankValue = maxN;
        extra = extraInfo;
        topN = topNLabel;
    }

    @Override
    public void onAdjustTimer(long delayMs) {
        // The time is shown right away. The view is made visible only for a positive delay, and
        // the ticking starts 500 ms later in either case.
        remainingTime = delayMs;
        updateTimeText();
        if (delayMs > 0) {
            timeTv.setVisibility(View.VISIBLE);
        }
        startCountdown();
    }

    /**
     * Removing before posting means repeated calls restart the countdown rather than stacking
     * ticks.
     */
    private void startCountdown() {
        if (timeTv != null) {
            timeTv.removeCallbacks(countdownTask);
            timeTv.postDelayed(countdownTask, 500);
        }
    }

    private void stopCountdown() {
        if (timeTv != null) {
            // Called from onDestroy so that no tick is left queued on the TextView after the
            // dialog is gone.
            timeTv.removeCallbacks(countdownTask);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hour_rank_current_tv: {
                updateCurrentTab();
                setRuleVisible(false);
                break;
            }
            case R.id.hour_rank_refresh: {
                // Spins the refresh icon through -360 degrees as feedback while the current page
                // reloads.
                SpringAnimations.startAll(SpringAnimations.createVerticalSpring(view, 0.75f, 200f, 0f, -360f));
                refreshCurrentTab();
                setRuleVisible(false);
                break;
            }
            case R.id.hour_rank_rule: {
                toggleRule();
                break;
            }
            default:
                break;
        }

    }

    /**
     * The toggle flips based on the current page. If its rank time is 0, all pages switch to -1:
     * the timer is hidden, the toggle reads the current title and the header reads the last-hour
     * title. Any other value switches all pages to 0, shows the timer and swaps the two labels
     * back.
     */
    private void updateCurrentTab() {
        HoursRankListFragment fragment = currentListFragment();
        if (fragment != null) {
            int targetMode = 0;
            int type = fragment.getRankTime();
            if (type == 0) {
                targetMode = -1;
                timeTv.setVisibility(View.GONE);
                currentTabView.setText(getCurrentTitle());
                titleTv.setText(getLastHourTitle());
            } else {
                timeTv.setVisibility(View.VISIBLE);
                currentTabView.setText(getLastHourTitle());
                titleTv.setText(getCurrentTitle());
            }
            fragment.setRankTime(targetMode);
            // Keeps every page on the same rank time, so switching tabs afterwards shows the same
            // hour.
            applyRankTimeToOthers(targetMode);
        }
    }

    private void toggleRule() {
        int visibility = ruleContentRoot.getVisibility();
        // GONE and INVISIBLE both count as hidden, so a click shows the rule when it is hidden and
        // hides it otherwise.
        boolean ruleVisible = visibility == View.GONE || visibility == View.INVISIBLE;
        setRuleVisible(ruleVisible);
    }

    /**
     * Showing the rule makes the list content INVISIBLE rather than GONE, so the layout keeps its
     * size. The icon turns into a back arrow, and nested scrolling is enabled only while the rule
     * is shown.
     */
    private void setRuleVisible(boolean show) {
        ruleContentRoot.setVisibility(show ? View.VISIBLE : View.GONE);
        contentRoot.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        int id = show ? R.drawable.live_pop_ic_back_white : R.drawable.live_pop_ic_rule_white;
        ruleIcon.setImageResource(id);
        ruleScrollView.setNestedScrollingEnabled(show);
    }

    private void updateTimeText() {
        // Only minutes and seconds are formatted, in UTC. 90 000 ms shows 01:30, and an hour or
        // more wraps around.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formatted = timeFormat.format(new Date(remainingTime));
        timeTv.setText(formatted);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the anchor id stays 0 and the default type stays 0, so the first
            // page is shown. With arguments, missing keys fall back to -1 and 2.
            anchorId = arguments.getLong("anchor_id", -1L);
            defaultType = arguments.getInt("default_type", 2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

    private void applyRankTimeToOthers(int value) {
        try {
            int count = pagerAdapter.getCount();
            int current = viewPager.getCurrentItem();
            for (int i = 0; i < count; i++) {
                if (i == current) {
                    continue;
                }
                HoursRankListFragment fragment = (HoursRankListFragment) pagerAdapter.getItem(i);
                fragment.setRankTime(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTitles() {
        if (!TextUtils.isEmpty(titleLabel)) {
            titleTv.setText(titleLabel);
        }
        if (!TextUtils.isEmpty(lastHourLabel)) {
            currentTabView.setText(lastHourLabel);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv = view.findViewById(R.id.hours_rank_title_tv);
        currentTabView = view.findViewById(R.id.hour_rank_current_tv);
        currentTabView.setOnClickListener(this);
        timeTv = view.findViewById(R.id.hour_rank_time_tv);
        ruleContentRoot = view.findViewById(R.id.hour_rank_rule_content_root);
        try {
            ruleScrollView = view.findViewById(R.id.hour_rank_rule_root);
            ruleScrollView.setNestedScrollingEnabled(false);
            ruleTextView = view.findViewById(R.id.hour_rank_rule_tv);
            String num = String.valueOf(rankValue);
            // Both format arguments are the same rank number. The string resource is parsed as
            // HTML so that its bold tags become StyleSpans.
            Spanned spanned = Html.fromHtml(getString(R.string.hourtop_rules_bb, num, num));

            try {
                // Enlarge the bold parts of the rule text
                SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
                StyleSpan[] spanArray = spanned.getSpans(0, spanned.length(), StyleSpan.class);
                if (spanArray != null && spanArray.length > 0) {
                    int count = spanArray.length;
                    for (int i = 0; i < count; i++) {
                        StyleSpan span = spanArray[i];
                        if (span != null && span.getStyle() == android.graphics.Typeface.BOLD) {
                            int start = spanned.getSpanStart(span);
                            int end = spanned.getSpanEnd(span);
                            // The second argument makes the size 16 dp rather than pixels. Only
                            // spans styled exactly BOLD are enlarged.
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
                            spannable.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
                ruleTextView.setText(spannable);
            } catch (Exception e) {
                e.printStackTrace();
                // If enlarging fails, the parsed HTML is still shown without the size change.
                ruleTextView.setText(spanned);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentRoot = view.findViewById(R.id.hour_rank_content_root);
        view.findViewById(R.id.hour_rank_refresh).setOnClickListener(this);
        ruleIcon = view.findViewById(R.id.hour_rank_rule);
        ruleIcon.setOnClickListener(this);
        indicator = view.findViewById(R.id.hour_rank_indicator);
        viewPager = view.findViewById(R.id.hour_rank_vp);
        // The titles are applied before the pager is built, and the pager must exist before
        // initIndicator, whose adapter reads the pager's count and titles.
        applyTitles();
        initPager();
        initIndicator();
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the dialog's root view outside the child click targets closes
                        // the rule panel.
                        setRuleVisible(false);
                    }
                });
    }

    /**
     * Falls back to the built-in string when setHeaderInfo gave an empty or null label.
     * getLastHourTitle does the same.
     */
    private String getCurrentTitle() {
        return TextUtils.isEmpty(currentLabel) ? getString(R.string.hourtop) : currentLabel;
    }

    private String getLastHourTitle() {
        return TextUtils.isEmpty(lastHourLabel) ? getString(R.string.hourtop_lasthour) : lastHourLabel;
    }

    private void initIndicator() {
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        navigator.setAdapter(
                new CommonNavigatorAdapter() {
                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        indicator.setMode(2);
                        indicator.setColors(HoursRankSheetFragment.this.getResources().getColor(R.color.white));
                        // The line is 2 dp tall and 28 dp wide, and its corner radius is 4 dp,
                        // twice the height.
                        int dp1 = DisplayUtil.dpToPxWithContext(HoursRankSheetFragment.this.getContext(), 2f);
                        indicator.setRoundRadius(dp1 * 2);
                        indicator.setLineHeight(dp1);
                        indicator.setLineWidth(DisplayUtil.dpToPxWithContext(HoursRankSheetFragment.this.getContext(), 28f));
                        return indicator;
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, int position) {
                        MeMeIndicatorTextView tabTitleView = new MeMeIndicatorTextView(context);
                        tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                        tabTitleView.setNormalColor(HoursRankSheetFragment.this.getResources().getColor(R.color.white_60));
                        tabTitleView.setSelectedColor(HoursRankSheetFragment.this.getResources().getColor(R.color.white));
                        // Tab titles come from the pager adapter, so the indicator always matches
                        // the pages added in initPager.
                        tabTitleView.setText(pagerAdapter.getPageTitle(position));
                        tabTitleView.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        viewPager.setCurrentItem(position);
                                    }
                                });
                        return tabTitleView;
                    }

                    @Override
                    public int getCount() {
                        return pagerAdapter.getCount();
                    }
                });
        indicator.setNavigator(navigator);
        IndicatorPagerBinder.bindPager(indicator, viewPager);
    }

    private void initPager() {
        pagerAdapter = new FragmentAdapter(getChildFragmentManager());

        // Page 0 is the list built with type 2 and page 1 the list built with type 1, each for the
        // same anchor.
        hotFragment =
                HoursRankListFragment.newInstance(
                        2,
                        anchorId);

        hopefulFragment =
                HoursRankListFragment.newInstance(
                        1,
                        anchorId);

        pagerAdapter.addFragment(hotFragment, TextUtils.isEmpty(hotTabTitle) ? getString(R.string.hourtop_hot) : hotTabTitle);
        pagerAdapter.addFragment(hopefulFragment, TextUtils.isEmpty(hopefulTabTitle) ? getString(R.string.hourtop_hopeful) : hopefulTabTitle);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        AnalyticsTracker.trackBasicEvent(
                                "hour_rank_tab",
                                RtmRoomManager.getAnchorId(),
                                RtmRoomManager.getAnchorId(),
                                "",
                                "",
                                0L,
                                position == 0 ? "star" : "new");
                    }
                });

        // Page 1 is selected only after the first layout pass, without animation. The listener
        // removes itself so the jump happens once.
        if (defaultType == 1) {
            viewPager.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    viewPager.setCurrentItem(1, false);
                                }
                            });
        }
    }

    /**
     * The anchor id and the initial page type travel in the arguments and are read back in
     * onCreate. A type of 1 opens the second page.
     */
    public static HoursRankSheetFragment newInstance(long anchor, int type) {
        HoursRankSheetFragment fragment = new HoursRankSheetFragment();
        Bundle args = new Bundle();
        args.putLong("anchor_id", anchor);
        args.putInt("default_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null instead of throwing when the pager or adapter is not ready or the item is not a
     * list fragment.
     */
    private HoursRankListFragment currentListFragment() {
        try {
            int pos = viewPager.getCurrentItem();
            return (HoursRankListFragment) pagerAdapter.getItem(pos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setDataFetcher(DataFetcher fetcher) {
        this.dataFetcher = fetcher;
    }

    public void setHotTime(boolean isHot) {
        hotTime = isHot;
    }

    /**
     * Without a DataFetcher the flag keeps the value last set through setHotTime.
     */
    private void syncHotTime() {
        if (dataFetcher != null) {
            hotTime = dataFetcher.isHotTime();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.fragment_hours_rank_root, null, false);
    }

    @Override
    protected void setFullWidthLayout() {
        try {
            // -1 is MATCH_PARENT for the width. The height is 66% of the screen's longer side, so
            // a 2000 px side gives 1320 px. Failures, such as the dialog having no window yet, are
            // ignored.
            getDialog().getWindow().setLayout(-1, (int) (DisplayUtil.getLongSide() * 0.66f));
        } catch (Exception e) {
        }
    }

    @Override
    public String getTopN() {
        return topN;
    }

    @Override
    public boolean isHotTime() {
        return hotTime;
    }

    @Override
    public void onCheckHelping() {
        // Opens the rule panel over the list.
        setRuleVisible(true);
    }

}
