/*
 * Shared base for IM message rows in a RecyclerView. The constructor binds the optional portrait
 * and timer views and makes the portrait clickable. Subclasses set message in their bind methods,
 * call updateTimer and fetch sender info with avatarListener. Sender info arrives through
 * FollowedUserRepository callbacks: avatarListener loads the avatar with a default-head fallback,
 * and userClickListener opens the user's profile. The paid helpers read the message's remote
 * extension.
 */
package chat.meme.inke.im.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.im.video.OnAttachmentProgressListener;

import com.chika.live.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.concurrent.TimeUnit;

import app.im.model.NimMessageModel;
import app.chat.ui.MessageTimeFormatter;
import app.user.info.UserInfoModule;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * Base view holder for IM messages
 */

public abstract class ImBaseMessageHolder extends RecyclerView.ViewHolder {
    /**
     * Set by subclass bind methods; isPaid and updatePaidStatus dereference it, so they must run
     * only after bind.
     */
    protected NimMessageModel message;

    protected OnAttachmentProgressListener attachmentListener;

    @BindView(R.id.im_portrait_iv)
    @Nullable
    MeMeDraweeView imPortrait;

    @BindView(R.id.im_timer_tv)
    @Nullable
    TextView imTimerTv;

    Context context;

    public ImBaseMessageHolder(View itemView) {
        super(itemView);
        // ButterKnife fills the @Nullable views here; the portrait listener is attached only when
        // the layout provides a portrait.
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();

        if (imPortrait != null) {
            imPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPortrait();
                }
            });
        }
    }


    /**
     * whether is a paid message or not
     *
     * @return true if this is a paid message
     */
    public boolean isPaid() {
        // A message counts as paid when its remote extension holds a non-empty paidTransId; the
        // cast expects that value to be a CharSequence.
        return message.getRemoteExtension() != null && message.getRemoteExtension().get("paidTransId") != null && !TextUtils.isEmpty((CharSequence) message.getRemoteExtension().get("paidTransId"));
    }

    public void updatePaidStatus(boolean isPaid, TextView tvPaying) {
        if (tvPaying == null) {
            return;
        }
        // A null label is ignored and an unpaid message hides it; a paid one shows the read string
        // in the secondary text colour when revoked, otherwise the delivered string in
        // color_2a95ff.
        tvPaying.setVisibility(isPaid ? View.VISIBLE : View.GONE);
        if (!isPaid) {
            return;
        }
        if (message.isRevoked()) {
            tvPaying.setTextColor(itemView.getResources().getColor(R.color.text_color_secondary));
            tvPaying.setText(R.string.Paid_private_read);
        } else {
            tvPaying.setTextColor(itemView.getResources().getColor(R.color.color_2a95ff));
            tvPaying.setText(R.string.Paid_private_delivered);
        }

    }

    public void clickPortrait() {
      if (message != null) {
        // Does nothing before bind sets message; the lookup key is the message's getMsgTime value
        // as a string, and the loaded user opens in a profile screen.
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(message.getMsgTime()), userClickListener);
      }

    }

    public void updateTimer(long currentTime, long msgCreateTime) {
        if (imTimerTv == null)
            return;
        // toMinutes truncates, so a difference of 359,999 ms gives 5 and hides the timer, while
        // 360,000 ms gives 6 and shows it; a zero or negative difference also hides it.
        if (TimeUnit.MILLISECONDS.toMinutes(msgCreateTime - currentTime) > 5) {
            imTimerTv.setText(MessageTimeFormatter.formatMessageTime(msgCreateTime, true));

            imTimerTv.setVisibility(View.VISIBLE);


        } else {
            imTimerTv.setVisibility(View.GONE);
        }
        // The background is set in both branches, including when the timer is hidden.
        imTimerTv.setBackgroundResource(R.drawable.bg_im_message_notice_paid);
    }

    /**
     * get avatar of message sender
     */
    FollowedUserRepository.UserInfoCallback avatarListener = new FollowedUserRepository.UserInfoCallback() {
        @Override
        public void onUserLoaded(@NonNull UserInfoModule userInfo) {
            if (imPortrait != null) {
                ImageLoader.with(imPortrait).listener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // On a load failure the portrait falls back to the bundled default round
                        // head.
                        ImageLoader.with(imPortrait)
                                .loadResource(R.drawable.default_head_round);
                    }
                }).load(userInfo.getAvatar());
            }
        }
    };

    FollowedUserRepository.UserInfoCallback userClickListener = new FollowedUserRepository.UserInfoCallback() {
        @Override
        public void onUserLoaded(@NonNull UserInfoModule userInfo) {
            // Uses the context captured from itemView in the constructor.
            GeneralUserInfoActivity.start(context, userInfo.getUserId());
        }
    };

    public void setAttachmentListener(OnAttachmentProgressListener listener) {
        this.attachmentListener = listener;
    }
}
