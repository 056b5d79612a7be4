/*
 * Shows a paid poke that the user sent: the sender's name and avatar, a gift icon with a fixed
 * description, and the send state. bindPokePayed drives everything. It stores the message, sets
 * the progress, failure and read indicators from the status, starts the user lookup that fills the
 * nickname and portrait through the shared callback, and shows the gift when a PokeMessage carries
 * a bean. Tapping the failure icon asks for confirmation and then posts the message for resending.
 * The message field set in bindPokePayed is what the resend posts.
 */
package chat.meme.inke.im.viewholders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.view.GiftIconView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import app.im.model.MsgStatusModel;
import app.im.model.NimMessageModel;
import app.model.ResourceHolder;
import app.user.info.PokeMessage;
import app.user.info.UserInfoModule;

public class ImPokePayedMessageHolder extends ImBaseMessageHolder {

    @BindView(R.id.item_im_gift_nick)
    TextView nickView;

    @BindView(R.id.item_im_gift_desc)
    TextView desView;

    @BindView(R.id.item_im_gift_icon)
    GiftIconView giftView;

    @BindView(R.id.msg_progress)
    ProgressBar msgProgress;

    @BindView(R.id.msg_fail_iv)
    View msgFailIv;

    //Unread indicator
    @BindView(R.id.im_read_tag_view)
    @Nullable
    TextView msgReadTagView;

    public ImPokePayedMessageHolder(View itemView) {
        super(itemView);

    }

    /**
     * Statuses other than these three leave the views untouched. The sending state shows progress
     * and hides msgFailIv. msgReadTagView may be null, because the binding finds it
     * optionally.
     */
    private void updateSendState(NimMessageModel model) {
        // updatePaidStatus is given true only for a successful send. Sending and failed messages
        // both pass false.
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

    /**
     * Cancel just closes the dialog. Confirm posts the current message wrapped in a ResourceHolder
     * on the EventBus, which is the only resend path shown here.
     */
    @OnClick(R.id.msg_fail_iv)
    public void clickResend() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.im_resend_message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new ResourceHolder(message));
            }
        });
        builder.show();
    }

    @SuppressLint("StringFormatInvalid")
    private void showPokeGift(PokeBean bean) {
        if (bean == null) return;

        String desc = StreamingApplication.getInstance2().getString(R.string.poke_pokeback_passionate, "");
        desView.setText(desc);

        Drawable drawable = this.itemView.getContext().getResources().getDrawable(R.drawable.im_gift_chuo);
        giftView.setImageDrawable(drawable);
    }

    /**
     * A single callback instance is shared by every bind of this holder. It writes the avatar into
     * imPortrait and the name into nickView whenever a lookup completes.
     */
    FollowedUserRepository.UserInfoCallback userInfoCallback = new FollowedUserRepository.UserInfoCallback() {
        @Override
        public void onUserLoaded(@NonNull UserInfoModule userInfo) {
            ImageLoader.with(imPortrait).load(userInfo.getAvatar());
            nickView.setText(userInfo.getName());
        }
    };

    public void bindPokePayed(NimMessageModel messageModel, long current) {
        message = messageModel;
        // The send state is set before any early return, so the status indicators are always
        // refreshed.
        updateSendState(messageModel);

        // The lookup key is String.valueOf(getMsgTime()). It is started before the attachment
        // checks, so the name and avatar load even when there is no attachment.
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(messageModel.getMsgTime()), userInfoCallback);

        // With no attachment the method returns here, which skips both the gift and updateTimer.
        if (messageModel.getAttachment2() == null)
            return;

        if (messageModel.getAttachment2() instanceof PokeMessage) {
            PokeMessage attachment = (PokeMessage) messageModel.getAttachment2();
            PokeBean pokeBean = attachment.getPokeBean();

            if (pokeBean != null) {
                try {
                    // Any exception while showing the gift is printed, and the rest of the bind,
                    // including the timer, still runs.
                    showPokeGift(pokeBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        updateTimer(current, messageModel.getCreateTime());
    }
}
