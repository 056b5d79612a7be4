/*
 * Renders one hot-feed recommendation card. bindData picks a feed from the list and loads its
 * cover. For ordinary streams it also fills in the nickname, medal, a locale-dependent audience
 * count and the lock tag. Paid streams get only the cover and a paid logo, with the other overlays
 * hidden. Tapping the card opens the feed through a throttled click listener.
 */
package cynedor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import banner.FeedViewUtils;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import app.click.ThrottledClickListener;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import java.util.List;

public class HotVipRecommendView extends FrameLayout {
    MeMeDraweeView pictureView;
    TextView nickView;
    MeMeDraweeView medalView;
    TextView audienceNumView;
    private View lockTagView;
    private View paidCoverLogoView;
    private View picMaskView;
    private View audienceLayoutBg;
    private View audienceLayout;

    public HotVipRecommendView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hot_vip_recommend, this, true);
        pictureView = findViewById(R.id.vip_recommend_pic_view);
        nickView = findViewById(R.id.vip_recommend_nick_view);
        medalView = findViewById(R.id.vip_recommend_medal_view);
        audienceNumView = (TextView) findViewById(R.id.audience_num);
        lockTagView = findViewById(R.id.iv_lock_tag);
        paidCoverLogoView = findViewById(R.id.paid_cover_logo);
        picMaskView = findViewById(R.id.vip_recommend_pic_mask_view);
        audienceLayoutBg = findViewById(R.id.audience_layout_bg);
        audienceLayout = findViewById(R.id.audience_layout);
    }

    public void bindData(List<HotFeedBean.HotFeedItem> item, int position, boolean bigStyle) {
        // Returns without changes when the list is null or empty, or when position is past the
        // end; with 3 items, position 3 is ignored.
        if (item == null || item.isEmpty() || item.size() <= position) {
            return;
        }

        final StreamFeed feed = item.get(position).ext;
        // Copies the list item's name onto the feed it carries, so both the nickname text and the
        // feed passed to openStreamFeed use it.
        feed.setNickname(item.get(position).name);
        // Only the big style sets the cover size (312 by 210 dp); with false the layout params are
        // left as they are.
        if (bigStyle) {
            int width = app.util2.DisplayUtil.dpToPx(312);
            int height = app.util2.DisplayUtil.dpToPx(210);
            pictureView.getLayoutParams().width = width;
            pictureView.getLayoutParams().height = height;
        }

        // The listener captures this bind's feed, so each rebind replaces it and a tap opens the
        // most recently bound feed.
        setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openStreamFeed(getContext(), feed, "hot", 0,
                        "hot");
            }
        }));
        boolean isPaidStream = FeedViewUtils.isPaidStreamFeed(feed);
        ImageLoader.with(pictureView, ScalingUtils.ScaleType.CENTER_CROP)
                .placeholder(R.drawable.default_cover, ScalingUtils.ScaleType.CENTER_CROP)
                .load(feed.getCoverUrl());
        paidCoverLogoView.setVisibility(isPaidStream ? VISIBLE : GONE);
        picMaskView.setVisibility(isPaidStream ? GONE : VISIBLE);
        audienceLayoutBg.setVisibility(isPaidStream ? GONE : VISIBLE);
        audienceLayout.setVisibility(isPaidStream ? GONE : VISIBLE);
        nickView.setVisibility(isPaidStream ? GONE : VISIBLE);
        // Paid streams stop here, so the medal, audience count and lock tag are not updated for
        // them.
        if (isPaidStream) {
            return;
        }
        nickView.setText(feed.getNickname());

        boolean free = PreLoadImageHelper.showPrettyImageWithSize(feed.getMedalId(), medalView, DisplayUtil.dpToPx(20));
        if (!free) {
            medalView.setVisibility(View.GONE);
        }
        // Counts below 1000 show plainly. From 1000 to 9999, Chinese and Japanese locales also
        // show plain numbers, while others get formatThousands(3, score) plus the noble_wan
        // string.
        if (feed.score < 10000) {
            if (feed.score < 1000) {
                audienceNumView.setText(CommonUtils.formatLong(feed.score));
            } else if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
                audienceNumView.setText(CommonUtils.formatLong(feed.score));
            } else {
                audienceNumView
                        .setText(CommonUtils.formatThousands(3, feed.score)
                                + BaseApplication.getAppContext().getString(R.string.noble_wan));
            }
        } // 中文 或 日文
        else if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
            // From 10000 up, scores of 100000000 or more are divided by 10000 and get
            // numberbillion, while smaller ones keep noble_wan; 250000 becomes formatWan(4,
            // 250000) plus noble_wan.
            if (feed.score >= 100000000) {
                audienceNumView.setText(CommonUtils.formatWan(4, feed.score
                        / 10000) + BaseApplication.getAppContext().getString(R.string.numberbillion));
            } else {
                audienceNumView.setText(CommonUtils.formatWan(4, feed.score) + BaseApplication.getAppContext().getString(R.string.noble_wan));
            }
        } // 其它语言
        else {
            // Other locales switch to numberbillion at 1000000 after dividing by 100, so 2500000
            // goes through formatWan(4, 25000); below that, formatThousands(3, score) plus
            // noble_wan is used.
            if (feed.score >= 1000000) {
                audienceNumView.setText(CommonUtils.formatWan(4, feed.score
                        / 100) + BaseApplication.getAppContext().getString(R.string.numberbillion));
            } else {
                audienceNumView.setText(CommonUtils.formatThousands(3, feed.score) + BaseApplication.getAppContext().getString(R.string.noble_wan));
            }
        }
        // Reached only for non-paid streams; the tag follows isNeedPwd.
        lockTagView.setVisibility(feed.isNeedPwd() ? VISIBLE : GONE);
    }
}
