/*
 * Shows gallery and camera buttons that let the user pick one image, add a local placeholder chat
 * message for it, upload it and then send the final image message. bindFragment must run before
 * any click or picker result, since it creates the picker and upload manager, and the host
 * forwards activity results through onPickerResult. onImagePicked disables both buttons and starts
 * the upload; the upload callbacks re-enable them, report the placeholder's status by its UUID
 * and, on success, hand a new message with the remote URLs to the sender listener. release drops
 * listeners and cancels any running upload.
 */
package chat.meme.inke.radio.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImagePicker;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.ImageUtils;

import com.chika.live.R;

import java.util.List;
import java.util.UUID;

import app.media.model.PhotoInfo;

public class LiveRoomImagePanelLayout extends ConstraintLayout implements ImagePicker.OnImagePickerListener, LiveRoomImageUploadManager.ImageUploadListener {
    private ImageView galleryButton;
    private ImageView takePhotoButton;
    private ImagePicker imagePicker;
    private View takePhotoText;
    private LiveRoomImageUploadManager uploadManager;
    private FragmentActivity activity;
    /**
     * The image being uploaded; its UUID links the local placeholder to later status updates.
     * Cleared after success, or 300 ms after a failure.
     */
    private PendingImageMessage pendingMessage;

    private OnImageMessageSenderListener senderListener;
    private FilterLevelForAnchorListener filterListener;

    public LiveRoomImagePanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomImagePanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_radio_room_image_panel, this, true);
    }

    public void bindFragment(Fragment fragment) {
        activity = fragment.getActivity();
        imagePicker = new ImagePicker(fragment);
        // One image at most, matching onImagePicked, which ignores any list whose size is not
        // exactly one.
        imagePicker.setMaxSelectCount(1);
        imagePicker.offsetRequestCodes(300);
        imagePicker.setOnImagePickedListener(this);
        uploadManager = new LiveRoomImageUploadManager();
        uploadManager.setListener(this);
    }

    /**
     * Left empty because onImagePicked already disabled both buttons before upload triggers this
     * callback.
     */
    @Override
    public void onUploadStart() {

    }

    public void release() {
        imagePicker.clearReferences();
        uploadManager.clearListener();
        uploadManager.cancel();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //消费面板区域的点击事件
            }
        });
        galleryButton = findViewById(R.id.gallery);
        takePhotoButton = findViewById(R.id.takePhoto);
        takePhotoText = findViewById(R.id.takePhotoText);
        galleryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pick opens only while the manager is idle and the filter listener, if set,
                // does not block it.
                if (isUploading() && (filterListener == null || !filterListener.getFilter())) {
                    imagePicker.onSourceAction(1);
                }
            }
        });
        takePhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploading() && (filterListener == null || !filterListener.getFilter())) {
                    imagePicker.onSourceAction(2);
                }
            }
        });
    }

    public boolean onPickerResult(int requestCode, int resultCode, Intent data) {
        return imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the sender part of an image chat message from the current user; the same base serves
     * the local placeholder and the final message sent to the server. The extension value marks it
     * as an image message and chatContent holds a plain text notice.
     */
    private RTMMessage buildPlaceholderMessage(UserInfo userInfo) {
        RTMMessage msg = new RTMMessage(userInfo.getUid(),
                userInfo.getNickName(),
                userInfo.getLevel(),
                userInfo.getCustomId(),
                userInfo.getUserRole(),
                "");

        msg.portraitUrl = userInfo.getPortraitUrl();
        msg.type = 61;
        msg.extensionType = "msg_type_image";
        msg.chatContent = "Image message, please update to the latest version to check it";
        return msg;
    }

    @Override
    public void onImagePicked(List<Uri> uris) {
        // Null or any count other than one is ignored.
        if (uris == null || uris.size() != 1) return;
        setGalleryPickEnable(false);
        setPhotoTakeEnable(false);

        Uri uri = uris.get(0);
        // Set before upload runs because upload can call onUploadError at once for a null or
        // unreadable uri, and that callback reads pendingMessage.
        pendingMessage = new PendingImageMessage();
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        RTMMessage msg = buildPlaceholderMessage(userInfo);
        msg.messageUUID = pendingMessage.messageUUID;
        msg.localPath = uri;
        // Status 1 marks the placeholder while its upload is in progress; the callbacks later
        // report -1 or 0 for the same UUID.
        msg.messageStatus = 1;
        PhotoInfo imageInfo = ImageUtils.getImageInfo(uri);
        // Size is filled only when ImageUtils can read it; otherwise the fields keep their
        // defaults.
        if (imageInfo != null) {
            msg.chatImageWidth = imageInfo.getWidth();
            msg.chatImageHeight = imageInfo.getHeight();
        }

        if (senderListener != null) {
            senderListener.onAddLocalImageMessage(msg);
        }
        uploadManager.upload(uri);
    }

    @Override
    public void onUploadError() {
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) return;
        setGalleryPickEnable(true);
        setPhotoTakeEnable(true);

        // Captured now because a new pick during the 300 ms delay replaces pendingMessage; the
        // check below clears the field only if it still refers to the failed one.
        final PendingImageMessage failedMessage = pendingMessage;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (senderListener != null) {
                    senderListener.onImageMessageUpdate(failedMessage.messageUUID, -1);
                }
                if (pendingMessage == failedMessage) {
                    pendingMessage = null;
                }
            }
        }, 300);
    }

    @Override
    public void onUploadFinished(@NonNull LiveRoomImageUploadManager.UploadResult result) {
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) return;
        setGalleryPickEnable(true);
        setPhotoTakeEnable(true);

        // Marks the local placeholder with status 0, then sends a separate message carrying the
        // remote image and thumbnail URLs and the uploaded size.
        if (senderListener != null) {
            senderListener.onImageMessageUpdate(pendingMessage.messageUUID, 0);
        }

        if (senderListener != null) {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            RTMMessage msg = buildPlaceholderMessage(userInfo);
            msg.chatImageUrl = result.url;
            msg.chatThumbnailImageUrl = result.thumbnailUrl;
            msg.chatImageWidth = result.width;
            msg.chatImageHeight = result.height;
            senderListener.onSendImageMessageToServer(msg);
        }

        pendingMessage = null;
    }

    /**
     * The image is transferred from a picture. If {@code enabled}==false, it will not jump
     * to the picture selection screen of the system library.
     */
    public void setGalleryPickEnable(final boolean enabled) {
        galleryButton.setEnabled(enabled);
        if (enabled) {
            galleryButton.setImageResource(R.drawable.radio_chat_ic_photo);
        } else {
            galleryButton.setImageResource(R.drawable.radio_chat_ic_photo_d);
        }
        galleryButton.setEnabled(enabled);
    }

    /**
     * Take a photo with the camera, if {@code enabled}==false, it will not jump to the camera.
     */
    public void setPhotoTakeEnable(final boolean enabled) {
        takePhotoButton.setEnabled(enabled);
        if (enabled) {
            takePhotoButton.setImageResource(R.drawable.radio_chat_ic_camera);
        } else {
            takePhotoButton.setImageResource(R.drawable.radio_chat_ic_camera_d);
        }
        takePhotoButton.setEnabled(enabled);
    }

    public void setPhotoTakeVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the camera button's space in the layout.
        takePhotoButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        takePhotoText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * True when the manager's state is 0, the value it holds while no upload runs.
     */
    private boolean isUploading() {
        return uploadManager.getUploadState() == 0;
    }

    public void setFilterLevelForAnchor(FilterLevelForAnchorListener listener) {
        this.filterListener = listener;
    }

    public void setOnImageMessageSenderListener(OnImageMessageSenderListener listener) {
        this.senderListener = listener;
    }

    /**
     * Identity of this object tells one pick's failure apart from a later pick in onUploadError.
     */
    class PendingImageMessage {
        String messageUUID;

        PendingImageMessage() {
            messageUUID = UUID.randomUUID().toString();
        }
    }

    /**
     * Called in this order for one image: onAddLocalImageMessage with the placeholder,
     * onImageMessageUpdate with -1 or 0 for its UUID, and onSendImageMessageToServer after a
     * success.
     */
    public interface OnImageMessageSenderListener {

        void onAddLocalImageMessage(RTMMessage msg);

        void onImageMessageUpdate(String uuid, @ImageMessageStatus int status);

        void onSendImageMessageToServer(RTMMessage msg);
    }

    public interface FilterLevelForAnchorListener {
        /**
         * 返回 true 时不允许选择图片
         */
        boolean getFilter();
    }
}
