/*
 * Shows one recommended room as a square cover with its name, a lock icon for password rooms, and
 * either a label icon or a live-type tag. bindData sets the views on every call because the holder
 * is recycled. A paid room ends the bind early, after showing the paid logo.
 */
package chat.meme.inke.cynedor.holder;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import banner.FeedViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util2.DisplayUtil;
import app.view3.ViewUtils;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.bean.HotFeedBean;

import com.chika.live.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import com.facebook.drawee.controller.BaseControllerListener;

public class RecommendHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_hot_recommend_root_view)
    View rootView;
    @BindView(R.id.iv_pk_tag)
    ImageView mPKView;
    @BindView(R.id.item_hot_recommend_iv)
    MeMeDraweeView mCoverView;
    @BindView(R.id.iv_label_view)
    MeMeDraweeView mLabelView;
    @BindView(R.id.iv_lock_tag)
    ImageView mLockIv;
    @BindView(R.id.item_hot_recommend_tv)
    TextView mNameView;
    @BindView(R.id.feed_mask)
    View mFeedMask;
    @BindView(R.id.paid_cover_logo)
    View mPaidLogo;

    /**
     * The cover side is 148/360 of the screen's short side, computed once when the class loads;
     * for example, a 1080px short side gives 444px.
     */
    public static int coverSize = (int) (DisplayUtil.getShortSide() * 148f / 360);

    public RecommendHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // Both dimensions get coverSize, which makes the cover square whatever size the layout
        // declares.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCoverView.getLayoutParams();
        layoutParams.width = layoutParams.height = coverSize;
    }

    private boolean isPasswordRoom(HotFeedBean.HotFeedItem item) {
        if (item != null && item.ext != null) {
            return item.ext.isNeedPwd();
        }
        return false;
    }

    public void bindData(HotFeedBean.HotFeedItem item, String type) {
        if (item == null) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        boolean isPayRoom = FeedViewUtils.isPaidHotFeed(item);
        // An empty URL clears any image left over from a previous item and shows a plain
        // background colour instead.
        if (!TextUtils.isEmpty(item.coverUrl)) {
            ImageLoader.with(mCoverView).applyCoverStyle().load(item.coverUrl);
        } else {
            mCoverView.setController(null);
            mCoverView.setBackgroundColor(Color.parseColor("#eceff0"));
        }
        // Paid rooms keep only the cover and the paid logo among the item's children and return
        // early, so the name, lock and tags are not bound.
        if (isPayRoom) {
            FeedViewUtils.hideOtherChildren((ViewGroup) itemView, R.id.item_hot_recommend_iv, R.id.paid_cover_logo);
            mPaidLogo.setVisibility(View.VISIBLE);
            return;
        }
        mPaidLogo.setVisibility(View.GONE);
        // The mask and name are made visible on each non-paid bind, so a holder reused after a
        // paid item shows them again.
        mFeedMask.setVisibility(View.VISIBLE);
        mNameView.setVisibility(View.VISIBLE);
        // For contentRecommend, the label icon is shown at 16dp height with its width taken from
        // the aspect ratio; for example, a 2:1 image at 48px height is 96px wide. The live-type
        // tag is hidden.
        if (TextUtils.equals(type, "contentRecommend")) {
            if (!TextUtils.isEmpty(item.iconImage)) {
                ImageLoader.with(mLabelView)
                        .resize(DisplayUtil.dpToPx(16.0f))
                        .listener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);
                                if (imageInfo != null) {
                                    int newHeight = DisplayUtil.dpToPx(16.0f);
                                    int newWidth = (int) ((1.0f * imageInfo.getWidth() / imageInfo.getHeight()) * newHeight);
                                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLabelView.getLayoutParams();
                                    lp.width = newWidth;
                                    lp.height = newHeight;
                                    mLabelView.setLayoutParams(lp);
                                }
                            }
                        }).load(item.iconImage);
                mLabelView.setVisibility(View.VISIBLE);
            } else {
                mLabelView.setVisibility(View.GONE);
            }
            mPKView.setVisibility(View.GONE);
        } else {
            StreamFeed streamStatus = item.ext;
            if (streamStatus != null) {
                // The tag icon follows newLiveRoomType, and a non-empty youToBeTitle replaces it
                // with the live_label_youtube_small drawable.
                ViewUtils.setLiveLabelIcon(mPKView, streamStatus.newLiveRoomType);
                StreamFeed.VodInfo vodInfo = item.ext.vodInfo;
                if (vodInfo != null && !TextUtils.isEmpty(vodInfo.youToBeTitle)) {
                    mPKView.setImageResource(R.drawable.live_label_youtube_small);
                    mPKView.setVisibility(View.VISIBLE);
                }
            } else {
                mPKView.setVisibility(View.GONE);
            }
            mLabelView.setVisibility(View.GONE);
        }
        mNameView.setText(item.name);
        mLockIv.setVisibility(isPasswordRoom(item) ? View.VISIBLE : View.GONE);
    }

}
