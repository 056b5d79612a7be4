/*
 * Shows ranking lists as ContributionFragment pages in a ViewPager, with a tab strip of titles and
 * a blurred background image. onCreate restores fragments saved under fixed keys. setupFragments
 * then builds the adapter, ordering pages by feature flags and the user's region.
 * initMagicIndicator reads its tab count and titles from that adapter, so it must run after
 * setupFragments. onFirstIncomeChange stores a background URL that is reloaded blurred on each
 * page change, and onSaveInstanceState writes the fragments back under the same keys that onCreate
 * reads.
 */
package chat.meme.inke.ranks.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.FragmentAdapter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.ControlConfigManager;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import ui.indicator.IndicatorPagerBinder;
import chat.meme.inke.view.indicator.MeMeIndicatorTextView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class GiftChartActivity extends BaseActivity implements ICommunication {

    @BindView(R.id.gift_char_viewpager)
    ViewPager viewPager;

    @BindView(R.id.bg_activity_gift_chart)
    MeMeDraweeView bg;

    @BindColor(R.color.white)
    int selectedColor;

    @BindColor(R.color.new_tool_bar_shadow_color_60)
    int noSelectedColor;

    @BindView(R.id.gift_chart_indicator)
    MagicIndicator mGiftIndicator;


    /**
     * Last URL passed to onFirstIncomeChange; it is null until then, and page changes reload it.
     */
    private String backgroundUrl;

    /**
     * Each fragment field is either restored from saved state or created once with a fixed type
     * argument, then reused when the adapter is rebuilt.
     */
    private ContributionFragment topFragment;
    private ContributionFragment giftFragment;
    /**
     * 时间赛道
     */
    private ContributionFragment timeFragment;
    /**
     * 钻石赛道
     */
    private ContributionFragment jewelFragment;
    /**
     * Built by setupFragments; the tab navigator takes its page count and titles from it.
     */
    private FragmentAdapter adapter;

    /**
     * Registered in setupFragments and removed in onDestroy.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // The load is skipped while no URL has arrived, so the black_50 color set in onCreate
            // stays visible.
            if (!TextUtils.isEmpty(backgroundUrl))
                ImageLoader.with(bg)
                        .placeholder(new ColorDrawable(getResources().getColor(R.color.black_20)))
                        .listener(null)
                        .blur(10)
                        .load(backgroundUrl);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Must run after setupFragments, because every navigator callback reads the adapter field.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        commonNavigator.setAdjustMode(false);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tabs always match the pager's pages because both come from the same adapter.
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MeMeIndicatorTextView colorTransitionPagerTitleView = new MeMeIndicatorTextView(context);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.white_60));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                // Each title comes from the adapter at the same index, so tab order follows the
                // order of addFragment calls.
                colorTransitionPagerTitleView.setText(adapter.getPageTitle(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is captured per title, so tapping the third tab selects page
                        // 2.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no underline indicator is drawn; only the title colors show
                // the selection.
                return null;
            }
        });
        mGiftIndicator.setNavigator(commonNavigator);
        IndicatorPagerBinder.bindPager(mGiftIndicator, viewPager);
    }

    /**
     * Order of pages is top, gift (India with BigFansRank), time, gift (other regions with
     * BigFansRank), jewel (jewelRank open). For example, an Indian user with BigFansRank on and
     * jewelRank off gets top, gift, time; other users get top, time, gift.
     */
    private void setupFragments(boolean isBigFansRank, FragmentManager supportFragmentManager) {
        if (topFragment == null) {
            topFragment = ContributionFragment.newInstance(1);
        }

        if (timeFragment == null) {
            timeFragment = ContributionFragment.newInstance(4);
        }
        // With the flag off, giftFragment stays null, and the adapter adds it only under the same
        // flag.
        if (giftFragment == null && isBigFansRank){
            giftFragment = ContributionFragment.newInstance(5);
        }
        // jewelFragment may also be restored from saved state while the flag is now off, so the
        // check at adding time repeats the flag test.
        if (jewelFragment == null && ControlConfigManager.getInstance().isOpen("jewelRank")) {
            jewelFragment = ContributionFragment.newInstance(6);
        }
        // 印度
        boolean isIndia = false;

        // With no user info, isIndia stays false and the gift page goes after time.
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            if (TextUtils.equals(userInfo.region, "India")) {
                isIndia = true;
            }
        }

        adapter = new FragmentAdapter(supportFragmentManager);
        adapter.addFragment(topFragment, getString(R.string.top_streamers));

        if (isIndia && isBigFansRank){
            adapter.addFragment(giftFragment, getString(R.string.giftranking1));
        }
        adapter.addFragment(timeFragment, getString(R.string.list_time));
        if (!isIndia && isBigFansRank){
            adapter.addFragment(giftFragment, getString(R.string.giftranking1));
        }

        if (ControlConfigManager.getInstance().isOpen("jewelRank") && jewelFragment != null){
            adapter.addFragment(jewelFragment, getString(R.string.user_mission7));
        }

        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive. With four pages the limit is 4,
        // so swiping never destroys a fragment.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is drawn edge to edge, so the top inset is applied by hand below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_gift_chart);
        ButterKnife.bind(this);
        View mToolbar = findViewById(R.id.activity_chart_title);

        // Pushes the toolbar down by the status-bar height. Returning CONSUMED stops child views
        // from receiving the insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.gift_chart_root), (v, insets) -> {
            ((ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams()).topMargin =
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
            return WindowInsetsCompat.CONSUMED;
        });

        setCompatMode(false);
        boolean isBigFansRank = ControlConfigManager.getInstance().isOpen("BigFansRank");
        ImageLoader.with(bg).loadResource(R.color.black_50);
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        // getFragment throws if a saved key points to a fragment that no longer exists. The catch
        // keeps any fields already assigned, and setupFragments creates the rest.
        if (savedInstanceState != null) {
            try {
                topFragment = (ContributionFragment)
                        supportFragmentManager.getFragment(savedInstanceState, "chart_fragment:1");
                timeFragment = (ContributionFragment)
                        supportFragmentManager.getFragment(savedInstanceState, "chart_fragment:4");
                // Restored only under the flag, matching the condition used when saving.
                if (isBigFansRank){
                    giftFragment = (ContributionFragment)
                            supportFragmentManager.getFragment(savedInstanceState, "chart_fragment:5");
                }
                // Read without a flag check; an absent key yields null and a new fragment is made
                // only if jewelRank is open.
                jewelFragment = (ContributionFragment)
                        supportFragmentManager.getFragment(savedInstanceState, "chart_diamond_fragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fragments and adapter must exist before the indicator is built.
        setupFragments(isBigFansRank, supportFragmentManager);
        initMagicIndicator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * A repeated URL is ignored. An empty URL is stored but not loaded, so later page changes also
     * skip loading until a non-empty URL arrives.
     */
    @Override
    public void onFirstIncomeChange(String url) {
        if (TextUtils.equals(url, backgroundUrl)) return;
        if (!TextUtils.isEmpty(url))
            ImageLoader.with(bg)
                    .placeholder(new ColorDrawable(getResources().getColor(R.color.black_20)))
                    .listener(null)
                    .blur(10)
                    .load(url);
        backgroundUrl = url;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate. putFragment throws for a fragment not attached
        // to this manager; the catch skips the remaining puts.
        try {
            getSupportFragmentManager()
                    .putFragment(outState, "chart_fragment:1", topFragment);
            getSupportFragmentManager()
                    .putFragment(outState, "chart_fragment:4", timeFragment);
            // Uses the flag's current value; if it was off when the page was built, giftFragment
            // is null here.
            if (ControlConfigManager.getInstance().isOpen("BigFansRank")){
                getSupportFragmentManager()
                        .putFragment(outState, "chart_fragment:5", giftFragment);
            }

            if (jewelFragment != null){
                getSupportFragmentManager()
                        .putFragment(outState, "chart_diamond_fragment", jewelFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.activity_chart_back)
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Passes this activity on to CommunicationHelper.
     */
    @Override
    public void onMepetChange() {
        CommunicationHelper.notifyCommunication(this);
    }
}
