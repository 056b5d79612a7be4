/*
 * Pager adapter that turns a list of live-room activity beans into pages. An RTM-status bean
 * becomes an RtmStatusView, and the callback is told about it. Any other bean becomes an image
 * view from the base class. The callback also hears about each destroyed page. release nulls the
 * list and callback, and pages are always reported as POSITION_NONE, so the next refresh rebuilds
 * or drops every page.
 */
package chat.meme.inke.operate_activity.room_view.left;

import operate.OperateCallback;

import android.view.View;
import android.view.ViewGroup;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.room_view.BaseOperatePagerAdapter;
import chat.meme.inke.view.RtmStatusView;

import com.fenvonor.meme.common.BaseApplication;

import app.util2.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class LeftOperatePagerAdapter extends BaseOperatePagerAdapter  {
    private ArrayList<LiveRoomActBean> items = new ArrayList<>();
    private OperateCallback callback;

    /**
     * The incoming beans are copied into this adapter's own list, so later changes to the caller's
     * list do not reach the pager.
     */
    public LeftOperatePagerAdapter(List<LiveRoomActBean> items, OperateCallback callback) {
        this.callback = callback;
        this.items.addAll(items);
    }

    private View createItemView(ViewGroup container, int position) {
        // Out-of-range positions or an empty list yield an empty placeholder View, so
        // instantiateItem never fails on a bad index.
        if (CollectionUtil.isCollectionEmpty(items)
                || position >= items.size()
                || position < 0) {
            return new View(BaseApplication.getAppContext());
        }

        LiveRoomActBean activityBean = items.get(position);
        if (activityBean == null) {
            return new View(BaseApplication.getAppContext());
        }

        if (activityBean.activityCode() == LiveRoomJumpType.RTMSTATUS) {
            // RTM 状态view
            RtmStatusView rtmStatusView = createRtmView(container, activityBean);
            if (callback != null) {
                // Hands the new status view to the caller so it can keep and update it while the
                // page exists.
                callback.onRtmStatusViewCreated(activityBean, rtmStatusView);
            }
            return rtmStatusView;
        }
        // Here the adapter adds the view to the container itself before returning it as the page
        // key.
        View itemView = createDraweeView(activityBean, false);
        container.addView(itemView);
        return  itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        if (CollectionUtil.isCollectionEmpty(items)) {
            if (callback != null) {
                callback.onItemDestroyed(null, object);
            }
        } else {
            // The modulo maps any position back into the current list, e.g. position 4 with 3
            // beans looks up index 1.
            LiveRoomActBean bean = items.get(position % items.size());
            if (bean != null) {
                if (callback != null) {
                    callback.onItemDestroyed(bean, object);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // The null check matters because release sets items to null.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    /**
     * After this, getCount returns 0, and with getItemPosition returning POSITION_NONE the refresh
     * removes every page; the callback is cleared first, so those removals are not reported.
     */
    public void release() {
        items = null;
        disableJsonTarget = false;
        callback = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone so any notifyDataSetChanged recreates all pages instead of
        // reusing them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(container, position);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, as createItemView returns the view itself.
        return view == object;
    }

    /**
     * Writes the inherited disableJsonTarget field; release resets it to false.
     */
    public void setEnabledFlag(boolean flag) {
        disableJsonTarget = flag;
    }
}
