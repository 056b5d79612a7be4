/*
 * Grid cell that turns the first gift into a wide banner when the gift has a new show URL, and
 * otherwise draws the normal square cell. bind sets the spacer and image aspect ratios and side
 * margins before handing over to NormalVh.bind. loadIcon loads the banner image with rounded
 * corners for that first cell, the plain show URL for other banner gifts, and defers to the base
 * loading for all other gifts.
 */
package chat.meme.inke.gift.panel.page.adapter;

import imaging.ImageRequestOptions;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.gift.IGiftItem;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

/**
 * 横幅礼物条目
 */
public class BannerVh extends NormalVh {

    private final View spaceView;
    /**
     * Converted once from 4dp to pixels and used only for the banner image.
     */
    private final int cornerRadius;

    public BannerVh(View view, SparseBooleanArray checkedStates, OnGiftCheckChangeListener listener) {
        super(view, checkedStates, listener);
        spaceView = view.findViewById(R.id.gift_item_space);
        cornerRadius = DisplayUtil.dpToPx(4f);
    }


    @Override
    public void bind(IGiftItem gift, int position) {
        //setLayout
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) spaceView
                .getLayoutParams();
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) animView
                .getLayoutParams();
        // Both branches set every field, so a recycled holder never keeps the banner ratio or
        // margins from an earlier position.
        if (position == 0 && gift != null && !TextUtils
                .isEmpty(gift.getNewShowUrl())) {
           //第一条礼物且有newShowUrl时使用横幅宽高
            params1.dimensionRatio = "359:80";
            params2.dimensionRatio = "359:80";
            int margin = DisplayUtil.dpToPx(8f);
            params2.leftMargin = margin;
            params2.rightMargin = margin;
        } else {
            //普通礼物的宽高
            params1.dimensionRatio = "94:106";
            params2.dimensionRatio = "1:1";
            params2.leftMargin = 0;
            params2.rightMargin = 0;
        }

        super.bind(gift, position);
    }

    @Override
    protected void loadIcon(boolean checked) {
        //横幅礼物单独加载图标
        if (gift.isBannerGift()) {
            // Same test as in bind, so the wide image only goes into a cell laid out as a banner.
            if (position == 0 && gift != null && !TextUtils
                    .isEmpty(gift.getNewShowUrl())) {
                //第一条且有newShowUrl时加载圆角横幅图
                ImageLoader.with(animView)
                        .placeholder(com.chika.live.R.drawable.ic_gift_n, ScalingUtils.ScaleType.CENTER)
                        .options(new ImageRequestOptions().setCornerRadius(cornerRadius))
                        .failureImage(com.chika.live.R.drawable.ic_gift_n, ScalingUtils.ScaleType.CENTER)
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .load(gift.getNewShowUrl());
            } else {
                //其余情况加载普通图标
                ImageLoader.with(animView)
                        .placeholder(com.chika.live.R.drawable.ic_gift_n)
                        .options(new ImageRequestOptions().setCornerRadius(0f))
                        .failureImage(com.chika.live.R.drawable.ic_gift_n)
                        .load(gift.getShowUrl());
            }
        } else {
            //非横幅礼物按普通逻辑加载
            super.loadIcon(checked);
        }
    }
}
