/*
 * Hosts a looping, auto-scrolling pager of room activity items and keeps one RoomActivityManager
 * per room id for the RTM status views those items create. init must run before setData, because
 * setData does nothing while the pager is null. setData copies the beans and installs a
 * LeftOperatePagerAdapter that reports page creation and destruction through operateCallback. That
 * callback creates or rebinds managers as status views appear and detaches views as pages go away.
 * Page selection is reported to an optional listener, and detaching the view from the window
 * releases the adapter and every manager.
 */
package chat.meme.inke.operate_activity.room_view.right;

import operate.OperateCallback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.manager.RoomActivityManager;
import chat.meme.inke.manager.RoomIdProvider;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.room_view.left.LeftOperatePagerAdapter;
import chat.meme.inke.rtm.CeremonyInfo;
import chat.meme.inke.view.RtmStatusView;

import com.chika.live.R;
import chat.meme.inke.view.SensitiveUltraViewPager;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerIndicator;
import com.tmall.ultraviewpager.UltraViewPagerView;

import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.util2.CollectionUtil;
import app.util2.DisplayUtil;

public class RoomLooperOperateView extends FrameLayout {

    private LeftOperatePagerAdapter adapter;
    private SensitiveUltraViewPager viewPager;
    private UltraViewPagerIndicator indicator;
    private Context context;
    private OnOperateChangeListener listener;
    /**
     * One manager per room id, looked up with findByRoomId; created lazily by operateCallback and
     * emptied by release.
     */
    private ArrayList<RoomActivityManager> managers = new ArrayList<>();
    /**
     * The beans last given to setData; dispatchVisible indexes into this list.
     */
    private List<LiveRoomActBean> beans = new ArrayList<>();
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The pager's current item is read here rather than the callback argument, and is then
            // used as an index into beans.
            dispatchVisible(viewPager.getCurrentItem());
        }
    };
    /**
     * Keeps managers in step with the status views that the adapter builds and destroys.
     */
    private OperateCallback operateCallback = new OperateCallback() {
        @Override
        public void onRtmStatusViewCreated(LiveRoomActBean bean, RtmStatusView rtmStatusView) {
            // The bean id serves as the room id. The first status view for an id creates a
            // manager, and later views for that id are rebound to it.
            RoomActivityManager roomActivityManager = (RoomActivityManager)
                    findByRoomId(managers, bean.id);
            if (roomActivityManager == null) {
                // The context given to init is cast to Activity here, so init must receive an
                // Activity for this path to work.
                roomActivityManager = new RoomActivityManager((Activity) context, bean, rtmStatusView);
                managers.add(roomActivityManager);
            } else {
                roomActivityManager.bindView(bean, rtmStatusView);
            }

        }

        @Override
        public void onItemDestroyed(LiveRoomActBean bean, Object child) {
            // A null bean means the owning room is unknown, so the view is removed from every
            // manager.
            if (bean == null) {
                // no bean: detach the view from every manager
                if (!CollectionUtil.isCollectionEmpty(managers)) {
                    for (RoomActivityManager manager : managers) {
                        manager.removeView((RtmStatusView) child);
                    }
                }
                return;
            }
            // Only RTMSTATUS beans own a status view; other bean types need no manager cleanup.
            if (bean.activityCode() == LiveRoomJumpType.RTMSTATUS) {
                RoomActivityManager roomActivityManager = (RoomActivityManager)
                        findByRoomId(managers, bean.id);
                if (roomActivityManager != null) {
                    roomActivityManager.removeView((RtmStatusView) child);
                }
            }
        }


    };

    public RoomLooperOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first manager whose room id matches, or null for an empty list, a negative id or
     * no match.
     */
    private RoomIdProvider findByRoomId(ArrayList<? extends RoomIdProvider> managers, long roomId) {
        if (CollectionUtil.isCollectionEmpty(managers) || roomId < 0) {
            return null;
        }
        for (RoomIdProvider manager : managers) {
            if (manager.getRoomId() == roomId) {
                return manager;
            }
        }
        return null;
    }

    /**
     * Copies the items into the existing list instead of keeping the caller's list, so the
     * reference that getDataList hands out stays the same.
     */
    private void updateDataList(List<LiveRoomActBean> beans) {
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
        this.beans.clear();
        this.beans.addAll(beans);
    }

    private void configureLoop(List<LiveRoomActBean> beans) {
        // Looping, the 20-second auto scroll (20 * 1000) and the indicator are turned on only when
        // there are at least two items; a single item or an empty list gets none of them.
        if (!CollectionUtil.isCollectionEmpty(beans) && beans.size() > 1) {
            viewPager.setInfiniteLoop(true);
            viewPager.setAutoScroll(20 * 1000);
            indicator.setViewPager((UltraViewPagerView) viewPager.getViewPager());
            indicator.setVisibility(VISIBLE);
        } else {
            viewPager.setInfiniteLoop(false);
            viewPager.setAutoScroll(-1);
            indicator.setVisibility(GONE);
        }
    }

    private void dispatchVisible(int currentItem) {
        // Ignores an index past the end of beans and any null bean, so the listener only ever
        // receives a real item.
        if (beans == null || beans.size() <= currentItem) {
            return;
        }
        LiveRoomActBean bean = beans.get(currentItem);
        if (bean == null) {
            return;
        }
        if (listener != null)
            listener.onOperateVisible(bean);
    }

    /**
     * Releases the adapter only when it is a LeftOperatePagerAdapter. Once the pager's adapter and
     * page listener are cleared, every manager is released and the list emptied. Called on detach,
     * so setData must run again after re-attachment.
     */
    public void release() {
        if (viewPager != null && adapter != null) {
            PagerAdapter adapterTemp = viewPager.getAdapter();
            if (adapterTemp != null) {
                if (adapterTemp instanceof LeftOperatePagerAdapter) {
                    ((LeftOperatePagerAdapter) adapterTemp).release();
                }
            }
            viewPager.setAdapter(null);
            viewPager.setOnPageChangeListener(null);
        }

        if (!CollectionUtil.isCollectionEmpty(managers)) {
            for (RoomActivityManager manager : managers) {
                manager.release();
            }
            managers.clear();
        }
    }

    /**
     * isBottom chooses the layout and, unless the room type is a type 2 group or type 8, a 40 by
     * 40 dp pager. Those two room types always get 70 by 60 dp, whatever isBottom says.
     */
    public void init(Context context, boolean isBottom, int roomType) {
        this.context = context;
        LayoutInflater.from(context)
                .inflate(isBottom ? R.layout.layout_small_operate_viewpager : R.layout.layout_act_viewpager, this, true);
        viewPager = (SensitiveUltraViewPager) findViewById(R.id.ultra_viewpager);
        indicator = (UltraViewPagerIndicator) findViewById(R.id.ultra_viewpager_indivator);
        viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        viewPager.setFocusableInTouchMode(true);
        viewPager.setSrcollSensitivity(3);
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL);
        indicator.setFocusColor(this.context.getResources().getColor(R.color.white));
        indicator.setNormalColor(this.context.getResources().getColor(R.color.white_40));
        // The indicator dot radius is 2 dp converted to pixels for the current screen density.
        indicator.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                this.context.getResources().getDisplayMetrics()));
        if (AppState.FlagMatchers.isType2Group(roomType) || AppState.FlagMatchers.isType8(roomType)) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.width = DisplayUtil.dpToPx(70);
            params.height = DisplayUtil.dpToPx(60);
        } else if (isBottom) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.width = DisplayUtil.dpToPx(40);
            params.height = DisplayUtil.dpToPx(40);
        }

    }

    /**
     * Passes the ceremony to the manager registered for streamId; it is dropped when no manager
     * has that id.
     */
    public void updateCeremony(CeremonyInfo ceremony, long streamId) {
        final RoomActivityManager roomActivityManager = (RoomActivityManager) findByRoomId(managers, streamId);
        if (roomActivityManager != null) {
            roomActivityManager.onRtmMessage(ceremony);
        }
    }

    public void onRoomRefresh(long streamId) {
        // A hidden view skips the refresh, so its managers are not refreshed while it is not
        // visible.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (!CollectionUtil.isCollectionEmpty(managers)) {
            for (RoomActivityManager manager : managers) {
                manager.onRoomRefresh(streamId);
            }
        }
    }

    /**
     * isSelf becomes the adapter's enabled flag. Every call builds a new adapter from data, and
     * the page listener is set before the adapter.
     */
    public void setData(final List<LiveRoomActBean> data, final boolean isSelf) {
        if (viewPager == null) {
            return;
        }
        updateDataList(data);
        adapter = new LeftOperatePagerAdapter(data, operateCallback);
        adapter.setEnabledFlag(isSelf);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(adapter);
        configureLoop(data);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Returns the internal list itself, so callers see later updates from setData.
     */
    public List<LiveRoomActBean> getDataList() {
        return beans;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setOnOperateChangeListener(OnOperateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnOperateChangeListener {
        void onOperateVisible(LiveRoomActBean actBean);
    }

}
