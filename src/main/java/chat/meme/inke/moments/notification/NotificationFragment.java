/*
 * Builds the interaction notification screen in code: a TabLayout and a ViewPager are added to the
 * first child of content_container. The pages are the BaseNotifyTabFragments returned by
 * createTabFragments, in the order comments, likes, fans, gifts. tabIndex relies on that same
 * order to map the page name argument to a tab.
 */
package chat.meme.inke.moments.notification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.im.messagelist.NotificationFollowFragment;
import chat.meme.inke.moments.BaseFragmentsAdapter;
import com.chika.live.R;

/**
 * Interaction notifications as tabs (comments, likes, fans, gifts); the "extra_page_name"
 * argument ("comment", "like", "fans", "gift") picks the first tab shown.
 */
public class NotificationFragment extends BaseFragment {

    private ViewPager viewPager;
    private List<BaseNotifyTabFragment> fragments;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_notification;
    }

    /**
     * The order of this list must match the indices returned by tabIndex; a subclass that
     * overrides it must keep that mapping valid.
     */
    protected List<BaseNotifyTabFragment> createTabFragments() {
        List<BaseNotifyTabFragment> list = new ArrayList<>();
        list.add(NotificationCommentsFragment.newInstance(getString(R.string.comment)));
        list.add(NotificationLikeFragment.newInstance(getString(R.string.like)));
        list.add(NotificationFollowFragment.newInstance(getString(R.string.fans)));
        list.add(NotificationGiftFragment.newInstance(getString(R.string.gift_offline_moment_gift)));
        return list;
    }

    @Override
    protected void initView() {
        setDefaultNavigation();
        setTitleText3(R.string.im_notification_title);
        // Assumes the first child of content_container is a LinearLayout; any other layout makes
        // this cast throw.
        LinearLayout root = (LinearLayout) ((ViewGroup) getView().findViewById(R.id.content_container)).getChildAt(0);
        TabLayout tabLayout = new TabLayout(getContext());
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(getContext());
        // A view built in code has no id, so generateViewId gives the pager an id unique within
        // the app.
        viewPager.setId(android.view.View.generateViewId());
        // A height of 0 with weight 1 makes the pager fill the space left below the tabs.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        fragments = createTabFragments();
        // The offscreen limit equals the page count, so every tab fragment stays created while the
        // user switches between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new BaseFragmentsAdapter(getChildFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);

        String pageName = getArguments() == null ? null : getArguments().getString("extra_page_name");
        int index = tabIndex(pageName);
        // Index 0 is shown by default, so only a later tab that lies within the list needs
        // selecting.
        if (index > 0 && index < fragments.size()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * "follow" maps to the fans tab just like "fans" (index 2); null, empty or unknown names give
     * 0, the comments tab.
     */
    private int tabIndex(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return 0;
        }
        switch (pageName) {
            case "like":
                return 1;
            case "fans":
            case "follow":
                return 2;
            case "gift":
                return 3;
            default:
                return 0;
        }
    }

    @Override
    protected void onInitialize(PageState pageState, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onShow() {
    }
}
