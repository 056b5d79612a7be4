/*
 * Shows a VIP recommendation section in one RecyclerView cell. bind uses a looping, scaling pager
 * when the section has more than one entry, and a single fixed-size HotVipRecommendView otherwise.
 * Either view replaces whatever bannerPanel held. A title parsed from an entry's effectExtension
 * JSON goes into nickView: the first entry's title at bind time, then the selected page's title as
 * the pager moves. The constructor sets the cell's padding from the cache manager's column-split
 * setting.
 */
package chat.meme.inke.feedhot.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.ui.ScaleInTransformer;
import chat.meme.inke.feedhot.vip.HotVipRecommendPager;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import cynedor.HotVipRecommendView;

import app.util2.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VipRecommendHolder extends RecyclerView.ViewHolder {

    HotVipRecommendView bannerView;
    HotVipRecommendPager viewPager;
    TextView nickView;
    FrameLayout bannerPanel;

    public VipRecommendHolder(View itemView) {
        super(itemView);
        nickView = itemView.findViewById(R.id.item_vip_nick_view);
        bannerPanel = itemView.findViewById(R.id.item_vip_viewpager_panel);

        // In split columns there is no horizontal padding; otherwise there are 12 dp on each side.
        // Top padding is 8 dp and bottom 12 dp in both cases.
        if (FeedCacheManager.getInstance().isColumnsSplit()) {
            itemView.setPadding(0, DisplayUtil.dpToPx(8.0F), 0, DisplayUtil.dpToPx(12.0F));
        } else {
            itemView.setPadding(DisplayUtil.dpToPx(12.0F), DisplayUtil.dpToPx(8.0F), DisplayUtil.dpToPx(12.0F), DisplayUtil.dpToPx(12.0F));
        }

    }

    /**
     * Creates a new 312 × 210 dp view on every bind and replaces any child already in bannerPanel.
     */
    private void bindBanner(HotFeedBean.FeedSection section) {
        bannerView = new HotVipRecommendView(itemView.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(312.0F), DisplayUtil.dpToPx(210.0F));
        bannerView.setLayoutParams(lp);
        bannerView.bindData(section.list, 0, true);
        if (bannerPanel.getChildCount() > 0) {
            bannerPanel.removeAllViews();
        }
        bannerPanel.addView(bannerView);
    }

    /**
     * The listener updates the title only when the selected position indexes an entry that has a
     * feed; otherwise the previous title stays.
     */
    private void bindPager(HotFeedBean.FeedSection section) {
        viewPager = new HotVipRecommendPager(itemView.getContext());
        viewPager.setPageMargin(DisplayUtil.dpToPx(10.0F), -DisplayUtil.dpToPx(24.0F));
        viewPager.setData(section.list);
        viewPager.setPageTransformer(false, new ScaleInTransformer());
        viewPager.setLoop(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (section.list != null && position < section.list.size() && section.list.get(position).ext != null) {
                    bindTitle(section.list.get(position).ext);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (bannerPanel.getChildCount() > 0) {
            bannerPanel.removeAllViews();
        }
        bannerPanel.addView(viewPager);
    }

    /**
     * A missing or zero titleInvisible hides the title, because optInt returns 0 for a missing
     * key. Otherwise "title" is parsed as a JSON object keyed by app language. For example,
     * {"titleInvisible":1,"title":{"en":"Hi"}} shows "Hi" when getAppLanguage returns "en". A JSON
     * parse error is only printed and leaves the title's visibility unchanged. INVISIBLE keeps the
     * title's layout space.
     */
    private void bindTitle(StreamFeed feed) {
        if( feed != null && !TextUtils.isEmpty(feed.effectExtension) ) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(feed.effectExtension);

                if ( jsonObject.optInt("titleInvisible") == 0  ) {
                    setTitleVisibility(View.INVISIBLE);
                } else {
                    String titleJson = jsonObject.optString("title");
                    if ( TextUtils.isEmpty(titleJson) ) {
                        setTitleVisibility(View.INVISIBLE);
                    } else {
                        JSONObject titleJsonObj = new JSONObject(titleJson);
                        String title = titleJsonObj.optString(LocaleHelper.getAppLanguage());
                        if ( TextUtils.isEmpty(title) ) {
                            setTitleVisibility(View.INVISIBLE);
                        } else {
                            nickView.setText(title);
                            setTitleVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            setTitleVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null list returns and leaves the previous content in place. An empty list goes to
     * bindBanner, because a size of 0 is not above 1, and no title is bound.
     */
    public void bind(HotFeedBean.FeedSection section) {
        if (section.list == null) {
            return;
        }
        if (section.list.size() > 1) {
            bindPager(section);
        } else {
            bindBanner(section);
        }

        // 这边是绑定title
        if( section.list != null && !section.list.isEmpty() && section.list.get(0).ext != null ) {
            bindTitle(section.list.get(0).ext);
        }
    }

    private void setTitleVisibility(int visibility) {
        nickView.setVisibility(visibility);
    }
}
