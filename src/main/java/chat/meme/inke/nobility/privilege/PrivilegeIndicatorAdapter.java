/*
 * Supplies fixed-size square image cells for a RecyclerView, one per privilege item. Each bound
 * cell loads the item's indicator URL, or a bundled drawable when the URL is empty, and forwards
 * both raw touches and clicks to an OnIndicatorInteractionListener. Cells for null items get the
 * default image and lose their listeners.
 */
package chat.meme.inke.nobility.privilege;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.noble.NobleInfo.NobleItem;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import java.util.ArrayList;

public class PrivilegeIndicatorAdapter extends RecyclerView.Adapter<PrivilegeIndicatorAdapter.IndicatorVH> {
    private final ArrayList<NobleItem> items;
    private final int itemSize;
    private final int itemMargin;
    private final int position;
    private final OnIndicatorInteractionListener listener;

    /**
     * Receives the raw touch events of every bound cell, plus a click carrying the adapter
     * position the cell was bound with.
     */
    public interface OnIndicatorInteractionListener {
        void onClickIndicator(int position);

        void onTouchEvent(MotionEvent event);
    }

    public static class IndicatorVH extends RecyclerView.ViewHolder {
        private final SimpleDraweeView imageView;

        public IndicatorVH(@NonNull View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView;
        }

        /**
         * An empty or null URL loads the local drawable, so a recycled cell does not keep the
         * previous item's image.
         */
        public void loadImage(String icon) {
            if (TextUtils.isEmpty(icon)) {
                ImageLoader.with(imageView).loadResource(R.drawable.live_noble_word_dp_e);
            } else {
                ImageLoader.with(imageView).load(icon);
            }
        }
    }

    public PrivilegeIndicatorAdapter(ArrayList<NobleItem> items, int position, OnIndicatorInteractionListener listener) {
        this.position = position;
        this.items = items;
        this.listener = listener;
        // Sizes are converted once: 64 dp squares with 18 dp on each side take 100 dp of width per
        // cell.
        itemSize = DisplayUtil.dpToPx(64.0F);
        itemMargin = DisplayUtil.dpToPx(18.0F);
    }

    @Override
    public void onBindViewHolder(@NonNull IndicatorVH holder, int position) {
        final NobleItem nobleItem = items.get(position);

        if (nobleItem != null) {
            holder.loadImage(nobleItem.getIndicatorUrl());

            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (listener != null) {
                        listener.onTouchEvent(event);
                    }
                    // Returning false leaves the event unconsumed, so the click listener below
                    // still fires after the touch has been forwarded.
                    return false;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the value captured when this holder was bound.
                        listener.onClickIndicator(position);
                    }
                }
            });
        } else {
            holder.loadImage(null);
            // Clearing both listeners stops a recycled holder from reporting for an item it no
            // longer shows.
            holder.itemView.setOnTouchListener(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public IndicatorVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(parent.getContext());
        // Every cell is a square of itemSize, with itemMargin on the left and right and no margin
        // above or below.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemSize, itemSize);
        lp.leftMargin = itemMargin;
        lp.rightMargin = itemMargin;
        simpleDraweeView.setLayoutParams(lp);
        return new IndicatorVH(simpleDraweeView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
