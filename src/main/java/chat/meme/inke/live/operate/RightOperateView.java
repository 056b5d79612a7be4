/*
 * Hosts a small horizontal pager of activity entries with an indicator. init inflates and styles
 * the pager and must run first, since bindData does nothing while viewPager is null. bindData then
 * copies the list, installs a new adapter and sets looping. Each page selection reports the entry
 * at the pager's current item to the registered listener. Detaching from the window calls release,
 * which frees the adapter and managers, so the view needs bindData again after it is reattached.
 */
package chat.meme.inke.live.operate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.manager.RoomActivityManager;
import chat.meme.inke.operate_activity.room_view.right.RightSmallOperatePagerAdapter;

import com.chika.live.R;
import chat.meme.inke.view.SensitiveUltraViewPager;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerIndicator;
import com.tmall.ultraviewpager.UltraViewPagerView;

import app.util2.CollectionUtil;
import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class RightOperateView extends FrameLayout {

    /**
     * Managers released and cleared by release().
     */
    private ArrayList<RoomActivityManager> viewHolders = new ArrayList<>();
    private Context context;
    private SensitiveUltraViewPager viewPager;
    private UltraViewPagerIndicator indicator;
    private RightSmallOperatePagerAdapter adapter;
    /**
     * This view's copy of the last bound list; dispatchOperateVisible indexes it by page.
     */
    private List<LiveRoomActBean> dataList = new ArrayList<>();
    /**
     * Reports the entry for viewPager.getCurrentItem() rather than the raw position argument.
     */
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            dispatchOperateVisible(viewPager.getCurrentItem());
        }
    };
    private OnOperateChangeListener listener;
    private int sourceType;

    public RightOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Refills the held list in place instead of keeping the caller's list; list must be non-null,
     * because addAll rejects null.
     */
    private void replaceData(List<LiveRoomActBean> list) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.clear();
        dataList.addAll(list);
    }

    /**
     * Empty or single-entry lists neither loop nor auto-scroll, and the indicator is hidden and not
     * attached to the pager again. Two or more entries enable both and show the indicator.
     */
    private void configureLoop(List<LiveRoomActBean> dataList) {
        if (CollectionUtil.isCollectionEmpty(dataList) || dataList.size() <= 1) {
            viewPager.setInfiniteLoop(false);
            viewPager.setAutoScroll(-1);
            indicator.setVisibility(View.GONE);
        } else {
            viewPager.setInfiniteLoop(true);
            viewPager.setAutoScroll(20000);
            indicator.setViewPager((UltraViewPagerView) viewPager.getViewPager());
            indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions past the end of dataList, null entries or a missing listener report nothing.
     */
    private void dispatchOperateVisible(int pos) {
        if (dataList != null && dataList.size() > pos) {
            LiveRoomActBean data = dataList.get(pos);
            if (data == null) {
                return;
            }
            if (listener != null) {
                listener.onOperateVisible(data);
            }
        }
    }

    /**
     * Lets the adapter free its own resources before detaching it, then drops the page listener
     * and releases every manager. Called again, it finds no adapter and an empty list.
     */
    public void release() {
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter instanceof RightSmallOperatePagerAdapter) {
                ((RightSmallOperatePagerAdapter) adapter).release();
            }
            viewPager.setAdapter(null);
            viewPager.setOnPageChangeListener(null);
        }
        if (!CollectionUtil.isCollectionEmpty(viewHolders)) {
            for (RoomActivityManager manager : viewHolders) {
                manager.release();
            }
            viewHolders.clear();
        }
    }

    /**
     * Must be called once before bindData. It inflates the pager layout into this view and sets
     * horizontal scrolling, scroll sensitivity 3, and an indicator with white and 40% white colors
     * and a 2dp radius.
     */
    public void init(Context context, int sourceType) {
        this.context = context;
        this.sourceType = sourceType;
        LayoutInflater.from(context).inflate(R.layout.layout_small_operate_viewpager, this, true);
        viewPager = (SensitiveUltraViewPager) findViewById(R.id.ultra_viewpager);
        indicator = (UltraViewPagerIndicator) findViewById(R.id.ultra_viewpager_indivator);
        viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        viewPager.setFocusableInTouchMode(true);
        viewPager.setSrcollSensitivity(3);
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        indicator
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(this.context.getResources().getColor(R.color.white))
                .setNormalColor(this.context.getResources().getColor(R.color.white_40))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics()));

        // The cast requires the pager's layout params from the inflated layout to be LinearLayout
        // params; the pager is sized to 70 by 60 dp.
        LinearLayout.LayoutParams vpParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        vpParams.width = DisplayUtil.dpToPx(70.0F);
        vpParams.height = DisplayUtil.dpToPx(60.0F);
    }

    /**
     * The adapter is handed the caller's list, while dataList holds this view's own copy. Each
     * call replaces the adapter, and the page listener is set before it.
     */
    public void bindData(List<LiveRoomActBean> operates, boolean large) {
        if (viewPager != null) {
            replaceData(operates);
            adapter = new RightSmallOperatePagerAdapter(operates, large, sourceType);
            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(adapter);
            configureLoop(operates);
        }
    }

    /**
     * Detaching releases the pager and the managers.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<LiveRoomActBean> getDataList() {
        return dataList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setOnOperateChangeListener(OnOperateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives each entry that becomes the current page.
     */
    public interface OnOperateChangeListener {

        void onOperateVisible(LiveRoomActBean bean);
    }

}
