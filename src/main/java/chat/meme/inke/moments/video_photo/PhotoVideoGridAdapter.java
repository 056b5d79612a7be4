/*
 * Fills a RecyclerView grid with local photos and videos, three square cells per row sized from
 * the screen's short side. Items are appended through addModels, and each cell is bound by
 * ViewHolders.bind9. That binding reads shared selection state from the AlbumManager singleton
 * (selected count, mode position, selected URIs) to decide which overlays and check marks to show.
 * Taps go to the OnPhotoSelectListener. Videos go to onVideoClick only after file and call-state
 * checks; photos go to selection or preview depending on the album mode and the view tapped.
 */
package chat.meme.inke.moments.video_photo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.moments.photo.OnPhotoSelectListener;
import chat.meme.inke.moments.video_photo.model.PhotoVideoModel;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.FileHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import media.album.AlbumManager;

import toast.ToastUtils;

public class PhotoVideoGridAdapter extends BaseRecyclerViewAdapter {
    /**
     * Side length in pixels of every square cell, fixed at construction.
     */
    private final int itemSize;
    private List<PhotoVideoModel> models;
    private OnPhotoSelectListener photoSelectListener;
    private String folderPath;

    @Override
    public Object getItem(int position) {
        // Returns null when nothing is loaded; a non-empty list is indexed directly, so the
        // position must be in range.
        if (models != null && !models.isEmpty()) {
            return models.get(position);
        }
        return null;
    }

    public PhotoVideoGridAdapter(Context context) {
        super(context);
        // Three columns share the short screen side with two 1dp gaps; e.g. a 1080px side at 3px
        // per dp gives (1080 - 6) / 3 = 358px per cell.
        int spanSize = DisplayUtil.dpToPx(1.0F);
        itemSize = (DisplayUtil.getShortSide() - spanSize * 2) / 3;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView itself adds the view to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_moment_video_photo, parent, false);
        return new ViewHolders(view);
    }

    public void addModels(List<PhotoVideoModel> photoVideoModes) {
        // The list is created lazily, so getItems returns null until the first addModels call.
        if (models == null) {
            models = new ArrayList<>();
        }
        // Appends to the existing items, so a full reload needs clearModels before it.
        models.addAll(photoVideoModes);
        notifyDataSetChanged();
    }

    public void clearModels() {
        if (models != null && !models.isEmpty()) {
            models.clear();
        }
    }

    public String getPathPrefix() {
        // An empty folder path gives an empty prefix; otherwise a slash is appended, e.g.
        // "DCIM/Camera" becomes "DCIM/Camera/".
        return folderPath.equals("") ? "" : folderPath + "/";
    }

    @Override
    public List<?> getItems() {
        return models;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
    }

    /**
     * One grid cell; it is also the click handler for both the thumbnail and the check mark, and
     * onClick tells them apart by view id.
     */
    public class ViewHolders extends BaseViewHolder<PhotoVideoModel> implements View.OnClickListener {

        @BindView(R.id.photo_image)
        MeMeDraweeView ivImage;

        @BindView(R.id.check_image)
        ImageView imageCheck;

        @BindView(R.id.photo_video_icon_view)
        ImageView videoIconView;

        @BindView(R.id.photo_video_duration_view)
        TextView videoDurationView;

        @BindView(R.id.photo_cover_image)
        ImageView coverView;

        private View itemView;
        public PhotoVideoModel model;
        /**
         * Mirrors model.localUri and is also stored as the item view's tag in bind9.
         */
        public Uri uri;

        public ViewHolders(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Both the thumbnail and the check mark report to onClick.
            ivImage.setOnClickListener(this);
            imageCheck.setOnClickListener(this);
        }

        /**
         * Sets overlay visibility from the media type and AlbumManager state; a null model leaves
         * the cell as it was.
         */
        private void updateViewState(PhotoVideoModel model) {
            if (model == null) {
                return;
            }
            if ("video".equals(model.mediaType)) {
                imageCheck.setVisibility(View.GONE);
                videoIconView.setVisibility(View.VISIBLE);
                videoDurationView.setVisibility(View.VISIBLE);
                videoDurationView.setText(DateUtils2.formatMinutesSeconds(model.duration / 1000L));
                // The cover over a video shows whenever any item is already selected, matching
                // onClick, which ignores video taps in that case.
                coverView.setVisibility(AlbumManager.getInstance().getSelectedCount() > 0 ? View.VISIBLE : View.GONE);
            } else {
                // In AlbumManager position 0 photos show no check mark; any other position shows
                // it.
                if (AlbumManager.getInstance().position == 0) {
                    imageCheck.setVisibility(View.GONE);
                    videoIconView.setVisibility(View.GONE);
                    videoDurationView.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                } else {
                    imageCheck.setVisibility(View.VISIBLE);
                    videoIconView.setVisibility(View.GONE);
                    videoDurationView.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void bind9(PhotoVideoModel model, int position) {
            this.model = model;
            this.uri = model.localUri;
            itemView.setTag(uri);
            // The check state is recomputed from AlbumManager on every bind, so a recycled cell
            // does not keep the previous item's selection.
            imageCheck.setSelected(AlbumManager.getInstance().containsUri(uri));
            updateViewState(model);
            if ("video".equals(model.mediaType)) {
                // Videos get explicit square layout sizes and load through Glide with a center
                // crop; photos instead ask ImageLoader to resize to itemSize.
                ivImage.getLayoutParams().width = itemSize;
                ivImage.getLayoutParams().height = itemSize;
                ((RequestBuilder) Glide.with(itemView.getContext()).load(uri).transform(new CenterCrop())).into(ivImage);
            } else {
                if (model.localUri != null) {
                    ImageLoader.with(ivImage).useDefaultOptions().resize(itemSize, itemSize).loadUri(model.localUri);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps do nothing.
            if (photoSelectListener != null) {
                if ("video".equals(model.mediaType)) {
                    // A video tap is ignored while any item is selected, the same condition that
                    // shows the cover overlay.
                    if (AlbumManager.getInstance().getSelectedCount() > 0) {
                        return;
                    }
                    // A video whose file is gone makes the listener refresh the folder and shows a
                    // toast instead of opening it.
                    if (!FileHelper.isUriAvailable(model.localUri)) {
                        photoSelectListener.onRefreshFolder();
                        ToastUtils.makeText(itemView.getContext(), R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opening a video is refused while a P2P call is busy or a picture-in-picture
                    // window of type 3 is showing.
                    if (P2PStateHelper.getInstance().isBusy()
                            || P2PStateHelper.getInstance().isBusy()
                            || (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 3)) {
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.video_chat_toast, Toast.LENGTH_LONG).show();
                        return;
                    }
                    photoSelectListener.onVideoClick(model);
                } else {
                    // In position 0, or when the check mark itself is tapped, the tap goes to
                    // selection; otherwise a photo tap opens a preview of that position.
                    if (AlbumManager.getInstance().position == 0 || v.getId() == R.id.check_image) {
                        photoSelectListener.onImageSelected(v, this, getAdapterPosition());
                    } else {
                        photoSelectListener.onImagePreview(getAdapterPosition(), model.localUri);
                    }
                }
            }
        }

        /**
         * Selection for a cell lives only in the check mark view's selected flag.
         */
        public boolean isSelected() {
            return imageCheck.isSelected();
        }

        public void setSelected(boolean selected) {
            imageCheck.setSelected(selected);
        }
    }
}
