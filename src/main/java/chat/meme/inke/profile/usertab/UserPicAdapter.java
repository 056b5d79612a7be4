/*
 * Adapter for a grid of photo URLs. Each cell starts square at a width derived from the screen's
 * short side and the column count. The image is loaded through Glide as an RGB_565 bitmap, and the
 * cell height then follows the bitmap's aspect ratio, clamped between 80 and 248 dp. Tapping a
 * cell opens ImageSliderActivity with the whole array and the tapped position.
 */
package chat.meme.inke.profile.usertab;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;

import chat.meme.inke.moments.ImageSliderActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.transition.Transition;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

public class UserPicAdapter extends RecyclerView.Adapter {
    private String[] photos;
    private float itemWidth =0;

    /**
     * Example: a 1080 px short side minus 108 px (36 dp at 3x density), over 2 columns, gives 486
     * px per cell.
     */
    public UserPicAdapter(int column){
        // screen width minus 36dp, split evenly over the columns
        itemWidth = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(36)) / column ;
    }

    public void setPhotos(String[] photos) {
        // Null or empty input is ignored, so the previously shown photos stay in place.
        if (photos == null || photos.length <= 0) return;
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (photos == null) return 0;
        return photos.length;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_pic,parent,false);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PicViewHolder)holder).bind(position);
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        CustomTarget<Bitmap> photoTarget;

        public PicViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.item_user_photo_view);
        }

        public void bind(int position) {
            // The cell is made square before loading, so it has a size while the image is on its
            // way.
            photoView.getLayoutParams().width = (int) itemWidth;
            photoView.getLayoutParams().height = (int) itemWidth;
            // A recycled holder first clears its previous Glide target, so an older request cannot
            // put its image into this cell.
            if (photoTarget != null) {
                Glide.with(itemView.getContext()).clear(photoTarget);
            }
            photoTarget = Glide.with(itemView.getContext())
                    .asBitmap()
                    .load(ImageLoader.resolveUrl(photos[position]))
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            photoView.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (null != bitmap) {
                                // Height = width × bitmap height ÷ bitmap width. Example with
                                // width 486: a 1000×2000 bitmap gives 972, cut down to 248 dp; a
                                // 2000×500 bitmap gives 121, raised to 80 dp.
                                int height = (int) ( itemWidth * bitmap.getHeight() / bitmap.getWidth());
                                if (height < DisplayUtil.dpToPx(80)){
                                    height = DisplayUtil.dpToPx(80);
                                }else if(height > DisplayUtil.dpToPx(248)){
                                    height = DisplayUtil.dpToPx(248);
                                }
                                photoView.getLayoutParams().width = (int) itemWidth;
                                photoView.getLayoutParams().height = height ;
                                photoView.setImageBitmap(bitmap);
                            }
                        }
                    });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null == photos || photos.length < 0 ) return;
                    // Uses the position captured at bind time and the full photo array.
                    ImageSliderActivity.start(itemView.getContext(),photos,position);
                }
            });
        }
    }
}
