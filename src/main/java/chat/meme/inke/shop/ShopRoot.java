/*
 * Shop screen fragment that pairs a tab strip with a pager of six child pages, one of them a medal
 * fragment built twice with arguments 4 and 5. initView wires the three header buttons, fills the
 * page list and then builds the pager, which needs that list for its count and offscreen limit.
 * The starting page comes from the "tab_index" argument read in onCreate. A main-thread event
 * subscriber refreshes the points text whenever a user score event arrives.
 */
package chat.meme.inke.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.foundation.WorkaroundFragmentStatePagerAdapter;
import chat.meme.inke.profile.pretty.MyPrettyActivity;
import chat.meme.inke.shop.medal.ShopMedalFragment;
import chat.meme.inke.shop.prop.ShopProbFragment;
import chat.meme.inke.shop.welfare.WelfareExchangeFragment;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;
import com.google.android.material.tabs.TabLayout;
import com.fenvonor.meme.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ClickThrottle;
import shop.purchase.UserScoreEvent;

public class ShopRoot extends BaseFragment {
    @BindView(R.id.back_image)
    AppCompatImageView backImage;
    @BindView(R.id.pretty_tab_indicator)
    TabLayout tabLayout;
    @BindView(R.id.pretty_view_pager)
    ViewPager viewPager;
    @BindView(R.id.usertask_points)
    AppCompatTextView usertaskPoints;
    @BindView(R.id.points_record_btn)
    AppCompatTextView pointsRecordBtn;
    @BindView(R.id.exchage_btn)
    AppCompatTextView exchageBtn;
    FragmentStatePagerAdapter pagerAdapter;
    /**
     * Page to open first, taken from the "tab_index" argument; 0 when it is absent.
     */
    private int initialTab;
    /**
     * Tab titles matched to pages by index; they are resolved from the application's resources
     * when this fragment object is created.
     */
    private String[] titles = {
            BaseApplication.getAppContext().getResources().getString(R.string.usertask_points_redeem),
            BaseApplication.getAppContext().getResources().getString(R.string.game_exclusive_drive),
            BaseApplication.getAppContext().getResources().getString(R.string.mall_Background),
            BaseApplication.getAppContext().getResources().getString(R.string.bonus_medal),
            BaseApplication.getAppContext().getResources().getString(R.string.mall_frame_new_text),
            BaseApplication.getAppContext().getResources().getString(R.string.dress_up_prop_cards)
    };
    private int[] tabIcons = {
            R.drawable.group_13,
            R.drawable.group_9,
            R.drawable.combined_shape,
            R.drawable.combined_medal,
            R.drawable.combined_frame
    };

    /**
     * Child pages in tab order; the page at index i is titled titles[i].
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * 初始化fragment
     */
    private void initFragments() {
        WelfareExchangeFragment exchangeFragment = new WelfareExchangeFragment();
        fragments.add(exchangeFragment);
        fragments.add(ShopFragment.newInstance());
        fragments.add(ShopCardBackFragment.newInstance());
        fragments.add(ShopMedalFragment.newInstance(4));
        fragments.add(ShopMedalFragment.newInstance(5));
        fragments.add(ShopProbFragment.newInstance());
    }


    private void initViewPager() {
        pagerAdapter = new WorkaroundFragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (fragments == null || fragments.isEmpty())
                    return null;
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            @Nullable
            public CharSequence getPageTitle(int position) {
                // Relies on titles having an entry for every page position.
                return titles[position];
            }

        };
        // Linking the tabs before the adapter is set still works because TabLayout listens for the
        // pager's adapter change and rebuilds its tabs from the page titles.
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps every child page alive while swiping instead of
        // recreating it.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        // An out-of-range start page falls back to the first: tab_index 7 with six pages opens
        // page 0.
        if (fragments == null || fragments.isEmpty() || initialTab < 0 || initialTab >= fragments.size()) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(initialTab);
        }
    }


    private void openNotification(View view) {
        // The quest page URL gets a nocache query parameter before being handed to the banner
        // activity along with a title.
        final String url = AppUtils.getMyQuestUrl() + "?nocache=true";
        Intent intent = new Intent(getActivity(), BannerNotificationActivity.class)
                .putExtra("extra_notification", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TITLE", getActivity().getString(R.string.user_mission21_diamond));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openPrettyPage(View view) {
        // Fast repeated taps are ignored; otherwise the click is logged and MyPrettyActivity opens
        // on tab 0.
        if (!ClickThrottle.isFastClick()) {
            AnalyticsTracker.trackBasicEvent(
                    "me_click",
                    0, 0,
                    "dress", "", 0L, ""
            );
            MyPrettyActivity.startWithTab(getContext(), 0);
        }
    }

    public static ShopRoot newInstance(Bundle bundle) {
        ShopRoot fragment = new ShopRoot();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_shop_root;
    }

    @Override
    protected void initView() {
        pointsRecordBtn.setOnClickListener(this::openNotification);
        exchageBtn.setOnClickListener(this::openPrettyPage);
        backImage.setOnClickListener(this::onBackClicked);
        // The page list must be filled before initViewPager reads its size.
        initFragments();
        initViewPager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When started through ShoppingActivity these arguments are the launching intent's extras,
        // so the key matches the one it writes.
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            initialTab = bundle.getInt("tab_index", 0);
        }
    }

    @Override
    protected void onInitialize(BaseFragment.PageState state, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onShow() {
    }

    private void onBackClicked(View view) {
        finishActivity();
    }

    /**
     * Delivered on the main thread, so the text view can be updated directly with the formatted
     * score.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserScoreEvent event) {
        usertaskPoints.setText(CommonUtils.formatInt(event.getUserScore()));
    }
}
