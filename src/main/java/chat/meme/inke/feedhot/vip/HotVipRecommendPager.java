/*
 * setData and setLoop both refresh the adapter and jump to firstPage without animation. With loop
 * on and more than one item, the adapter reports LOOP_PAGES pages and maps each page to an item by
 * position modulo the item count; otherwise it has one page per item.
 */
package chat.meme.inke.feedhot.vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import chat.meme.inke.cynedor.bean.HotFeedBean;
import cynedor.HotVipRecommendView;

/**
 * Pager of the VIP recommendation cards of the hot feed: one HotVipRecommendView a feed item,
 * neighbours peeking at the sides. With loop on, paging runs on past either end.
 */
public class HotVipRecommendPager extends ViewPager {
    private static final int LOOP_PAGES = 1000;

    private final List<HotFeedBean.HotFeedItem> items = new ArrayList<>();
    private boolean loop;

    public HotVipRecommendPager(@NonNull Context context) {
        super(context);
        // With clipping off, the side padding set in setPageMargin shows the neighbouring pages
        // instead of cutting them off.
        setClipToPadding(false);
        setAdapter(new VipAdapter());
    }

    /**
     * @param margin gap between pages
     * @param edge   negative: how far neighbouring pages show in at each side
     */
    public void setPageMargin(int margin, int edge) {
        setPageMargin(margin);
        // Only a negative edge produces side padding: an edge of -40 gives 40px on each side, and
        // an edge of 10 gives none.
        int side = Math.max(0, -edge);
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
    }

    public void setData(List<HotFeedBean.HotFeedItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        getAdapter().notifyDataSetChanged();
        setCurrentItem(firstPage(), false);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        getAdapter().notifyDataSetChanged();
        setCurrentItem(firstPage(), false);
    }

    private int firstPage() {
        if (!loop || items.isEmpty()) {
            return 0;
        }
        int middle = LOOP_PAGES / 2;
        // Starts near the middle, on a multiple of the item count, so the first item shows and
        // paging can go either way. With 3 items, 500 - 500 % 3 = 498, which maps to item 0.
        return middle - middle % items.size();
    }

    private class VipAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return loop && items.size() > 1 ? LOOP_PAGES : items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            HotVipRecommendView view = new HotVipRecommendView(container.getContext());
            view.bindData(items, position % items.size(), true);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page reports POSITION_NONE, so notifyDataSetChanged destroys and recreates all
            // page views and each card binds the new list.
            return POSITION_NONE;
        }
    }
}
