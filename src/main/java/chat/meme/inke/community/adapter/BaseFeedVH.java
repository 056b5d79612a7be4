/*
 * Binds one community feed entry to its row's views and turns taps into chat, follow, profile and
 * like actions. bind keeps the feed in a field that onClick reads later, so a tap acts on
 * whichever feed was bound last. Like taps go to the CmtyCommunication callback and are not
 * handled here; follow results are written back to the feed that was tapped. Subclasses extend
 * bind and onClick, and onDetachedFromWindow is an empty hook for them.
 */
package chat.meme.inke.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.community.CmtyCommunication;
import chat.meme.inke.community.model.CmtyFeed;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.fenvonor.meme.common.image.ImageLoader;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class BaseFeedVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Shows kilometres with one decimal place; because "#.0" drops the leading zero for values
     * below 1, bind raises those values to 1 first.
     */
    private static final DecimalFormat DATE_FORMAT = new DecimalFormat("#.0");
    private final TextView topView;
    private final TextView nickView;
    private final ImageView genderView;
    private final View newerTagView;
    private final View followView;
    private final ImageView likeIconView;
    protected final ImageView commentIconView;
    private final TextView likeCountView;
    protected final TextView commentCountView;
    private final TextView distanceView;
    private final View nimSplitView;
    private final TextView onlineStatusView;
    private final View nimIconView;
    protected final Group likeGroup;
    protected final Group commentGroup;
    /**
     * Last feed passed to bind; protected so subclasses can read it in their own bind and click
     * code.
     */
    protected CmtyFeed feed;
    private final SimpleDraweeView portraitView;
    private AnimatedDrawable2 animation;
    private final SimpleDraweeView petLikeAnimView;
    private final CmtyCommunication communication;

    public BaseFeedVH(@NonNull View itemView, CmtyCommunication communication) {
        super(itemView);
        portraitView = itemView.findViewById(R.id.item_cmty_base_feed_portrait);
        topView = itemView.findViewById(R.id.cmty_top_tv);
        nickView = itemView.findViewById(R.id.item_cmty_base_feed_nick);
        genderView = itemView.findViewById(R.id.item_cmty_base_feed_gender);
        newerTagView = itemView.findViewById(R.id.item_cmty_base_feed_newer_tag);
        followView = itemView.findViewById(R.id.item_cmty_base_feed_follow);
        likeIconView = itemView.findViewById(R.id.item_cmty_base_feed_like_iv);
        commentIconView = itemView.findViewById(R.id.item_cmty_base_feed_comment_iv);
        likeCountView = itemView.findViewById(R.id.item_cmty_base_feed_like_count_tv);
        commentCountView = itemView.findViewById(R.id.item_cmty_base_feed_comment_count_tv);
        distanceView = itemView.findViewById(R.id.item_cmty_base_feed_distance_tv);
        nimSplitView = itemView.findViewById(R.id.item_cmty_base_feed_nim_split);
        onlineStatusView = itemView.findViewById(R.id.item_cmty_base_feed_online_status_tv);
        nimIconView = itemView.findViewById(R.id.item_cmty_base_feed_nim_ic);
        likeGroup = itemView.findViewById(R.id.item_cmty_base_feed_like_group);
        commentGroup = itemView.findViewById(R.id.item_cmty_base_feed_comment_group);
        petLikeAnimView = itemView.findViewById(R.id.cmty_pet_like_anim_iv);

        this.communication = communication;
        portraitView.setOnClickListener(this);
        itemView.setOnClickListener(this);
        nimIconView.setOnClickListener(this);
        followView.setOnClickListener(this);
        likeIconView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
    }

    /**
     * The separator shows only when both the distance and the online label show.
     */
    private void updateOnlineViews(boolean shortDistance, boolean isOnline) {
        nimSplitView.setVisibility(shortDistance && isOnline ? View.VISIBLE : View.GONE);
        distanceView.setVisibility(shortDistance ? View.VISIBLE : View.GONE);
        onlineStatusView.setVisibility(isOnline ? View.VISIBLE : View.GONE);//是否在线
    }

    @SuppressLint("StringFormatMatches")
    public static String formatRelativeTime(Context context, long seconds) {
        seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - seconds;
        StringBuilder builder = new StringBuilder();
        long days = TimeUnit.SECONDS.toDays(seconds);
        if (days >= 1) {
            builder.append(context.getString(R.string.many_days_ago, TimeUnit.SECONDS.toDays(seconds)));
        } else if (TimeUnit.SECONDS.toHours(seconds) >= 1) {
            builder.append(context.getString(R.string.me_community_time2, TimeUnit.SECONDS.toHours(seconds)));
        } else if (TimeUnit.SECONDS.toMinutes(seconds) >= 1) {
            builder.append(context.getString(R.string.me_community_time1, TimeUnit.SECONDS.toMinutes(seconds)));
        } else {
            builder.append(context.getString(R.string.one_minute_ago));
        }
        return builder.toString();
    }

    /**
     * Called with follow results; once followed, the follow button is hidden.
     */
    private void onFollowChanged(FollowAnimView view, boolean isFollowed) {
        feed.setFollowed(isFollowed);
        followView.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets every view from the feed, because a recycled holder still shows the last row's state.
     * The user's own feed hides the chat icon and the follow button.
     */
    void bind(CmtyFeed feed) {
        this.feed = feed;
        nimIconView.setVisibility(feed.getUid() == UserManager.getUid() ? View.GONE : View.VISIBLE);
        ImageLoader.with(portraitView).placeholder(0).load(feed.getPortrait());
        nickView.setText(feed.getNickName());
        String recCon = feed.getRecCon();
        if (!TextUtils.isEmpty(recCon)) {
            topView.setVisibility(View.VISIBLE);
            topView.setText(recCon);
        } else {
            topView.setVisibility(View.GONE);
        }
        int gender = feed.getGender();
        if (gender == 1) {
            genderView.setImageResource(R.drawable.cmn_ic_boy_gray);
        } else if (gender == 2) {
            genderView.setImageResource(R.drawable.cmn_ic_girl_gray);
        } else {
            genderView.setImageResource(R.drawable.cmn_ic_sex_no_gray);
        }
        newerTagView.setVisibility(feed.isNewUser() ? View.VISIBLE : View.GONE);
        followView.setVisibility(feed.isFollowed() || feed.getUid() == UserManager.getUid() ? View.GONE : View.VISIBLE);

        boolean isOnline;
        int cmtyType = feed.getItemType();
        // Item types 101 and 102 show how long ago the post was made, count as online if it was
        // posted within 6 hours (21600 s), and show comments. Other types take online status from
        // the feed's flag and hide comments.
        if (cmtyType == 101 || cmtyType == 102) {
            onlineStatusView.setText(formatRelativeTime(itemView.getContext(), feed.getCtime()));
            isOnline = (System.currentTimeMillis() / 1000 - feed.getCtime() <= 6 * 60 * 60);
            commentGroup.setVisibility(View.VISIBLE);
        } else {
            //如果是在线的，才会显示
            isOnline = feed.isOnline();
            // Text is set only when online; when offline, updateOnlineViews hides the label, so
            // any old text left from a recycled row is not seen.
            if (feed.isOnline()) {
                onlineStatusView.setText(R.string.me_community_on_line);
            }
            commentGroup.setVisibility(View.GONE);
        }
        likeIconView.setImageResource(feed.isNormalLike() ? R.drawable.cmnt_icon_like_s : R.drawable.cmnt_icon_like_n);
        likeCountView.setText(String.valueOf(feed.getLikeCount()));
        commentCountView.setText(String.valueOf(feed.getCommentCount()));
        // Distance is in metres, and anything up to 1 km shows as 1.0. Example: 350 m gives 1.0
        // and 2500 m gives 2.5. At 100 km or more the distance is hidden.
        double kilometre = feed.getDistance() / 1000.0;
        if (kilometre <= 1) kilometre = 1;
        distanceView.setText(itemView.getResources().getString(R.string.me_community_km, DATE_FORMAT.format(kilometre)));
        updateOnlineViews(kilometre < 100, isOnline);

        // Resets the like-animation view for the recycled row.
        petLikeAnimView.setVisibility(View.GONE);
        AnimatedDrawable2 animatable2 = animation;
        if (animatable2 != null) animatable2.stop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_cmty_base_feed_nim_ic) {
            // Chatting with oneself is blocked even though bind already hides the icon for one's
            // own feed.
            if (feed.getUid() == UserManager.getUid()) return;
            ChatActivity.startChat(ContextUtils.getActivity(itemView.getContext()), feed.getUid());
            AnalyticsTracker.trackProperty("home_community_hi_click", String.valueOf(feed.getUid()));
        } else if (id == R.id.item_cmty_base_feed_follow) {
            AnalyticsTracker.trackProperty("home_community_follow_click", String.valueOf(feed.getUid()));
            // The tapped feed is captured because the reply arrives later, when the holder may
            // show another feed. The captured feed is always updated, but the button changes only
            // if the row still shows it.
            CmtyFeed followedFeed = feed;
            PersonalInfoHandler.follow(feed.getUid(), (v1, isFollowed) -> {
                followedFeed.setFollowed(isFollowed);
                if (feed == followedFeed) onFollowChanged(v1, isFollowed);
            }, null, null);
        } else if (id == R.id.item_cmty_base_feed_portrait) {
            GeneralUserInfoActivity.start(itemView.getContext(), feed.getUid());
        } else if (id == R.id.item_cmty_base_feed_like_iv || id == R.id.item_cmty_base_feed_like_count_tv) {
            AnalyticsTracker.trackProperty("home_community_love_click", String.valueOf(feed.getUid()));
            // The owner of the callback does the actual like or unlike; with no callback the tap
            // is only tracked.
            if (communication != null) {
                if (feed.isNormalLike()) {
                    communication.onCancelLike(feed);
                } else {
                    communication.onNormalLike(feed);
                }
            }
        }
    }

    /**
     * Empty hook for when the row is detached; CmtyFeedGameRoom overrides it to stop its repeating
     * animation.
     */
    void onDetachedFromWindow() {
    }
}
