/*
 * Binds one ranking row and handles its taps. bind stores the user and styles the row by its
 * position: the first three get their own background, medal icon and avatar border color, and
 * later rows get a plain numbered style. It also writes the score text and shows a live button, a
 * follow button or neither. A follow tap flips the button image at once and then calls the follow
 * handler. The clickable and requesting flags, cleared by the animation end and by the result
 * callback, block repeat taps until both settle.
 */
package chat.meme.inke.party.rank.adapter;

import imaging.ImageRequestOptions;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.rank.master.MasterRankUser;
import app.liveopen.router.LiveOpenRouter;
import toast.ToastUtils;
import app.util2.DisplayUtil;
import app.view3.ViewUtils;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.party.rank.view.WhiteFollowView;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class RankItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ConstraintLayout rankLayout;
    private TextView rankNumView;
    private MeMeDraweeView avatarView;
    private TextView userTitleView;
    private WhiteFollowView followView;
    private TextView contentView;
    private View fourTopView;
    private ImageView liveView;
    private MasterRankUser item;
    /**
     * Set false whenever the follow image changes or a follow tap is accepted, and set true again
     * only by the follow view's animation end listener.
     */
    boolean clickable = true;
    /**
     * True from sending a follow or unfollow call until onFollowResult runs.
     */
    boolean requesting = false;
    private final UserItemClickInterceptor clickInterceptor;
    private Context context;

    /**
     * The live button and the follow button both route to onClick. The live button starts hidden
     * until bind shows it for users with a master uid.
     */
    public RankItemHolder(View itemView, UserItemClickInterceptor clickInterceptor) {
        super(itemView);
        context = itemView.getContext();
        this.rankLayout = itemView.findViewById(R.id.rankItemLayout);
        this.rankNumView = itemView.findViewById(R.id.rankNumView);
        this.avatarView = itemView.findViewById(R.id.avatarView);
        this.userTitleView = itemView.findViewById(R.id.userTitleView);
        this.followView = itemView.findViewById(R.id.followView);
        this.contentView = itemView.findViewById(R.id.contentView);
        this.fourTopView = itemView.findViewById(R.id.fourTopView);
        this.clickInterceptor = clickInterceptor;
        liveView = itemView.findViewById(R.id.liveView);
        liveView.setVisibility(View.GONE);
        liveView.setOnClickListener(this);

        this.followView.setOnClickListener(this);
        followView.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reopens the follow button once its animation finishes, pairing with the
                // clickable=false set before each image change.
                clickable = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        this.avatarView.setOnClickListener(view -> onAvatarClick(view));
    }

    /**
     * Used for avatar taps when no interceptor is given. An online user only triggers a toast, and
     * only when the current user is the anchor of the active room (anchor id nonzero and equal to
     * the own uid). An offline user opens the profile unless the invisible value passes the
     * level-one check. Any exception is printed and swallowed.
     */
    private void onDefaultClick() {
        try {
            long uid = item.getUid();
            if (item.isOnline()) {
                if (RtmRoomManager.getAnchorId() != 0 && RtmRoomManager.getAnchorId() == PersonalInfoHandler.getUserInfo().getUid()) {
                    ToastUtils.makeText(context, context.getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
                }
            } else {
                //隐身
                if (!NobilityUtil.isLevelOne(item.getInvisible())) {
                    GeneralUserInfoActivity.start(context, uid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Avatar taps do nothing for users whose invisible value passes the level-one check. Otherwise
     * an injected interceptor receives the uid in place of the default handling.
     */
    private void onAvatarClick(View view) {
        if (NobilityUtil.isLevelOne(item.getInvisible())) {
            return;
        }
        if (this.clickInterceptor != null) {
            this.clickInterceptor.onItemClick(item.getUid());
        } else {
            this.onDefaultClick();
        }
    }

    /**
     * When the callback reports false, the image is set back to the cached follow state.
     * requesting is always cleared, so the next tap is accepted.
     */
    private void onFollowResult(FollowAnimView view, boolean isFollowing) {
        boolean isFollow = PersonalInfoHandler.isFollowing(item.getUid());
        if (!isFollowing) {
            setFollowState(isFollow);
        }
        requesting = false;
    }

    /**
     * Locks taps until the follow view's animation end listener sets clickable back to true.
     */
    private void setFollowState(boolean isFollows) {
        clickable = false;
        followView.refreshImage(isFollows);
    }

    /**
     * count is the zero-based rank position and index picks sent versus received wording; for
     * example, count 4 shows the number 5 in the plain style.
     */
    public void bind(MasterRankUser item, int count, int index) {
        this.item = item;
        userTitleView.setText(item.getNick());
        // Only position 3, the fourth row, shows the top view; every other row hides it so
        // recycled rows don't keep it.
        if (count == 3) {
            fourTopView.setVisibility(View.VISIBLE);
        } else {
            fourTopView.setVisibility(View.GONE);
        }
        // Rows from the fourth on share a translucent background, zero margins and a white avatar
        // border.
        if (count > 2) {
            ImageRequestOptions imageRequestOptions = new ImageRequestOptions()
                    .setBorderColor(Color.parseColor("#ffffff"))
                    .setBorderWidth(DisplayUtil.dpToPx(1))
                    .setRoundAsCircle(true);
            ImageLoader.with(avatarView).options(imageRequestOptions).load(item.getAvatar());
            rankLayout.setBackgroundResource(R.color.color_34ffffff);
            ViewUtils.setMargins(rankLayout, 0, 0, 0, 0);
            //当页面复用时防止背景没清除
            rankNumView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            rankNumView.setText(String.valueOf(count + 1));
        } else {
            int marginBottom = DisplayUtil.dpToPx(8);
            rankNumView.setText("");
            // Positions 0 to 2 each get an 8dp bottom margin, their own background, a medal icon
            // in place of the number and their own border color. A negative count matches no case
            // and only has its number text cleared.
            switch (count) {
                case 0:
                    ViewUtils.setMargins(rankLayout, 0, 0, 0, marginBottom);
                    rankLayout.setBackgroundResource(R.drawable.bg_mepet_chart_top1);
                    rankNumView.setBackgroundResource(R.drawable.rank_icon_1);
                    ImageRequestOptions
                            op = new ImageRequestOptions()
                            .setBorderColor(Color.parseColor("#ff7d0d"))
                            .setBorderWidth(DisplayUtil.dpToPx(1))
                            .setRoundAsCircle(true);
                    ImageLoader.with(avatarView).options(op).load(item.getAvatar());
                    break;
                case 1:
                    ViewUtils.setMargins(rankLayout, 0, 0, 0, marginBottom);
                    rankLayout.setBackgroundResource(R.drawable.bg_mepet_chart_top2);
                    rankNumView.setBackgroundResource(R.drawable.rank_icon_2);
                    ImageRequestOptions imageRequestOptions2 = new ImageRequestOptions()
                            .setBorderColor(Color.parseColor("#b2c9e8"))
                            .setBorderWidth(DisplayUtil.dpToPx(1))
                            .setRoundAsCircle(true);
                    ImageLoader.with(avatarView).options(imageRequestOptions2).load(item.getAvatar());
                    break;
                case 2:
                    ViewUtils.setMargins(rankLayout, 0, 0, 0, marginBottom);
                    rankLayout.setBackgroundResource(R.drawable.bg_mepet_chart_top3);
                    rankNumView.setBackgroundResource(R.drawable.rank_icon_3);
                    ImageRequestOptions imageRequestOptions3 = new ImageRequestOptions()
                            .setBorderColor(Color.parseColor("#d7844a"))
                            .setBorderWidth(DisplayUtil.dpToPx(1))
                            .setRoundAsCircle(true);
                    ImageLoader.with(avatarView).options(imageRequestOptions3).load(item.getAvatar());
                    break;
            }
        }
        String content;
        // index 2 selects the sent-score string; any other index uses the received one, with the
        // score run through formatLong in both cases.
        if (index == 2) {
            content = context.getString(R.string.partyroom_rank_send, CommonUtils.formatLong(item.getScore()));
        } else {
            content = context.getString(R.string.partyroom_rank_received, CommonUtils.formatLong(item.getScore()));
        }
        contentView.setText(content);
        // The current user's own row shows neither button. Other users with a positive master uid
        // get the live button, and the rest get the follow button drawn from the cached follow
        // state.
        if (item.getUid() == UserManager.getUid()) {
            liveView.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
        } else {
            if (item.getMasterUid() > 0) {
                liveView.setVisibility(View.VISIBLE);
                followView.setVisibility(View.GONE);
            } else {
                liveView.setVisibility(View.GONE);
                followView.setVisibility(View.VISIBLE);
                boolean isFollow = PersonalInfoHandler.isFollowing(this.item.getUid());
                followView.refreshImage(isFollow);
            }
        }
    }

    @Override
    public void onClick(View view) {
        long uid = item.getUid();

        switch (view.getId()) {
            case R.id.followView:
                // Both guards must be open: clickable covers the image animation and requesting
                // covers the pending follow call.
                if (clickable && !requesting) {//点和关注发生变化有个时间间隔
                    clickable = false;
                    // The image flips to the intended state before the call, and if the callback
                    // reports false, onFollowResult restores the cached state. Unfollowing goes
                    // through toggleFollow, and following goes through follow with a source tag.
                    if (PersonalInfoHandler.isFollowing(uid)) {
                        setFollowState(false);
                        requesting = true;
                        PersonalInfoHandler.toggleFollow(uid, (mView, isFollowing) -> onFollowResult(mView, isFollowing), null);
                    } else {
                        setFollowState(true);
                        requesting = true;
                        PersonalInfoHandler.follow(uid, (mView, isFollowing) -> onFollowResult(mView, isFollowing), "contribution", null);
                    }

                }

                break;
            case R.id.liveView:
                // Opens the stream keyed by the master uid rather than the row's own uid.
                LiveOpenRouter.openStreamWithExtras(context, item.getMasterUid(), -1, null);
                break;
        }

    }
}
