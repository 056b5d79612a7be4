/*
 * Dialog fragment with three pager tabs: nobles (0), contribution ranking (1) and audience (2),
 * each a child fragment built from the room ids given to newInstance or updateRoomInfo.
 * onViewCreated builds the fragments first and then the MagicIndicator navigator, whose
 * TabNavigatorAdapter reads titles and count from pagerAdapter. The initial tab is selected after
 * the first layout. Tab 0's title carries the noble list size, and tab 2's carries values posted
 * to countLiveData. Item clicks from the contribution and audience lists are intercepted and
 * posted on EventBus.
 */
package chat.meme.inke.live.panel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import agent.AgentManager;

import app.model.LongBoolPair;
import app.noble.UserProfile;
import app.stats.StatPeriod;

import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.foundation.FragmentAdapter;
import chat.meme.inke.live.viewer.ViewerListFragment;
import chat.meme.inke.nobility.live_room.MyNobleFragment;
import chat.meme.inke.nobility.live_room.NobilityListFragment;
import chat.meme.inke.ranks.view.ContributionListFragment;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import app.util2.DisplayUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class CaAPanel extends NoNavigationBarDialogFragment implements UserItemClickInterceptor {

    /**
     * Room ids read from arguments in onCreate and replaced by updateRoomInfo; child fragments
     * receive them when built or updated.
     */
    private long streamId, liveUid;
    private int roomType;
    /**
     * Package-private, like pagerAdapter and background, so TabClickListener, TabNavigatorAdapter
     * and ColorTitleView can reach it through the panel.
     */
    ViewPager viewPager;
    private ViewerListFragment viewerFragment;
    private ContributionListFragment contributionFragment;
    FragmentAdapter pagerAdapter;
    private AgentManager viewerListener;
    private NobilityListFragment nobilityFragment;
    private MyNobleFragment myNobleFragment;
    private CommonNavigator navigator;
    private MagicIndicator magicIndicator;
    private Observer<Integer> countObserver;
    /**
     * Audience count source; each value retitles tab 2 while the view lifecycle is active.
     */
    private MutableLiveData<Integer> countLiveData = new MutableLiveData<>();
    /**
     * May be set before the view exists; initFragments hands it to the noble tab, and its size
     * titles tab 0.
     */
    private ArrayList<UserProfile> nobleList;
    /**
     * 1 or 2 picks the first visible tab and any other value gives tab 0; it must be set before
     * the first layout to take effect.
     */
    private int initialTab;
    private boolean isCast = false;
    private View rootView;
    /**
     * Mutated root background, tinted by ColorTitleView as tab 0 is entered or left; stays null if
     * the root has no background.
     */
    Drawable background;

    /**
     * Needs pagerAdapter, the indicator and the pager, so it runs after initFragments; without
     * them it does nothing.
     */
    private void initNavigator() {
        if (pagerAdapter == null || magicIndicator == null || viewPager == null) {
            return;
        }

        navigator = new CommonNavigator(getContext()) {
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRig) {
                super.onLeave(index, totalCount, leavePercent, leftToRig);
            }
        };
        navigator.setAdjustMode(false);
        navigator.setAdapter(new TabNavigatorAdapter(this));
        magicIndicator.setNavigator(navigator);
        // ViewPagerHelper.bind forwards pager scrolls and selection to the indicator, which drives
        // the ColorTitleView and LineIndicator color changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Centers the tab strip by setting CENTER gravity on the layout params of its FrameLayout
        // parent.
        if (navigator.getTitleContainer() != null) {
            ViewParent parent = navigator.getTitleContainer().getParent();
            if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((FrameLayout) parent).getLayoutParams();
                params.gravity = Gravity.CENTER;
            }
        }
    }

    /**
     * The adding order fixes the tab indexes: noble 0, contribution 1, audience 2. The initial-tab
     * switch, the updateTabTitle indexes and ColorTitleView's tab-0 colors all rely on it.
     */
    private void initFragments() {
        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), 2);

        contributionFragment = ContributionListFragment.newInstance(null, StatPeriod.TYPE_LIVE_CONTRIBUTOR, liveUid, 1, 1);
        contributionFragment.setItemClickInterceptor(this);

        viewerFragment = ViewerListFragment.newInstance(streamId);
        viewerFragment.setItemClickInterceptor(this);
        viewerFragment.setPartyRoom(isCast, roomType);
        // viewerListener may still be null here; setViewerListener passes a later value on to the
        // fragment.
        viewerFragment.setAgentChecker(viewerListener);

        nobilityFragment = NobilityListFragment.newInstance();
        nobilityFragment.setNobles(nobleList);

        pagerAdapter.addFragment(nobilityFragment, getString(R.string.noble));
        pagerAdapter.addFragment(contributionFragment, getString(R.string.the_contribution));
        pagerAdapter.addFragment(viewerFragment, getString(R.string.audience_list));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay 0 and isCast stays false.
        Bundle arg = getArguments();
        if (arg != null) {
            streamId = arg.getLong("stream_id");
            liveUid = arg.getLong("live_uid");
            roomType = arg.getInt("roomType");
            isCast = arg.getBoolean("isCast");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countLiveData.removeObserver(countObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null && rootView.getBackground() != null) {
            // mutate() gives this view its own drawable state, so the color filter from
            // ColorTitleView does not tint other users of the same drawable.
            background = rootView.getBackground().mutate();
        }

        magicIndicator = view.findViewById(R.id.fragment_ca_indicator);
        viewPager = view.findViewById(R.id.fragment_ca_vp);

        // Created before the fragments but observed only after the navigator exists, because
        // onCountChanged reads the indicator's navigator.
        countObserver = integer -> onCountChanged(integer);
        initFragments();
        initNavigator();

        countLiveData.observe(getViewLifecycleOwner(), countObserver);
        // Tab selection waits for the first global layout, and the listener removes itself, so it
        // runs once per view creation; selecting tab 2 also refreshes the audience list.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (initialTab == 2) {
                    viewPager.setCurrentItem(2);
                    if (viewerFragment != null) {
                        viewerFragment.refreshIfReady();
                    }
                } else if (initialTab == 1) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        // Titles tab 0 with the noble count right away; three nobles give the title plus "(3)".
        updateTabTitle((nobleList == null ? 0 : nobleList.size()), 0); // 初次，需要刷新数据
    }

    /**
     * Ignores values once the fragment is detached; only a CommonNavigator has title views to
     * update.
     */
    private void onCountChanged(Integer integer) {
        if (getContext() == null) {
            return;
        }

        if (magicIndicator.getNavigator() instanceof CommonNavigator) {
            updateTabTitle(integer, 2);
        }
    }
    public static CaAPanel newInstance(long liveUid, long streamId, int roomType, boolean isCast) {
        Bundle args = new Bundle();
        args.putLong("live_uid", liveUid);
        args.putLong("stream_id", streamId);
        args.putInt("roomType", roomType);
        args.putBoolean("isCast", isCast);
        CaAPanel fragment = new CaAPanel();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Source-only marker with no members, allowed on parameters, fields and methods.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CaAType {
    }

    /**
     * Appends the count in parentheses: 0 leaves the plain page title, 12 gives the title plus
     * "(12)". Skipped before the views exist, when detached, or once the fragment manager has
     * saved state.
     */
    private void updateTabTitle(Integer integer, int index) {
        if (magicIndicator == null || pagerAdapter == null || getContext() == null || (getFragmentManager() != null
                && getFragmentManager().isStateSaved())) {
            return;
        }
        IPagerTitleView view = ((CommonNavigator) magicIndicator.getNavigator()).getPagerTitleView(index);
        if (view instanceof ColorTitleView) {
            if (integer == 0) {
                ((ColorTitleView) view).setText(pagerAdapter.getPageTitle(index));
            } else {
                ((ColorTitleView) view).setText(pagerAdapter.getPageTitle(index) + "(" + integer + ")");
            }
        }
    }
    /**
     * Replaces whatever is in the noble-detail container; commitNowAllowingStateLoss runs at once
     * even after a state save, and any exception is only printed.
     */
    public void showNobleDetail() {
        try {
            myNobleFragment = new MyNobleFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_ca_noble_detail, myNobleFragment).commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the list for a later view creation, refreshes the noble tab if it exists, and
     * retitles tab 0 with the new size (null counts as 0).
     */
    public void updateNobleList(ArrayList<UserProfile> nobleProfiles) {
        if (getContext() == null) {
            return;
        }

        setNobleList(nobleProfiles);
        if (nobilityFragment != null) {
            nobilityFragment.setNobles(nobleProfiles);
            nobilityFragment.refresh();
        }
        updateTabTitle((nobleProfiles == null ? 0 : nobleProfiles.size()), 0);
    }

    public void refreshAudience() {
        if (viewerFragment != null) {
            viewerFragment.refreshIfReady();
        }
    }

    public void setViewerListener(AgentManager viewerListener) {
        this.viewerListener = viewerListener;
        if (viewerFragment != null) {
            viewerFragment.setAgentChecker(viewerListener);
        }
    }

    /**
     * Fields change first so fragments built later use the new ids; existing fragments receive the
     * new ids and reload.
     */
    public void updateRoomInfo(long liveUid, long streamId, int roomType, boolean isCast) {
        this.streamId = streamId;
        this.liveUid = liveUid;
        this.roomType = roomType;
        this.isCast = isCast;
        if (contributionFragment != null) {
            contributionFragment.setSourceId(liveUid);
            contributionFragment.reloadIfVisible();
        }

        if (viewerFragment != null) {
            viewerFragment.setStreamId(streamId);
            viewerFragment.setPartyRoom(isCast, roomType);
            viewerFragment.refreshIfReady();
        }

        if (nobilityFragment != null) {
            nobilityFragment.refresh();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_contribution_audience_root, container, false);
        return rootView;
    }

    /**
     * Full width with a fixed 431 dp height; any exception, for example when no dialog exists yet,
     * is swallowed and the window keeps its layout.
     */
    @Override
    protected void setFullWidthLayout() {
        try {
            Window window = getDialog().getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPxWithContext(getContext(), 431.0F));
        } catch (Exception e) {
        }
    }

    /**
     * Outside code posts the audience count here; see onCountChanged.
     */
    public MutableLiveData<Integer> getCountLiveData() {
        return countLiveData;
    }

    /**
     * Clicks from the contribution and audience lists arrive here and are posted on the default
     * EventBus as LongBoolPair(uid, false).
     */
    @Override
    public void onItemClick(long uid) {
        EventBus.getDefault().post(new LongBoolPair(uid, false));
    }

    public void setInitialTab(int initialTab) {
        this.initialTab = initialTab;
    }

    public void setNobleList(ArrayList<UserProfile> nobleList) {
        this.nobleList = nobleList;
    }


}
