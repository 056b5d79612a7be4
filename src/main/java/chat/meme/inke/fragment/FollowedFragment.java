/*
 * Hosts a three-tab pager (two FollowedMomentsFragment pages that differ by a boolean flag, then a
 * FollowedCastPreviewFragment) under a gradient-text tab strip, and keeps guests off tabs 0 and 2.
 * onViewCreated builds the titles, child fragments, adapter and navigator, starts on tab 1, and
 * listens for page changes. When a guest selects a blocked tab, a runnable that returns the pager
 * to tab 1 is posted and kept in pendingRunnable, so onResume and onDestroyView can cancel it.
 * Refresh requests and hidden-state changes are forwarded to the current child, and the toolbar
 * button and resetToFirstPage launch the publish flow.
 */
package chat.meme.inke.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.home.tabs.GradientTextView;
import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import certification.CertificationHelper;
import chat.meme.inke.moments.publish.MomentsPublishLauncher;
import chat.meme.inke.view.GradientColors;
import chat.meme.inke.view.window_inset.WindowInsetVM;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;
import com.fenvonor.meme.common.ui.fragment.LazyPagerAdapter;

import graphics.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;

import ui.indicator.IndicatorPagerBinder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class FollowedFragment extends LazyFragment {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private LazyPagerAdapter pagerAdapter;

    /**
     * Built in onViewCreated in the same order as titles, so index i of each describes page i;
     * both stay null until then, and the members that index them depend on that setup having run.
     */
    private List<Fragment> fragments; //分页Fragments
    private String[] titles;//标签

    private View toolbarRightImage;
    /**
     * The posted snap-back to tab 1; kept so a later blocked selection, onResume or onDestroyView
     * can remove it from the pager's queue before it runs.
     */
    private Runnable pendingRunnable;

    /**
     * Created in onCreate, before any view exists, so the toolbar click and resetToFirstPage
     * always find it set.
     */
    private MomentsPublishLauncher publishPresenter;

    /**
     * Returns without launching the publish flow when CertificationHelper reports that the
     * activity still needs certification.
     */
    private void requestRefresh() {
        if (CertificationHelper.needsCertification(getActivity())) return;
        publishPresenter.launch();
    }

    /**
     * Tabs 0 and 1 show the toolbar image and tab 2 hides it; INVISIBLE keeps its layout space.
     * Only onPageSelected calls this, so the initial tab 1 set before the listener exists does not
     * pass through here.
     */
    private void updateToolbarVisibility() {
        int position = viewPager.getCurrentItem();
        if (position == 0 || position == 1) {
            toolbarRightImage.setVisibility(View.VISIBLE);
        } else {
            toolbarRightImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initView(View view) {
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.live_cast_viewpager);
        toolbarRightImage = view.findViewById(R.id.toolbar_right_image);
        toolbarRightImage.setOnClickListener(this::onToolbarRightClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_followed;
    }

    @Override
    public void onRefresh2() {
        // Every child is cast to LazyFragment; a ClassCastException, an out-of-range index, or a
        // NullPointerException from fragments not yet built is caught and printed instead of
        // propagating.
        int position = viewPager.getCurrentItem();
        try {
            LazyFragment fragment = (LazyFragment) fragments.get(position);
            fragment.onRefresh2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publishPresenter = new MomentsPublishLauncher(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister runs only when this instance is currently registered with the default
        // bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a queued snap-back so it does not run against a pager whose view hierarchy is
        // gone.
        if (viewPager != null && pendingRunnable != null) {
            viewPager.removeCallbacks(pendingRunnable);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The pager is assigned in initView; once it exists, fragments is also assumed to exist,
        // and the hidden state goes only to the visible child.
        if (viewPager == null) return;
        int position = viewPager.getCurrentItem();
        fragments.get(position).onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any snap-back still queued when the fragment resumes is dropped and cleared, leaving the
        // pager on its current tab.
        if (pendingRunnable != null && viewPager != null) {
            viewPager.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // In guest mode, stopping on tab 0 or 2 moves the pager back to tab 1; any exception from
        // that move is ignored.
        if (viewPager != null && viewPager.getCurrentItem() != 1) {
            if (TouristManager.getInstance().isGuestMode()) {
                try {
                    viewPager.setCurrentItem(1);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // Bottom padding adds the navigator height to the bottom inset; for example, a 56px
            // navigator and a 24px inset give 80px.
            int navigationBarHeight = DisplayUtil.getDimensionSize(getActivity(), R.dimen.navigator_height);
            WindowInsetVM viewModel = new ViewModelProvider(getActivity()).get(WindowInsetVM.class);
            // Reapplies the padding on every inset change for as long as the view's lifecycle is
            // active.
            viewModel.insets.observe(getViewLifecycleOwner(), it -> {
                view.setPadding(0, it.top, 0, navigationBarHeight + it.bottom);
            });
            // Applies a value that is already present and not Insets.NONE at once, so the padding
            // is correct before any further emission arrives.
            if (!Insets.NONE.equals(viewModel.insets.getValue())) {
                Insets insets = viewModel.insets.getValue();
                if (insets != null) {
                    view.setPadding(0, insets.top, 0, navigationBarHeight + insets.bottom);
                }
            }
        }

        titles = new String[]{getString(R.string.favorites),
                getString(R.string.dynamic_new),
                getString(R.string.forecast_title)
        };
        fragments = new ArrayList<>();
        fragments.add(FollowedMomentsFragment.newInstance(true));  // 收藏
        fragments.add(FollowedMomentsFragment.newInstance(false)); // 最新
        fragments.add(new FollowedCastPreviewFragment());
        pagerAdapter = new LazyPagerAdapter(getChildFragmentManager(), 1, fragments, titles);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);

        // Fetched once and shared by every title view the adapter creates.
        final int[] colors = GradientColors.getGradientColors();
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reports zero pages while titles is null, so the navigator builds nothing before
                // the array exists.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                GradientTextView titleView = new GradientTextView(context);
                titleView.setUseGradientColor(true);
                titleView.setGradientColors(colors);
                titleView.setText(titles[index]);
                titleView.setTextSize(22);
                // Normal and selected states use the same color, so selection does not change the
                // text color at this level.
                titleView.setNormalColor(0xFFFFFFFF);
                titleView.setSelectedColor(0xFFFFFFFF);
                titleView.setPadding(DisplayUtils.dpToPx(context, 1.0));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 游客模式下收藏与预告页被拦截
                        if ((index == 0 || index == 2) && TouristManager.getInstance().blockGuestOperation(FollowedFragment.this.getContext())) {
                            return;
                        }
                        // Reached for tab 1 always, and for tabs 0 and 2 only when the guest check
                        // does not block the click.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(titleView);
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the titles.
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        IndicatorPagerBinder.bindPager(magicIndicator, viewPager);

        viewPager.setAdapter(pagerAdapter);
        // Set before the listener at 231 is added, so this first selection skips the guest check,
        // the toolbar update and onRefresh2.
        viewPager.setCurrentItem(1);
        // With three pages, a limit of 3 keeps every page attached once created, which is why
        // fragments.get(position) always refers to a live child.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The snap-back is posted rather than called inside this selection callback; any
                // earlier queued one is removed first, so at most one is pending.
                if ((position == 0 || position == 2) && TouristManager.getInstance().blockGuestOperation(FollowedFragment.this.getContext())) {
                    if (pendingRunnable != null) {
                        viewPager.removeCallbacks(pendingRunnable);
                    }
                    pendingRunnable = () -> viewPager.setCurrentItem(1);
                    viewPager.post(pendingRunnable);
                } else {
                    // Only an allowed selection updates the toolbar and refreshes the newly
                    // selected child.
                    updateToolbarVisibility();
                    LazyFragment fragment = (LazyFragment) fragments.get(position);
                    if (fragment != null) {
                        fragment.onRefresh2();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void resetToFirstPage() {
        // The guest check runs first, so guests never reach the publish flow here. For a non-guest
        // whose view exists, the pager moves to tab 0, whose selection callback refreshes that
        // child, and then requestRefresh launches publishing unless certification is needed.
        if (TouristManager.getInstance().blockGuestOperation(getContext())) return;
        if (isDetached() || viewPager == null) return;
        viewPager.setCurrentItem(0);
        requestRefresh();
    }

    /**
     * Same launch path as resetToFirstPage, but with no guest check and no tab change.
     */
    private void onToolbarRightClick(View v) {
        requestRefresh();
    }

}
