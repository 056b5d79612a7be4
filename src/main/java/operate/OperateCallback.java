package operate;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.view.RtmStatusView;

/**
 * Told when a page of the live room's operate pager creates its RTM status view, and when a page
 * is destroyed.
 */
public interface OperateCallback {

    void onRtmStatusViewCreated(LiveRoomActBean bean, RtmStatusView rtmStatusView);

    void onItemDestroyed(LiveRoomActBean bean, Object child);
}
