/*
 * Row for an emoji message. When the attachment is an EmojiMessageModel holding an emoji message,
 * bind loads that emoji's pic2 image from LiveRoomResourceHelper. It falls back to a bundled image
 * when no resource or pic2 exists. It then requests the sender avatar and updates the timer, as
 * the base holder does.
 */
package chat.meme.inke.im.viewholders;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.im.model.ImEmojiMessage;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.party.live.model.PartyEmojResListResp;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.im.model.EmojiMessageModel;
import app.im.model.NimMessageModel;

public class ImEmojiMessageHolder extends ImBaseMessageHolder {

    @BindView(R.id.item_emoji_icon_view)
    MeMeDraweeView meMeDraweeView;

    /**
     * Redeclares imPortrait, which hides the base holder's field; avatarListener in the base class
     * uses the base field, not this one.
     */
    @BindView(R.id.im_portrait_iv)
    MeMeDraweeView imPortrait;

    public ImEmojiMessageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * bind the view holder
     *
     * @param item NIM Message bean
     */
    public void bind(NimMessageModel item, long currentTime) {
        message = item;
        // Other attachment types, or a null emoji message, leave the emoji view as a previous bind
        // left it.
        if (item.getAttachment2() instanceof EmojiMessageModel) {
            EmojiMessageModel mode = (EmojiMessageModel) item.getAttachment2();
            ImEmojiMessage emojiMessage = mode.getEmojiMessage();
            if (emojiMessage != null) {
                PartyEmojResListResp.EmojiResList emojiRes = LiveRoomResourceHelper.getInstance().getEmojiResList(emojiMessage.emojId);
                if (emojiRes != null && !TextUtils.isEmpty(emojiRes.pic2)) {
                    ImageLoader.with(meMeDraweeView).load(emojiRes.pic2);
                } else {
                    ImageLoader.with(meMeDraweeView).loadResource(R.drawable.mepet_img_success);
                }
            }
        }
        // Show user avatar
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(item.getMsgTime()), avatarListener);
        updateTimer(currentTime, item.getCreateTime());
    }
}
