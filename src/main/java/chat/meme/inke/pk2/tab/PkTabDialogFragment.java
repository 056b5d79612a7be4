/*
 * Bottom sheet that hosts PK-related fragments in a ViewPager, with a MagicIndicator title bar
 * kept in sync. onCreate fetches two activity-scoped view models. onViewCreated builds the tab
 * list from the guest-enabled LiveData and ControlConfigManager switches, wires the navigator and
 * pager, observes the guest-enabled state to insert an invitation tab, and registers a PK
 * callback. Child tabs call back through OnPkTabChildListener to show or hide the sheet and to
 * start or cancel 60-second timeout tasks on the main-thread executor. onDestroyView undoes the
 * observer, the callback and any pending tasks.
 */
package chat.meme.inke.pk2.tab;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.home.tabs.GradientTextView;
import app.util2.DisplayUtil;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.vm.CasterGlobalVarVM;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk2.heart.WelnoRaDialogFragment;
import chat.meme.inke.profile.usertab.UserTabFragmentAdapter;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import toast.ToastUtils;

public class PkTabDialogFragment extends BaseBottomSheet implements OnPkTabChildListener {

    /**
     * Activity-scoped, so its state is shared with other fragments of the same activity. It is
     * assigned in onCreate, which runs before onViewCreated reads it.
     */
    protected CloudControlVM cloudControlVm;
    public CasterGlobalVarVM globalVarVm;
    /**
     * List order is tab order. The pager adapter and the navigator both read this list, so any
     * change must be followed by notifying both, as addInvitationFragment does.
     */
    private ArrayList<BaseFragment> fragments;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Set through setPkIds before showing. pkId is handed to the heart tab when tabs are built,
     * and inviteUserId goes to the invite dialog.
     */
    private long pkId, inviteUserId;
    private PkEventListener pkEventListener;
    private UserTabFragmentAdapter tabAdapter;
    /**
     * Posted by startPkInviteTimeOut(false). It is removed by cancelPkTimeOut(false), by a PK
     * match and by onDestroyView.
     */
    private Runnable matchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            //匹配超时，toast 提示
            if (isDetached()) {
                return;
            }
            // A missing context only skips the toast; the flow-state reset and match sheet below
            // still run.
            if (getContext() != null) {
                ToastUtils.makeText(getContext(), R.string.live_pkcall_matchout_toast, Toast.LENGTH_SHORT)
                        .show();
            }
            BaseFragment tabFragment = findInvitationFragment();
            if (tabFragment != null) {
                setPkFlowState(1);
                ((PkTabInvitationFragment) tabFragment).showMatchSheet();
            }
        }
    };

    /**
     * Returns the first invitation fragment anywhere in the list, whichever page is current. The
     * current-item check only makes it return null when the pager index is out of range.
     */
    private BaseFragment findInvitationFragment() {
        if (viewPager == null) {
            return null;
        }
        if (fragments == null
                || fragments.isEmpty()
                || viewPager.getCurrentItem() >= fragments.size()) {
            return null;
        }
        for (BaseFragment fragment : fragments) {
            if (fragment instanceof PkTabInvitationFragment) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Invite counterpart of matchTimeoutTask, posted by startPkInviteTimeOut(true). Unlike that
     * task, it stops entirely without a context, so no state change happens then.
     */
    private Runnable inviteTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (isDetached()) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            ToastUtils.makeText(getContext(),
                            R.string.live_pkcall_invit_others_toast, Toast.LENGTH_SHORT)
                    .show();
            BaseFragment tabFragment = findInvitationFragment();
            if (tabFragment != null) {
                setPkFlowState(1);
                ((PkTabInvitationFragment) tabFragment).dismissFriendMatch();
            }
        }
    };
    /**
     * "groupVideo" or "heartLm" pick the tab to open on; an empty value resets to the first tab;
     * any other value keeps the current page.
     */
    private String tabType;

    @Override
    protected boolean cancelOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean keepActivityFocus() {
        return false;
    }

    @Override
    protected boolean expandOnShow() {
        return false;
    }

    /**
     * Linear scan for the first fragment of the type that tabType names. It returns null for any
     * other tabType or when that tab was not built.
     */
    private BaseFragment findTabFragment() {
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (TextUtils.equals("groupVideo", tabType)) {
                if (fragment instanceof LmTabFragment) {
                    return fragment;
                }
            } else if (TextUtils.equals("heartLm", tabType)) {
                if (fragment instanceof HeartLmTabFragment) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Title count and texts are read live from fragments, so the navigator's notifyDataSetChanged
     * picks up inserted tabs.
     */
    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        int normalColor = getResources().getColor(R.color.text_color_secondary);
        int selectedColor = getResources().getColor(R.color.new_text_main_color);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                if (fragments == null) {
                    return 0;
                } else {
                    return fragments.size();
                }
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                GradientTextView titleView = new GradientTextView(context);
                titleView.setText(fragments.get(index).getTitle());
                titleView.setTextSize(16f);
                titleView.setMinScale(1.0f);
                titleView.setBold(true);
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectedColor);
                // 18 dp is converted to pixels for the context's density.
                int padding = DisplayUtil.dpToPxWithContext(context, 18f);
                titleView.setPadding(padding);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title view, so each title moves the pager to its
                        // own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DisplayUtil.dpToPxWithContext(context, 10f));
                indicator.setMode(2);
                indicator.setLineHeight(DisplayUtil.dpToPxWithContext(context, 2f));
                indicator.setRoundRadius(DisplayUtil.dpToPxWithContext(context, 1f));
                indicator.setColors(selectedColor);
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards pager scrolling and selection to the indicator, so it must come after
        // setNavigator.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void setupViewPager() {
        // setCurrentItem in selectTabByType needs an adapter, so the adapter is set first.
        tabAdapter = new UserTabFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        selectTabByType();
        // Keeps every page built at setup time alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The invitation tab gets onShow each time it becomes the selected page.
                BaseFragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof PkTabInvitationFragment) {
                    ((PkTabInvitationFragment) fragment).onShow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onInvitedChanged(Boolean invited) {
        // Only true inserts the tab; false leaves an existing invitation tab in place.
        if (invited) {
            addInvitationFragment();
        }
    }

    /**
     * Example: with tabType "heartLm" and tabs [invitation, Lm, heart], index becomes 2; with no
     * matching tab the pager goes to 0.
     */
    private void selectTabByType() {
        if (viewPager == null) {
            return;
        }
        BaseFragment fragment = findTabFragment();
        if (fragment == null) {
            viewPager.setCurrentItem(0);
            return;
        }
        int index = 0;
        for (int i = 0; i < fragments.size(); i++) {
            // Identity comparison finds the position of the exact instance found.
            if (fragments.get(i) == fragment) {
                index = i;
                break;
            }
        }
        viewPager.setCurrentItem(index);
    }

    private void addInvitationFragment() {
        PkTabInvitationFragment pkTabPkFragment = PkTabInvitationFragment.newInstance("PK");
        pkTabPkFragment.setChildListener(this);
        // An invitation tab is never added twice; the new instance is simply dropped when one
        // exists.
        boolean exist = false;
        for (BaseFragment fragment : fragments) {
            if (fragment instanceof PkTabInvitationFragment) {
                exist = true;
                break;
            }
        }
        if (exist) {
            return;
        }
        fragments.remove(pkTabPkFragment);
        // Inserted at position 0, so the invitation tab is always the first tab.
        fragments.add(0, pkTabPkFragment);
        // Null while buildTabs runs, because setupViewPager creates the adapter later, and again
        // after onDestroyView. In both cases only the list changes.
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
            indicator.getNavigator().notifyDataSetChanged();
        }
    }

    /**
     * A new list is built for each view. Order: invitation tab if guests are enabled right now,
     * group video if the "VideoChat" switch is open, then the heart tab when "RCloseMatch" is open
     * and the user's perform level is below its payload.
     */
    private List<BaseFragment> buildTabs() {
        fragments = new ArrayList<>();
        LiveData<Boolean> value = cloudControlVm.getGuestEnabledData();
        if (value != null && value.getValue() != null && value.getValue()) {
            addInvitationFragment();
        }
        if (ControlConfigManager.getInstance().isOpen("VideoChat")) {
            LmTabFragment groupVideoFragment = LmTabFragment.newInstance(getResources().getString(R.string.live_pkcall_call_button_call));
            groupVideoFragment.setTabListener(this);
            fragments.add(groupVideoFragment);
        }
        boolean isOpen = ControlConfigManager.getInstance().isOpen("RCloseMatch");
        if (ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") != null) {
            // The payload must be a Double for this cast. Example: with performLevel 5.0, a user
            // at level 3 gets the heart tab and a user at level 5 does not.
            double performLevel = (double) ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel");
            if (isOpen && PersonalInfoHandler.getUserInfo().perform_level < performLevel) {//开关开启且表演等级低于配置值才展示
                HeartLmTabFragment heartLmTabTabFragment = HeartLmTabFragment.newInstance(getResources().getString(R.string.live_pkcall_meet));
                heartLmTabTabFragment.setTargetId(pkId);
                heartLmTabTabFragment.setTabListener(this);
                fragments.add(heartLmTabTabFragment);
            }
        }
        return fragments;
    }

    private BaseFragment getCurrentFragment() {
        if (viewPager == null) {
            return null;
        }
        // Returns null when there is no pager or the pager index lies outside the list.
        if (fragments == null || fragments.isEmpty() || viewPager.getCurrentItem() >= fragments.size()) {
            return null;
        }
        return fragments.get(viewPager.getCurrentItem());
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pk_tab, container, false);
    }

    public void setPkIds(long pkId, long inviteUserId) {
        this.pkId = pkId;
        this.inviteUserId = inviteUserId;
    }

    /**
     * Acts only when the invitation tab is the current page.
     */
    public void refreshInvitationFragment() {
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof PkTabInvitationFragment) {
            ((PkTabInvitationFragment) currentFragment).showMatchSheet();
        }
    }

    public void setPkFlowState(int type) {
        if (globalVarVm != null) {
            globalVarVm.setType(type);
        } else {
            // Without the view model, the state is not changed; a NewPK log entry is sent instead.
            KibanaLogBuilder.create("NewPK")
                    .addRootInfo("sub-flow", "globalVm is null")
                    .send();
        }
    }

    @Override
    protected void onSetupBehavior(BottomSheetBehavior<View> sheetBehavior) {
        super.onSetupBehavior(sheetBehavior);
        try {
            // Keeps the sheet from being swiped away hidden. A failure is printed and setup
            // continues.
            sheetBehavior.setHideable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity must be non-null here. Both models use the activity as owner, so they
        // outlive this sheet.
        cloudControlVm = new androidx.lifecycle.ViewModelProvider(getActivity()).get(CloudControlVM.class);
        globalVarVm = new ViewModelProvider(getActivity()).get(CasterGlobalVarVM.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter belongs to the view: the sheet shown again builds its tabs for a new one.
        tabAdapter = null;
        if (cloudControlVm != null) {
            // The observer is tied to the fragment, not its view. Without this removal, each new
            // view would add another observer.
            cloudControlVm.getGuestEnabledData().removeObservers(this);
        }
        NewPKManager.getInstance().unregisterCallback(pkEventListener);
        // Pending timeouts are dropped, so they cannot toast or change state after the view is
        // gone.
        StreamingApplication.getInstance2().getExecutors().mainThread().remove(inviteTimeoutTask);
        StreamingApplication.getInstance2().getExecutors().mainThread().remove(matchTimeoutTask);
    }

    @Override
    public void onShowInviteDialog() {
        // Opens the heart invite dialog for inviteUserId on the activity's fragment manager, then
        // closes this sheet.
        WelnoRaDialogFragment.newInstance(inviteUserId).show(getActivity().getSupportFragmentManager(), "inviteHeart");
        onHideTabDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set on each onStart, so every time the sheet is shown it applies tabType. Named
            // types select their tab, an empty type resets to the first tab, and otherwise the
            // invitation tab gets onShow if it is current.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (TextUtils.equals("groupVideo", tabType) ||
                            TextUtils.equals("heartLm", tabType)) {
                        selectTabByType();
                    } else {
                        if (TextUtils.isEmpty(tabType) && viewPager != null) {
                            viewPager.setCurrentItem(0);
                        }
                        BaseFragment fragment = getCurrentFragment();
                        if (fragment != null && fragment instanceof PkTabInvitationFragment) {
                            ((PkTabInvitationFragment) fragment).onShow();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHideTabDialog() {
        // Allowing state loss lets the dismiss go through even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onShowTabDialog() {
        // Shows this same instance again under the tag "pk".
        show(getActivity().getSupportFragmentManager(), "pk");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicator = (MagicIndicator) view.findViewById(R.id.indicator_view);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_view);
        // Tabs must exist before the navigator and pager read fragments.
        buildTabs();
        setupNavigator();
        setupViewPager();
        // LiveData can deliver its current value right away, but addInvitationFragment's existence
        // check keeps that from duplicating a tab added by buildTabs.
        cloudControlVm.getGuestEnabledData().observe(this, this::onInvitedChanged);
        pkEventListener = new PkEventListener();
        // A new listener is registered for each view and unregistered in onDestroyView.
        NewPKManager.getInstance().registerCallback(pkEventListener);
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    @Override
    public void cancelPkTimeOut(boolean isInvite) {
        Runnable task = isInvite ? inviteTimeoutTask : matchTimeoutTask;
        StreamingApplication.getInstance2().getExecutors().mainThread().remove(task);
    }

    @Override
    public void startPkInviteTimeOut(boolean isInvite) {
        Runnable task = isInvite ? inviteTimeoutTask : matchTimeoutTask;
        // 60 * 1000 ms gives the 60-second timeout.
        StreamingApplication.getInstance2().getExecutors().mainThread().postDelayed(task, 60 * 1000);
    }

    class PkEventListener extends NewPKManager.NoOpPKCallback {
        @Override
        public void onPKInvite(long pkId, long friendId, String userName, String userIcon, int type) {
            super.onPKInvite(pkId, friendId, userName, userIcon, type);
            // An incoming PK invite closes the sheet.
            onHideTabDialog();
        }

        @Override
        public void onPKMatched(PKMatchedModel model) {
            super.onPKMatched(model);
            // Once matched, both the invite timeout and the match timeout are cancelled.
            cancelPkTimeOut(true);
            cancelPkTimeOut(false);
        }
    }
}
