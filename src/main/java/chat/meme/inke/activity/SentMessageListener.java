package chat.meme.inke.activity;

import android.widget.EditText;

import chat.meme.inke.live.public_message.OnSentMessageListener;

/**
 * Sends what the audience types in the room's public message bar through the room activity and
 * closes the input once a message went out.
 */
class SentMessageListener implements OnSentMessageListener {

    private final AudienceActivity activity;

    SentMessageListener(AudienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSentMessage(EditText editText, boolean vipMode, long extra) {
        String content = editText.getText().toString().trim();
        if (content.isEmpty()) {
            return false;
        }
        activity.sendChatMessage(content, editText, true);
        return true;
    }

    @Override
    public boolean onSentMessage(String content) {
        if (content == null || content.trim().isEmpty()) {
            return false;
        }
        activity.sendChatMessage(content.trim(), null, true);
        return true;
    }

    @Override
    public void onSendBulletSuccess(String message) {
        activity.hideInputPanel();
    }

    @Override
    public void onHideMessageKeyBoard() {
        activity.hideInputPanel();
    }
}
