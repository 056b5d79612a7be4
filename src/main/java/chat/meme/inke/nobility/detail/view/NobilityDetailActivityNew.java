/*
 * Hosts a swipeable set of noble-privilege pages, with a tab strip above them, and lets a
 * presenter fill it through callbacks. onAddPrivilegeTab creates or updates one privilege fragment
 * per position. onDataProcessed then gives user data to every fragment, refreshes the pager and
 * tab strip, and jumps to the chosen page. Fragments and their titles are saved into the state
 * bundle under indexed keys and rebuilt in onCreate before the views are wired. The layout draws
 * edge to edge and is shifted by the system-bar insets. Time on the page is measured from the end
 * of onCreate and reported in onDestroy.
 */
package chat.meme.inke.nobility.detail.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import chat.meme.infrastructure.ui.MeMeAppBarLayout;
import chat.meme.inke.foundation.FragmentAdapter;
import chat.meme.inke.nobility.detail.NobilityContract;
import chat.meme.inke.nobility.detail.NobilityDetailPresenter;
import chat.meme.inke.nobility.privilege.PrivilegeIntroFragment;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import java.util.ArrayList;

import app.locale.LocaleManager;
import app.noble.NobleInfo;
import app.nobility.NobilityReporter;
import app.util2.DisplayUtil;
import home.feed.BitmapLineIndicator;
import ui.indicator.IndicatorPagerBinder;
import chat.meme.inke.view.indicator.MeMeIndicatorTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * 开通贵族详情页
 */
public class NobilityDetailActivityNew extends AppCompatActivity implements View.OnClickListener, NobilityContract.DetailView, NobilityAxisView.OnAxisClickListener {
    private ViewPager viewPager;
    private FragmentAdapter<Fragment> pagerAdapter;
    private CommonNavigator navigator;
    private NobilityDetailPresenter presenter;
    private MagicIndicator indicator;
    /**
     * Wall-clock milliseconds taken at the end of onCreate; onDestroy subtracts it to report time
     * on page.
     */
    private long startTime;

    /**
     * The navigator adapter reads pagerAdapter and viewPager lazily for count, titles and clicks,
     * so both must be assigned before this runs; adjust mode spreads the tabs over the full width.
     */
    private void initIndicator(MagicIndicator indicator) {
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        // The selection line is 32dp wide and 4dp high, and the height is also passed as the Y
        // offset.
        final int lineW = DisplayUtil.dpToPx(32);
        final int lineH = DisplayUtil.dpToPx(4);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BitmapLineIndicator indicator = new BitmapLineIndicator(context);
                // If decoding the line bitmap throws, the error is logged and the indicator is
                // still returned with its size set.
                try {
                    indicator.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.noble_indicator_line));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                indicator.setLineWidth(lineW);
                indicator.setLineHeight(lineH);
                indicator.setYOffset(lineH);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                MeMeIndicatorTextView tabTitle = new MeMeIndicatorTextView(context);
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabTitle.setNormalColor(getResources().getColor(R.color.noble_tab_default));
                tabTitle.setSelectedColor(getResources().getColor(R.color.color_ebb57f));

                tabTitle.setText(pagerAdapter.getPageTitle(position));
                tabTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab only moves the pager; the indicator follows through the
                        // binding made below.
                        viewPager.setCurrentItem(position);
                    }
                });
                return tabTitle;
            }

            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }
        });
        indicator.setNavigator(navigator);
        IndicatorPagerBinder.bindPager(indicator, viewPager);
    }

    private void initTopBar() {
        final MeMeAppBarLayout ml = (MeMeAppBarLayout) findViewById(R.id.top_appbar);
        // Colour int 0 is fully transparent, so the page background shows behind the bar.
        ml.setBackgroundColor(0);
        ml.setBottomLineVisible(View.GONE);
        ml.setNavigationIconRes(R.drawable.nav_icon_back_gold);
        ml.setTitleTextColor(getResources().getColor(R.color.color_fee1b1));
        ml.setRightImage(R.drawable.noble_btn_rule);
        // Clicks on the right image reach this activity's onClick, which matches the
        // toolbar_right_image id.
        ml.setRightImageClickListener(this);
        ml.setTitleText(R.string.noble);
        ml.getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        initTopBar();
        initPager();
    }

    private void initPager() {
        indicator = (MagicIndicator) findViewById(R.id.nobility_page_indicator);
        viewPager = (ViewPager) findViewById(R.id.nobility_vp);
        // The ViewPager keeps up to three pages on each side of the current one alive, so
        // switching tabs does not rebuild neighbouring fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                try {
                    // The cast fails if a page is not a PrivilegeIntroFragment; that and any other
                    // error is logged and no event is sent.
                    PrivilegeIntroFragment fragment = (PrivilegeIntroFragment) pagerAdapter.getItem(position);
                    long privilege_id = fragment.getNobleId();
                    AnalyticsTracker.trackBasicEvent("noble_type_click", 0, 0, String.valueOf(privilege_id), "", 0, "");//统计特权切换点击
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        initIndicator(indicator);
    }

    // 解决沉浸式问题
    private static WindowInsetsCompat applyWindowInsets(View appBar, View detailRoot, View v, WindowInsetsCompat insets) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) appBar.getLayoutParams();
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        p.topMargin = systemInsets.top;

        detailRoot.setPadding(0, 0, 0, systemInsets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }


    // 显示帮助文档
    private void showHelpArticle() {
        // The support user is identified before the article opens; if that, the id parse or the
        // launch throws, nothing is shown and the error is logged.
        try {
            CommonUtils.identifySupportUser();
            ViewArticleActivity.builder(Long.parseLong("8567418697871"))
                    .withEngines(SupportEngine.engine())
                    .show(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app locale; if wrapping throws, the unwrapped
        // context is attached instead, so the activity still gets a context.
        try {
            super.attachBaseContext(new LocaleManager().wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    /**
     * If a PrivilegeIntroFragment already sits at position, it is updated in place. Otherwise a
     * new one is built from the same arguments and added under title. Any exception, including
     * from getItem, is logged and the tab is left as it was.
     */
    @Override
    public void onAddPrivilegeTab(int position, int gold, int level, int pay, int valid, String title,
                                  int[] levels, ArrayList<NobleInfo.NobleItem> items, long startTime, long vTime) {
        try {
            if (pagerAdapter != null) {
                Fragment fr = pagerAdapter.getItem(position);
                if (fr instanceof PrivilegeIntroFragment) {
                    ((PrivilegeIntroFragment) fr).updatePrivilege(position, gold, level, pay, valid, levels, items, startTime, vTime);
                } else {
                    pagerAdapter.addFragment(PrivilegeIntroFragment.newInstance(position, gold, level, pay, valid, levels, items, startTime, vTime), title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_right_image) {
            showHelpArticle();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets content draw behind the system bars; the insets listener below moves the bar and
        // root back into view.
        WindowCompat.setDecorFitsSystemWindows(window, false); // 设置沉浸式

        setContentView(R.layout.activity_nobility_detail_new);
        View appBar = findViewById(R.id.top_appbar);
        View detailRoot = findViewById(R.id.noble_detail_root);
        ViewCompat.setOnApplyWindowInsetsListener(detailRoot, (v, insets) -> {
            return applyWindowInsets(appBar, detailRoot, v, insets);
        });

        // The adapter must exist, and be restored, before initViews, because initPager attaches it
        // and the indicator reads its count and titles.
        pagerAdapter = new FragmentAdapter<>(getSupportFragmentManager());
        // Restoring uses the keys written in onSaveInstanceState. A missing count defaults to 0
        // and adds nothing. Each fragment comes back from the FragmentManager's saved state
        // instead of being created anew.
        if (savedInstanceState != null) {
            try {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                int count = savedInstanceState.getInt("fragment_count", 0);
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Fragment fr = supportFragmentManager.getFragment(savedInstanceState, "level_" + i);
                        String title = savedInstanceState.getString("level_title_" + i);
                        pagerAdapter.addFragment(fr, title);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        initViews();
        // The presenter is created only after the views exist, because its callbacks use indicator
        // and viewPager.
        presenter = new NobilityDetailPresenter(this);
        presenter.getNobleConfig();
        presenter.getDetailInfo();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDataProcessed(String nickname, String avatar, int position, int index, int tougao
            , String certified, int star, String rongliang, double new_extra_clothe_degree
            , double new_extra_guard_degree, double new_extra_guess_degree, double new_extra_game_degree
            , boolean guard_privacy) {
        // The tab strip is made visible only once user data has been processed.
        indicator.setVisibility(View.VISIBLE);
        if (pagerAdapter != null) {
            int size = pagerAdapter.getCount();
            for (int i = 0; i < size; i++) {
                Fragment fr = pagerAdapter.getItem(i);
                if (fr instanceof PrivilegeIntroFragment) {
                    ((PrivilegeIntroFragment) fr).setUserInfo(nickname, avatar, tougao, guard_privacy
                            , new_extra_clothe_degree, new_extra_guard_degree, new_extra_guess_degree
                            , new_extra_game_degree);
                }
            }
            // Both the pager adapter and the navigator are refreshed, so tabs added through
            // onAddPrivilegeTab appear in the strip as well as the pager.
            pagerAdapter.notifyDataSetChanged();
            if (navigator != null) {
                navigator.notifyDataSetChanged();
            }
        }
        // Jumps straight to index without a scroll animation.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onChartClick() {
    }

    @Override
    protected void onDestroy() {
        // Elapsed milliseconds since onCreate are sent as a string.
        AnalyticsTracker.trackBasicEvent("noble_page_time", 0, 0, null, String.valueOf(System.currentTimeMillis() - startTime), 0, null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the tab count and, for each index i, its title and a fragment reference under
        // level_title_i and level_i; onCreate reads back the same keys.
        super.onSaveInstanceState(outState);
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                int count = pagerAdapter.getCount();
                outState.putInt("fragment_count", count);
                for (int i = 0; i < count; i++) {
                    outState.putString("level_title_" + i, (String) pagerAdapter.getPageTitle(i));
                    fragmentManager.putFragment(outState, "level_" + i, pagerAdapter.getItem(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddPointer(int position, double xValue, double yValue, String title) {
        // Reporting is delegated to NobilityReporter with this activity as context.
        NobilityReporter.reportPrivilege(this, position, xValue, yValue, title);
    }

    @Override
    public void onInitAxisPointer(int position) {
        NobilityReporter.reportViewed(this, position);
    }
}
