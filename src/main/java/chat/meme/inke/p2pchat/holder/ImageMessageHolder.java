/*
 * Chat row that shows one image message, sized to fit, with a rounded border and an overlay for
 * upload state. bind9 forwards to bindMessage, which scales the container from the message's width
 * and height, loads the image from its URI or else its local path, prepares a preview PhotoInfo,
 * and toggles the mask, progress and failure views. Tapping the container opens
 * ImagePreviewActivity only when the bound status was 0.
 */
package chat.meme.inke.p2pchat.holder;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.p2pchat.model.MediaChatItem;

import com.chika.live.R;
import com.net.core.util.picture.activity.ImagePreviewActivity;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import app.util2.ImageSize;
import app.util2.ImageSizeUtil;

import imaging.ImageRequestOptions;

import app.media.model.PhotoInfo;

public class ImageMessageHolder extends BaseViewHolder<MediaChatItem> {
    private int maskColor = Color.parseColor("#4c000000");
    private int failedMaskColor = Color.parseColor("#34ffffff");
    private MediaChatItem message;
    /**
     * Copy of message.position from the last bind, read by the click handler to decide whether a
     * tap opens the preview.
     */
    private int messageStatus;
    /**
     * The two border styles differ only in border colour; selected messages use the dark one, all
     * others the pink one.
     */
    private ImageRequestOptions pinkBorder = ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8.0f)).setBorder(Color.parseColor("#4cff1e76"), DisplayUtil.dpToPx(1f));
    private ImageRequestOptions darkBorder = ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8.0f)).setBorder(Color.parseColor("#4c000000"), DisplayUtil.dpToPx(1f));

    @BindView(R.id.image_draweeview)
    MeMeDraweeView imageDraweeview;
    @BindView(R.id.image_container)
    View imageContainerView;
    @BindView(R.id.overlay_mask_view)
    View overlayMaskView;
    @BindView(R.id.progress_bar)
    View progressBarView;
    @BindView(R.id.upload_failed_view)
    View uploadFailedView;

    public ImageMessageHolder(View itemView) {
        super(itemView);
    }


    /**
     * Rebuilt on each bind from the message summary and the scaled size, so the preview matches
     * the row currently bound.
     */
    private PhotoInfo previewImage;

    private void bindMessage(MediaChatItem message) {
        this.message = message;
        messageStatus = message.position;
        ImageSize scaleSize = ImageSizeUtil.computeScaledSize(itemView.getContext(), message.width, message.height);
        imageContainerView.getLayoutParams().width = scaleSize.width;
        imageContainerView.getLayoutParams().height = scaleSize.height;
        previewImage = new PhotoInfo(message.summary, message.summary,
                scaleSize.width, scaleSize.height, message.imageUri);
        // A remote URI takes precedence over the local path when both are set; resize and border
        // options are identical in both branches.
        if (message.imageUri != null) {
            ImageLoader.with(imageDraweeview)
                    .resize(scaleSize.width, scaleSize.height)
                    .options(message.selected ? darkBorder : pinkBorder
                    )
                    .loadUri(message.imageUri);
        } else {
            ImageLoader.with(imageDraweeview)
                    .resize(scaleSize.width, scaleSize.height)
                    .options(message.selected ? darkBorder : pinkBorder
                    )
                    .load(message.path);
        }

        // status: 0 sent, -1 upload failed, 1 uploading
        if (message.position == 0) {
            // Every known status sets all three overlay views, so a recycled row drops its
            // previous message's state; a status outside 0, -1 and 1 leaves them unchanged.
            overlayMaskView.setVisibility(View.GONE);
            progressBarView.setVisibility(View.GONE);
            uploadFailedView.setVisibility(View.GONE);
        } else if (message.position == -1) {
            overlayMaskView.setVisibility(View.VISIBLE);
            uploadFailedView.setVisibility(View.VISIBLE);
            progressBarView.setVisibility(View.GONE);
            overlayMaskView.setBackgroundColor(failedMaskColor);
        } else if (message.position == 1) {
            progressBarView.setVisibility(View.VISIBLE);
            overlayMaskView.setVisibility(View.VISIBLE);
            overlayMaskView.setBackgroundColor(maskColor);
            uploadFailedView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.image_container)
    void onImageCLick() {
        if (messageStatus == 0) {
            // The last argument is the inverse of selected and is passed through to the preview
            // launcher.
            ImagePreviewActivity.Launcher.launch(itemView.getContext(), previewImage, imageContainerView, !message.selected);
        }
    }

    @Override
    public void bind9(MediaChatItem data, int index) {
        bindMessage(data);
    }
}
