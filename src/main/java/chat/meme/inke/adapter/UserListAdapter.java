/*
 * Lists UserCard entries in a RecyclerView using one of two row kinds. Follower mode uses
 * FollowerViewHolder. Otherwise UserViewHolder is used, with item_user_card in search mode and
 * item_search_user_card when search mode is off. The mode, compact and page-source settings are
 * read when holders are created, so they need to be set before the list creates its first rows.
 * Attach and detach events are forwarded to holders that implement OnAttachListener.
 */
package chat.meme.inke.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.bean.response.UserCard;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Push-guide flag passed to follower holders on every bind. Once one follower holder resets
     * its guide, the flag is cleared for all later binds.
     */
    private boolean showFollowButton;
    /**
     * The adapter owns this list; setUsers copies items into it and does not keep the caller's
     * list.
     */
    private List<UserCard> users = new ArrayList<>();
    private boolean searchMode = true;
    private boolean followerMode = false;
    private boolean compact = false;
    private String pageSource;

    public interface OnAttachListener {
        void onViewAttachedToWindow();

        void onViewDetachedFromWindow();
    }

    public UserListAdapter(String pageSource2) {
        this.pageSource = pageSource2;
    }

    @MainThread
    public void setUsers(List<UserCard> users2, boolean cleanData) {
        // When cleanData is false the items are appended, so 20 shown plus 10 given makes 30; when
        // it is true they replace the list.
        if (cleanData) {
            this.users.clear();
        }
        if (users2 != null) {
            this.users.addAll(users2);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws every row whose uid matches, not only the first.
     */
    public void refreshUser(long uid, boolean followed) {
        if (this.users != null && this.users.size() != 0) {
            int size = this.users.size();
            for (int p = 0; p < size; p++) {
                UserCard userCard = this.users.get(p);
                if (userCard != null && userCard.getUid() == uid) {
                    notifyItemChanged(p);
                }
            }
        }
    }

    /**
     * Removes only the first user with this uid and animates that removal; an unknown uid changes
     * nothing.
     */
    public void removeUser(long uid) {
        int size = this.users.size();
        int i = 0;
        while (true) {
            if (i < size) {
                if (this.users.get(i).getUid() == uid) {
                    this.users.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
                i++;
            } else {
                break;
            }
        }
    }

    public void setAllowPush(boolean allowPush) {
        if (this.users != null) {
            try {
                // Writes the flag into the UserCard objects themselves and then redraws all rows.
                // Any exception on the way is printed and not rethrown.
                for (UserCard userCard : this.users) {
                    userCard.allowPush = allowPush;
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        UserCard user = this.users.get(pos);
        // The cast requires that follower mode is unchanged since the holder was created.
        if (this.followerMode) {
            FollowerViewHolder followerViewHolder = (FollowerViewHolder) holder;
            followerViewHolder.setPushGuideShown(this.showFollowButton);
            followerViewHolder.bind(user, pos);
            return;
        }
        ((UserViewHolder) holder).bind(user, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.followerMode) {
            // The anonymous subclass hooks resetPushGuideFlag, so clearing the guide in one row
            // turns it off for rows bound after that.
            return new FollowerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_card, parent, false), this.pageSource, true, null, this.compact) {
                @Override
                protected void resetPushGuideFlag() {
                    super.resetPushGuideFlag();
                    UserListAdapter.this.showFollowButton = false;
                }
            };
        }
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.searchMode ? R.layout.item_user_card : R.layout.item_search_user_card, parent, false), this.pageSource, true, null);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only holders that implement OnAttachListener receive attach and detach calls.
        if (holder instanceof OnAttachListener) {
            ((OnAttachListener) holder).onViewAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof OnAttachListener) {
            ((OnAttachListener) holder).onViewDetachedFromWindow();
        }
    }

    public void setPageSource(String pageSource2) {
        this.pageSource = pageSource2;
    }

    public void setFollowerMode(boolean followerMode2) {
        this.followerMode = followerMode2;
    }

    @Override
    public int getItemCount() {
        if (this.users == null) {
            return 0;
        }
        return this.users.size();
    }

    public void setCompact(boolean compact2) {
        this.compact = compact2;
    }

    public void setShowFollowButton(boolean showFollowButton2) {
        this.showFollowButton = showFollowButton2;
    }

    public void setSearchMode(boolean searchMode2) {
        this.searchMode = searchMode2;
    }
}
