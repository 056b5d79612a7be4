/*
 * Shows a text message sent by the current user, adding a sending spinner, a failure icon and the
 * paid/read tag on top of ImStringMessageHolder. bindMessage fills in the poke text for types 14
 * and 15 before the parent binds, then applies the send status. Tapping the failure icon asks for
 * confirmation and then posts the message in a ResourceHolder on the default EventBus.
 */
package chat.meme.inke.im.viewholders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

import app.model.ResourceHolder;

import app.im.model.NimMessageModel;
import app.im.model.MsgStatusModel;

public class ImMyStringMessageHolder extends ImStringMessageHolder {
    @BindView(R.id.msg_progress) ProgressBar msgProgress;
    @BindView(R.id.msg_fail_iv) View msgFailIv;
    @BindView(R.id.im_read_tag_view) TextView msgReadTagView;

    /**
     * Unlike the image holder, any status other than sending, success and fail changes nothing, so
     * the views keep what a recycled holder last showed.
     */
    private void updateSendStatus(NimMessageModel model) {
        if (model.getStatusValue() == MsgStatusModel.STATUS_SENDING) {
            msgProgress.setVisibility(View.VISIBLE);
            msgFailIv.setVisibility(View.GONE);
            updatePaidStatus(false, msgReadTagView);
        } else if (model.getStatusValue() == MsgStatusModel.STATUS_SUCCESS) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.GONE);
            updatePaidStatus(true, msgReadTagView);
        } else if (model.getStatusValue() == MsgStatusModel.STATUS_FAIL) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.VISIBLE);
            updatePaidStatus(false, msgReadTagView);
        }
    }

    @OnClick(R.id.msg_fail_iv)
    public void clickResend() {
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
                // Posts the message the holder currently has bound; cancel only dismisses the
                // dialog.
                EventBus.getDefault().post(new ResourceHolder(message));

            }
        });
        builder.show();
    }

    @Override
    public void bindMessage(NimMessageModel model, long timeDifference) {
        // message types 14 and 15 without text show the poke text
        if (model.getMsgTypeValue() == 14 || model.getMsgTypeValue() == 15) {
            if (TextUtils.isEmpty(model.getMessageId())) {
                // The text is written into the model through setMessageId, so it stays for later
                // binds of the same model.
                model.setMessageId(StreamingApplication.getInstance2().getResources().getString(R.string.poke_message));
            }
        }
        // The parent binds the text first, and the status views are updated afterwards.
        super.bindMessage(model, timeDifference);
        updateSendStatus(model);
    }

    public ImMyStringMessageHolder(View itemView) {
        super(itemView);
    }
}
