/*
 * Renders a gift message row with the sender's avatar and nick, a description of the gift, a gift
 * icon and the send status, plus a resend prompt on the failure icon. bind updates the status and
 * requests sender info, whose callback fills the avatar and nick. It then resolves the gift from
 * GiftPoolManager through bindGift and updates the timer. buildDescription is static and uses only
 * its arguments, so bind's error path reuses it with a null gift item.
 */
package chat.meme.inke.im.viewholders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import app.im.model.MsgStatusModel;
import app.im.model.NimMessageModel;
import app.model.ResourceHolder;
import app.user.info.GiftAttachment;
import app.user.info.UserInfoModule;

import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.im.mdouleImpl.ImGiftMessage;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.view.GiftIconView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

import gift.GiftPoolManager;

import org.greenrobot.eventbus.EventBus;

public class ImGiftMessageHolder extends ImBaseMessageHolder {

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


    public ImGiftMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * No null check is needed here, because the binding looks these views up as required. Statuses
     * other than the three listed leave visibility as it was.
     */
    private void updateSendStatus(NimMessageModel message) {
        if (message.getStatusValue() == MsgStatusModel.STATUS_SENDING) {
            msgProgress.setVisibility(View.VISIBLE);
            msgFailIv.setVisibility(View.GONE);
        } else if (message.getStatusValue() == MsgStatusModel.STATUS_SUCCESS) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.GONE);
        } else if (message.getStatusValue() == MsgStatusModel.STATUS_FAIL) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for the follower lookup started in bind. It loads the avatar into the parent's
     * imPortrait and sets the nick text.
     */
    FollowedUserRepository.UserInfoCallback userInfoListener = new FollowedUserRepository.UserInfoCallback() {
        @Override
        public void onUserLoaded(@NonNull UserInfoModule userInfo) {
            ImageLoader.with(imPortrait).load(userInfo.getAvatar());
            nickView.setText(userInfo.getName());
        }
    };

    /**
     * A null gift message leaves the description and icon as they were.
     */
    private void bindGift(ImGiftMessage imGiftMessage) {
        if (imGiftMessage == null) {
            return;
        }

        // Long.parseLong throws on a null or non-numeric giftId. bind catches that and shows the
        // unknown-gift description and the default icon.
        GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(Long.parseLong(imGiftMessage.giftId));
        String des = buildDescription(giftItem, itemView.getContext(), imGiftMessage);
        desView.setText(des);

        // The icon falls back to gift_msg both when the gift is unknown and when a known gift has
        // no message drawable. The unknown-gift branch reads resources from the application
        // context, and the other branch reads them from the row's context.
        if (giftItem != null) {
            Drawable drawable = giftItem.getMsgDrawable();
            if (drawable == null) {
                drawable = itemView.getContext().getResources().getDrawable(R.drawable.gift_msg);
            }
            giftView.setImageDrawable(drawable);
        } else {
            Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.drawable.gift_msg);
            giftView.setImageDrawable(drawable);
        }

    }

    /**
     * Returns "" when context or message is null. A known gift uses its title as the name;
     * otherwise currencyType decides. Example: with no gift item, currencyType "coins" and
     * giftvalue 10, the name is "10" followed by the m_coin_bb and no_name_gift strings.
     * "vcurrency" uses the wish string instead, and any other type, including null, uses
     * no_name_gift alone. The name and giftNum then fill the gift_offline_message format.
     */
    public static String buildDescription(GiftItem giftItem, Context context, ImGiftMessage message) {
        if (context == null || message == null) return "";
        String name = "";
        if (giftItem != null) {
            name = giftItem.getTitle();
        } else {
            if (TextUtils.equals(message.currencyType, "coins")) {
                name = message.giftvalue + context.getString(R.string.m_coin_bb) + context.getResources().getString(R.string.no_name_gift);
            } else if (TextUtils.equals(message.currencyType, "vcurrency")) {
                name = (message.giftvalue + context.getString(R.string.wish) + context.getResources().getString(R.string.no_name_gift));
            } else {
                name = context.getResources().getString(R.string.no_name_gift);
            }
        }
        return context.getResources().getString(R.string.gift_offline_message, message.giftNum, name);
    }

    /**
     * Bound to the failure icon. Confirming posts a ResourceHolder wrapping the current message to
     * the default EventBus, and cancelling only closes the dialog. context is a field of the
     * parent holder.
     */
    @OnClick({R.id.msg_fail_iv})
    public void clickResend() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.im_resend_message);
        builder.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });

        builder.setPositiveButton(R.string.confirm,  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new ResourceHolder(message));
            }

        });
        builder.show();
    }

    /**
     * The send status is set before the attachment checks, so it is updated even when there is no
     * gift. A missing attachment returns before updateTimer, but an attachment of another type or
     * a null gift still reaches it.
     */
    public void bind(NimMessageModel message, long imfreeTextAndImageTimestamp) {
        this.message = message;
        updateSendStatus(message);
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(message.getMsgTime()), userInfoListener);

        if (message.getAttachment2() == null) {
            return;
        }

        if (message.getAttachment2() instanceof GiftAttachment) {
            GiftAttachment giftAttachment = (GiftAttachment) message.getAttachment2();
            ImGiftMessage imGiftMessage = giftAttachment.getGift();
            if (imGiftMessage != null) {
                // Exceptions from bindGift, such as the giftId parse, are logged and the row falls
                // back to the unknown-gift text and icon, so updateTimer still runs.
                try {
                    bindGift(imGiftMessage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    desView.setText(buildDescription(null, itemView.getContext(), imGiftMessage));
                    giftView.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.gift_msg));
                }
            }
        }
        updateTimer(imfreeTextAndImageTimestamp,message.getCreateTime());
    }

}
