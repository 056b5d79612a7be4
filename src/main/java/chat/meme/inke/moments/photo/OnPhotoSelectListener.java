/*
 * Callbacks that the photo/video grid adapter uses to report previews, taps, folder reloads and
 * video picks back to the hosting chooser fragment.
 */
package chat.meme.inke.moments.photo;

import android.net.Uri;
import android.view.View;

import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.moments.video_photo.model.PhotoVideoModel;

public interface OnPhotoSelectListener {

    void onImagePreview(int index, Uri currentUri);

    void onImageSelected(View view, BaseViewHolder holder, int position);

    void onRefreshFolder();

    void onVideoClick(PhotoVideoModel model);

    void onVideoSelected();
}
