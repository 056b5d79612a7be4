/*
 * Shows up to four photos of a moment as equal square tiles in a RecyclerView. setMoment resets
 * the list and copies in the moment's photo urls. Each bind picks the photo url or, for a video
 * entry, its cover, and loads it into the tile. A tap opens the media preview of the whole moment
 * at the tapped position. Binding and the tap both read the moment field, so setMoment must be
 * called before any rows are bound.
 */
package chat.meme.inke.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.util2.DisplayUtil;

public class ImagePicAdapter extends RecyclerView.Adapter {
    private List<String> photoUrls;
    private UserMoment moment;
    private Context context;

    /**
     * Null input leaves the list untouched; otherwise the list is created on first use, the urls
     * are appended, and the whole view is refreshed.
     */
    private void addItems(List<String> items){
        if(items == null){
            return;
        }
        if(photoUrls == null){
            photoUrls = new ArrayList<>();
        }
        photoUrls.addAll(items);
        notifyDataSetChanged();
    }

    public void setMoment(UserMoment moment) {
        this.moment = moment;
        // Clearing first keeps a reused adapter from mixing in the previous moment's urls.
        if (photoUrls != null) {
            photoUrls.clear();
            notifyDataSetChanged();
        }
        // Six urls, say, become the sublist of indexes 0 to 3, so only four tiles appear, while a
        // tap still passes the full moment to the preview.
        if (moment.getPhotoUrls() != null && moment.getPhotoUrls().size() > 4) {
            addItems(moment.getPhotoUrls().subList(0, 4));//只显示四个
        } else {
            addItems(moment.getPhotoUrls());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moments_pic_info, parent, false);
        return new PicViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PicViewHolder) holder).bindImage(photoUrls.get(position), position);
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_moments_pic_view)
        MeMeDraweeView picView;
        @BindView(R.id.item_moments_pic_view_video_tag)
        View videoTag;

        int imageSize;

        public PicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The side length is the screen's short side less 62dp, split four ways. For example,
            // a 1080px short side at 3x density gives (1080 - 186) / 4 = 223 pixels after integer
            // division.
            imageSize = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(62.0F)) / 4;// 图片边长 = (屏幕尺寸 - 62dp) / 4
            picView.getLayoutParams().width = imageSize;
            picView.getLayoutParams().height = imageSize;
            itemView.getLayoutParams().width = imageSize;
            itemView.getLayoutParams().height = imageSize;

        }

        private void openPreview(int position, View v) {
            // The preview opens only when the moment has at least one photo url.
            if (moment.getPhotoUrls() != null && !moment.getPhotoUrls().isEmpty()) {
                IntentUtil.openMomentMediaPreview(ContextUtils.getActivity(itemView.getContext()), position, moment, null);
            }
        }

        public void bindImage(String url, int position) {
            boolean isVideo = moment.isVideo(position);
            if (isVideo) {
                // For a video entry, the tile shows the cover image instead of the url from the
                // list, and the video badge is made visible.
                url = moment.getVideoCover(position);
            }
            videoTag.setVisibility(isVideo ? View.VISIBLE : View.GONE);

            // An empty or null url shows the placeholder drawable directly instead of attempting a
            // load.
            if (TextUtils.isEmpty(url)) {
                ImageLoader.with(picView).loadResource(R.drawable.moments_place_image);
            } else {
                ImageLoader.with(picView)
                        .resize(imageSize, imageSize)
                        .placeholder(R.drawable.moments_place_image)
                        .failureImage(R.drawable.moments_place_image)
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .load(url);
            }
            itemView.setOnClickListener(v->openPreview(position, v));
        }
    }
}
