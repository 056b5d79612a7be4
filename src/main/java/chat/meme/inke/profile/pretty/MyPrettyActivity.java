/*
 * Screen with a tab strip over a ViewPager of seven dress-up sections. onCreate builds the title
 * array, binds views and fills the fragment list in the same order as the titles. initTabs then
 * wires a FragmentStatePagerAdapter and a MagicIndicator CommonNavigator that both index into
 * those two collections, so their orders and sizes must match. The starting tab comes from the
 * "tab" extra, both on first creation and in onNewIntent, and a value at or beyond the fragment
 * count falls back to tab 0.
 */
package chat.meme.inke.profile.pretty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.profile.pretty.probcard.PropCardFragment;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.profile.pretty.ui.EnterAnimFragment;
import chat.meme.inke.profile.pretty.ui.EnterCardAnimFragment;
import chat.meme.inke.profile.pretty.ui.LiveBorderFragment;
import chat.meme.inke.profile.pretty.ui.LiveChatFragment;
import chat.meme.inke.profile.pretty.ui.MedalFragment;
import chat.meme.inke.profile.pretty.ui.PortraitBorderFragment;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import app.home.tabs.GradientTextView;
import indicator2.PaintIndicatorBase;
import ui.indicator.IndicatorPagerBinder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class MyPrettyActivity extends BaseActivity {

    /**
     * Filled once by addFragments; position i here pairs with titles[i].
     */
    List<Fragment> fragments = new ArrayList<>();
    private String[] titles;
    FragmentStatePagerAdapter pagerAdapter;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.pretty_tab_indicator) MagicIndicator meMeMagicIndicator;
    @BindView(R.id.pretty_view_pager) ViewPager viewPager;

    /**
     * The order must stay aligned with the titles array in onCreate, since pager pages and tab
     * labels are looked up by the same index.
     */
    private void addFragments() {
        fragments.add(EnterAnimFragment.newInstance());
        fragments.add(MedalFragment.newInstance());
        fragments.add(EnterCardAnimFragment.newInstance());
        fragments.add(LiveBorderFragment.newInstance());
        fragments.add(LiveChatFragment.newInstance());
        fragments.add(PortraitBorderFragment.newInstance());
        fragments.add(PropCardFragment.newInstance());
    }

    private void initTabs() {
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Returns null while the list is empty, when getCount reports 0.
                if (fragments == null || fragments.isEmpty()) {
                    return null;
                }

                return fragments.get(i);
            }

            @Override public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Nullable @Override public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Non-adjust mode lets the seven titles scroll instead of being squeezed to the strip
        // width.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setReselectWhenLayout(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments != null ? fragments.size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView titleView = new BadgePagerTitleView(context);
                GradientTextView gradientTextView = new GradientTextView(context);
                gradientTextView.setText(titles[index]);
                gradientTextView.setTextSize(16f);
                gradientTextView.setMinScale(1f);
                gradientTextView.setNormalColor(-7566191);
                gradientTextView.setSelectedColor(Color.WHITE);
                // Tapping a title switches the pager to that title's position, captured as index.
                gradientTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                titleView.setInnerPagerTitleView(gradientTextView);
                titleView.setAutoCancelBadge(false);
                return titleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }

            @Override public IPagerIndicator getIndicator(Context context) {
                return new PaintIndicatorBase(context);
            }
        });
        meMeMagicIndicator.setNavigator(commonNavigator);
        IndicatorPagerBinder.bindPager(meMeMagicIndicator, viewPager);

        viewPager.setAdapter(pagerAdapter);

        // A tab at or beyond the fragment count falls back to 0; for example, tab 9 with seven
        // fragments opens tab 0.
        int tab = getIntent().getIntExtra("tab", 0);
        if (tab >= fragments.size()) {
            tab = 0;
        }
        viewPager.setCurrentItem(tab);
        // Keeps up to five pages on each side alive, so from tab 0 pages 1 to 5 stay attached and
        // only page 6 is released.
        viewPager.setOffscreenPageLimit(5);
    }

    public static void start(Context context) {
        AnalyticsTracker.trackPage("my_dress_show");
        Intent intent = new Intent(context, MyPrettyActivity.class);
        context.startActivity(intent);
    }

    public static void startWithTab(Context context, int tab) {
        AnalyticsTracker.trackPage("my_dress_show");
        Intent intent = new Intent(context, MyPrettyActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance; when that instance
        // receives onNewIntent, the tab is applied there.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pretty);
        // Built before addFragments and initTabs because both adapters read titles by position.
        titles = new String[] {
                getString(R.string.dressup_entryeffect), getString(R.string.dressup_medal),
                getString(R.string.mall_Background), getString(R.string.dressup_my_liveroom),
                getString(R.string.dressup_my_chatcolor),
                getString(R.string.dressup_my_headframe),
                getString(R.string.dress_up_prop_cards)
            };
        ButterKnife.bind(this);
        setupToolbar(toolbar, getResources().getString(R.string.dressup_my));
        addFragments();
        initTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        int index = intent.getIntExtra("tab", 0);
        // Same fallback as initTabs: an index at or beyond the fragment count becomes 0.
        index = fragments == null || index < fragments.size() ? index : 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }
}
