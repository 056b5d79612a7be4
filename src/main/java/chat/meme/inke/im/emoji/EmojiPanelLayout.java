/*
 * Shows the emoji set as pages in a ViewPager. Each page is a seven-column RecyclerView grid of 20
 * emojis, and a dot indicator is bound to the pager. The constructor computes the page count from
 * EmojiManager. onFinishInflate then finds the child views, gives the indicator that count and
 * installs the pager adapter, so the count has to exist before inflation finishes. Taps on every
 * page go through one shared click listener, which turns the tapped cell into a global emoji index
 * and sends either a selection or a backspace to the registered IEmoticonSelectedListener.
 */
package chat.meme.inke.im.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util2.DisplayUtil;

import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.moments.photo.StaggeredGridSpace;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import emoji.EmojiManager;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import logging.Logger2;

import net.lucode.hackware.magicindicator.MagicIndicator;

import ui.indicator.IndicatorPagerBinder;

/**
 * 表情面板布局
 */
public class EmojiPanelLayout extends LinearLayout {
    private ViewPager pager;
    private View sendView;
    private View sendLayout;
    private IEmoticonSelectedListener listener;
    /**
     * Number of 20-emoji pages, rounded up; stays 0 in edit mode or when there are no emojis.
     */
    private int pageCount;

    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, BaseViewHolder holder, int position) {
            // Global index is the cell position plus the current page times 20; for example, cell
            // 3 on page 2 gives 43. This assumes the tapped page is the pager's current item.
            int index = position + pager.getCurrentItem() * 20;
            // With no listener registered, taps are dropped.
            if (listener != null) {

                // A cell backed by the page adapter's delete holder becomes a backspace instead of
                // an emoji lookup, so the computed index is not used for it.
                if (holder instanceof EmojiPageAdapter.EmojiDeleteHolder) {
                    listener.onEmojiconBackspaceClicked();
                } else {
                    Emojicon emojicon = Emojicon.fromChars(EmojiManager.getInstance().getEmoji(index));
                    listener.onEmojiSelected(emojicon);
                }

            }
        }
    };

    public EmojiPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout preview skips every EmojiManager call, so pageCount stays 0 there.
        if (isInEditMode()) {
            // in editmode, don't.
            return;
        }

        // 20 emojis per page
        pageCount = EmojiManager.getInstance().getEmojiCount() / 20;
        // Rounds up for a partial last page; for example, 45 emojis gives 45 / 20 = 2, remainder
        // 5, so 3 pages.
        if (EmojiManager.getInstance().getEmojiCount() % 20 != 0) {
            pageCount += 1;
        }

    }

    public void showSendPanel(final EmojiPanelSendListener sendListener) {
        // Sets the height to the emoji_panel_max_height dimension before showing the send row.
        // This needs existing layout params and the views found in onFinishInflate.
        getLayoutParams().height = BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.emoji_panel_max_height);
        sendLayout.setVisibility(VISIBLE);
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null sendListener leaves the send view clickable, but clicks do nothing.
                if (sendListener != null) {
                    sendListener.onSendClick();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        pager = (ViewPager) findViewById(R.id.view_page);
        sendView = findViewById(R.id.send_view);
        sendLayout = findViewById(R.id.send_layout);

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.emoji_page_indicator);
        ScaleCircleNavigator commonNavigator = new ScaleCircleNavigator(getContext());
        // Relies on pageCount already being set by the constructor, which runs before inflation
        // finishes.
        commonNavigator.setCircleCount(pageCount);
        commonNavigator.setNormalCircleColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_color_secondary));
        commonNavigator.setSelectedCircleColor(BaseApplication.getAppContext().getResources().getColor(R.color.new_text_main_color));
        commonNavigator.setMaxRadius(DisplayUtil.dpToPxWithContext(getContext(), 4.0F));
        magicIndicator.setNavigator(commonNavigator);
        // Hands the indicator and the pager to IndicatorPagerBinder so the dots follow the pages.
        IndicatorPagerBinder.bindPager(magicIndicator, pager);

        pager.setAdapter(new EmojiPagerAdapter());
        // Keeps one page on each side of the current page; pages further away go through
        // destroyItem.
        pager.setOffscreenPageLimit(1);
    }

    /**
     * A null argument is rejected with a warning, and any previously set listener stays in place.
     */
    public void setListener(IEmoticonSelectedListener listener) {
        if (listener != null) {
            this.listener = listener;
        } else {
            Logger2.warn("%s emoji panel listener is null", "LIVE-IM");
        }
    }

    /**
     * ViewPager 的适配器
     */
    private class EmojiPagerAdapter extends PagerAdapter {

        /**
         * Pixel gaps from 8dp (between cells) and 4dp (edges), computed once when the adapter is
         * built.
         */
        private int cellSpacing;
        private int edgeSpacing;

        public EmojiPagerAdapter() {
            cellSpacing = DisplayUtil.dpToPxWithContext(getContext(), 8.0F);
            edgeSpacing = DisplayUtil.dpToPxWithContext(getContext(), 4.0F);
        }

        @Override
        public int getCount() {
            // Reports at least one page so the pager is never empty, even when pageCount is 0.
            return pageCount == 0 ? 1 : pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the view itself, because instantiateItem returns the RecyclerView it
            // adds.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds a new RecyclerView filling the pager.
            RecyclerView layout = new RecyclerView(getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);

            layout.setLayoutManager(layoutManager);
            layout.addItemDecoration(new StaggeredGridSpace(edgeSpacing, cellSpacing, cellSpacing, 7));
            // The page starts at emoji 20 * position, the same offset the click listener adds back
            // to find the global index.
            BaseRecyclerViewAdapter<String> adapter = new EmojiPageAdapter(getContext(), 20 * position);
            adapter.setItemClickListener(itemClickListener);
            layout.setAdapter(adapter);
            layout.setFadingEdgeLength(0);
            container.addView(layout);

            return layout;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes a data-set change rebuild every page instead of reusing the old
            // views.
            return POSITION_NONE;
        }
    }
}
