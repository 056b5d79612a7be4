/*
 * Shows a red envelope message and opens its details on tap. bindEnvelope stores the message and
 * envelope, sets the text, starts the sender lookup and attaches the click handler. The lookup
 * callback stores senderInfo, and the click handler will not act until it has. The caller sets
 * ownMessage through setOwnMessage. When ownMessage is true, a tap shows a notice instead of
 * opening the details.
 */
package chat.meme.inke.im.viewholders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.envelope.ImRedEnvelopeMessage;
import chat.meme.inke.im.envelope.RedEnvelopInfoActivity;
import chat.meme.inke.im.userinfo.FollowedUserRepository;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

import app.envelope.RedEnvelopeJsonMessage;
import app.im.model.NimMessageModel;
import app.user.info.UserInfoModule;

import toast.ToastUtils;

public class ImRedEnvelopeMessageHolder extends ImBaseMessageHolder {

    @BindView(R.id.red_envelope_content)
    TextView desView;

    @BindView(R.id.red_envelope_bg)
    View redEnvelopeBg;

    /**
     * senderInfo is filled only by the lookup callback and is not cleared between binds.
     */
    private UserInfoModule senderInfo;
    private ImRedEnvelopeMessage envelope;
    /**
     * Defaults to false until setOwnMessage is called.
     */
    private boolean ownMessage;

    public ImRedEnvelopeMessageHolder(View itemView) {
        super(itemView);
    }


    private void showEnvelopeText(ImRedEnvelopeMessage envelopeMessage) {
        if (envelopeMessage == null) return;

        String content = envelopeMessage.getContent();
        desView.setText(content);
    }

    FollowedUserRepository.UserInfoCallback userInfoCallback = new FollowedUserRepository.UserInfoCallback() {
        @Override
        public void onUserLoaded(@NonNull UserInfoModule userInfo) {
            senderInfo = userInfo;
            ImageLoader.with(imPortrait).load(userInfo.getAvatar());
        }
    };

    private void onEnvelopeClick(NimMessageModel message, View view) {
        // A tap before the sender lookup has returned does nothing.
        if (senderInfo == null) {
            return;
        }

        if (ownMessage) {
            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.envelope_notice2, Toast.LENGTH_SHORT).show();
            return;
        }

        IMMessage imMessage = ((IMMessage) message.getModule());
        // An empty fromAccount counts as 0. Otherwise the account is parsed as a number and
        // compared with the current user's uid. For example, "123" against uid 123 gives true, and
        // an empty account against uid 123 gives false. An account that is not numeric makes
        // parseLong throw.
        boolean isSend = Long.parseLong(TextUtils.isEmpty(imMessage.getFromAccount()) ? "0" : imMessage.getFromAccount()) == PersonalInfoHandler.getUserInfo().getUid();
        Intent intent = new Intent(context, RedEnvelopInfoActivity.class);
        intent.putExtra("redEnvelopeAvatar", senderInfo.getAvatar());
        intent.putExtra("redEnvelopeNickname", senderInfo.getName());
        intent.putExtra("redEnvelopeSend", isSend);
        // The envelope passed on is the one stored by the most recent bindEnvelope.
        intent.putExtra("redEnvelopeInfo", envelope);
        context.startActivity(intent);
    }

    /**
     * A null attachment returns before the lookup, the timer and the click listener are set. A
     * non-envelope attachment skips only the text.
     */
    public void bindEnvelope(NimMessageModel messageModel, long current) {
        message = messageModel;
        if (messageModel.getAttachment2() == null)
            return;

        if (messageModel.getAttachment2() instanceof RedEnvelopeJsonMessage) {
            RedEnvelopeJsonMessage attachment = (RedEnvelopeJsonMessage) messageModel.getAttachment2();
            envelope = attachment.getMessage();
            if (envelope != null) {
                try {
                    showEnvelopeText(envelope);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The lookup is keyed by String.valueOf(getMsgTime()). The callback also loads the avatar
        // into imPortrait.
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(messageModel.getMsgTime()), userInfoCallback);
        updateTimer(current, messageModel.getCreateTime());
        // The listener captures this messageModel, and onEnvelopeClick reads the module from it.
        redEnvelopeBg.setOnClickListener((view) -> {
            onEnvelopeClick(messageModel, view);
        });
    }

    public void setOwnMessage(boolean ownMessage) {
        this.ownMessage = ownMessage;
    }
}
