/*
 * Backs the follow guide dialog's list and tracks the set of uids that the dialog's confirm button
 * will follow. Every uid starts selected. Tapping a row's follow view redraws its icon at once,
 * changes that uid's selection and sends a request through PersonalInfoHandler. Each holder has
 * two flags: canClick blocks taps until the icon animation ends, and requesting blocks them until
 * the request answers. getSelectedUids returns the set itself, so the dialog sees the selection as
 * it stands when confirm is pressed.
 */
package chat.meme.inke.party.live.adapter;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.party.live.ui.PartyPortraitView;
import chat.meme.inke.party.rank.view.WhiteFollowView;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.DisplayUtil;

public class PartyFollowGuideAdapter extends RecyclerView.Adapter {

    private List<ChatRoomResp.ChatRoomData> dataList;
    private Set<Long> selectedUids = new HashSet<>();

    /**
     * The list must not be null here, because it is iterated without a check even though
     * getItemCount tolerates null. Duplicate uids collapse into a single set entry.
     */
    public PartyFollowGuideAdapter(List<ChatRoomResp.ChatRoomData> chatRoomDataList) {
        this.dataList = chatRoomDataList;
        selectedUids.clear();
        for (ChatRoomResp.ChatRoomData data : dataList) {
            selectedUids.add(data.uid);
        }
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    public Set<Long> getSelectedUids() {
        return selectedUids;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SeatViewHolder seatViewHolder = (SeatViewHolder) holder;
        seatViewHolder.bind(position);
    }

    public class SeatViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        PartyPortraitView avatarView;
        WhiteFollowView followView;
        /**
         * canClick is false from a tap until the follow view's animation ends. requesting is true
         * from sending a request until its result arrives.
         */
        boolean canClick = true;
        boolean requesting = false;

        public SeatViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.dialogFollowNameView);
            avatarView = (PartyPortraitView) itemView.findViewById(R.id.dialogFollowAvatarView);
            followView = (WhiteFollowView) itemView.findViewById(R.id.dialogFollowView);
        }

        private void updateFollowState(boolean targetState) {
            // Clicks become possible again only when the animator listener set in bind sees an
            // animation end.
            canClick = false;
            followView.refreshImage(targetState);
        }

        public void bind(int position) {
            ChatRoomResp.ChatRoomData data = dataList.get(position);
            nameView.setText(data.nick);
            avatarView.bindPortraitWithMargin(data.gender, data.portrait, DisplayUtil.dpToPx(1.0F));
            // The listener is set on every bind and captures this position's data, so a recycled
            // holder acts on the user it now shows.
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long uid = data.uid;
                    // When uid is already followed, the icon is drawn as not followed, uid is
                    // added to the set and toggleFollow is sent. Otherwise the icon is drawn as
                    // followed, uid is removed from the set and follow is sent.
                    if (canClick && !requesting) {
                        canClick = false;
                        if (PersonalInfoHandler.isFollowing(uid)) {
                            updateFollowState(false);
                            requesting = true;
                            outerAdapter().selectedUids.add(uid);
                            PersonalInfoHandler.toggleFollow(uid, (view, isSuccess) -> onFollowResult(view, isSuccess), null);
                        } else {
                            updateFollowState(true);
                            requesting = true;
                            outerAdapter().selectedUids.remove(uid);
                            PersonalInfoHandler.follow(uid, (view, isSuccess) -> onFollowResult(view, isSuccess), "contribution", null);
                        }
                    }
                }

                // On failure the icon is redrawn from the current follow state. The
                // selection change made on tap is kept. requesting is cleared either way.
                private void onFollowResult(FollowAnimView view, boolean isSuccess) {
                    // The state is read after the request returns, so on failure the icon matches
                    // whatever PersonalInfoHandler reports at that point.
                    final boolean isFollowing = PersonalInfoHandler.isFollowing(data.uid);
                    if (!isSuccess) {
                        updateFollowState(isFollowing);
                    }

                    requesting = false;
                }
            });
            // Re-enables taps once the icon animation finishes. A failure redraws the icon too,
            // which again relies on this callback to clear canClick.
            followView.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    canClick = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        /**
         * Gives the anonymous click listener a plain reference to the adapter so it can reach
         * selectedUids.
         */
        private PartyFollowGuideAdapter outerAdapter() {
            return PartyFollowGuideAdapter.this;
        }

    }

}
