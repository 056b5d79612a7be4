/*
 * Binds filter tags into grid rows that show "name(count)" text and forward taps to an
 * IFilterClick. setTags replaces the whole list and redraws every row. Each holder keeps the tag
 * it last bound, so a tap reports the tag that is currently on screen even after the row is
 * recycled.
 */
package chat.meme.inke.home.main.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class LiveFilerAdapter extends RecyclerView.Adapter<LiveFilerAdapter.VH> {

    /**
     * Filled by copying, so later changes to the caller's list don't reach the adapter until
     * setTags is called again.
     */
    private final List<LiveFilterTagResponse.FilterTag> filterTags = new ArrayList<>();
    private LayoutInflater inflater;
    private IFilterClick clickListener;

    public LiveFilerAdapter(IFilterClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * LiveFilterFragment calls this only with a non-empty list. notifyDataSetChanged rebinds every
     * row rather than animating the differences.
     */
    public void setTags(List<LiveFilterTagResponse.FilterTag> list) {
        filterTags.clear();
        filterTags.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is created once from the first parent's context and reused for every later
        // row.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        return new VH(inflater.inflate(R.layout.live_filter_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindTag(filterTags.get(position));
    }

    @Override
    public int getItemCount() {
        return filterTags == null ? 0 : filterTags.size();
    }

    public class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LiveFilterTagResponse.FilterTag tag;
        private View parentView;
        private final TextView tagText;

        public VH(@NonNull View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.filter_item_parent);
            tagText = itemView.findViewById(R.id.filter_item_tv);
        }

        public void bindTag(LiveFilterTagResponse.FilterTag tag) {
            this.tag = tag;
            // For example, a tag named "Music" with count 12 shows as "Music(12)".
            tagText.setText(tag.tagName + "(" + tag.tagCount + ")");
            // The listener is set on the parent view at each bind, and onClick only reacts to that
            // view's id.
            parentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.filter_item_parent) {
                // The listener from the constructor may be null, in which case taps do nothing.
                if (LiveFilerAdapter.this.clickListener != null) {
                    LiveFilerAdapter.this.clickListener.clickTag(tag);
                }
            }
        }
    }
}
