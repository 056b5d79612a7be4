/*
 * Binds one rank entry to a list row and opens that user's profile on tap. Positions 0 to 2 show a
 * medal icon and a colored avatar border, taken from two parallel three-entry arrays; later
 * positions show their 1-based number instead. In compact mode each row also gets a background.
 * Each of the top three has its own stroked gradient, and the remaining rows form segments of one
 * shared card whose corner rounding depends on the row's place in the list. A level-one invisible
 * user is shown with a hidden nickname and a default image URL, and tapping that row does nothing.
 */
package chat.meme.inke.family.index.rank;

import imaging.ImageRequestOptions;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.family.index.rank.model.IFamilyRank;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import party.karaoke.guard.LeaveLiveGuard;

import toast.ToastUtils;

public class FamilyRankVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView rankIconView;
    private final TextView rankNumView;
    private final SimpleDraweeView avatarView;
    private final TextView nameView;
    private final TextView contributionView;

    /**
     * Indexed directly by position 0 to 2, so it must keep exactly the top three entries in rank
     * order. rankColors below follows the same indexing.
     */
    private final int[] rankIcons = {
            R.drawable.rank_icon_1,
            R.drawable.rank_icon_2,
            R.drawable.rank_icon_3,
    };

    private final int[] rankColors = {
            0xFFFFD24D,
            0xFFB0B4D7,
            0xFFD7844A,
    };

    /**
     * borderPx is the avatar border width. borderWidth is the stroke of the top-three backgrounds
     * and is truncated to int where it is used.
     */
    private final int borderPx = DisplayUtil.dpToPx(1.0f);
    private final float borderWidth = DisplayUtil.dpToPx(1.5f);
    private final int cornerRadius = DisplayUtil.dpToPx(8.0f);

    /**
     * True for the style-2 list. Compact rows get backgrounds and a border on numbered avatars,
     * and their name color is left to the layout.
     */
    private final boolean compact;

    public FamilyRankVH(@NonNull View itemView, boolean compact) {
        super(itemView);
        this.compact = compact;
        rankIconView = itemView.findViewById(R.id.family_rank_iv);
        rankNumView = itemView.findViewById(R.id.family_rank_tv);
        avatarView = itemView.findViewById(R.id.family_rank_user_iv);
        nameView = itemView.findViewById(R.id.family_rank_user_name_tv);
        contributionView = itemView.findViewById(R.id.family_rank_contribution_tv);
        itemView.setOnClickListener(this);
    }

    @NonNull
    private Drawable getRankBackground(final int position, final int size) {
        if (position == 0) {
            return DrawableUtils.createStrokedGradient(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFFC20B, 0xE6FFBD00},
                    new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                    (int) borderWidth, 0xFFFFF800);
        } else if (position == 1) {
            return DrawableUtils.createStrokedGradient(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF8490AB, 0xE6B4BFD6},
                    new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                    (int) borderWidth, 0xFFDDE1FF);
        } else if (position == 2) {
            return DrawableUtils.createStrokedGradient(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFF2A869, 0xFFF4B37B},
                    new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                    (int) borderWidth, 0xFFFFDBB7);
        } else {
            // Rows below the top three form one card: round the first one's top and the last one's bottom.
            final int top = position == 3 ? cornerRadius : 0;
            // With size 10, position 3 gets rounded top corners, position 9 rounded bottom
            // corners, and positions 4 to 8 square corners. With size 4, position 3 gets both.
            final int btm = position == size - 1 ? cornerRadius : 0;
            return DrawableUtils.createRoundRectDrawable(0x34FFFFFF, top, top, btm, btm);
        }
    }

    /**
     * Set by the latest bind and read later by onClick.
     */
    private IFamilyRank rank;

    void bind(int position, int size, IFamilyRank rank) {
        this.rank = rank;
        // The top three rows show an icon in place of the number.
        final boolean showIcon = position <= 2;
        rankIconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        rankNumView.setVisibility(showIcon ? View.GONE : View.VISIBLE);
        final ImageRequestOptions options = new ImageRequestOptions();
        options.setRoundAsCircle(true);
        if (showIcon) {
            options.setBorderColor(rankColors[position]);
            options.setBorderWidth(borderPx);
            rankIconView.setImageResource(rankIcons[position]);
        } else {
            // The displayed rank is position + 1, so the order of the data list decides the rank
            // shown, not a rank field. Position 3 shows "4".
            rankNumView.setText(String.valueOf(position + 1));
            if (compact) {
                options.setBorderColor(0xFFFFFFFF);
                options.setBorderWidth(borderPx);
            }
        }
        if (compact) {
            // Only compact rows set a background. Every compact bind replaces it, so a recycled
            // row never keeps the old one.
            itemView.setBackground(getRankBackground(position, size));
        }
        String contributionStr;
        // A numeric contribution is shortened by CommonUtils.formatLong. Anything that fails to
        // parse, including null, is shown unchanged.
        try {
            long contributionLong = Long.parseLong(rank.getContribution());
            contributionStr = CommonUtils.formatLong(contributionLong);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            contributionStr = rank.getContribution();
        }
        contributionView.setText(contributionStr);
        nameView.setText(NobilityUtil.isLevelOne(this.rank.getIsInvisible()) ? NobilityUtil.getHiddenNickname(itemView.getContext(), this.rank.getUid()) : this.rank.getNickName());
        if (!compact) {
            // Non-compact rows reset the name color on every bind, so a recycled row does not keep
            // an invisible user's color.
            nameView.setTextColor(NobilityUtil.isLevelOne(this.rank.getIsInvisible()) ? NobilityUtil.getNicknameColor(itemView.getContext()) : 0xFF3C3C3C);
        }
        // The options are fresh on each bind, so numbered rows in non-compact mode get a round
        // avatar with no border.
        ImageLoader.with(avatarView).options(options)
                .placeholder(R.drawable.default_head_round)
                .load(NobilityUtil.isLevelOne(this.rank.getIsInvisible()) ? NobilityUtil.getDefaultImageUrl() : rank.getPortraitUrl());
    }

    @Override
    public void onClick(View v) {
        // Rows for invisible users cannot be tapped through.
        if (NobilityUtil.isLevelOne(rank.getIsInvisible())) return;
        // When the room's anchor id is set and equals the current user's uid, a toast is shown and
        // no profile opens.
        if (RtmRoomManager.getAnchorId() != 0 && RtmRoomManager.getAnchorId() == UserManager.getUid()) {
            ToastUtils.makeText(itemView.getContext(), itemView.getResources().getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
            return;
        }
        // The leave guard can also block navigation; in that case the tap is ignored without
        // feedback.
        if(LeaveLiveGuard.INSTANCE.isLeaveBlocked()){
            return;
        }
        GeneralUserInfoActivity.start(itemView.getContext(), rank.getUid());
    }
}
