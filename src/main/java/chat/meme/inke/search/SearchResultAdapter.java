/*
 * Shows user search results as cards in a RecyclerView, collapsed to the first five entries until
 * setExpanded(true) reveals the rest. Each VH binds one SearchResult, opens that user's profile on
 * a row tap, and follows or toggles following from the follow button. Holders register with the
 * default EventBus only while their view is attached, so follow-state events update just the cards
 * on screen. getItemCount records the count it returns in visibleCount, and setExpanded later
 * reads it to animate only the newly revealed rows.
 */
package chat.meme.inke.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.LongFlagsHolder;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.VH> {

    /**
     * Created once from the first parent's context and reused for every later holder.
     */
    private LayoutInflater inflater;
    private final List<SearchResult> results;

    public SearchResultAdapter(List<SearchResult> results) {
        this.results = results;
    }

    private boolean expanded;
    /**
     * Item count last reported to RecyclerView; stays zero until getItemCount has run at least
     * once.
     */
    private int visibleCount;

    /**
     * Size is capped at five while collapsed, and a null list counts as empty. Example: 12 results
     * give 5 collapsed and 12 expanded.
     */
    private int getVisibleCount() {
        if (results == null) {
            return 0;
        }
        int size = results.size();
        if (expanded) {
            return size;
        }
        return Math.min(size, 5);
    }

    public void setExpanded(boolean expanded, boolean checkAnimation) {
        this.expanded = expanded;
        // Collapsing, a call without animation, or a count that was never reported all get a full
        // refresh. Otherwise only the rows past the old count are announced as inserted: with 12
        // results and 5 shown, rows 5 to 11 (count 7) animate in.
        if (!checkAnimation || !expanded || visibleCount <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(visibleCount, results.size() - visibleCount);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new VH(inflater.inflate(R.layout.item_search_user_card_new, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        // Forwarded so the holder subscribes to follow events only while its card is visible.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        // Unsubscribing on detach stops off-screen or recycled holders from receiving events.
        holder.onViewDetachedFromWindow();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(results.get(position));
    }

    @Override
    public int getItemCount() {
        // Storing the value here keeps visibleCount equal to what RecyclerView last saw, which
        // setExpanded relies on for its insert range.
        visibleCount = getVisibleCount();
        return visibleCount;
    }

    interface OnAttachListener {
        void onViewAttachedToWindow();

        void onViewDetachedFromWindow();
    }

    public static class VH extends RecyclerView.ViewHolder implements View.OnClickListener, OnAttachListener {
        private final SimpleDraweeView portraitView;
        private final TextView nameView;
        private final ImageView genderView;
        private final LevelView levelView;
        private final FollowAnimView followView;
        private SearchResult result;

        public VH(@NonNull View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.search_portrait_iv);
            nameView = itemView.findViewById(R.id.search_name_tv);
            genderView = itemView.findViewById(R.id.search_gender);
            levelView = itemView.findViewById(R.id.search_level);
            followView = itemView.findViewById(R.id.search_add_favor);
            followView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Uses the mutual-follow icon only when the user is both a fan and followed; in every
         * other case FollowAnimView picks its image from the followed flag.
         */
        private void updateFollowState(SearchResult result) {
            if (result.fans && result.isFollowed()) {
                followView.setImageResource(R.drawable.ic_mutual_follow_44dp);
            } else {
                followView.refreshImage(result.isFollowed());
            }
        }

        public void bind(SearchResult result) {
            this.result = result;
            // An empty or null portrait URL falls back to the default head image, both as
            // placeholder and as the shown image.
            if (TextUtils.isEmpty(result.portraitUrl)) {
                ImageLoader.with(portraitView).placeholder(R.drawable.default_head);
                portraitView.setActualImageResource(R.drawable.default_head);
            } else {
                ImageLoader.with(portraitView).load(result.portraitUrl);
            }
            nameView.setText(result.nickName);
            genderView.setImageResource(AppUtils.getGenderIconByCode(result.gender));
            levelView.setLevel(result.level);
            // Hides the follow button on the signed-in user's own card and for uid 0; INVISIBLE
            // keeps its space, so the row layout does not shift.
            if (result.uid == UserManager.getUid() || result.uid == 0) {
                followView.setVisibility(View.INVISIBLE);
            } else {
                followView.setVisibility(View.VISIBLE);
            }
            updateFollowState(result);
        }

        @Override
        public void onClick(View v) {
            // If the user is not followed yet, follow is called with source "search". If already
            // followed, the tap goes through toggleFollow instead.
            if (v.getId() == R.id.search_add_favor) {
                if (!result.isFollowed()) {
                    PersonalInfoHandler.follow(result.uid, null, "search", null);
                } else {
                    PersonalInfoHandler.toggleFollow(result.uid, null, null);
                }
            } else if (v == itemView) {
                // The profile opens only when the item's context resolves to an Activity;
                // otherwise the tap does nothing.
                Activity activity = ContextUtils.getActivity(itemView.getContext());
                if (activity != null) {
                    GeneralUserInfoActivity.start(activity, result.uid);
                }
            }
        }

        /**
         * Accepts an event only when its time equals this card's uid and flagA is set. flagB then
         * becomes the new followed value (1 or 0) and the icon is redrawn. Delivery is on the main
         * thread because the handler touches views.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(LongFlagsHolder holder) {
            SearchResult result = this.result;
            if (result != null && holder.time == result.uid && holder.flagA) {
                result.followed = holder.flagB ? 1 : 0;
                updateFollowState(result);
            }
        }

        @Override
        public void onViewAttachedToWindow() {
            // The isRegistered checks keep repeated attach or detach calls from registering twice
            // or unregistering a holder that is not registered.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public void onViewDetachedFromWindow() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }
}
