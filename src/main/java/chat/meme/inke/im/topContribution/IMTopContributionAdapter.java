/*
 * Shows a ranked list of contributors in a RecyclerView, with a title header row first and then
 * one row per IMTopContributionModel. Adapter position 0 is always the header, and every later
 * position p shows list index p-1. Each contributor row shows the avatar, a rank badge for the
 * first five entries, an online marker, the nick and the description. It also shows a follow
 * button whose state comes from PersonalInfoHandler.isFollowing. Tapping the button sends a follow
 * request and switches the icon on success, and tapping the avatar opens GeneralUserInfoActivity
 * for that uid.
 */
package chat.meme.inke.im.topContribution;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

public class IMTopContributionAdapter extends RecyclerView.Adapter {
    /**
     * The two view-type values only need to differ; getItemViewType returns them and
     * onCreateViewHolder and onBindViewHolder branch on them.
     */
    public final int headerViewType = 123;
    public final int itemViewType = headerViewType + 1111;

    public String title;
    public List<IMTopContributionModel> contributions;

    public IMTopContributionAdapter(String title, List<IMTopContributionModel> contributions) {
        this.title = title;
        this.contributions = contributions;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the header, so bind never reaches
        // contributions.get; an empty list gives one row, the header alone.
        if (contributions == null) {
            return 0;
        }
        return contributions.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == headerViewType) {
            TopHeaderContributionHolder holder1 = (TopHeaderContributionHolder) holder;
            holder1.bindTitle();
        } else {
            TopContributionHolder holder1 = (TopContributionHolder) holder;
            // The header takes adapter position 0, so rows shift down by one: adapter position 3
            // binds contributions index 2, which firstView labels "TOP3".
            holder1.bind(position - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_top_header, parent, false);
            return new TopHeaderContributionHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_top_contribution, parent, false);
            return new TopContributionHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerViewType;
        }
        return itemViewType;
    }

    public class TopHeaderContributionHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        public TopHeaderContributionHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_im_top_header_title_view);
        }

        public void bindTitle() {
            titleView.setText(title);
        }
    }


    public class TopContributionHolder extends RecyclerView.ViewHolder {

        MeMeDraweeView portraitView;
        TextView positionView;
        ImageView onlineView;
        TextView nickView;
        TextView descView;
        ImageView followView;
        /**
         * Records the model currently shown, so an asynchronous follow result that arrives after
         * this holder was recycled for another row can be told apart and ignored.
         */
        private IMTopContributionModel boundModel;

        public TopContributionHolder(@NonNull View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.item_im_top_portrait_view);
            positionView = itemView.findViewById(R.id.item_im_top_position_view);
            onlineView = itemView.findViewById(R.id.item_im_top_online_view);
            nickView = itemView.findViewById(R.id.item_im_top_nick_view);
            descView = itemView.findViewById(R.id.item_im_top_desc_view);
            followView = itemView.findViewById(R.id.item_im_top_follow_view);
        }

        public void bind(int position) {
            IMTopContributionModel model = contributions.get(position);
            boundModel = model;
            ImageLoader.with(portraitView).load(model.avatar);
            firstView(position);
            onlineView.setVisibility(model.online ? View.VISIBLE : View.GONE);
            nickView.setText(model.nick);
            descView.setText(model.description);
            // The user's own row hides the button with INVISIBLE rather than GONE, so the row
            // keeps its layout space.
            if (UserManager.getUid() == model.uid) {
                followView.setVisibility(View.INVISIBLE);
            } else {
                followView.setVisibility(View.VISIBLE);
                // Re-enabled on every bind because a recycled holder may still be disabled from a
                // request that was pending in its earlier row.
                followView.setEnabled(true);
                boolean following = PersonalInfoHandler.isFollowing(model.uid);
                if (following) {
                    followView.setImageResource(R.drawable.im_rank_following);
                    // The listener is cleared because a recycled holder may still carry a follow
                    // listener from a row that was not yet followed.
                    followView.setOnClickListener(null);
                } else {
                    followView.setImageResource(R.drawable.im_rank_follow);
                    followView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled so repeat taps cannot send more requests while one is
                            // pending. It is re-enabled when the result arrives or on rebind.
                            followView.setEnabled(false);
                            PersonalInfoHandler.followWithParams(new FollowParams(model.uid), new PersonalInfoHandler.FollowListener() {
                                @Override
                                public void onActionResult(FollowAnimView view, boolean isFollow) {
                                    // Skips the result when the holder now shows another model;
                                    // that newer bind has already set the button's state.
                                    if (boundModel != model) {
                                        return;
                                    }
                                    // A failed follow leaves the follow icon and listener in place
                                    // and only makes the button tappable again.
                                    if (!isFollow) {
                                        followView.setEnabled(true);
                                        return;
                                    }
                                    if (followView == null) {
                                        return;
                                    }
                                    followView.setEnabled(true);
                                    // On success the icon switches to following and the listener
                                    // is removed, so later taps do nothing until the next bind
                                    // reads isFollowing again.
                                    followView.setImageResource(R.drawable.im_rank_following);
                                    followView.setOnClickListener(null);
                                }
                            }, null, null);
                        }
                    });
                }

            }
            portraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralUserInfoActivity.start(itemView.getContext(), model.uid);
                }
            });
        }

        /**
         * Gives list indexes 0 to 4 the texts "TOP1" to "TOP5", with indexes 3 and 4 sharing one
         * background. Index 0, for example, gets "TOP1" on bg_im_top_position_1.
         */
        private void firstView(int position) {
            if (position < 5) {
                positionView.setText("TOP" + (position + 1));
                switch (position) {
                    case 0:
                        positionView.setBackgroundResource(R.drawable.bg_im_top_position_1);
                        positionView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        positionView.setBackgroundResource(R.drawable.bg_im_top_position_2);
                        positionView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        positionView.setBackgroundResource(R.drawable.bg_im_top_position_3);
                        positionView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        positionView.setBackgroundResource(R.drawable.bg_im_top_position_4);
                        positionView.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        positionView.setBackgroundResource(R.drawable.bg_im_top_position_4);
                        positionView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else {
                // Hidden explicitly because a recycled holder may still show a badge from a
                // top-five row.
                positionView.setVisibility(View.GONE);
            }
        }
    }
}
