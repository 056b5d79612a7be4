/*
 * Shows a video message as a sized cover image with play, progress, failure and expired overlays.
 * bindContent stores the message and its uuid, requests the avatar and timer, and sets the
 * overlays from the send status. It then loads the cover through the inherited thumbnail logic,
 * derives the aspect ratio and resizes the cover and its mask. Tapping the cover opens
 * ImVideoPlayerFragment, a long press offers delete, and the optional failure icon asks for
 * confirmation before posting a resend event. updatePaidTag is separate from bindContent and must
 * be called on its own to refresh the paid marker.
 */
package chat.meme.inke.im.viewholders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import app.im.model.MsgStatusModel;
import app.im.model.NimMessageModel;
import app.model.ResourceHolder;
import app.model.ResourceHolderB;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.im.video.ImVideoPlayerFragment;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.view.MeMePopWindow;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

import app.util2.DisplayUtil;

public class ImVideoMessageHolder extends ImThumbMessageHolder {
    @BindView(R.id.im_portrait_iv)
    MeMeDraweeView imPortrait;
    @BindView(R.id.im_content_video_cover_view)
    ImageView imVideoCoverView;
    @BindView(R.id.im_content_video_cover_mask_view)
    ImageView imVideoMaskView;
    @BindView(R.id.im_content_video_play_view)
    ImageView imVideoPlayView;
    /**
     * These nullable views may be absent from some layouts, and each use of the progress
     * container, progress label and fail icon is null-checked.
     */
    @BindView(R.id.im_content_video_progress_container)
    @Nullable
    View imVideoProgressContainer;
    @BindView(R.id.im_content_video_progress_label_view)
    @Nullable
    TextView imVideoProgressLabelView;
    @BindView(R.id.msg_fail_iv)
    @Nullable
    View msgFailIv;
    @BindView(R.id.im_content_expired_view)
    View imVideoExpiredView;

    @BindView(R.id.im_content_paid_tag_view)
    ImageView imPaidTagView;

    /**
     * Set by bindContent and read later by the click handlers and resizing, so they reflect the
     * last bound message.
     */
    private String videoUrl;
    private String localPath;
    private float aspectRatio;
    /**
     * Key for looking up upload progress in attachmentListener while the message is sending.
     */
    private String messageUuid;

    private MeMePopWindow popWindow;

    @BindView(R.id.im_read_tag_view) @Nullable TextView imReadTagView;

    public ImVideoMessageHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    private void updateStatus(NimMessageModel message) {
        // Resets the expired overlay and cover opacity first so a recycled row that showed an
        // expired video starts clean.
        imVideoExpiredView.setVisibility(View.GONE);
        imVideoCoverView.setAlpha(1.0f);
        if (message.getStatusValue() == MsgStatusModel.STATUS_SENDING) {
            // Progress appears only while sending and only when attachmentListener is set; a
            // progress of 0.3 shows "30%".
            if (attachmentListener != null) {
                float progress = attachmentListener.getProgress(messageUuid);
                String label = formatProgress(progress);
                if (imVideoProgressLabelView != null) {
                    imVideoProgressLabelView.setText(label);
                }
                if (imVideoProgressContainer != null) {
                    imVideoProgressContainer.setVisibility(View.VISIBLE);
                }
            }
            imVideoPlayView.setVisibility(View.GONE);
            imVideoExpiredView.setVisibility(View.GONE);
            updatePaidStatus(false, imReadTagView);

            if (msgFailIv != null) msgFailIv.setVisibility(View.GONE);
        } else if (message.getStatusValue() == MsgStatusModel.STATUS_SUCCESS) {
            if (imVideoProgressContainer != null) {
                imVideoProgressContainer.setVisibility(View.GONE);
            }
            imVideoPlayView.setVisibility(View.VISIBLE);
            if (msgFailIv != null) msgFailIv.setVisibility(View.GONE);
            updatePaidStatus(true, imReadTagView);
        } else if (message.getStatusValue() == MsgStatusModel.STATUS_FAIL) {
            if (imVideoProgressContainer != null) {
                imVideoProgressContainer.setVisibility(View.GONE);
            }
            imVideoPlayView.setVisibility(View.VISIBLE);
            if (msgFailIv != null) msgFailIv.setVisibility(View.VISIBLE);
            updatePaidStatus(false, imReadTagView);
        }else if (((IMMessage)message.getModule()).getAttachStatus() == AttachStatusEnum.fail) {
            imVideoPlayView.setVisibility(View.GONE);
            if (imVideoProgressContainer != null) {
                imVideoProgressContainer.setVisibility(View.GONE);
            }
            imVideoExpiredView.setVisibility(View.VISIBLE);
            imVideoCoverView.setAlpha(0.40f);
        }
    }

    private void updateCoverSize() {
        int w;
        int h;

        // Three fixed boxes by orientation: 1920x1080 gives ratio 1.78 and 200x112 dp, 1080x1920
        // gives 0.56 and 120x186 dp, and a ratio of exactly 1 gives 140x140 dp.
        if (aspectRatio > 1) {
            w = DisplayUtil.dpToPx(200);
            h = DisplayUtil.dpToPx(112);
        } else if (aspectRatio < 1) {
            w = DisplayUtil.dpToPx(120);
            h = DisplayUtil.dpToPx(186);
        } else {
            w = h = DisplayUtil.dpToPx(140);
        }

        // Cover and mask get the same size so the mask spans exactly the cover's area.
        imVideoCoverView.getLayoutParams().width = w;
        imVideoCoverView.getLayoutParams().height = h;

        imVideoMaskView.getLayoutParams().width = w;
        imVideoMaskView.getLayoutParams().height = h;
    }

    @Override
    public void bindContent(NimMessageModel msg, long msgTime) {
        super.bindContent(msg, msgTime);
        // message and messageUuid must be set before updateStatus and bindAttachment, which read
        // them for the progress lookup, the thumbnail fallback and the stale-load check.
        message = msg;
        messageUuid = ((IMMessage)msg.getModule()).getUuid();
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(msg.getMsgTime()), avatarListener);
        updateTimer(msgTime, msg.getCreateTime());
        updateStatus(msg);
        // Assumes the attachment is a VideoAttachment; the cast throws otherwise.
        VideoAttachment attachment = (VideoAttachment) msg.getAttachment2();
        bindAttachment(attachment, imVideoCoverView);
        videoUrl = attachment.getUrl();
        // A zero height would make the float division infinite or NaN, so the ratio falls back to
        // 1 and the square size.
        if (attachment.getHeight() != 0) {
            aspectRatio = (float) attachment.getWidth() / attachment.getHeight();
        } else {
            aspectRatio = 1.0f;
        }
        // Must follow the ratio computation, since updateCoverSize reads aspectRatio.
        updateCoverSize();
    }

    @OnLongClick(R.id.im_content_video_cover_view)
    public boolean longClickContent() {
        if (popWindow == null) {
            // Built once per holder; with a single delete entry, only the position 1 case posts
            // anything.
            popWindow = new MeMePopWindow(context, new String[]{context.getString(R.string.delete)}, new MeMePopWindow.Callback() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 1:
                            // Posts a ResourceHolderB event carrying the message bound at tap
                            // time, not the one bound when the popup was created.
                            EventBus.getDefault().post(new ResourceHolderB(message));
                            break;
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }

        // BOTTOM gravity when the cover's Y is past DisplayUtil.getLongSide(), TOP otherwise.
        if (imVideoCoverView.getY() > DisplayUtil.getLongSide()) {
            popWindow.showAsDropDown(imVideoCoverView, 0, 0, Gravity.BOTTOM);
        } else {
            popWindow.showAsDropDown(imVideoCoverView, 0, 0, Gravity.TOP);
        }
        return true;
    }

    public void updatePaidTag() {
        if (isPaid()) {
            imPaidTagView.setVisibility(View.VISIBLE);
        } else {
            imPaidTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Optional, so a layout without msg_fail_iv skips this click binding instead of failing.
     */
    @Optional
    @Nullable
    @OnClick(R.id.msg_fail_iv)
    public void onClickFail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.im_resend_message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm posts a ResourceHolder event with the current message; cancel only
                // closes the dialog.
                EventBus.getDefault().post(new ResourceHolder(message));
            }
        });

        builder.show();
    }

    @OnClick(R.id.im_content_video_cover_view)
    public void startPlayVideo() {
        // Playback is skipped without a URL or when the attachment status is fail, the case
        // updateStatus can show as expired.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        if (((IMMessage)message.getModule()).getAttachStatus() == AttachStatusEnum.fail) {
            return;
        }

        // Opens the player through a wrapper activity, passing the parsed URL, the aspect ratio
        // from bindContent and localPath.
        Bundle bundle = ImVideoPlayerFragment.createArguments(Uri.parse(videoUrl), aspectRatio, localPath);
        IntentUtil.startWrapperActivity(itemView.getContext(), ImVideoPlayerFragment.class.getName(), bundle, null);
    }
}
