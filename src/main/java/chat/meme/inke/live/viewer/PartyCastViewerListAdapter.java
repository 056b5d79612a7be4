/*
 * Shows the party-mode viewer list, where each row is a user card with an invite-to-mic button.
 * The row holder reads the shared user list and asks the party listener whether a user is already
 * a guest or already invited, and shows the button as joined, invited or invite. A tap on the
 * button checks the network and hands the user id, a message type and a small message map to the
 * listener, which sends the invite and later rebinds the row. Follow state is drawn as a static
 * image.
 */
package chat.meme.inke.live.viewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ThrottledClickListener;
import app.util2.DisplayUtil;

import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.adapter.UserViewHolder;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.viewer.model.UserInfoInterface;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * PartyCast用戶列表樣式
 */
public class PartyCastViewerListAdapter extends RecyclerView.Adapter<PartyCastViewerListAdapter.CastUserViewHolder> {

    /**
     * This list is held by reference, not copied, so rows added or cleared elsewhere show up after
     * the matching notify call.
     */
    private final ArrayList<UserInfoInterface> users;
    private final UserItemClickInterceptor itemClickInterceptor;
    private final OnPartyListener partyListener;
    /**
     * Card width is the screen's short side minus 148dp; for example, a 1080px short side at
     * density 3 gives 1080 - 444 = 636px.
     */
    private int cardWidth = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(148f));

    public PartyCastViewerListAdapter(ArrayList<UserInfoInterface> users, UserItemClickInterceptor itemClickInterceptor, OnPartyListener partyListener) {
        this.users = users;
        this.itemClickInterceptor = itemClickInterceptor;
        this.partyListener = partyListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CastUserViewHolder holder, int position) {
        holder.bind(users.get(position), position);
    }

    @NonNull
    @Override
    public CastUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The party layout is used, with the same page tag and single-screen style as the plain
        // viewer list.
        return new CastUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_card_party_cast, parent, false), "moments_like", false, itemClickInterceptor);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list view instead of throwing.
        return users == null ? 0 : users.size();
    }

    /**
     * Inner, not static, so each holder reads the adapter's card width and party listener.
     */
    public class CastUserViewHolder extends UserViewHolder {

        TextView inviteButton;
        View iconContainer;

        public CastUserViewHolder(View itemView, String fromPage, boolean supportMultiScreenStyle, UserItemClickInterceptor userItemClickInterceptor) {
            super(itemView, fromPage, supportMultiScreenStyle, userItemClickInterceptor);
            iconContainer = itemView.findViewById(R.id.icon_container);
            inviteButton = itemView.findViewById(R.id.item_invite_mic);
            inviteButton.setOnClickListener(new ThrottledClickListener(this));
            // The name gets the card width minus 87dp; with the 636px card at density 3 that is
            // 636 - 261 = 375px.
            int maxWidth = cardWidth - DisplayUtil.dpToPx(87f);
            nameText.setMaxWidth(maxWidth);
        }

        @Override
        public void bind(UserInfoInterface userInfo, int position) {
            super.bind(userInfo, position);
            // The position is stored on the button because onClick has only the view and needs the
            // row to refresh after a successful invite.
            inviteButton.setTag(position);
            // The current user never gets an invite button for their own row.
            if (userInfo.getUid() == UserManager.getUid()) {
                inviteButton.setVisibility(View.GONE);
                return;
            }

            // Users for whom NobilityUtil.isLevelOne reports true on their invisible value also
            // get no button.
            if (NobilityUtil.isLevelOne(userInfo.getInvisible())) {
                inviteButton.setVisibility(View.GONE);
                return;
            }

            // Holders are recycled, so each branch sets text, enabled state, visibility and
            // background together; leaving any of them out would carry a stale look from the row
            // last bound here.
            if (partyListener != null) {
                if (partyListener.isPartyGuest(userInfo.getUid())) {
                    inviteButton.setText(R.string.partyroom_joined);
                    inviteButton.setEnabled(false);
                    inviteButton.setVisibility(View.VISIBLE);
                    inviteButton.setBackgroundResource(R.drawable.bg_corner_12dp_dbdbdb);
                } else if (partyListener.isPartyInvited(userInfo.getUid())) {
                    inviteButton.setText(R.string.partyroom_invited);
                    inviteButton.setEnabled(false);
                    inviteButton.setVisibility(View.VISIBLE);
                    inviteButton.setBackgroundResource(R.drawable.bg_corner_12dp_dbdbdb);
                } else {
                    inviteButton.setText(R.string.partyroom_invite);
                    inviteButton.setEnabled(true);
                    inviteButton.setVisibility(View.VISIBLE);
                    inviteButton.setBackgroundResource(R.drawable.bg_corner_12dp_77abff_to_856aff);
                }
            } else {
                // Without a party listener nobody could answer the guest or invited checks or send
                // an invite, so the button stays hidden.
                inviteButton.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the follow state as a fixed image with no animation and marks the view ready at
         * once.
         */
        @Override
        public void playFollowAnim(boolean isFollowing) {
            followReady = true;
            if (isFollowing) {
                followView.setImageResource(R.drawable.yaoqing_list_but_yiguan);
            } else {
                followView.setImageResource(R.drawable.yaoqing_list_but_guanzhu);
            }
        }

        /**
         * Before the first bind there is no user, so nothing is drawn.
         */
        @Override
        public void refreshFollowView() {
            if (userInfo == null) {
                return;
            }
            boolean isFolloing = PersonalInfoHandler.isFollowing(userInfo.getUid());
            playFollowAnim(isFolloing);
        }

        /**
         * Only the invite button is handled here; every other click goes to the base holder's
         * handling.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item_invite_mic) {
                // When the network check fails the click is dropped and nothing is sent.
                if (!NetworkUtils.checkNetwork()) {
                    return;
                }
                if (partyListener != null) {
                    // The tag was set in bind, so it names the row this holder showed when it was
                    // tapped.
                    int position = (Integer) v.getTag();
                    Map<String, Object> msg = new HashMap<>();
                    msg.put("fromUid", UserManager.getUid());
                    msg.put("action", "partyInviteMic");
                    partyListener.doSendInvite(userInfo.getUid(), 106, msg, position); //106 派对邀请上麦
                }
                return;
            }
            super.onClick(v);
        }
    }
}
