/*
 * Shows the album folder list for the chooser's folder picker. It keeps no data of its own: the
 * list and single items are read from the AlbumManager singleton on every call. Whatever the grid
 * fragment adds there is therefore what this adapter shows. Each row gives the folder name with
 * its item count and a cover image. A check mark appears on the folder whose path equals the
 * manager's current albumTitle.
 */
package chat.meme.inke.moments.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;

import media.album.AlbumManager;
import media.album.MediaItem;

public class FolderAdapter extends BaseRecyclerViewAdapter<MediaItem> {
    public FolderAdapter(Context context) {
        super(context);
    }

    @Override
    public List<MediaItem> getItems() {
        // Returns the manager's live list, so folders appended during loading in
        // PhotoChooserGridFragment appear on the next notify or rebind.
        return AlbumManager.getInstance().getItems();
    }

    @Override
    public MediaItem getItem(int position) {
        return AlbumManager.getInstance().getItem(position);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_photo_chooser_folder, parent, false);
        return new DirHolder(itemView);
    }


    class DirHolder extends BaseViewHolder<MediaItem> {

        @BindView(R.id.folder_name)
        TextView folderNameView;

        @BindView(R.id.image)
        MeMeDraweeView imageDraweeView;

        @BindView(R.id.check_view)
        ImageView checkView;

        public DirHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind9(MediaItem entity, int position) {
            // getType carries the folder's item count here; countFolderPhotos sets it to 1 on a
            // folder's first row and adds 1 for each later row.
            folderNameView.setText(getContext().getString(R.string.image_folder_item_count, entity.getDisplayName(), entity.getType()));
            if (entity.getUri() != null) {
                // countFolderPhotos marks video folders with setSelected(true), so video covers
                // load through Glide with a centre crop, while image covers go through the
                // drawee's own setImageURI.
                if (entity.isSelected()) {
                    Glide.with(itemView.getContext())
                            .load(entity.getUri())
                            .transform(new CenterCrop())
                            .into(imageDraweeView);
                } else {
                    imageDraweeView.setImageURI(entity.getUri(), null);
                }
            }

            // The check mark shows only for the folder matching the selected album path; every
            // other row hides it with GONE, so it takes no space.
            if (AlbumManager.getInstance().albumTitle.equals(entity.getPath())) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(true);
            } else {
                checkView.setVisibility(View.GONE);
            }

        }
    }
}
