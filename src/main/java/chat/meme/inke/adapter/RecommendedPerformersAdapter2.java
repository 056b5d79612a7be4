/*
 * Lists recommended users in a RecyclerView, with one UserViewHolder per entry, built from a copy
 * of the list given to the constructor. Binding fills the avatar, nickname, gender icon, level,
 * description and follow state. It hides the follow button for the current user and shows the live
 * label only for online users. Tapping a row opens the user's stream when online and the profile
 * page otherwise, and the follow button toggles following through PersonalInfoHandler, locked
 * until its animation ends.
 */
package chat.meme.inke.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.liveopen.router.LiveOpenRouter;

public class RecommendedPerformersAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecommendFollowersResponse.RecommendFollowersData> items = new ArrayList<>();

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public RecommendedPerformersAdapter2(List<RecommendFollowersResponse.RecommendFollowersData> data) {
        items.clear();
        items.addAll(data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendFollowersResponse.RecommendFollowersData data = items.get(position);
        // onCreateViewHolder only ever creates UserViewHolder, so this cast holds.
        UserViewHolder havolder = (UserViewHolder) holder;
        havolder.bind(data, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommended_performers, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.portrait)
        MeMeDraweeView portrait;
        @BindView(R.id.name)
        TextView userName;
        @BindView(R.id.add_favor)
        FollowAnimView favorView;
        @BindView(R.id.gender)
        ImageView genderView;
        @BindView(R.id.level)
        LevelView levelView;
        @BindView(R.id.tv_title)
        TextView titleView;
        @BindView(R.id.live_state)
        TextView liveStateView;

        /**
         * Set false when a follow toggle starts and back to true only in onAnimationEnd, so taps
         * during the animation are ignored.
         */
        boolean canClickFavor = true;
        private Context context;
        private RecommendFollowersResponse.RecommendFollowersData data;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
            favorView.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    canClickFavor = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        private void bindData(RecommendFollowersResponse.RecommendFollowersData data) {
            ImageLoader.with(portrait).useCircleCrop().load(data.getAvatar());
            userName.setText(data.getNick());
            // The gender value is narrowed to int to look up its Gender and icon.
            genderView.setImageResource(AppUtils.getGenderIcon(Gender.getGenderFromIndex((int) data.getGender())));
            levelView.setLevel(data.getLevel());
            titleView.setText(data.description);
            refreshFavorState();
        }

        private void updateFavor(boolean isFollow) {
            canClickFavor = false;
            favorView.updateState(isFollow);
        }

        /**
         * Reads the follow state for this holder's data, so data must be set first; bind assigns
         * it before calling bindData.
         */
        private void refreshFavorState() {
            boolean isFollow = PersonalInfoHandler.isFollowing(data.getUid());
            favorView.refreshImage(isFollow);
        }

        public void bind(RecommendFollowersResponse.RecommendFollowersData data, int position) {
            if (data == null) return;
            this.data = data;
            bindData(data);
            long cacheUid = UserManager.getUid();
            if (data.getUid() == cacheUid) {
                favorView.setVisibility(View.GONE);
            } else {
                favorView.setVisibility(View.VISIBLE);
            }
            if (data.online) {
                liveStateView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the label's space, so rows keep the same layout whether the user
                // is online or not.
                liveStateView.setVisibility(View.INVISIBLE);
            }
        }

        @OnClick(R.id.root_view)
        public void click() {
            if (data == null) return;
            if (data.online) {
                LiveOpenRouter.openStream(context, data.getUid(), 1003, 0L);
            } else {
                GeneralUserInfoActivity.start(context, data.getUid());
            }
        }

        @OnClick(R.id.add_favor)
        public void followPerson() {
            long userId = data.getUid();
            // The follow state is read before the lock is checked, and a tap while locked does
            // nothing.
            final boolean isFollowing = PersonalInfoHandler.isFollowing(userId);
            if (canClickFavor) {
                canClickFavor = false;
                // A followed user is unfollowed through toggleFollow and an unfollowed one is
                // followed, with the button switched to the new state before the call.
                if (isFollowing) {
                    updateFavor(false);
                    PersonalInfoHandler.toggleFollow(userId, null, null);
                } else {
                    updateFavor(true);
                    PersonalInfoHandler.follow(userId, null, null, null);
                }
            }
        }

    }
}
