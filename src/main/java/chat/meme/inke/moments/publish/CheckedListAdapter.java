/*
 * Shows the media picked for a post as thumbnails in a RecyclerView, backed directly by the
 * caller's list. Remote items load through Glide with centre crop and rounded corners, prefer
 * coverUri over uri, and show a play icon. Local items with a uri load through ImageLoader. Inside
 * each row, the delete button removes the bound item from the shared list, and a tap anywhere else
 * passes the item to OnPreviewClickListener.
 */
package chat.meme.inke.moments.publish;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import java.util.List;

public class CheckedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so a removal in onClick changes the caller's list as well.
     */
    private final List<PrePublishItem> items;
    private OnPreviewClickListener listener;

    public CheckedListAdapter(List<PrePublishItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckedViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moments_publish,
                        parent,
                        false));
    }

    public void setPreviewClickListener(OnPreviewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CheckedViewHolder) holder).bind(items.get(position), position);
    }

    private class CheckedViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final int thumbSize;
        private final MeMeDraweeView thumbView;
        private final View playView;
        private final View deleteView;
        /**
         * Set on every bind, so onClick acts on the item the recycled holder currently shows.
         */
        private PrePublishItem item;

        public CheckedViewHolder(@NonNull View view) {
            super(view);
            // 8dp converted to pixels, passed to RoundedCorners for remote thumbnails.
            this.thumbSize = DisplayUtil.dpToPx(8.0F);
            this.thumbView = view.findViewById(R.id.moment_choice_thumb);
            this.playView = view.findViewById(R.id.video_play_view);
            this.deleteView = view.findViewById(R.id.image_del_view);

            // The delete button and the whole row share this holder as their listener, and onClick
            // tells them apart by comparing view identity.
            this.deleteView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        void bind(PrePublishItem item, int position) {
            this.item = item;
            if (item.isRemoteMedia()) {
                this.playView.setVisibility(View.VISIBLE);
                RequestManager requestManager = Glide.with(this.itemView.getContext());
                // Uses the cover image when there is one, otherwise the media uri itself.
                RequestBuilder<Drawable> requestBuilder = requestManager.load(item.coverUri == null ? item.uri
                        : item.coverUri);
                requestBuilder.transform(new CenterCrop(), new RoundedCorners(this.thumbSize))
                        .into(this.thumbView);
            } else if (item.uri != null) {
                this.playView.setVisibility(View.GONE);
                ImageLoader.with(this.thumbView).loadUri(item.uri);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == this.deleteView && items != null) {
                // List.remove(Object) drops the first element equal to the bound item.
                items.remove(this.item);
            } else if (view == this.itemView) {
                // Taps are ignored until a preview listener is set.
                if (listener != null) {
                    listener.onClickPrePublish(this.item);
                }
            }
        }
    }

    public interface OnPreviewClickListener {
        void onClickPrePublish(PrePublishItem item);
    }
}
