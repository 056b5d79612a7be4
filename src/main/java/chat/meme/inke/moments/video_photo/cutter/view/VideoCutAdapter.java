/*
 * Feeds thumbnail bitmaps to a RecyclerView strip, one per item. The caller sets the item count,
 * the map of bitmaps keyed by frame time, and the interval between keys; item n shows the bitmap
 * stored under n × interval.
 */
package chat.meme.inke.moments.video_photo.cutter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.concurrent.ConcurrentHashMap;

public class VideoCutAdapter extends RecyclerView.Adapter<VideoCutAdapter.ViewHolder> {

    private final Context context;
    private int itemCount;
    /**
     * Concurrent map that the adapter only reads; for item n the key is n × interval.
     */
    private ConcurrentHashMap<Long, Bitmap> thumbnails;
    private long interval;

    private final int thumbHeight;
    private final int thumbWidth;

    public VideoCutAdapter(Context context) {
        this.context = context;
        this.thumbHeight = context.getResources().getDimensionPixelOffset(R.dimen.thumb_height);
        this.thumbWidth = context.getResources().getDimensionPixelOffset(R.dimen.thumb_width);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (thumbnails == null) {
            return;
        }

        // Item 3 with interval 1000 looks up key 3000; because interval is a long, the product is
        // a long that matches the map's key type.
        Bitmap bitmap = thumbnails.get(position * interval);
        if (bitmap != null && !bitmap.isRecycled()) {
            holder.imageView.setImageBitmap(bitmap);
        }else{
            // A missing or recycled bitmap clears the image, so a reused holder never shows a
            // previous item's frame.
            holder.imageView.setImageBitmap(null);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_thumb, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The item count does not depend on the map's size; items without a bitmap show empty.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_thumb_iv);
        }

    }

    public void setThumbnails(ConcurrentHashMap<Long, Bitmap> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

}
