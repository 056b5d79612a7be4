/*
 * Binds one guest row. It shows the portrait, nickname and ticket count, a follow button shown
 * only when PersonalInfoHandler.isFollowing is false, and up to three top contributor avatars,
 * each on its own fixed ring colour. Clicking the row posts a LongHolderB carrying the guest uid
 * on EventBus. The follow button hides itself, requests a follow and reappears only if the result
 * is false. The contribution area calls onContributionClick, which does nothing unless a subclass
 * overrides it.
 */
package chat.meme.inke.live.guest;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.view.FollowAnimView;

import app.click.ThrottledClickListener;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.model.LongHolderB;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LandGuestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    MeMeDraweeView portraitView;
    TextView nicknameView;
    TextView beanTextView;
    ImageView followView;
    ImageView beanIconView;
    View contributionView;
    MeMeDraweeView contributionPic1;
    MeMeDraweeView contributionPic2;
    MeMeDraweeView contributionPic3;
    TextView contributionEmptyView;
    ImageView contributionMoreView;
    View contributionPanel;

    /**
     * Holds the slots in index order 0 to 2, matching the switch cases in bind.
     * hideContributionPicsFrom relies on this order.
     */
    private List<View> contributionPics;
    private List<ChatRoomResp.ChatRoomContributor> contributors;

    /**
     * Set by bind and read later by the click handlers, so clicks act on the most recently bound
     * guest.
     */
    private long guestUid;
    private ChatRoomResp.ChatRoomData guestData;

    public LandGuestViewHolder(View view) {
        super(view);

        portraitView = view.findViewById(R.id.item_guest_portrait_view);
        nicknameView = view.findViewById(R.id.item_guest_nickname_view);
        beanTextView = view.findViewById(R.id.item_guest_bean_text_view);
        followView = view.findViewById(R.id.item_guest_follow_view);
        beanIconView = view.findViewById(R.id.item_guest_bean_icon_view);
        contributionView = view.findViewById(R.id.item_guest_contribution_view);
        contributionPic1 = view.findViewById(R.id.item_guest_contribution_pic1);
        contributionPic2 = view.findViewById(R.id.item_guest_contribution_pic2);
        contributionPic3 = view.findViewById(R.id.item_guest_contribution_pic3);
        contributionEmptyView = view.findViewById(R.id.item_guest_contribution_empty_view);
        contributionMoreView = view.findViewById(R.id.item_guest_contribution_more_view);
        contributionPanel = view.findViewById(R.id.item_guest_contribution_panel);

        // Each listener wraps this holder in a ThrottledClickListener, and onClick then tells the
        // three views apart.
        view.setOnClickListener(new ThrottledClickListener(this));
        followView.setOnClickListener(new ThrottledClickListener(this));
        contributionView.setOnClickListener(new ThrottledClickListener(this));

        contributionPics = Arrays.asList(contributionPic1, contributionPic2, contributionPic3);
    }

    public void bind(ChatRoomResp.ChatRoomData chatRoomData) {
        // A null item leaves the previous binding in place, including the old uid used by clicks.
        if (null == chatRoomData) {
            return;
        }

        guestData = chatRoomData;
        guestUid = chatRoomData.uid;
        contributors = chatRoomData.contributorList;

        // An empty portrait shows the default head resource without starting a network load.
        if (TextUtils.isEmpty(chatRoomData.portrait)) {
            ImageLoader.with(portraitView).loadResource(R.drawable.default_head);
        } else {
            ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(chatRoomData.portrait);
        }

        nicknameView.setText(chatRoomData.nick);
        beanTextView.setText(String.valueOf(chatRoomData.ticket));
        beanIconView.setImageResource(R.drawable.cmn_ic_bbbean_small);
        updateFollowVisibility();

        // With no contributors, the whole contribution row is hidden and the empty text is shown
        // instead.
        if (chatRoomData.contributorList == null || chatRoomData.contributorList.isEmpty()) {
            contributionView.setVisibility(View.GONE);
            contributionEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        // Stops at three entries, so any contributors past the third are not shown.
        for (int i = 0; i < chatRoomData.contributorList.size() && i < 3; i++) {
            switch (i) {
                case 0:
                    contributionPic1.setVisibility(View.VISIBLE);
                    loadContributorAvatar(contributionPic1, chatRoomData.contributorList.get(i).portrait, chatRoomData.contributorList.get(i).invisible);
                    contributionPic1.setBackground(createRoundDrawable(0xFFFFB722));
                    break;

                case 1:
                    contributionPic2.setVisibility(View.VISIBLE);
                    loadContributorAvatar(contributionPic2, chatRoomData.contributorList.get(i).portrait, chatRoomData.contributorList.get(i).invisible);
                    contributionPic2.setBackground(createRoundDrawable(0xFFB7BDD0));
                    break;

                case 2:
                    contributionPic3.setVisibility(View.VISIBLE);
                    loadContributorAvatar(contributionPic3, chatRoomData.contributorList.get(i).portrait, chatRoomData.contributorList.get(i).invisible);
                    contributionPic3.setBackground(createRoundDrawable(0xFFE6821A));
                    break;
                default:
                    break;
            }
        }
        contributionView.setVisibility(View.VISIBLE);
        contributionEmptyView.setVisibility(View.GONE);
        // With 2 contributors, slot index 2 is hidden. With 3 or more, nothing is hidden.
        if (chatRoomData.contributorList.size() < 3) {
            hideContributionPicsFrom(chatRoomData.contributorList.size());
        }
    }

    private Drawable createRoundDrawable(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setShape(GradientDrawable.OVAL);
        return bg;
    }

    private void loadContributorAvatar(MeMeDraweeView guestPortraitView, String portrait, int invisible) {
        // When NobilityUtil.isLevelOne(invisible) is true, a fixed avatar resource replaces the
        // contributor's own portrait.
        if (NobilityUtil.isLevelOne(invisible)) {
            ImageLoader.with(guestPortraitView).loadResource(NobilityUtil.getInvisibleAvatarResId());
        } else {
            ImageLoader.with(guestPortraitView).placeholder(R.drawable.default_head).load(portrait);
        }
    }

    private void updateFollowVisibility() {
        if (PersonalInfoHandler.isFollowing(guestUid)) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
    }

    private void hideContributionPicsFrom(int from) {
        // Walks from the last slot down to the given index; a start of 3 or more hides nothing.
        for (int i = contributionPics.size() - 1; i >= from; i--) {
            contributionPics.get(i).setVisibility(View.GONE);
        }
    }

    private void requestFollow() {
        // Hidden before the request completes; onFollowAnimEnd restores it only when the result is
        // false.
        followView.setVisibility(View.GONE);
        PersonalInfoHandler.follow(guestUid, (followAnimView, result) -> {
            onFollowAnimEnd(followAnimView, result);
        }, "live_room", null);
    }

    private void onFollowAnimEnd(FollowAnimView followAnimView, boolean result) {
        // On success the button stays hidden, matching what updateFollowVisibility shows for a
        // followed guest.
        if (!result) {
            followView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            EventBus.getDefault().post(new LongHolderB(guestUid));
        } else if (v == followView) {
            requestFollow();
        } else if (v == contributionView) {
            // Reads guestData, so bind must have run with a non-null item before this click.
            onContributionClick(guestUid, guestData.nick);
        }
    }

    /**
     * Empty by default; a subclass can override it to handle contribution clicks for the given uid
     * and nickname.
     */
    protected void onContributionClick(long targetUid, String nick) {

    }
}
