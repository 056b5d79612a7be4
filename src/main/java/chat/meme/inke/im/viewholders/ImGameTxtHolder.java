/*
 * Shows a text row for a game or interactive attachment, along with its sending state. bindMessage
 * stores the message, requests follower info for the avatar and updates the timer. It then picks a
 * string from the attachment model's status and finally sets the progress and failure views. The
 * three bound views may be absent from the layout, so updateSendStatus checks them for null before
 * touching them.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.im.model.MsgStatusModel;
import app.im.model.NimMessageModel;
import app.user.info.GameAttachment;

import chat.meme.inke.im.userinfo.FollowedUserRepository;

import com.chika.live.R;

public class ImGameTxtHolder extends ImStringMessageHolder {

    @Nullable
    @BindView(R.id.msg_progress)
    ProgressBar          msgProgress;

    @Nullable
    @BindView(R.id.msg_fail_iv)
    View                 msgFailIv;

    @Nullable
    @BindView(R.id.im_read_tag_view)
    TextView             msgReadTagView;

    public ImGameTxtHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Maps the message status to view visibility: sending shows the spinner, failure shows the
     * failure icon, and success hides both. Any other status leaves the views unchanged. Only the
     * success branch passes true to updatePaidStatus.
     */
    private void updateSendStatus(NimMessageModel message) {
        if (msgProgress == null || msgFailIv == null) {
            return;
        }
        if (message.getStatusValue() == MsgStatusModel.STATUS_SENDING) {
            msgProgress.setVisibility(View.VISIBLE);
            msgFailIv.setVisibility(View.GONE);
            updatePaidStatus(false, msgReadTagView);
        } else if (message.getStatusValue() == MsgStatusModel.STATUS_SUCCESS) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.GONE);
            updatePaidStatus(true, msgReadTagView);
        } else if (message.getStatusValue() == MsgStatusModel.STATUS_FAIL) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.VISIBLE);
            updatePaidStatus(false, msgReadTagView);
        }
    }

    @Override
    public void bindMessage(NimMessageModel message, long freeTextAndImageTimestamp) {
        // Stored before the early returns, so the holder keeps the current message even when no
        // text is chosen.
        this.message = message;
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(message.getMsgTime()), avatarListener);
        updateTimer(freeTextAndImageTimestamp,message.getCreateTime());
        if (message.getAttachment2() == null) {
            return;
        }
        GameAttachment gameAttachment = (GameAttachment) message.getAttachment2();
        if (gameAttachment.getModel()==null){
            return;
        }
        // Text shown depends on the interactive request's status code
        switch (gameAttachment.getModel().status){
            // Status values not listed in this switch keep whatever text imContentTv already had.
            case 2:
                imContentTv.setText(R.string.interactive_cancel2);
                break;
            case 3:
                imContentTv.setText(R.string.interactive_reject);
                break;
            case 4:
            case 5:
            case 6:
            case 8:
                imContentTv.setText(R.string.interactive_end);
                break;
        }
        // Reached only when an attachment and its model both exist; the early returns above skip
        // the send-status update.
        updateSendStatus(message);
    }
}
