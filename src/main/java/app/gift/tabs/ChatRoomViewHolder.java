/*
 * Holds the views of one chat room row and fills them from a ChatRoomData. bind stores the data,
 * clears and reloads the portrait, sets the name and ticket count, then refreshes the mute icon
 * and follow button. updateMuteIcon and updateFollowVisibility read only the stored roomData, so
 * they can be called again after that object changes without a full rebind.
 */
package app.gift.tabs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ChatRoomViewHolder {
    final View itemView;
    final MeMeDraweeView portraitView;
    final TextView nameView;
    final TextView coinView;
    final ImageView followButton;
    final ImageView muteButton;
    private final View beanIcon;
    /**
     * Shared state for the update methods. While it is null, both updateMuteIcon and
     * updateFollowVisibility return without touching any view.
     */
    public ChatRoomResp.ChatRoomData roomData;
    public ChatRoomViewHolder(View itemView) {
        this.itemView = itemView;
        portraitView = itemView.findViewById(R.id.iv_portrait);
        nameView = itemView.findViewById(R.id.tv_name);
        beanIcon = itemView.findViewById(R.id.iv_bean);
        coinView = itemView.findViewById(R.id.tv_coin);
        followButton = itemView.findViewById(R.id.iv_follow);
        muteButton = itemView.findViewById(R.id.btn_group_mute);
    }

    /**
     * The coin text and bean icon are always shown or hidden together. GONE also frees their
     * layout space.
     */
    public void setBeanVisible(boolean visible) {
        coinView.setVisibility(visible ? View.VISIBLE : View.GONE);
        beanIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateFollowVisibility() {
        if (roomData == null) {
            return;
        }
        long uid = roomData.uid;
        // The button shows only for another user who is not yet followed. For example, if the
        // row's uid equals UserManager.getUid(), it is hidden whatever the follow state.
        boolean isVisible = UserManager.getUid() != uid && !PersonalInfoHandler.isFollowing(uid);
        if (!isVisible) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    public void bind(ChatRoomResp.ChatRoomData roomData) {
        this.roomData = roomData;
        // Without a portrait view the data is still stored, but name, coin, mute icon and follow
        // button are left unchanged.
        if (portraitView == null) return;
        // Clearing first stops a reused row from showing the previous portrait while the new one
        // loads. With null data, the name and coin views keep their old text.
        portraitView.setImageDrawable(null);
        if (roomData != null) {
            ImageLoader.with(portraitView).load(roomData.portrait);
            nameView.setText(roomData.nick);
            coinView.setText(String.valueOf(roomData.ticket));
        }

        updateMuteIcon();
        updateFollowVisibility();
    }

    public void updateMuteIcon() {
        if (roomData == null) return;
        // Only mute == 0 selects the mute_off icon, and any other value selects mute_on.
        muteButton.setImageResource(roomData.mute == 0 ? R.drawable.mg_icon_mute_off : R.drawable.mg_icon_mute_on);
    }
}
