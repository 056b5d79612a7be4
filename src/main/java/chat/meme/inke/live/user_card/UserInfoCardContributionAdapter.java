/*
 * RecyclerView adapter for a row of contribution avatars ranked by position. Each holder chooses
 * an avatar source from its card: an invisible-avatar resource, a sofa image when there is no
 * portrait URL, or the portrait itself. It frames the avatar in a colour keyed to the rank, shows
 * the rank number only for cards with a non-zero uid, and opens the user's profile on tap under
 * the same conditions. Item size is set when holders are built, so setStandardSize only affects
 * holders created after it is called.
 */
package chat.meme.inke.live.user_card;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.nobility.NobilityUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import app.util2.UiUtil;

import java.util.List;

public class UserInfoCardContributionAdapter extends RecyclerView.Adapter {
    private List<UserCard> cards;
    /**
     * Read in the holder constructor. true keeps the layout's own size; false shrinks items to 24
     * dp and avatars to 22 dp.
     */
    private boolean standardSize = true;

    public UserInfoCardContributionAdapter(List<UserCard> list) {
        this.cards = list;
    }

    @Override
    public int getItemCount() {
        // A null list gives no items.
        return cards == null ? 0 : cards.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_card_contribution, parent, false);
        return new ContributionHolder(view);
    }

    /**
     * Holders already created keep their size, so this must be called before holders are built to
     * affect every item.
     */
    public void setStandardSize(boolean standardSize) {
        this.standardSize = standardSize;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContributionHolder contributionHolder = (ContributionHolder) holder;
        contributionHolder.bindView(position);
    }

    public class ContributionHolder extends RecyclerView.ViewHolder {

        MeMeDraweeView avatar;
        TextView rankView;

        public ContributionHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.contribution_first);
            rankView = itemView.findViewById(R.id.contribution_first_corner);
            // Width and height are assigned together to keep items square, and the 2 dp difference
            // between 24 and 22 dp leaves a 1 dp rim on each side.
            if (!standardSize) {
                itemView.getLayoutParams().width = itemView.getLayoutParams().height = DisplayUtil.dpToPx(24.0F);
                avatar.getLayoutParams().width = avatar.getLayoutParams().height = DisplayUtil.dpToPx(22.0F);
            }
        }

        /**
         * Position 0 gets #ffb722, position 1 gets #b7bdd0, and every later position shares
         * #e6821a.
         */
        private int rankColor(int position) {
            switch (position) {
                case 0:
                    return Color.parseColor("#ffb722");
                case 1:
                    return Color.parseColor("#b7bdd0");
                default:
                    return Color.parseColor("#e6821a");
            }
        }

        /**
         * The same three rank colours as rankColor, as filled ovals drawn behind the avatar.
         */
        private Drawable rankBackground(int position) {
            switch (position) {
                case 0:
                    return UiUtil.createOvalDrawable(Color.parseColor("#ffb722"));
                case 1:
                    return UiUtil.createOvalDrawable(Color.parseColor("#b7bdd0"));
                default:
                    return UiUtil.createOvalDrawable(Color.parseColor("#e6821a"));
            }
        }

        /**
         * White fill with a 1 dp stroke in the rank colour; only the sofa-image branch of bindView
         * uses it.
         */
        private Drawable rankBorder(int position) {
            switch (position) {
                case 0:
                    return UiUtil.createStrokeOvalDrawable("#ffffff", "#ffb722", DisplayUtil.dpToPx(1.0F));
                case 1:
                    return UiUtil.createStrokeOvalDrawable("#ffffff", "#b7bdd0", DisplayUtil.dpToPx(1.0F));
                default:
                    return UiUtil.createStrokeOvalDrawable("#ffffff", "#e6821a", DisplayUtil.dpToPx(1.0F));
            }
        }

        private void openUserProfile(UserCard card, View view) {
            // A uid of 0 opens nothing, matching bindView hiding the rank number for such cards.
            if (card.getUid() == 0L)
                return;

            long uid = card.getUid();

            // Cards for which NobilityUtil.isLevelOne holds on the invisible value are not opened,
            // the same cards bindView shows with the invisible avatar.
            if (!NobilityUtil.isLevelOne(card.getInvisible())) {
                GeneralUserInfoActivity.start(itemView.getContext(), uid);
            }
        }

        public void bindView(int position) {
            // A null entry returns before anything is set, so the recycled holder keeps its
            // previous image, rank and click listener.
            UserCard card = cards.get(position);
            if (card == null)
                return;

            // The invisible check comes first, so such a card shows the invisible avatar even when
            // it has a portrait URL.
            if (NobilityUtil.isLevelOne(card.getInvisible())) {
                ImageLoader.with(avatar).loadResource(NobilityUtil.getInvisibleAvatarResId());
                avatar.setBackground(rankBackground(position));
            } else if (TextUtils.isEmpty(card.getPortraitUrl())) {
                ImageLoader.with(avatar).loadResource(R.drawable.prof_ic_rank_sofa);
                // 4 dp padding sets the sofa image inside the stroked ring. The portrait branch
                // uses 1 dp so the coloured background shows only as a thin rim.
                int p = DisplayUtil.dpToPx(4.0F);
                avatar.setPadding(p, p, p, p);
                avatar.setBackground(rankBorder(position));
            } else {
                ImageLoader.with(avatar).load(card.getPortraitUrl());
                int p = DisplayUtil.dpToPx(1.0F);
                avatar.setPadding(p, p, p, p);
                avatar.setBackground(rankBackground(position));
            }
            if (card.getUid() != 0) {
                // The rank shown is 1-based, so position 0 displays "1".
                rankView.setText(String.valueOf(position + 1));
                rankView.setBackground(UiUtil.createOvalDrawable(rankColor(position)));
                rankView.setVisibility(View.VISIBLE);
            } else {
                rankView.setVisibility(View.GONE);
            }
            // The lambda captures this card, so each rebind replaces the listener with one for the
            // newly bound card.
            itemView.setOnClickListener(v -> openUserProfile(card, v));
        }
    }
}
