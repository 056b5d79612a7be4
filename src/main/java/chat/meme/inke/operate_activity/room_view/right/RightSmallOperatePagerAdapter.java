/*
 * Supplies the pages of a ViewPager from a list of room activity beans. It builds a
 * RoomNormalOperateView for OKLAMP beans and asks the base adapter's createDraweeView for the
 * others. Pages are added to the container when they are created and removed in destroyItem.
 * Returning POSITION_NONE makes every page rebuild on notifyDataSetChanged, which release relies
 * on to empty the pager.
 */
package chat.meme.inke.operate_activity.room_view.right;

import android.view.View;
import android.view.ViewGroup;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.room_view.BaseOperatePagerAdapter;
import chat.meme.inke.operate_activity.room_view.bottom.OnBottomOperateClickListener;
import chat.meme.inke.operate_activity.room_view.normal.RoomNormalOperateView;

import com.fenvonor.meme.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtil;

/**
 * Pager adapter for the small side items. OKLAMP beans get a RoomNormalOperateView; every other
 * bean gets a view from createDraweeView.
 */
public class RightSmallOperatePagerAdapter extends BaseOperatePagerAdapter {

    /**
     * The adapter's own copy of the beans; it is set to null by release, after which getCount
     * reports 0.
     */
    private ArrayList<LiveRoomActBean> beans = new ArrayList<>();
    private OnBottomOperateClickListener clickListener;
    /**
     * Tracks only the RoomNormalOperateView pages; drawee pages are never added here.
     */
    private List<View> views = new ArrayList<>();
    private int roomType;
    private boolean isSmallType;

    public RightSmallOperatePagerAdapter(List<LiveRoomActBean> beans, boolean isSmallType, int roomType) {
        super();
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
        this.isSmallType = isSmallType;
        this.roomType = roomType;
        // The caller's list is copied, so later changes to it do not reach the pager unless the
        // adapter is rebuilt.
        this.beans.addAll(beans);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    private View createItemView(ViewGroup container, final int position) {
        // An out-of-range position returns a drawee view with a null bean, and that view is not
        // added to the container.
        if (CollectionUtil.isCollectionEmpty(beans) || position >= beans.size() || position < 0) {
            return createDraweeView(null, true);
        } else {
            LiveRoomActBean bean = beans.get(position);
            if (bean == null) {
                // A null bean yields an empty placeholder View on the application context, which
                // is also not added to the container.
                return new View(BaseApplication.getAppContext());
            }
            if (bean.activityCode() == LiveRoomJumpType.OKLAMP) {
                RoomNormalOperateView operateView = new RoomNormalOperateView(container.getContext());
                operateView.setRoomType(roomType);
                operateView.bind(bean);
                operateView.setOnSubViewClickListener(clickListener);
                container.addView(operateView);
                views.add(operateView);
                return operateView;
            } else {
                View view = createDraweeView(bean, true);
                container.addView(view);
                return view;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views != null && views.size() > 0) {
            // Drawee pages are not in the list, so removing one of them leaves the list unchanged;
            // the page still leaves the container below.
            views.remove(object);
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (beans == null || beans.isEmpty()) {
            return 0;
        } else {
            return beans.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Emptying beans makes getCount 0, and with POSITION_NONE the notify call drops every page.
     */
    public void release() {
        beans = null;
        if (views != null) {
            views.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // No page keeps its position, so each data change destroys and recreates all pages.
        return POSITION_NONE;
    }
}
