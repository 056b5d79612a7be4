/*
 * Shows an image message sent by the current user, adding send status on top of
 * ImImageMessageHolder. While sending it shows a progress spinner, and a failed send shows an icon
 * that offers to resend. The paid/read tag is set through updatePaidStatus. Tapping the failure
 * icon asks for confirmation and then posts the bound message in a ResourceHolder on the default
 * EventBus.
 */
package chat.meme.inke.im.viewholders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

import app.model.ResourceHolder;

import app.im.model.NimMessageModel;
import app.im.model.MsgStatusModel;

public class ImMyImageMessageHolder extends ImImageMessageHolder {

    @BindView(R.id.msg_progress) ProgressBar msgProgress;
    @BindView(R.id.msg_fail_iv) View msgFailIv;
    @BindView(R.id.im_read_tag_view) TextView msgReadTagView;
    @BindView(R.id.im_content_expired_view) View imVideoExpiredView;

    @Override
    public void bindContent(NimMessageModel nimMessageModel, long timeDifference) {
        // The parent binds the image first, and the status is applied afterwards so its alpha and
        // visibility settings are the ones that remain.
        super.bindContent(nimMessageModel, timeDifference);
        updateSendStatus(nimMessageModel);
    }

    /**
     * Sending and a successful send hide the failure icon. For any other status, a failed
     * attachment dims the image to 40% and shows the expired marker.
     */
    private void updateSendStatus(NimMessageModel model) {
        // These are reset first because holders are recycled; otherwise a dimmed image or expired
        // marker from an earlier message would remain.
        imImage.setAlpha(1f);
        imVideoExpiredView.setVisibility(View.GONE);
        if (model.getStatusValue() == MsgStatusModel.STATUS_SENDING) {
            msgProgress.setVisibility(View.VISIBLE);
            msgFailIv.setVisibility(View.GONE);
            updatePaidStatus(false, msgReadTagView);
        } else if (model.getStatusValue() == MsgStatusModel.STATUS_SUCCESS) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.GONE);
            // updatePaidStatus receives true only for a successful send.
            updatePaidStatus(true, msgReadTagView);
        } else if (model.getStatusValue() == MsgStatusModel.STATUS_FAIL) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.VISIBLE);
            updatePaidStatus(false, msgReadTagView);
        } else {
            // For other statuses the spinner and failure icon keep whatever was last set; the
            // attachment status is read from the underlying NIM IMMessage.
            if (((IMMessage) model.getModule()).getAttachStatus() == AttachStatusEnum.fail) {
                imImage.setAlpha(0.4f);
                imVideoExpiredView.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.msg_fail_iv)
    public void clickResend() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.im_resend_message);
        // Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Posts the message the holder currently has bound.
                EventBus.getDefault().post(new ResourceHolder(message));
            }
        });
        builder.show();
    }

    public ImMyImageMessageHolder(View itemView) {
        super(itemView);
    }
}
