/*
 * Feeds the PK invitation list: a header row at the top, one row per friend, and a last row. The
 * last row is a footer when a friend list is set and an empty-state row when the list is null. The
 * owning screen sets the list, the mega flag and a listener, then asks for a refresh, and rows
 * read those fields when they are bound. Header banner clicks and invite clicks go to the
 * listener, and avatar clicks post the friend's uid on the default EventBus.
 */
package chat.meme.inke.pk2.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.pk.PKFriendTracker;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.model.LongHolderB;
import user.profile.UserInfoResponse.UserInfo2;

public class PkTabInvitationAdapter extends RecyclerView.Adapter {

    /**
     * The four view types map to four layouts in onCreateViewHolder. The empty type reuses
     * FooterHolder because that row needs no binding.
     */
    private static final int VIEW_TYPE_HEAD = 111;
    private static final int VIEW_TYPE_CONTENT = 112;
    private static final int VIEW_TYPE_BOTTOM = 113;
    private static final int VIEW_TYPE_EMPTY = 114;
    private List<UserInfo2> friendList;
    private boolean megaMode;
    private OnPkAdapterListener listener;

    @Override
    public int getItemCount() {
        // Always counts the header and the last row around the friends. For example, three friends
        // give 5 rows: 0 is the header, 1 to 3 are friends and 4 is the footer. A null list gives
        // 2 rows, the header and the empty row.
        return friendList == null ? 2 : friendList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEAD;
        } else if (position == getItemCount() - 1) {
            // An empty but non-null list still gives 2 rows and shows the footer, not the empty
            // row. The fragment passes null for empty lists to get the empty row.
            return friendList == null ? VIEW_TYPE_EMPTY : VIEW_TYPE_BOTTOM;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_pk_tab_ui, parent, false);
            return new HeaderHolder(view);
        } else if (viewType == VIEW_TYPE_BOTTOM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_foot_pk_tab_ui, parent, false);
            return new FooterHolder(view);
        } else if (viewType == VIEW_TYPE_CONTENT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pk_tab_friend_list, parent, false);
            return new FriendHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_empty_pk_tab_ui, parent, false);
            return new FooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Friend rows are offset by one for the header, so position 1 binds friendList index 0.
        // The header is rebound so it picks up the current megaMode.
        if (itemViewType == VIEW_TYPE_CONTENT) {
            ((FriendHolder) holder).bind9(friendList.get(position - 1), position);
        } else if (itemViewType == VIEW_TYPE_HEAD) {
            ((HeaderHolder) holder).updateVisibility();
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        ImageView bannerView;
        private final View tipView;

        public HeaderHolder(@NonNull View view) {
            super(view);

            bannerView = view.findViewById(R.id.random_pk_banner_view);
            bannerView.setOnClickListener(this::onBannerClick);

            tipView = view.findViewById(R.id.random_pk_txt_viwe);
        }

        private void onBannerClick(View v) {
            if (listener != null) {
                listener.onStartRandomPk();
            }
        }

        /**
         * Hides both the random PK banner and its tip while mega mode is on. It runs on each
         * header bind, so a mode change shows only after the adapter is notified.
         */
        public void updateVisibility() {
            if (bannerView != null) {
                bannerView.setVisibility(megaMode ? View.GONE : View.VISIBLE);
            }

            if (tipView != null) {
                tipView.setVisibility(megaMode ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Friend row whose views are bound by FriendHolder_ViewBinding. It keeps the last bound friend
     * so the click handlers act on the row's current data after recycling.
     */
    public class FriendHolder extends BaseViewHolder<UserInfo2> {

        private UserInfo2 friendItem;
        @BindView(R.id.user_avatar)
        MeMeDraweeView meMeDraweeView;
        @BindView(R.id.user_name)
        TextView userNameView;
        @BindView(R.id.user_hot_txt_view)
        TextView userHotView;
        @BindView(R.id.invite_view)
        Button inviteView;
        @BindView(R.id.levelView)
        LevelView levelView;

        public FriendHolder(View itemView) {
            super(itemView);
        }

        @OnClick(R.id.user_avatar)
        void onUserAvatarClick() {
            // A click before the first bind has no friend to act on and is ignored.
            if (friendItem == null) return;
            EventBus.getDefault().post(new LongHolderB(friendItem.uid));
        }

        @OnClick(R.id.invite_view)
        void OnInviteClick() {
            if (friendItem == null) return;
            PKFriendTracker.trackFriendChoose(friendItem.uid);
            inviteView.setEnabled(false);
            if (listener != null) {
                //把挑战对象传给他
                listener.onStartPk(friendItem, megaMode);
            }
            inviteView.setEnabled(true);
        }

        @Override
        public void bind9(UserInfo2 item, int position) {
            this.friendItem = item;
            levelView.setStreamerLevel(item.performerLevel);
            userNameView.setText(item.nickName);
            userHotView.setText(String.valueOf(item.score));
            ImageLoader.with(meMeDraweeView).load(item.portraitUrl);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Stores the list without notifying, so the caller must call notifyDataSetChanged afterwards.
     * Null selects the empty-state row.
     */
    public void setFriendList(List<UserInfo2> list) {
        this.friendList = list;
    }

    public void setMegaMode(boolean megaMode) {
        this.megaMode = megaMode;
    }

    public void setListener(OnPkAdapterListener listener) {
        this.listener = listener;
    }
}
