/*
 * Binds a list of LudoRank rows into RecyclerView items that show a rank badge or number, a
 * portrait, a name, a score and a follow button. The adapter keeps the list it is given and reads
 * it on every bind, so the owner changes that list and then notifies the adapter. Each LudoRankVH
 * remembers the row it last bound: a portrait click posts a LongHolderB event carrying the uid,
 * and a follow click starts a follow request whose callback writes the result back to that row.
 * Rows whose invisibility level passes NobilityUtil.isLevelOne show a default image and a hidden
 * nickname, and they ignore clicks.
 */
package chat.meme.inke.game.cocos_game.ludo.rank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import app.model.LongHolderB;

import org.greenrobot.eventbus.EventBus;

import app.rank.ui.RankTitleFormatter;

public class LudoRankAdapter extends RecyclerView.Adapter<LudoRankAdapter.LudoRankVH> {

    /**
     * Shared with the caller rather than copied; may be null, in which case getItemCount reports
     * 0.
     */
    private final List<LudoRank> rankList;
    /**
     * Read only when a holder is created, so holders made before setShowCoin is called keep the
     * old value.
     */
    private boolean showCoin;

    public LudoRankAdapter(List<LudoRank> rankList) {
        this.rankList = rankList;
    }

    @Override
    public void onBindViewHolder(@NonNull LudoRankVH holder, int position) {
        // The position indexes the list directly, and the holder also uses it to choose the badge.
        holder.bind(this.rankList.get(position), position);
    }

    @NonNull
    @Override
    public LudoRankVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder receives the current showCoin value and fixes its coin view from it.
        return new LudoRankVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ludo_rank, parent, false), showCoin);
    }

    public void setShowCoin(boolean showCoin) {
        this.showCoin = showCoin;
    }

    @Override
    public int getItemCount() {
        return this.rankList == null ? 0 : this.rankList.size();
    }

    /**
     * Holder for one row; it also acts as the click listener for both the follow button and the
     * portrait.
     */
    public static class LudoRankVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView rankImage;
        private final TextView rankTv;
        private final SimpleDraweeView portrait;
        private final TextView nameTv;
        private final TextView scoreTv;
        private final ImageView followIv;
        private final View coin;
        /**
         * The row from the last bind; it is null before the first bind, which makes onClick and
         * updateFollowView do nothing.
         */
        private LudoRank ludoRank;
        private final boolean showCoin;
        /**
         * Created once per holder and reused on every bind.
         */
        private final RankTitleFormatter mRankTitleHelper;

        public LudoRankVH(@NonNull View itemView, boolean showCoin) {
            super(itemView);
            rankImage = itemView.findViewById(R.id.ludo_rank_iv);
            rankTv = itemView.findViewById(R.id.ludo_rank_tv);
            portrait = itemView.findViewById(R.id.ludo_rank_portrait);
            nameTv = itemView.findViewById(R.id.ludo_rank_name_tv);
            scoreTv = itemView.findViewById(R.id.ludo_rank_round_tv);

            followIv = itemView.findViewById(R.id.ludo_rank_follow_iv);
            coin = itemView.findViewById(R.id.ludo_rank_coin);

            followIv.setOnClickListener(this);

            this.showCoin = showCoin;
            // Coin visibility is set once here, because showCoin never changes for a holder.
            coin.setVisibility(showCoin ? View.VISIBLE : View.GONE);
            mRankTitleHelper = new RankTitleFormatter(itemView.getContext());
            portrait.setOnClickListener(this);
        }

        public void bind(LudoRank ludoRank, int position) {
            this.ludoRank = ludoRank;

            // Positions 0 to 2 show a badge image and hide the number text, and every later
            // position does the opposite.
            boolean top3 = position <= 2;
            rankImage.setVisibility(top3 ? View.VISIBLE : View.GONE);
            rankTv.setVisibility(top3 ? View.GONE : View.VISIBLE);
            if (position == 0) {
                rankImage.setImageResource(R.drawable.ic_badge_frist);
            } else if (position == 1) {
                rankImage.setImageResource(R.drawable.ic_badge_2_nd);
            } else if (position == 2) {
                rankImage.setImageResource(R.drawable.ic_badge_3_rd);
            } else {
                // The shown number is one-based, so position 3 shows 4.
                rankTv.setText(String.valueOf(position + 1));
            }

            // Hidden players show a default image and a nickname built from their uid instead of
            // their own avatar and name.
            boolean isGhost = NobilityUtil.isLevelOne(ludoRank.getInvisible());
            if (isGhost) {
                ImageLoader.with(portrait).load(NobilityUtil.getDefaultImageUrl());
                nameTv.setText(NobilityUtil.getHiddenNickname(itemView.getContext(), ludoRank.getUid()));
            } else {
                ImageLoader.with(portrait).load(ludoRank.getAvatar());
                nameTv.setText(ludoRank.getNick());
            }

            // Disabling the button for hidden players matches onClick, which ignores them as well.
            followIv.setEnabled(!isGhost);
            // The score text is formatted by RankTitleFormatter, using coin style when showCoin is
            // set.
            mRankTitleHelper.setRankTitle(this.scoreTv, ludoRank.getScore(), this.showCoin);
            updateFollowView();
        }

        @Override
        public void onClick(View view) {
            // Clicks that arrive before any row is bound are ignored.
            if (this.ludoRank == null) {
                return;
            }

            // Hidden players can be neither followed nor opened.
            if (NobilityUtil.isLevelOne(ludoRank.getInvisible())) {
                return;
            }

            int id = view.getId();
            if (id == R.id.ludo_rank_follow_iv) {
                follow();
            } else if (id == R.id.ludo_rank_portrait) {
                EventBus.getDefault().post(new LongHolderB(this.ludoRank.getUid())); //打开资料
            }
        }

        private void follow() {
            // Does nothing if PersonalInfoHandler already reports that this uid is followed.
            if (PersonalInfoHandler.isFollowing(ludoRank.getUid())) {
                return;
            }
            // The row is held in a local because the holder may be bound to a different row before
            // the request answers.
            final LudoRank tapped = ludoRank;
            PersonalInfoHandler.follow(tapped.getUid(),
                    new PersonalInfoHandler.FollowListener() {
                        @Override
                        public void onActionResult(FollowAnimView animView, boolean isSuccess) {
                            // Writes the result to the tapped item, then redraws the icon if
                            // that item is still bound.
                            tapped.setFollowed(isSuccess ? 1 : 0);
                            if (ludoRank == tapped) {
                                updateFollowView();
                            }
                        }
                    }, null, null);
            // Redraws at once from the row's current followed value, without waiting for the
            // callback.
            updateFollowView();
        }

        private void updateFollowView() {
            if (this.followIv == null || this.ludoRank == null) {
                return;
            }
            boolean isGhost = NobilityUtil.isLevelOne(ludoRank.getInvisible());
            // A followed value of -1 or a hidden player makes the button INVISIBLE, which keeps
            // its layout space; otherwise the button is shown.
            this.followIv.setVisibility(ludoRank.getFollowed() == -1 || isGhost ? View.INVISIBLE : View.VISIBLE);
            // The following icon appears only for 1; 0 or any other value shows the follow icon.
            this.followIv.setImageResource(ludoRank.getFollowed() == 1 ? R.drawable.ludo_rank_following : R.drawable.ludo_rank_follow);
        }
    }
}
