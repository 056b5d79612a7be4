/*
 * Shows recommended users in a RecyclerView, each row with a round avatar, a nickname, a follow
 * toggle and a live badge. setFollowers replaces the list and redraws it, and onBindViewHolder
 * hands each item to RecommendFollowsHolder.bind. A tap on the follow control flips the item's
 * follow flag, runs the follow view's state change and passes the uid to the
 * RecommendFollowerSelector. A tap on the avatar opens the user's stream if they are online, or
 * otherwise their profile, unless the row is the signed-in user. One adapter-wide followEnabled
 * flag stops follow taps from overlapping: a tap clears it, and the end of any row's animation
 * sets it again.
 */
package chat.meme.inke.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.RecommendFollowerSelector;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import imaging.ImageRequestOptions;
import app.liveopen.router.LiveOpenRouter;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendFollowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Blocks follow clicks until the running follow animation has ended.
    boolean followEnabled = true;
    private final boolean isSelf;
    /**
     * Collects the uids whose follow state was toggled in these rows.
     */
    private final RecommendFollowerSelector followManager;
    /**
     * setFollowers replaces this as a whole and may set it to null, which getItemCount treats as
     * an empty list.
     */
    private List<RecommendFollowersResponse.RecommendFollowersData> followers = new ArrayList<>();
    private final Context context;

    public SearchRecommendFollowsAdapter(Context context, RecommendFollowerSelector followManager, boolean isSelf) {
        this.isSelf = isSelf;
        this.followManager = followManager;
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later edits to it by the caller appear only after
     * another notify.
     */
    public void setFollowers(List<RecommendFollowersResponse.RecommendFollowersData> followers) {
        this.followers = followers;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendFollowersResponse.RecommendFollowersData data = this.followers.get(position);
        ((RecommendFollowsHolder) holder).bind(data, position + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendFollowsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_followed_recommend, parent, false));
    }

    @Override
    public int getItemCount() {
        if (this.followers == null) {
            return 0;
        }
        return this.followers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Non-static so that clicks can read and write the adapter's followEnabled, followManager and
     * context.
     */
    public class RecommendFollowsHolder extends RecyclerView.ViewHolder {
        /**
         * Item last bound to this row. It is null until the first bind, and both click handlers do
         * nothing while it is null.
         */
        RecommendFollowersResponse.RecommendFollowersData data;
        @BindView(R.id.add_favor)
        FollowAnimView followView;
        @BindView(R.id.nickname)
        TextView nickameTv;
        @BindView(R.id.followed_recommend_portrait)
        MeMeDraweeView portrait;
        @BindView(R.id.thumbnail_anim)
        MeMeDraweeView thumbnail_anim;

        @OnClick({2131296445})
        public void clickFollow() {
            // Example: for an unfollowed user, updateState(true) runs, the item becomes followed
            // and its uid goes to the selector. A second tap before the animation ends is ignored,
            // because followEnabled stays false until onAnimationEnd.
            if (this.data != null) {
                boolean follow = this.data.isFollowed();
                if (SearchRecommendFollowsAdapter.this.followEnabled) {
                    SearchRecommendFollowsAdapter.this.followEnabled = false;
                    if (follow) {
                        animateFollow(false);
                    } else {
                        animateFollow(true);
                    }
                    this.data.switchFollow();
                    SearchRecommendFollowsAdapter.this.followManager.toggleSelectedUid(this.data.getUid());
                }
            }
        }

        @OnClick({2131298090})
        public void clickPortrait() {
            if (this.data != null) {
                // Online users open their live stream. Offline users open their profile page,
                // except when the row is the signed-in user, in which case the tap does nothing.
                if (this.data.online) {
                    LiveOpenRouter.openStream(SearchRecommendFollowsAdapter.this.context, this.data.getUid(), 1003, 0L);
                } else if (this.data.toUserCard().getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                    GeneralUserInfoActivity.start(SearchRecommendFollowsAdapter.this.context, this.data.getUid());
                }
            }
        }

        private RecommendFollowsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The live-badge image loads once per holder here; bind only switches its visibility.
            ImageLoader.with(this.thumbnail_anim).loadResource(R.drawable.live_icon_webp);
            // Only onAnimationEnd acts, so follow taps are enabled again only once that callback
            // fires.
            this.followView.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    SearchRecommendFollowsAdapter.this.followEnabled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
            // Only an English locale gets a bold nickname; other locales keep the layout's
            // typeface.
            if (LocaleHelper.isEnglishLocale()) {
                nickameTv.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        private void animateFollow(boolean isFollowed) {
            SearchRecommendFollowsAdapter.this.followEnabled = false;
            this.followView.updateState(isFollowed);
        }

        public void bind(RecommendFollowersResponse.RecommendFollowersData recommendFollowersData, int position) {
            // A null item leaves the row showing whatever it was bound to before.
            if (recommendFollowersData != null) {
                this.data = recommendFollowersData;
                if (this.portrait != null) {
                    ImageLoader.with(this.portrait).options(new ImageRequestOptions().setRoundAsCircle(true)).load(recommendFollowersData.getAvatar());
                }
                if (this.nickameTv != null) {
                    this.nickameTv.setText(recommendFollowersData.getNick());
                }
                // Shows the stored follow state through refreshImage; taps go through updateState
                // instead.
                updateFollowView(recommendFollowersData.isFollowed());
                if (recommendFollowersData.online) {
                    this.thumbnail_anim.setVisibility(View.VISIBLE);
                } else {
                    this.thumbnail_anim.setVisibility(View.GONE);
                }
            }
        }

        private void updateFollowView(boolean followed) {
            this.followView.refreshImage(followed);
        }
    }
}
