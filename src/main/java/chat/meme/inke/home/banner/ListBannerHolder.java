/*
 * Shows a list of banners as an auto-turning carousel inside a RecyclerView row. bindData sizes
 * the carousel, copies each banner's cover URL into the page list in order, and wires page clicks
 * back to the same banner list by position. A click is dropped for a blocked guest. Otherwise it
 * logs an analytics event when setSourceType gave a known feed type, then routes the banner's
 * schema. updateMargins can later replace the margins that bindData set.
 */
package chat.meme.inke.home.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import banner.BannerImageHolder;

import chat.meme.inke.utils.AnalyticsTracker;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;

import scheme.SchemeRouter;

import java.util.ArrayList;
import java.util.List;

import app.tourist.TouristManager;

import app.util2.DisplayUtil;

public class ListBannerHolder extends RecyclerView.ViewHolder {


    /**
     * Feed key from setSourceType. getSourceName turns a null or unknown key into an empty name,
     * and an empty name skips the click event.
     */
    String sourceType;
    ConvenientBanner convenientBanner;

    public ListBannerHolder(View itemView) {
        super(itemView);
        convenientBanner = itemView.findViewById(R.id.item_convenientBanner);
        // Turns pages every 4000 ms from creation. bindData later stops or restarts turning to
        // match the page count.
        convenientBanner.startTurning(4000L);
    }

    private void handleItemClick(Context context, List<BannerBean> banners, int position) {
        // The guest check comes first, so a blocked click neither logs nor navigates.
        if (TouristManager.getInstance().blockGuestOperation(context)) {
            return;
        }
        String sourceName = getSourceName();
        if (!TextUtils.isEmpty(sourceName)) {
            AnalyticsTracker.trackBasicEvent("banner_click", 0L, 0L,
                    sourceName, banners.get(position).bannerCode, position, "");
        }
        // The page position indexes banners, which is in the same order as the urls built in
        // bindData, so page i routes banner i's schema.
        SchemeRouter.handleUrlOnMain(context, banners.get(position).schema);
    }

    public void bindData(Context context, List<BannerBean> banners) {
        // A null or empty list returns early and leaves the previous pages and layout as they
        // were.
        if (banners == null || banners.isEmpty()) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) convenientBanner.getLayoutParams();
        // Height is fixed at 76 dp. The margins come from protected getters, so a subclass can
        // change the spacing without touching this method.
        params.height = DisplayUtil.dpToPx(76.0F);
        params.bottomMargin = getBottomMargin();
        params.topMargin = getTopMargin();
        params.setMarginStart(0);
        params.setMarginEnd(0);
        final List<String> urls = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            urls.add(i, banners.get(i).coverUrl);
        }

        // With one page, turning and looping are switched off so the single banner stays still.
        // With two or more pages, they loop every 4000 ms.
        if (urls.size() == 1) {
            convenientBanner.stopTurning();
            convenientBanner.setCanLoop(false);
        } else {
            convenientBanner.setCanLoop(true);
            convenientBanner.startTurning(4000L);
        }
        // The click lambda captures this call's banners list, so the next bindData replaces it
        // along with the pages.
        convenientBanner.setPages(BannerImageHolder::new, urls)
                .setPageIndicator(new int[]{R.drawable.point_circle_99ffffff_bg,
                        R.drawable.point_circle_ffffff_bg})
                .setOnItemClickListener(position -> handleItemClick(context, banners, position))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    public String getSourceName() {
        String sourceName = "";
        // For example, "many" reports "chat" and "latest" reports "newest". Any other value gives
        // "".
        if (TextUtils.equals(sourceType, "latest")) {
            sourceName = "newest";
        } else if (TextUtils.equals(sourceType, "newstar")) {
            sourceName = "newstar";
        } else if (TextUtils.equals(sourceType, "many")) {
            sourceName = "chat";
        } else if (TextUtils.equals(sourceType, "link")) {
            sourceName = "link";
        } else if (TextUtils.equals(sourceType, "voice")) {
            sourceName = "voice";
        } else if (TextUtils.equals(sourceType, "hot")) {
            sourceName = "hot";
        }
        return sourceName;
    }

    public void updateMargins(boolean first, boolean last) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) convenientBanner.getLayoutParams();
        params.setMarginStart(0);
        params.setMarginEnd(0);
        // A row that is both first and last gets 3 dp on both sides. A last row gets 3 dp below
        // and 6 dp above. Other rows keep the margins bindData gave them.
        if (first && last) {
            params.topMargin = params.bottomMargin = DisplayUtil.dpToPx(3.0F);
        } else if (last) {
            params.bottomMargin = DisplayUtil.dpToPx(3.0F);
            params.topMargin = DisplayUtil.dpToPx(6.0F);
        }
    }

    /**
     * Default spacing is 6 dp. It is protected so a subclass can change it.
     */
    protected int getBottomMargin() {
        return DisplayUtil.dpToPx(6.0F);
    }

    protected int getTopMargin() {
        return DisplayUtil.dpToPx(6.0F);
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
