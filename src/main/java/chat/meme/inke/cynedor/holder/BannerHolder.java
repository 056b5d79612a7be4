/*
 * RecyclerView holder that shows one FeedSection's items as an image carousel. The constructor
 * builds the carousel once over the list imageUrls. bindBanner later clears that same list,
 * refills it with the section's cover URLs, switches auto-play and looping by item count and asks
 * the banner to refresh. A tap on a page goes to onBannerClick. It blocks guests, checks the
 * indexes again, logs bad ones to Kibana and otherwise records analytics and opens the item's
 * schema.
 */
package chat.meme.inke.cynedor.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import banner.BannerImageHolder;

import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.utils.AnalyticsTracker;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;

import logging.KibanaFactory;

import app.tourist.TouristManager;

import app.util2.DisplayUtil;

import scheme.SchemeRouter;

import java.util.ArrayList;
import java.util.List;

public class BannerHolder extends RecyclerView.ViewHolder {

    ConvenientBanner banner;
    /**
     * Used as both the top and the bottom margin. Nothing shown changes it from 0.
     */
    private int bannerMargin = 0;
    private final int sideMargin = DisplayUtil.dpToPx(8.0F);
    /**
     * One list object is kept for the holder's lifetime. bindBanner refills it in place and does
     * not replace it.
     */
    private List<String> imageUrls;

    public BannerHolder(View itemView) {
        super(itemView);
        banner = (ConvenientBanner) itemView.findViewById(R.id.item_convenientBanner);
        banner.startTurning(4000L);
        imageUrls = new ArrayList<>();
        banner.setPages(BannerImageHolder::new, imageUrls);
    }

    public void bindBanner(Context context, List<HotFeedBean.FeedSection> dataList, int position, boolean needRightMargin) {


        // Returns early and leaves the previous pages showing when the section or its item list is
        // missing or empty.
        if (dataList == null || dataList.isEmpty() ||
                dataList.get(position) == null ||
                dataList.get(position).list == null || dataList.get(position).list.isEmpty()
        ) {
            return;
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) banner.getLayoutParams();
        // Despite the flag's name, true sets both the left and the right margin to sideMargin, and
        // false sets both to 0.
        int leftMargin = needRightMargin ? sideMargin : 0;
        int rightMargin = needRightMargin ? sideMargin : 0;
        layoutParams.setMargins(leftMargin, bannerMargin, rightMargin, bannerMargin);

        List<HotFeedBean.HotFeedItem> itemList = dataList.get(position).list;

        imageUrls.clear();
        for (int i = 0; i < itemList.size(); i++) {
            // Adding at index i into the cleared list appends in order, so page i shows item i. A
            // null coverUrl is added as it is.
            imageUrls.add(i, itemList.get(i).coverUrl);
        }
        // With a single image, turning and looping stop, so the lone page does not cycle. With two
        // or more, pages turn every 4000 ms and loop.
        if (imageUrls.size() == 1) {
            banner.stopTurning();
            banner.setLoopAndPaging(false, false);
        } else {
            banner.startTurning(4000L);
            banner.setLoopAndPaging(true, false);
        }
        banner
                .setPageIndicator(new int[]{R.drawable.point_circle_99ffffff_bg,
                        R.drawable.point_circle_ffffff_bg})
                .setOnItemClickListener(position1 -> onBannerClick(context, position ,dataList,position1))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        banner.notifyDataSetChanged();
    }

    private static void onBannerClick(Context context, int position, List<HotFeedBean.FeedSection> dataList, int subPosition) {
        // Guests are stopped here, before any logging or routing.
        if (TouristManager.getInstance().blockGuestOperation(context)) {
            return;
        }

        // A stale section index is reported to Kibana under "banner_click" and the tap is dropped.
        if (position >= dataList.size()) {
            KibanaFactory.createKibana("banner_click")
                    .rootSubFlow("OnItemClick")
                    .rootFlowMsg("position >= dataList.size()")
                    .send();
            return;
        }

        HotFeedBean.FeedSection feedSection = dataList.get(position);
        if (feedSection == null || feedSection.list == null || subPosition >= feedSection.list.size()) {
            KibanaFactory.createKibana("banner_click")
                    .rootSubFlow("OnItemClick")
                    .rootFlowMsg("subList invalid")
                    .send();
            return;
        }

        HotFeedBean.HotFeedItem feedItem = feedSection.list.get(subPosition);

        // Logs the tap with the item's code and page index under the "hot" tab label, and then
        // routes the item's schema.
        AnalyticsTracker.trackBasicEvent("banner_click", 0L, 0L, "hot", feedItem.code, subPosition, "");

        SchemeRouter.handleUrlOnMain(context, feedItem.schema);
    }
}
