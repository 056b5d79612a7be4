/*
 * Recycler view holder that fills a home feed card from a StreamFeed: bindFeed loads the cover,
 * picks the caption and sets the room type icon. The generated binding class fills the view fields
 * before bindFeed runs. Subclasses change the caption rule by overriding shouldShowNickname.
 */
package chat.meme.inke.home.feed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.inke.bean.response.StreamFeed;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.view3.ViewUtils;

public class BaseHomeFeedHolder extends RecyclerView.ViewHolder {
    private String coverUrl;
    @BindView(R.id.iv_cover_view)
    @Nullable
    public MeMeDraweeView coverView;
    @BindView(R.id.highlight_title)
    @Nullable
    public TextView nicknameView;
    @BindView(R.id.iv_room_type_tag)
    @Nullable
    public ImageView roomTypeView;
    @BindView(R.id.paid_cover_logo)
    @Nullable
    public View paidLogoView;

    /**
     * Party video chats first go through the feed picture helper, and if it returns true the
     * drawee's own image is cleared. Any other feed resets the background and loads its cover URL.
     */
    private void bindCover(StreamFeed streamFeed) {
        ImageLoader imageLoader = ImageLoader.with(coverView);
        if (streamFeed.isPartyVideoChat() && ViewUtils.loadFeedPictures(coverView, streamFeed)) {
            coverView.setImageDrawable(null);
        } else {
            coverView.setBackground(null);
            coverUrl = streamFeed.getCoverUrl();
            // An empty or null URL skips the request and shows the bundled live icon with no fade.
            if (TextUtils.isEmpty(coverUrl)) {
                imageLoader.fadeDuration(0)
                        .loadResource(R.drawable.ic_home_live);
            } else {
                imageLoader.progressive()
                        .fadeDuration(0)
                        .placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                        .failureImage(R.drawable.ic_home_live, ScalingUtils.ScaleType.CENTER_CROP)
                        .scaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                        .load(coverUrl);
            }
        }
    }

    /**
     * A null feed leaves the holder untouched, so a recycled view keeps its previous content.
     */
    public void bindFeed(StreamFeed streamFeed) {
        if (streamFeed == null) {
            return;
        }

        bindCover(streamFeed);
        // The title is shown only when it is non-empty, the feed is not a party video chat and the
        // subclass does not ask for the nickname. In every other case the nickname is shown.
        if (!TextUtils.isEmpty(streamFeed.getTitle())
                && !streamFeed.isPartyVideoChat() && !shouldShowNickname()) {
            nicknameView.setText(streamFeed.getTitle());
        } else {
            nicknameView.setText(streamFeed.getNickname());
        }
        ViewUtils.setLiveLabelIcon(roomTypeView, streamFeed.newLiveRoomType);
    }

    /**
     * Hook for subclasses; returning true forces the nickname caption.
     */
    public boolean shouldShowNickname() {
        return false;
    }

    public BaseHomeFeedHolder(@NonNull View itemView) {
        super(itemView);
    }
}
