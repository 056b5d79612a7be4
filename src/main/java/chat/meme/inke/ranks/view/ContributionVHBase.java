/*
 * Binds one rank user into a row: avatar, name, gender, level, a follow button, a score line with
 * an optional icon, and a live tag. Subclasses provide the rank badge and may add avatar options
 * through createBackground. A row tap goes to the click interceptor if one was given, otherwise to
 * the user's profile or live room. The follow button updates its look at once and sends the
 * request through PersonalInfoHandler. canFollow and followPending block further taps until both
 * the animation and the request have finished.
 */
package chat.meme.inke.ranks.view;

import imaging.ImageRequestOptions;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import party.karaoke.guard.LeaveLiveGuard;

import app.liveopen.router.LiveOpenRouter;

import toast.ToastUtils;

/**
 * Contribution ViewHolder
 */
public abstract class ContributionVHBase extends RecyclerView.ViewHolder implements View.OnClickListener {
    private MeMeDraweeView portrait;
    private TextView userName;
    /**
     * False from a follow tap until the follow animation ends.
     */
    private boolean canFollow = true;
    /**
     * True from sending a follow request until onFollowResult runs.
     */
    private boolean followPending = false;
    private boolean useUserLevel = false;
    private IRankUser user;
    private LevelView levelView;
    private ImageView genderIcon;
    private FollowAnimView followView;
    /**
     * Rank type from the last bind; decides the source extra used when opening a live room.
     */
    private int rankType;
    private int nameColor;
    private int spentColor;
    private TextView spentView;
    private final View liveTag;
    private final UserItemClickInterceptor itemClickInterceptor;
    private Context context;

    public ContributionVHBase(View itemView, UserItemClickInterceptor interceptor) {
        super(itemView);
        context = itemView.getContext();
        portrait = itemView.findViewById(R.id.portrait);
        userName = itemView.findViewById(R.id.user_name);
        genderIcon = itemView.findViewById(R.id.user_gender);
        levelView = itemView.findViewById(R.id.user_level);
        followView = itemView.findViewById(R.id.add_favor);
        spentView = itemView.findViewById(R.id.spent);
        liveTag = itemView.findViewById(R.id.item_rank_live_tv);
        itemClickInterceptor = interceptor;
        if (LocaleHelper.isEnglishLocale()) {
            userName.setTypeface(Typeface.DEFAULT_BOLD);
        }
        nameColor = itemView.getResources().getColor(R.color.new_text_main_color);
        spentColor = itemView.getResources().getColor(R.color.new_text_embellishment_color);
        followView.setOnClickListener(this);
        // The end of the animation re-enables follow taps; cancel and repeat are ignored.
        followView.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                /* not used */
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                canFollow = true;
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                /* not used */
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
                /* not used */
            }
        });

        itemView.setOnClickListener(v -> onItemClicked(v));
    }

    /**
     * Places the icon on a '.' placeholder through an ImageSpan, 11dp wide and from -5dp to 6dp
     * vertically around the baseline, then appends the value in the name color.
     */
    private void appendRankValue(Drawable bbBean, SpanBuilder builder, String rankValue) {
        bbBean.setBounds(0, 0 - DisplayUtil.dpToPx(5.0F), DisplayUtil.dpToPx(11.0F), DisplayUtil.dpToPx(6.0F));
        builder.openSpan(new ImageSpan(bbBean, ImageSpan.ALIGN_BASELINE)).appendChar('.').closeSpan();
        builder.openSpan(new ForegroundColorSpan(nameColor));
        builder.appendString(rankValue).closeSpan();
    }

    /**
     * Offline users open their profile unless they are invisible. For online users, a toast blocks
     * leaving when the current user is the live anchor; otherwise the stream opens unless
     * LeaveLiveGuard blocks leaving. Any exception is printed and swallowed.
     */
    private void openUserRoom() {
        try {
            long anchorId = user.getUid();
            if (!user.isOnline()) {
                if (!NobilityUtil.isLevelOne(user.getInvisible())) {
                    GeneralUserInfoActivity.start(context, anchorId);
                }
            } else {
                if (RtmRoomManager.getAnchorId() != 0
                        && RtmRoomManager.getAnchorId() == PersonalInfoHandler.getUserInfo().getUid()) {
                    ToastUtils.makeText(context, context.getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
                } else if (!LeaveLiveGuard.INSTANCE.isLeaveBlocked()) {
                    String source = null;
                    // Rank types 1, 2 and 4 add a source extra; other types open the stream
                    // without one.
                    if (rankType == 1) {
                        source = "gift";
                    } else if (rankType == 2){
                        source = "wish";
                    }else if(rankType == 4){
                        source = "length";
                    }

                    Bundle extras = new Bundle();
                    if (!TextUtils.isEmpty(source)) {
                        extras.putString("KEY_LIVE_SOURCE", source);
                    }

                    LiveOpenRouter.openStreamWithExtras(context, anchorId, -1, extras);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClicked(View v) {
        // Invisible users ignore taps entirely, even when an interceptor is set.
        if (NobilityUtil.isLevelOne(user.getInvisible())) {
            // Show nothing, user is invisible.
            return;
        }

        if (itemClickInterceptor != null) {
            itemClickInterceptor.onItemClick(user.getUid());
        } else {
            openUserRoom();
        }
    }

    /**
     * When the callback reports false, the button animates to the opposite of
     * PersonalInfoHandler's current follow state. followPending is cleared in both cases.
     */
    private void onFollowResult(FollowAnimView v, boolean isFollowed) {
        boolean followed = PersonalInfoHandler.isFollowing(user.getUid());
        if (!isFollowed) {
            animateFollow(!followed);
        }
        followPending = false;
    }

    /**
     * Blocks taps until the animator listener sets canFollow back to true.
     */
    private void animateFollow(boolean newFollowStatus) {
        canFollow = false;
        followView.updateState(newFollowStatus);
    }

    /**
     * order feeds both the badge and the avatar options. rank chooses the label text and the value
     * icon. resId -1 means the label is derived from receiveOrSpent and rank.
     */
    @Deprecated
    public void bindData(IRankUser rankUser, int order, int rank, int receiveOrSpent, @StringRes int resId) {
        this.user = rankUser;
        rankType = rank;
        boolean isInvisible = NobilityUtil.isLevelOne(rankUser.getInvisible());
        // Invisible users get the default invisible avatar and nickname, with gender, level and
        // follow hidden.
        if (isInvisible) {
            ImageLoader.with(portrait).useDefaultOptions().loadResource(NobilityUtil.getInvisibleAvatarResId());
            genderIcon.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            NobilityUtil.setNicknameSpan(context, userName, rankUser.getUid());
            followView.setVisibility(View.GONE);
        } else {
            ImageRequestOptions options = createBackground(order);
            ImageLoader loader = ImageLoader.with(portrait).useDefaultOptions();
            // Base and ContributionViewHolder return null, so only the default options apply.
            if(options != null) loader.options(options);
            loader.load(rankUser.getAvatar());
            userName.setText(rankUser.getNick());
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(AppUtils.getGenderIconByCode(rankUser.getGender()));
            // No follow button on the current user's own row.
            if (rankUser.getUid() == UserManager.getUid()) {
                followView.setVisibility(View.GONE);
            } else {
                setFollowed(PersonalInfoHandler.isFollowing(rankUser.getUid()));
                followView.setVisibility(View.VISIBLE);
            }
            levelView.setVisibility(View.VISIBLE);
            if (useUserLevel) {
                levelView.setLevel(rankUser.getLevel());
            } else {
                levelView.setStreamerLevel(rankUser.getLevel());
            }
        }

        setRankBadge(order);

        String msg;
        // Label priority: an explicit resId, then "sent" for receiveOrSpent 1 or rank 5, else
        // "received". Ranks 4 and 6 below replace even an explicit resId.
        if (resId != -1) {
            msg = context.getString(resId);
        } else if (receiveOrSpent == 1 || rank == 5) {
            msg = context.getString(R.string.send_bean);
        } else {
            msg = context.getString(R.string.received);
        }

        // Set presented text.
        if (rank == 4) {
            msg = context.getString(R.string.list_length);
        } else if (rank == 6) {
            msg = context.getString(R.string.dati_get);
        }

        SpanBuilder builder = new SpanBuilder();
        builder.openSpan(new ForegroundColorSpan(spentColor));
        builder.appendString(msg).closeSpan();

        // Set presented rank value and icon.
        String rankValue = CommonUtils.formatLong(rankUser.getScore());
        Drawable icon = null;
        // Ranks 1, 2, 5 and 6 append an icon and the formatted score. Rank 3 appends the display
        // total and rank 4 a duration, both without an icon. Any other rank shows only the label.
        switch (rank) {
            case 1:
                icon = StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.cmn_ic_bbbean_small);
                break;
            case 2:
                icon = itemView.getResources().getDrawable(R.drawable.rank_wish_icon);
                break;
            case 3:
                builder.openSpan(new ForegroundColorSpan(nameColor));
                builder.appendString(String.valueOf(rankUser.getDisplayTotal())).closeSpan();
                break;
            case 4:
                builder.openSpan(new ForegroundColorSpan(nameColor));
                builder.appendString(DateUtils2.formatDuration(rankUser.getScore(),context.getString(R.string.list_hour) ,  context.getString(R.string.list_points))).closeSpan();
                break;
            case 5:
                icon = StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.cmn_bbmoney_middle);
                break;
            case 6:
                icon = StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.rank_icon_diamonds);
                break;
        }

        if (icon != null) {
            appendRankValue(icon, builder, rankValue);
        }

        if(spentView != null) {
            spentView.setText(builder.build());
        }

        // INVISIBLE keeps the tag's space, so the row layout does not shift.
        liveTag.setVisibility(rankUser.isOnline() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Handles the follow button only. Taps are ignored while an animation or a request is
        // running, and the button animates before the request answers.
        long followUid = user.getUid();
        if (canFollow && !followPending) {
            canFollow = false;
            if (PersonalInfoHandler.isFollowing(followUid)) {
                animateFollow(false);
                followPending = true;
                PersonalInfoHandler.toggleFollow(followUid, (followView, followed) -> onFollowResult(followView, followed), null);
            } else {
                animateFollow(true);
                followPending = true;
                // Inside AudienceActivity the follow goes through followWithParams; elsewhere it
                // uses the plain follow call. Both use the "contribution" source.
                if(context !=null && context instanceof AudienceActivity){
                    PersonalInfoHandler.followWithParams(new FollowParams(followUid,1), (followView, followed) -> onFollowResult(followView, followed), "contribution",null);
                }else {
                    PersonalInfoHandler.follow(followUid, (followView, followed) -> onFollowResult(followView, followed), "contribution", null);
                }
            }
        }
    }

    private void setFollowed(boolean followed) {
        followView.updateState(followed);
    }

    /**
     * Passes resId -1, so the label comes from rank and receiveOrSpent.
     */
    public void bind(IRankUser rankUser, int position, int rank, int receiveOrSpent){
        bindData(rankUser,position,rank,receiveOrSpent,-1);
    }

    protected abstract void setRankBadge(int labelIndex);

    //default null
    protected ImageRequestOptions createBackground(int labelIndex) {
        return null;
    }

    public void setUseUserLevel(boolean use) {
        useUserLevel = use;
    }
}
