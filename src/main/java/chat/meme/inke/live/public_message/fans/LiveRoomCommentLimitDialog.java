/*
 * Shows a dialog with a portrait and two buttons, asking the user to follow a target before
 * message sending continues. showCommentLimit stores the target uid and listener, loads the
 * portrait and shows the dialog. The shared clickListener then handles both buttons. The cancel
 * button tells the listener to continue and closes at once. The follow button sends a follow
 * request and tells the listener to continue only if the request succeeds.
 */
package chat.meme.inke.live.public_message.fans;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import app.click.ThrottledClickListener;

import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import dialog.BaseDialog;

public class LiveRoomCommentLimitDialog extends BaseDialog {
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.dialog_cancel_view) {
                if (listener != null) {
                    listener.onContinueSendMessage();
                }
                dismiss();
            } else if (v.getId() == R.id.dialog_follow_send_view) {
                // targetUid stays 0 until showCommentLimit sets it. Without a positive uid the
                // dialog just closes, and the listener is not told to continue.
                if (targetUid <= 0) {
                    dismiss();
                    return;
                }
                // The button is disabled while the request is in flight, so repeated taps can't
                // send more follows. It is re-enabled on any result, and on failure the dialog
                // stays open for another try.
                followSendView.setEnabled(false);
                PersonalInfoHandler.followWithListener(new FollowParams(targetUid, 1), new PersonalInfoHandler.FollowListener() {
                    @Override
                    public void onActionResult(FollowAnimView followAnimView, boolean succ) {
                        followSendView.setEnabled(true);
                        if (succ) {
                            if (listener != null) {
                                listener.onContinueSendMessage();
                            }
                            dismiss();
                        }
                    }
                });
            }
        }
    };
    private TextView cancelView;
    private TextView followSendView;
    private OnRoomCommentLimitListener listener;
    private MeMeDraweeView portraitView;
    private long targetUid;

    public LiveRoomCommentLimitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_limit, null, false);
        this.portraitView = (MeMeDraweeView) contentView.findViewById(R.id.dialog_portrait_view);
        this.followSendView = (TextView) contentView.findViewById(R.id.dialog_follow_send_view);
        this.cancelView = (TextView) contentView.findViewById(R.id.dialog_cancel_view);
        setContentView(contentView);
        setMargins(24, 58);
        // Touches outside do not close the dialog, so the user has to answer through one of the
        // buttons.
        setCanceledOnTouchOutside(false);
        this.cancelView.setOnClickListener(new ThrottledClickListener(this.clickListener));
        this.followSendView.setOnClickListener(new ThrottledClickListener(this.clickListener));
    }

    /**
     * Call this before the buttons are used, because it supplies the uid and listener they read. A
     * null or empty portraitUrl loads R.drawable.default_cover instead.
     */
    public void showCommentLimit(String portraitUrl, long targetUid, OnRoomCommentLimitListener listener) {
        this.targetUid = targetUid;
        this.listener = listener;
        if (TextUtils.isEmpty(portraitUrl)) {
            ImageLoader.with(this.portraitView).loadResource(R.drawable.default_cover);
        } else {
            ImageLoader.with(this.portraitView).load(portraitUrl);
        }
        show();
    }

    /**
     * Dismisses without calling onContinueSendMessage, unlike the cancel branch of clickListener.
     * It runs only through a view binding such as LiveRoomCommentLimitDialog_ViewBinding.
     */
    @OnClick(2131297558)
    public void onClickCancel() {
        dismiss();
    }
}
