/*
 * Static helpers for feed views: two methods hide every visible direct child of a ViewGroup except
 * the given ids, and two null-guarded checks tell whether a feed item is a paid room.
 */
package banner;

import android.view.View;
import android.view.ViewGroup;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.bean.HotFeedBean;

public class FeedViewUtils {
    public static void hideOtherChildren(ViewGroup viewGroup, int without, int skipId) {
        final int count = viewGroup.getChildCount();

        for (int i = 0; i < count; ++i) {
            final View view = viewGroup.getChildAt(i);

            if ((view != null) && (view.getId() != without) && (view.getId() != skipId)) {
                // Only VISIBLE children are changed; INVISIBLE ones keep their state. A child with
                // no id reports View.NO_ID (-1), so passing -1 as an excluded id spares such
                // children.
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void hideChildrenExcept(ViewGroup vg, int first, int second, int third) {
        final int count = vg.getChildCount();

        for (int i = 0; i < count; ++i) {
            final View view = vg.getChildAt(i);

            if ((view != null) && (view.getId() != first) && (view.getId() != second) && (view.getId() != third)) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    public static boolean isPaidStreamFeed(StreamFeed feed) {
        return feed != null ? feed.isPaidRoom() : false;
    }

    public static boolean isPaidHotFeed(HotFeedBean.HotFeedItem hotFeedItem) {
        // Gives false for a null item and also for a null ext, since isPaidStreamFeed guards its
        // own argument.
        return hotFeedItem != null ? isPaidStreamFeed(hotFeedItem.ext) : false;
    }
}
