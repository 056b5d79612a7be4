/*
 * Shows block and unblock notices in a chat and lets the user undo a block by tapping the notice.
 * showNoticeContent stores the model in the shared message field and sets the text. A later tap on
 * the same view reads that stored message in clickNotice. If the notice is a block notice for a
 * user who is still blacklisted, clickNotice removes the user from the blacklist and announces the
 * result on the EventBus. The two colours are injected by the binding before any of these methods
 * run.
 */
package chat.meme.inke.im.viewholders;

import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.im.model.NimMessageModel;
import app.model.StringHolderE;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

public class ImNoticeMessageHolder extends ImBaseMessageHolder {

    @BindView(R.id.notice_tv)
    TextView noticeTv;
    @BindColor(R.color.white)
    int noticeTextColor;
    @BindColor(R.color.new_text_hint_color)
    int noticeTextHintColor;

    /**
     * The uid comes from the message's local extension. A missing extension or key makes toString
     * throw, and the outer catch only logs that, so a malformed notice does nothing when tapped.
     */
    @OnClick(R.id.notice_tv)
    public void clickNotice() {
        try {
            final String uid = ((IMMessage) message.getModule()).getLocalExtension().get("CUSTOM_MESSAGE_LOCAL_TYPE_UID").toString();
            Logger2.debug("clickNotice" + message.getMsgTypeValue() + ",isInBlackList:" + IMRequest.isInBlackList2(uid));
            Logger2.debug("isInBlackList:" + uid);
            // Only type 5 (the type that showNoticeContent renders as a block notice) triggers the
            // unblock, and only while the uid is still blacklisted. Type 6, and any type while the
            // uid is not blacklisted, only log.
            if (message.getMsgTypeValue() == 5 && IMRequest.isInBlackList2(uid)) {
                Logger2.debug("clickNotice in");
                IMRequest.removeFromBlackList2(uid, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Logger2.debug("onSuccess");
                        // Posting the uid lets other parts of the app react to the unblock. A
                        // failure or exception is logged and nothing is posted.
                        EventBus.getDefault().post(new StringHolderE(uid));
                    }

                    @Override
                    public void onFailed(int i) {
                        Logger2.debug("onFailed:" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Logger2.error(throwable);
                    }
                });
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public ImNoticeMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Types other than 5 and 6 leave noticeTv with whatever text it already had. current is not
     * used here.
     */
    public void showNoticeContent(NimMessageModel model, long current) {
        this.message = model;
        switch (model.getMsgTypeValue()) {
            case 5:
                // The block notice is built from three spans: head and tail in noticeTextColor,
                // with the hint between them in noticeTextHintColor.
                SpanBuilder builder = new SpanBuilder();
                builder.openSpan(new ForegroundColorSpan(noticeTextColor));
                builder.appendString(context.getString(R.string.blocked_notice_head));
                builder.closeSpan();
                builder.openSpan(new ForegroundColorSpan(noticeTextHintColor));
                builder.appendString(context.getString(R.string.blocked_notice_hint));
                builder.closeSpan();
                builder.openSpan(new ForegroundColorSpan(noticeTextColor));
                builder.appendString(context.getString(R.string.blocked_notice_tail));
                builder.closeSpan();
                noticeTv.setText(builder.build());
                break;
            case 6:
                noticeTv.setText(context.getString(R.string.unblocked_tip));
                break;
        }
    }
}
