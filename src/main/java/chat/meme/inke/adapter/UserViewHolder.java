/*
 * Binds one user row in a RecyclerView: avatar, nickname, gender, level, an optional signature
 * line, a medal and a follow button. Users whose invisible value passes NobilityUtil.isLevelOne
 * get a reduced, masked row instead. bind must run before clicks or refreshFollowView, since both
 * read the stored userInfo. Taps on the row go to the interceptor or open the user's profile. Taps
 * on the follow button run followPerson, whose followReady and followPending flags let a new
 * request start only after the button animation has ended and the previous PersonalInfoHandler
 * callback has returned.
 */
package chat.meme.inke.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.viewer.model.UserInfoInterface;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    public MeMeDraweeView portrait;
    public TextView nameText;
    public FollowAnimView followView;
    private ImageView genderView;
    private LevelView levelView;
    public UserInfoInterface userInfo;
    private String fromPage;

    /**
     * When non-null, receives row taps as a uid in place of the default profile launch.
     */
    private final UserItemClickInterceptor clickInterceptor;
    private TextView titleText;
    private final boolean showTitle;
    public final MeMeDraweeView medalView;
    private final View selfTagView;
    /**
     * Cleared when a follow animation starts and set again only when the follow view's animation
     * ends; while false, follow taps are ignored.
     */
    public boolean followReady = true;
    /**
     * True from sending a follow or unfollow request until onFollowResult runs, so a second
     * request cannot start in between.
     */
    private boolean followPending = false;

    public UserViewHolder(@NonNull View itemView, String fromPage, boolean showTitle, UserItemClickInterceptor itemClickListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.fromPage = fromPage;
        this.showTitle = showTitle;
        this.portrait = itemView.findViewById(R.id.portrait);
        this.nameText = itemView.findViewById(R.id.name);
        this.titleText = itemView.findViewById(R.id.tv_title);
        this.followView = itemView.findViewById(R.id.add_favor);
        this.genderView = itemView.findViewById(R.id.gender);
        this.levelView = itemView.findViewById(R.id.level);
        this.medalView = itemView.findViewById(R.id.item_medal_iv);
        this.selfTagView = itemView.findViewById(R.id.item_self_tag);
        // The title view is optional in the row layout; showTitle only decides whether it is
        // shown.
        if (this.titleText != null) {
            this.titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
        // The row and the follow button share this holder as listener, and onClick tells them
        // apart by view identity and id.
        this.followView.setOnClickListener(this);
        itemView.setOnClickListener(this);
        this.clickInterceptor = itemClickListener;

        if (LocaleHelper.isEnglishLocale()) {
            nameText.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // The end of the follow animation is what reopens the button to taps, as followPerson
        // checks followReady.
        followView.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束，重置
                followReady = true;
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
     * Reads the follow state again after the request returns. When the callback reports no
     * animation, the button is set to the state PersonalInfoHandler now holds for this uid, so it
     * matches the outcome. The pending flag is cleared in either case.
     */
    private void onFollowResult(FollowAnimView v, boolean hasAnim) {
        boolean isFollowing = PersonalInfoHandler.isFollowing(userInfo.getUid());
        if (!hasAnim) {
            playFollowAnim(isFollowing);
        }
        followPending = false;
    }

    private void bindUserInfo(UserInfoInterface userInfo) {
        // Masked users lose gender, level and the follow button, get noble placeholder and failure
        // avatars and a nickname span from NobilityUtil; the self tag still marks the current
        // user's own row.
        if (NobilityUtil.isLevelOne(userInfo.getInvisible())) {
            if (null != selfTagView) {
                selfTagView.setVisibility(userInfo.getUid() == UserManager.getUid() ? View.VISIBLE : View.GONE);
            }
            genderView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
            ImageLoader.with(portrait).placeholder(NobilityUtil.getNobleWordResId()).failureImage(NobilityUtil.getInvisibleAvatarResId());
            NobilityUtil.setNicknameSpan(context, nameText, userInfo.getUid());
        } else {
            ImageLoader.with(portrait).placeholder(R.drawable.default_head).load(userInfo.getPortraitUrl());
            nameText.setText(userInfo.getNickName());
            genderView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.VISIBLE);
            genderView.setImageResource(AppUtils.getGenderIcon(userInfo.getGender()));
            levelView.setLevel(userInfo.getLevel());
            // The follow button is never shown on the current user's own row; the self tag takes
            // its place.
            if (userInfo.getUid() == UserManager.getUid()) {
                followView.setVisibility(View.GONE);
                if (null != selfTagView) {
                    selfTagView.setVisibility(View.VISIBLE);
                }
            } else {
                followView.setVisibility(View.VISIBLE);
                // Sets the follow icon from PersonalInfoHandler's current state for this uid.
                refreshFollowView();
                if (null != selfTagView) {
                    selfTagView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void followPerson() {
        long userId = userInfo.getUid();
        // Ignores taps while an animation is running or a request is in flight.
        if (!followReady || followPending) {
            return;
        }
        followReady = false;
        // When already following, the button animates to the unfollowed look first and
        // toggleFollow sends the request; onFollowResult then settles the final state.
        if (PersonalInfoHandler.isFollowing(userId)) {
            playFollowAnim(false);
            followPending = true;
            PersonalInfoHandler.toggleFollow(userId, (view, hasAnim) -> onFollowResult(view, hasAnim), null);
            return;
        }
        playFollowAnim(true);
        followPending = true;

        // Follows from the moments_like page send a FollowParams built from the uid and 1; other
        // pages use the plain follow call. Both pass fromPage along.
        if (TextUtils.equals("moments_like", fromPage)) {
            PersonalInfoHandler.followWithParams(new FollowParams(userId, 1), (view, hasAnim) -> onFollowResult(view, hasAnim), fromPage, null);
        } else {
            PersonalInfoHandler.follow(userId, (view, hasAnim) -> onFollowResult(view, hasAnim), fromPage, null);
        }
    }

    public void bind(UserInfoInterface user, int position) {
        // A null user is ignored, and the holder keeps whatever it showed before.
        if (user == null) return;
        this.userInfo = user;
        bindUserInfo(user);
        itemView.setOnClickListener(this);
        // The adapter position is stored as the row's tag, and onClick casts it back to int for
        // the profile launch.
        itemView.setTag(position);

        if (titleText != null) {
            // An empty or null description falls back to the default signature string.
            if (TextUtils.isEmpty(user.getDescription()))
                titleText.setText(itemView.getContext().getResources().getString(R.string.signature_default));
            else
                titleText.setText(user.getDescription());
        }
        if (medalView != null) {
            // Medal priority runs masked user (none), then agent (fixed icon), then a positive
            // medal id loaded through PreLoadImageHelper. INVISIBLE keeps the slot's space in the
            // row.
            if (NobilityUtil.isLevelOne(userInfo.getInvisible())) {
                medalView.setVisibility(View.INVISIBLE);
            } else if (user.isAgent()) {
                medalView.setVisibility(View.VISIBLE);
                medalView.setImageResource(R.drawable.ic_out_copy_7);
            } else if (user.getMedalId() > 0) {
                PreLoadImageHelper.showPrettyImage(user.getMedalId(), medalView);
            } else
                medalView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the followed (true) or unfollowed (false) state on the button and locks taps until the
     * animation-end listener sets followReady again.
     */
    public void playFollowAnim(boolean isFollow) {
        followReady = false;
        followView.updateState(isFollow);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == itemView) {
                // Rows of masked users do not respond to taps.
                if (NobilityUtil.isLevelOne(userInfo.getInvisible())) {
                    return;
                }
                if (clickInterceptor != null) {
                    clickInterceptor.onItemClick(userInfo.getUid());
                } else {
                    int pos = (int) v.getTag();
                    Activity activity = ContextUtils.getActivity(context);
                    // The profile opens only when the context resolves to an Activity and the row
                    // is not the logged-in user; the row position goes with the start request.
                    if (null != activity && userInfo.getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                        GeneralUserInfoActivity.startForResult(activity, userInfo.getUid(), pos);
                    }
                }
            } else if (v.getId() == R.id.add_favor) {
                followPerson();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Requires bind to have set userInfo first.
     */
    public void refreshFollowView() {
        followView.refreshImage(PersonalInfoHandler.isFollowing(userInfo.getUid()));
    }
}
