/*
 * Shows two rank banners, one for the master list and one for the fans list, as carousel pages in
 * a RecyclerView row. bindData builds one RankBannerView per list, tagged with type 1 or 2, and
 * hands them to the carousel, where RankBannerHolder2 creates each page. A tap opens
 * RankListActivity with the tapped page's type in the "RankListType" extra.
 */
package chat.meme.inke.home.banner;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.bean.response.ChartRankBannerFeed;
import chat.meme.inke.home.banner.customview.RankBannerView;
import chat.meme.inke.home.banner.customview.RankBannerHolder2;
import chat.meme.inke.party.rank.view.RankListActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.DisplayUtil;

public class RankBannerHolder extends RecyclerView.ViewHolder {
    ConvenientBanner convenientBanner;

    public RankBannerHolder(View itemView) {
        super(itemView);
        convenientBanner = itemView.findViewById(R.id.item_convenientBanner);
        // Turns pages every 4000 ms from the moment the holder is created.
        convenientBanner.startTurning(4000L);
    }

    private static void handleItemClick(Context context, List<RankBannerView> banners, int position) {
        Intent intent = new Intent(context, RankListActivity.class);
        // NEW_TASK lets the activity start even when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The position picks the page, so page 0 sends type 1 (master) and page 1 sends type 2
        // (fans).
        intent.putExtra("RankListType", banners.get(position).getBannerType());
        context.startActivity(intent);
    }

    public void bindData(Context context, ChartRankBannerFeed chartRankBannerFeed) {
        // A null feed returns early and keeps the earlier pages and layout.
        if (chartRankBannerFeed == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) convenientBanner.getLayoutParams();
        // Height is 56 dp, with 6 dp above and below, until updateMargins changes them.
        params.height = DisplayUtil.dpToPx(56.0F);
        params.bottomMargin = params.topMargin = DisplayUtil.dpToPx(6.0F);
        params.setMarginStart(0);
        params.setMarginEnd(0);

        //data
        final List<RankBannerView> rankViews = new ArrayList<>();

        RankBannerView masterRank = new RankBannerView(context);
        // setData always records the type, but it keeps the list only when the list is non-empty.
        masterRank.setData(chartRankBannerFeed.getMasterList(), 1);
        rankViews.add(masterRank);

        RankBannerView fansRank = new RankBannerView(context);
        fansRank.setData(chartRankBannerFeed.getFansList(), 2);
        rankViews.add(fansRank);

        //viewpager
        if (rankViews.size() == 1) {
            convenientBanner.stopTurning();
            convenientBanner.setCanLoop(false);
        }
        convenientBanner.setPages(RankBannerHolder2::new, rankViews)
                .setPageIndicator(new int[]{R.drawable.point_circle_99ffffff_bg,
                        R.drawable.point_circle_ffffff_bg})
                .setOnItemClickListener(position -> handleItemClick(context, rankViews, position))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    public void updateMargins(boolean first, boolean last) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) convenientBanner.getLayoutParams();
        params.setMarginStart(0);
        params.setMarginEnd(0);
        // Unlike ListBannerHolder, a first row changes too: 2 dp top and 6 dp bottom. Middle rows
        // keep the 6 dp margins from bindData.
        if (first && last) {
            params.topMargin = params.bottomMargin = DisplayUtil.dpToPx(2.0F);
        } else if (last) {
            params.bottomMargin = DisplayUtil.dpToPx(2.0F);
            params.topMargin = DisplayUtil.dpToPx(6.0F);
        } else if (first) {
            params.topMargin = DisplayUtil.dpToPx(2.0F);
            params.bottomMargin = DisplayUtil.dpToPx(6.0F);
        }
    }
}
