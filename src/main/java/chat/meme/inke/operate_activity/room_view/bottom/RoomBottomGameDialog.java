/*
 * Shows a live room's more-games sheet as a dialog holding a tabbed pager of game grids. The
 * constructor records the room mode, reads a preference flag and parses the cached "roomBottom"
 * JSON into the static operateResponse that the tabs read. bindOperateParams has to supply the
 * listener, agent and room data before the view is created, because onViewCreated sizes the sheet
 * and builds the tabs from those fields. Each tab gets this dialog as its RoomBottomInterface host
 * when the pager asks for it, and item clicks come back through clickProxyListener.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import agent.AgentManager;
import app.config.AppState;
import app.home.tabs.GradientTextView;
import app.room.operate.RoomBottomOperateManager;
import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import cache.StringLruCache;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.manager.wheel.LuckyWheelView.ShareInfo2;
import chat.meme.inke.operate_activity.bean.BottomOperateResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class RoomBottomGameDialog extends NoNavigationBarDialogFragment implements RoomBottomInterface {
    // 底部更多弹窗
    public static BottomOperateResponse operateResponse;

    private View contentRoot;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    private AgentManager liveControl;
    private OnBottomOperateClickListener clickListener;
    private WeakReference<FragmentActivity> activityRef;
    /**
     * Rebuilt on each view creation: two tabs normally, three when the extra-tab conditions in
     * loadFragments hold.
     */
    private List<RoomBottomGameFragment> fragments;
    private FragmentStatePagerAdapter pagerAdapter;


    // 红点管理
    private OnBottomOperateClickListener clickProxyListener = new OnBottomOperateClickListener() {
        @Override
        public void onItemClick(LiveRoomJumpType type, LiveRoomActBean data) {
            if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                return;
            }

            // Any exception from the red-point step is swallowed, so the click is still forwarded
            // and the dialog still dismissed.
            try {
                if (!TextUtils.isEmpty(data.redTime)) {
                    if (RoomBottomOperateManager.getInstance().shouldShowRedPoint(data.redTime, String.valueOf(data.id))) {
                        RoomBottomOperateManager.getInstance().markRedPointShown(data.redTime, String.valueOf(data.id));
                    }
                }
            } catch (Exception ignored) {
            }

            if (clickListener != null) {
                clickListener.onItemClick(type, data);
            }

            // Dismisses even when the host state has already been saved, a case where a plain
            // dismiss would throw.
            dismissAllowingStateLoss();
        }
    };

    private void adjustHeight() {
        int screenHeight = DisplayUtil.getLongSide();

        // Sheet height is this fraction of the screen's long side; a 1920 px long side gives
        // round(1226.27) = 1226 px.
        float height = 0.63868064f;

        int realHeight = Math.round(height * screenHeight);

        // Requires contentRoot's parent to give it FrameLayout.LayoutParams, or this cast fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentRoot.getLayoutParams();
        layoutParams.height = Math.round(realHeight);
        contentRoot.setLayoutParams(layoutParams);
    }

    private void setupIndicator(final List<RoomBottomGameFragment> fragments) {
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode, together with getTitleWeight returning 1 for every tab, splits the
        // indicator width evenly between the tabs.
        navigator.setAdjustMode(true);
        navigator.setLeftMargin(DisplayUtil.dpToPx(16));
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView titleView = new BadgePagerTitleView(context);

                GradientTextView textView = new GradientTextView(context);
                textView.setText(fragments.get(index).getTitle());
                textView.setPadding(0);
                textView.setTextSize(16);
                textView.setMinScale(1.0f);
                textView.setBold(true);
                textView.setNormalColor(getContext().getResources().getColor(R.color.tcs));
                textView.setSelectedColor(Color.WHITE);

                // 绑定点击事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换到对应的 tab
                        viewPager.setCurrentItem(index);
                    }
                });

                titleView.setInnerPagerTitleView(textView);
                // Badges stay until code clears them, rather than vanishing when their tab is
                // selected.
                titleView.setAutoCancelBadge(false); // 确保自动取消徽章功能关闭

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator bz_indicator = new LinePagerIndicator(context);
                bz_indicator.setMode(2);

                bz_indicator.setColors(Color.WHITE);
                int linePadding = DisplayUtil.dpToPxWithContext(getContext(), 2);
                bz_indicator.setRoundRadius(DisplayUtil.dpToPxWithContext(getContext(), 1.5f));
                bz_indicator.setLineHeight(linePadding);
                int lineWidth = DisplayUtil.dpToPxWithContext(getContext(), 27);
                bz_indicator.setLineWidth(lineWidth);
                return bz_indicator;
            }

            @Override
            public float getTitleWeight(Context context, int pos) {
                return 1.0f;
            }
        });
        indicator.setNavigator(navigator);
        // Keeps the indicator's selection and line position in step with the pager's scrolling.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void setupPager() {
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return ((RoomBottomGameFragment) getItem(position)).getTitle();
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                if (fragments == null || fragments.isEmpty()) {
                    return null;
                }

                Fragment fragment = fragments.get(position);
                // The host is attached here, before the pager adds the fragment, because the
                // fragment's onViewCreated builds its adapter from host.
                if (fragment instanceof RoomBottomGameFragment) {
                    ((RoomBottomGameFragment) fragment).setHost(RoomBottomGameDialog.this);
                }
                return fragment;
            }

            @Override
            public Parcelable saveState() {
                return null;
            }
        };
        // A limit equal to the tab count keeps every tab's fragment alive, so each tab loads its
        // games and download listener once per dialog view rather than on every swipe.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Must be called before the dialog's view is created, since loadFragments copies roomId,
     * anchorId and wheelConfig into the tabs at that point.
     */
    public void bindOperateParams(OnBottomOperateClickListener roomListener, AgentManager roomAgent,
                                  long roomId, long anchorId, ShareInfo2 wheelConfig) {
        this.clickListener = roomListener;
        this.liveControl = roomAgent;
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.wheelConfig = wheelConfig;
    }

    public void showDialog() {
        // Does nothing when the activity is gone, or when the dialog came from the no-argument
        // constructor, which leaves activityRef null.
        if (activityRef != null && activityRef.get() != null) {
            showSafely(activityRef.get().getSupportFragmentManager(), "ROOM_BOTTOM_MORE_GAME");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentRoot = view.findViewById(R.id.game_more_dialog_root);
        indicator = view.findViewById(R.id.bottom_more_game_indicator);
        viewPager = view.findViewById(R.id.bottom_more_game_container_vp);
        // The views must be looked up before loadFragments, which configures viewPager and
        // indicator.
        adjustHeight();
        loadFragments();
    }

    private void loadFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        // Clearing drops the fragments of an earlier view of this dialog, so tabs are not added
        // twice.
        if (fragments != null) {
            fragments.clear();
        }

        // zego  验证开关
        if (cast && AppState.FlagMatchers.isType8(operateType) && zegoTabEnabled) {
            RoomBottomGameFragment ttFragment = RoomBottomGameFragment.newInstance(1);
            ttFragment.setParams(roomId, anchorId, operateType, wheelConfig);
            fragments.add(ttFragment);
        }

        RoomBottomGameFragment fragment1 = RoomBottomGameFragment.newInstance(2);
        fragment1.setParams(roomId, anchorId, operateType, wheelConfig);
        fragments.add(fragment1);

        RoomBottomGameFragment fragment2 = RoomBottomGameFragment.newInstance(3);
        fragment2.setParams(roomId, anchorId, operateType, wheelConfig);
        fragments.add(fragment2);


        // The pager is set up first so the indicator binds to a viewPager that already has its
        // adapter.
        setupPager();
        setupIndicator(fragments);
    }

    private long roomId;
    private long anchorId;
    /**
     * Set by the three-argument constructor, reported to tabs through isCast and checked for the
     * extra tab.
     */
    public boolean cast;
    public int operateType;
    private ShareInfo2 wheelConfig;
    private boolean zegoTabEnabled;

    /**
     * The system re-creates fragments through a public no-argument constructor; an instance made
     * this way has cast false, operateType 0 and no activity to show on.
     */
    public RoomBottomGameDialog() {
    }

    public RoomBottomGameDialog(@NonNull FragmentActivity activity, boolean cast, int operateType) {
        this.cast = cast;
        this.operateType = operateType;
        // Read once here, so a preference change only takes effect in a newly built dialog.
        zegoTabEnabled = PreferenceStore2.getInstance().getBoolean("zego_tab_show");
        activityRef = new WeakReference<>(activity);
        if (!TextUtils.isEmpty(StringLruCache.getInstance().getCachedValue("roomBottom"))) {
            operateResponse = JsonUtils.fromJsonString(StringLruCache.getInstance().getCachedValue("roomBottom"), BottomOperateResponse.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, ViewGroup container) {
        // 加载布局文件
        return inflater.inflate(R.layout.bottom_game_dialog, container, false);
    }

    /**
     * Hands tabs the agent passed to bindOperateParams; it stays null until that call.
     */
    @Override
    public AgentManager liveControlManager() {
        return liveControl;
    }

    @Override
    public boolean isCast() {
        return cast;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public OnBottomOperateClickListener clickProxy() {
        return clickProxyListener;
    }
}
