/*
 * Shows one feed item as a tile with a cover image or a flat placeholder, the name, a compact
 * score and a lock tag. Views are bound in the constructor; bind then only updates their content
 * and visibility.
 */
package chat.meme.inke.cynedor.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import banner.FeedViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

public class KRecommendHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_hot_recommend_iv)
    MeMeDraweeView mCoverView;
    @BindView(R.id.item_hot_recommend_tv)
    TextView mNameView;
    @BindView(R.id.item_hot_score_tv)
    TextView mScoreView;
    @BindView(R.id.iv_lock_tag)
    View mLockIv;
    @BindView(R.id.paid_cover_logo)
    View paidLogo;

    public KRecommendHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    /**
     * True only when the item and its ext are both non-null and ext reports that a password is
     * needed.
     */
    private boolean isPasswordProtected(HotFeedBean.HotFeedItem item) {
        return item != null && item.ext != null ? item.ext.isNeedPwd() : false;
    }

    /**
     * A null item returns early and leaves the previous content in place. The score is shown only
     * when ext exists, formatted by CommonUtils.formatCompactCount.
     */
    public void bind(HotFeedBean.HotFeedItem item) {
        if (item == null)
            return;
        if (item.ext != null) {
            mScoreView.setVisibility(View.VISIBLE);
            mScoreView.setText(CommonUtils.formatCompactCount(item.ext.score));
        } else {
            mScoreView.setVisibility(View.GONE);
        }
        mNameView.setText(item.name);
        // ext may be null here, because the score branch above does not guard this call.
        boolean isPaidStreamFreed = FeedViewUtils.isPaidStreamFeed(item.ext);
        if (!TextUtils.isEmpty(item.coverUrl)) {
            ImageLoader.with(mCoverView).applyCoverStyle().load(item.coverUrl);

        } else {
            // Without a cover URL, the previous image is cleared and a flat background color is set instead.
            mCoverView.setImageDrawable(null);
            mCoverView.setBackgroundColor(Color.parseColor("#eceff0"));
        }
        // The lock shows only for a password-protected item that is not a paid stream. For
        // example, a protected paid stream hides it, and a protected free stream shows it.
        mLockIv.setVisibility(!isPasswordProtected(item) || isPaidStreamFreed ? View.GONE : View.VISIBLE);


    }
}
