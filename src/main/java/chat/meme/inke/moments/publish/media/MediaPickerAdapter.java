/*
 * Feeds a square-tile media grid whose first two positions are fixed camera tiles, one for photos
 * and one for video; media items follow, offset by two. Chosen media are tracked in checkedMap,
 * which maps an item's local URI to the number the listener returned when the item was checked,
 * and a URI's presence in the map means the item is checked. The listener decides whether more
 * items may be picked, which disables unchecked tiles and both camera tiles. It also receives
 * check and uncheck events, camera requests and preview requests. A touch on a check box is
 * handled by hand on finger-up, while a tap elsewhere on a tile only asks for a preview.
 */
package chat.meme.inke.moments.publish.media;

import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.moments.publish.PrePublishItem;
import chat.meme.inke.moments.video_photo.model.PhotoVideoModel;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.ImageUtils;
import app.media.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.HashMap;
import java.util.List;

import app.util2.DisplayUtil;

public class MediaPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<PhotoVideoModel> items;
    /**
     * Presence of a URI means checked; the value is the number shown in that item's check box.
     */
    private final HashMap<Uri, Integer> checkedMap;
    private OnMediaCheckListener listener;
    /**
     * Side length in pixels of every square tile.
     */
    private final int itemSize;

    /**
     * Positions 0 and 1 always use the two camera types; every other position is media.
     */
    private static final int TYPETYPE_CAMERA_PIC = 1;
    private static final int TYPETYPE_CAMERA_VIDEO = 2;
    private static final int TYPETYPE_MEDIA = 3;

    public MediaPickerAdapter(List<PhotoVideoModel> medias) {
        this.items = medias;
        int padding = DisplayUtil.dpToPx(1);
        // Four columns with three 1dp gaps; e.g. a 1080px short side with 1dp = 3px gives (1080 -
        // 9) / 4 = 267 by integer division.
        this.itemSize = (DisplayUtil.getShortSide() - padding * 3) / 4;
        this.checkedMap = new HashMap<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPETYPE_CAMERA_PIC) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.bind(R.drawable.album_ic_camera, R.string.moments_photo, true);
        } else if (type == TYPETYPE_CAMERA_VIDEO) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.bind(R.drawable.album_ic_video, R.string.moments_video, false);
        } else {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // The two camera tiles shift the indices, so position 2 shows items[0].
            photoViewHolder.bind(items.get(position - 2));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPETYPE_CAMERA_PIC || viewType == TYPETYPE_CAMERA_VIDEO) {
            LayoutInflater cameraInflater = LayoutInflater.from(parent.getContext());
            View cameraView = cameraInflater.inflate(R.layout.item_media_picker_camera, parent, false);
            // Camera tiles get the same square size as media tiles so the grid stays aligned.
            cameraView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return new CameraViewHolder(cameraView);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_media_picker, parent, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new PhotoViewHolder(v);
    }

    /**
     * Returns the live map, so changes made by a caller show on the next bind.
     */
    public HashMap<Uri, Integer> getCheckedMap() {
        return checkedMap;
    }

    public void setOnMediaCheckListener(OnMediaCheckListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        int count = items == null ? 0 : items.size();
        // The two camera tiles are always counted, even for a null or empty list.
        return count + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPETYPE_CAMERA_PIC;
        }
        if (position == 1) {
            return TYPETYPE_CAMERA_VIDEO;
        }
        return TYPETYPE_MEDIA;
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        private final MeMeDraweeView photoView;
        private final AppCompatCheckBox checkBox;
        private final View videoIcon;
        private final TextView durationView;
        private PhotoVideoModel model;
        private final View disableMask;
        private final int touchExtend;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_image);
            checkBox = itemView.findViewById(R.id.check_image);
            videoIcon = itemView.findViewById(R.id.photo_video_icon_view);
            durationView = itemView.findViewById(R.id.photo_video_duration_view);
            disableMask = itemView.findViewById(R.id.picker_disable_mask);
            itemView.setOnClickListener(this);
            checkBox.setOnTouchListener(this);

            touchExtend = DisplayUtil.dpToPx(5);
        }

        void bind(PhotoVideoModel item) {
            this.model = item;
            // Only the exact mediaType "video" is drawn as a video; any other value is drawn as an
            // image.
            boolean isVideo = "video".equals(item.mediaType);
            videoIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            durationView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (isVideo) {
                // duration is divided by 1000 before formatting, e.g. 75000 becomes 75.
                durationView.setText(DateUtils2.formatMinutesSeconds(item.duration / 1000L));
                Glide.with(itemView.getContext())
                        .load(item.localUri)
                        .transform(new CenterCrop())
                        .into(photoView);
            } else {
                if (item.localUri != null) {
                    ImageLoader.with(photoView)
                            .placeholder(0)
                            .resize(itemSize, itemSize)
                            .loadUri(item.localUri);
                }
            }
            // Looking the number up by URI makes the check state follow the item rather than the
            // recycled holder.
            Integer chosenIndex = checkedMap.get(item.localUri);
            // True when the item is already checked.
            boolean ignored = chosenIndex != null;
            checkBox.setText(ignored ? String.valueOf(chosenIndex) : "");
            checkBox.setChecked(ignored);
            // Unchecked tiles are masked and disabled when there is no listener or it refuses more
            // picks; checked tiles stay enabled so they can still be unchecked.
            if (!ignored && (listener == null || !listener.enableCheck())) {
                disableMask.setVisibility(View.VISIBLE);
                itemView.setEnabled(false);
            } else {
                disableMask.setVisibility(View.GONE);
                itemView.setEnabled(true);
            }
            // enlarge the check box's touch area once it has been laid out
            checkBox.post(new Runnable() {
                @Override
                public void run() {
                    Rect r = new Rect();
                    checkBox.getHitRect(r);
                    r.left -= touchExtend;
                    // The hit area reaches up to the parent's top edge and grows by touchExtend to
                    // the left, right and bottom.
                    r.top = 0;
                    r.right += touchExtend;
                    r.bottom += touchExtend;
                    TouchDelegate touchDelegate = new TouchDelegate(r, checkBox);
                    if (checkBox.getParent() != null && checkBox.getParent() instanceof View) {
                        ((View) checkBox.getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // A tap on the tile body only requests a preview, passing whether the item is already
            // checked; it never changes the check state.
            if (listener != null && model != null && model.localUri != null) {
                boolean selected = checkedMap.containsKey(model.localUri);
                listener.onPreview(model.localUri, "video".equals(model.mediaType), selected);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Non-up events return false so the check box still handles them; the up is consumed
            // so the box never toggles itself, and its state is set by hand below.
            if (MotionEvent.ACTION_UP == event.getAction()) {
                boolean checked = checkedMap.containsKey(model.localUri);
                if (listener != null) {
                    if (!checked) {
                        // When the listener refuses more picks, the up is consumed and nothing
                        // changes.
                        if (listener.enableCheck()) {
                            PrePublishItem publishItem = new PrePublishItem();
                            // type is 1 only for the mediaType "pic" and 2 for any other value.
                            boolean isImage = TextUtils.equals(model.mediaType, "pic");
                            publishItem.uri = model.localUri;
                            publishItem.originUri = publishItem.uri;
                            publishItem.duration = model.duration;
                            publishItem.type = isImage ? 1 : 2;
                            publishItem.hasCompress = false;
                            // Width and height are filled only when image info can be read;
                            // otherwise they keep their defaults.
                            PhotoInfo imgInfo = ImageUtils.getImageInfo(model.localUri);
                            if (imgInfo != null) {
                                publishItem.height = imgInfo.getHeight();
                                publishItem.width = imgInfo.getWidth();
                            }
                            // The listener supplies the number, which is stored under the URI and
                            // shown in the box.
                            int pickIndex = listener.onCheckMedia(publishItem);
                            checkedMap.put(model.localUri, pickIndex);
                            checkBox.setText(String.valueOf(pickIndex));
                            checkBox.setChecked(true);
                        } else {
                            return true;
                        }
                    } else {
                        // Only this URI is removed; other entries keep their numbers in this
                        // adapter.
                        checkBox.setChecked(false);
                        checkBox.setText("");
                        checkedMap.remove(model.localUri);
                        listener.onOnCheckMedia(model.localUri);
                    }
                }
                // With no listener set, the up is still consumed and the check state stays as it
                // was.
                return true;
            }
            return false;
        }
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView label;
        private final View disableMask;
        private boolean isPhoto;

        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.picker_camera_iv);
            label = itemView.findViewById(R.id.picker_camera_tv);
            disableMask = itemView.findViewById(R.id.picker_disable_mask);
            itemView.setOnClickListener(this);
        }

        void bind(int iconResource, int labelResource, boolean isPhoto) {
            this.isPhoto = isPhoto;
            this.icon.setImageResource(iconResource);
            this.label.setText(labelResource);
            // Camera tiles are enabled only when a listener is set and it allows more picks.
            boolean enabled = listener != null && listener.enableCheck();
            disableMask.setVisibility(enabled ? View.GONE : View.VISIBLE);
            itemView.setEnabled(enabled);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The argument is true for the video tile, which is bound with isPhoto false.
                listener.onOpenCamera(!isPhoto);
            }
        }
    }

    /**
     * Implemented by the host screen, which owns the picked list and the numbering returned from
     * onCheckMedia.
     */
    interface OnMediaCheckListener {
        boolean enableCheck();

        int onCheckMedia(PrePublishItem item);

        /**
         * Called after an item is unchecked, with the URI that was removed from checkedMap.
         */
        void onOnCheckMedia(Uri uri);

        void onOpenCamera(boolean isVideo);

        void onPreview(Uri uri, boolean isVideo, boolean selected);
    }

}
