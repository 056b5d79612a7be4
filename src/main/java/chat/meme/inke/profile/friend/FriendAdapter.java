/*
 * Renders a list of friends in a RecyclerView, one row per FriendEntity showing avatar, live tag,
 * name, gender with age, level and intro. The list given to the constructor is kept as is, so its
 * owner changes it and then calls the notify methods. Each holder remembers the entity it was last
 * bound to and handles its own clicks. The mutual icon goes to the registered
 * OnUnfollowClickListener, the message icon opens a chat, and the row opens either a live profile
 * or the user info page.
 */
package chat.meme.inke.profile.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import logging.Logger2;
import app.liveopen.router.LiveOpenRouter;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.VH> {

    private final List<FriendEntity> items;
    /**
     * Created from the first parent's context on the first onCreateViewHolder and reused for every
     * later row.
     */
    private LayoutInflater inflater;
    private OnUnfollowClickListener unfollowListener;

    public FriendAdapter(List<FriendEntity> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new VH(inflater.inflate(R.layout.item_friend_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(items.get(position));
    }

    public void setOnUnfollowClickListener(OnUnfollowClickListener o) {
        this.unfollowListener = o;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Holder that binds one row and acts as the click listener for both icons and the whole row.
     */
    public class VH extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final SimpleDraweeView avatarView;
        private final View liveTagView;
        private final TextView nameText;
        private final UserGenderView genderView;
        private final LevelView levelView;
        private final TextView introText;
        /**
         * Set by bind; it stays null until the first bind, and onClick ignores clicks until then.
         */
        private FriendEntity entity;

        public VH(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.friend_iv);
            liveTagView = itemView.findViewById(R.id.friend_live_tag);
            nameText = itemView.findViewById(R.id.friend_name_tv);
            genderView = itemView.findViewById(R.id.friend_gender_view);
            levelView = itemView.findViewById(R.id.friend_user_level_view);
            introText = itemView.findViewById(R.id.friend_intro_tv);
            // The two icons and the row share this holder as listener, and onClick tells them
            // apart by view id.
            itemView.findViewById(R.id.friend_mutual_iv).setOnClickListener(this);
            itemView.findViewById(R.id.friend_im_iv).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(FriendEntity model) {
            this.entity = model;
            ImageLoader.with(this.avatarView).placeholder(R.drawable.default_head).load(model.portrait);
            // GONE rather than INVISIBLE, so a row that is not live leaves no gap where the tag
            // would be.
            liveTagView.setVisibility(model.living ? View.VISIBLE : View.GONE);
            nameText.setText(model.nickName);
            genderView.updateGender(Gender.getGenderFromIndex(model.gender), model.age);
            levelView.setLevel(model.level);
            introText.setText(model.description);
        }

        @Override
        public void onClick(View v) {
            if (entity == null) {
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.friend_mutual_iv) {
                if (unfollowListener != null) {
                    // Position is read at click time, not bind time, so a row shifted by earlier
                    // removals reports where it is now.
                    int bindingAdapterPosition = getBindingAdapterPosition();
                    Logger2.debug("bindingAdapterPosition = %d", bindingAdapterPosition);
                    unfollowListener.onUnfollow(bindingAdapterPosition, entity);
                }
            } else if (viewId == R.id.friend_im_iv) {
                Context context = itemView.getContext();
                context.startActivity(ChatActivity.buildIntent(context, entity.uid, 0, entity.nickName));
            } else {
                // Plain row clicks route by live state: live users go through LiveOpenRouter, all
                // others to GeneralUserInfoActivity.
                if (entity.living) {
                    LiveOpenRouter.openProfile(itemView.getContext(), entity.uid, -1);
                } else {
                    GeneralUserInfoActivity.start(itemView.getContext(), entity.uid);
                }
            }
        }
    }

    /**
     * Implemented by the host to confirm and apply an unfollow; it gets the row's adapter position
     * and its entity.
     */
    public interface OnUnfollowClickListener {

        void onUnfollow(int position, FriendEntity entity);

    }

}
