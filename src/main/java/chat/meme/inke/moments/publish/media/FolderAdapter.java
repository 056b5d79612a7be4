/*
 * Shows media folders as list rows and tracks which single row is selected. The selection lives in
 * a SparseBooleanArray keyed by adapter position, and row 0 starts selected. The adapter keeps the
 * list it is given rather than copying it, so rows reflect the owner's in-place changes once a
 * notify call is made. A row click moves the selection, rebinds the previously selected row and
 * reports the folder's path, name and new state to the listener.
 */
package chat.meme.inke.moments.publish.media;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;

import app.util2.DisplayUtil;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps adapter position to a selected flag; onClick turns the old flag off before turning the
     * new one on, so at most one position holds true.
     */
    private final SparseBooleanArray selectedFlags;

    private final ArrayList<MediaFolder> folders;

    private OnFolderChangeListener listener;

    public FolderAdapter(ArrayList<MediaFolder> mediaFolders) {
        this.folders = mediaFolders;
        this.selectedFlags = new SparseBooleanArray();
        // Position 0 is where the presenter inserts its all-media entry, so that entry is the
        // default choice.
        this.selectedFlags.put(0, true);
    }

    public void setOnFolderChangeListener(OnFolderChangeListener onFolderChangeListener) {
        this.listener = onFolderChangeListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return folders != null ? folders.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates FolderViewHolder, so this cast holds for every row.
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        viewHolder.bind(folders.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_media_picker_folder, parent, false);
        return new FolderViewHolder(v);
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SimpleDraweeView coverView;
        private final TextView nameView;
        private final TextView countView;
        private final View checkTag;

        private MediaFolder folder;
        private int position;
        private final int thumbSize;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverView = itemView.findViewById(R.id.folder_iv);
            nameView = itemView.findViewById(R.id.folder_name_tv);
            countView = itemView.findViewById(R.id.folder_file_count_tv);
            checkTag = itemView.findViewById(R.id.folder_check_tag);
            // Corner radius in pixels for Glide-loaded covers, computed once per holder.
            thumbSize = DisplayUtil.dpToPx(8);
        }

        void bind(MediaFolder folder, int position) {
            this.folder = folder;
            this.position = position;
            // SparseBooleanArray.get returns false for positions never stored, so unknown rows
            // show no check tag.
            boolean selected = selectedFlags.get(position);
            checkTag.setVisibility(selected ? View.VISIBLE : View.GONE);
            // video folder covers are loaded through Glide
            if (folder.selected) {
                Glide.with(itemView.getContext())
                        .load(folder.coverUri)
                        .transform(new CenterCrop(), new RoundedCorners(thumbSize))
                        .into(coverView);
            } else if (folder.coverUri != null){
                ImageLoader.with(coverView).placeholder(0).roundCorner(true).loadUri(folder.coverUri);
            }
            nameView.setText(folder.name);
            // count is the presenter's AtomicInteger, read at bind time.
            countView.setText("(" + folder.count.get() + ")");
        }

        @Override
        public void onClick(View view) {
            // Index into the array's internal entries, not a position; -1 when no flag is true.
            int selectedIndex = selectedFlags.indexOfValue(true);
            boolean selected = selectedFlags.get(position);
            // Clicking the row that is already selected changes no flags, but the listener below
            // still fires, with false as its third argument.
            if (!selected && selectedIndex != -1) {
                int oldIndex = selectedFlags.keyAt(selectedIndex);
                selectedFlags.put(oldIndex, false);
                selectedFlags.put(position, true);
                // The clicked row's tag is shown directly; only the old row needs
                // notifyItemChanged to hide its tag.
                checkTag.setVisibility(View.VISIBLE);
                notifyItemChanged(oldIndex);
            }
            if (listener != null){
                // Third argument is true when the row was unselected before this click, e.g.
                // tapping row 3 while row 0 is selected passes true.
                listener.onFolderSelected(folder.path, folder.name, !selected);
            }
        }
    }
}
