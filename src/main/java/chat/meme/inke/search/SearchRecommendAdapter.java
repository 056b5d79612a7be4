/*
 * Shows recommended users as cards with avatar, nickname, compact score and level, keeping its own
 * list filled by setData. Tapping a card opens that user's live stream when they are online.
 * Otherwise it opens their profile page, unless the card belongs to the signed-in user.
 */
package chat.meme.inke.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.liveopen.router.LiveOpenRouter;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.HomeLevelView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendAdapter extends RecyclerView.Adapter<SearchRecommendAdapter.VH> {

    private LayoutInflater inflater;

    /**
     * Replaced as a whole by setData; the presenter passes it at most ten entries.
     */
    private final List<RecommendFollowersResponse.RecommendFollowersData> recommends = new ArrayList<>();

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new VH(inflater.inflate(R.layout.item_search_live_card, parent, false));
    }

    /**
     * Clears the list, copies in the given items and refreshes every row; null leaves the adapter
     * empty.
     */
    public void setData(List<RecommendFollowersResponse.RecommendFollowersData> data) {
        recommends.clear();
        if (data != null) {
            recommends.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(recommends.get(position));
    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }


    public static class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SimpleDraweeView coverView;
        private final TextView nickView;
        private final TextView hotView;
        private final HomeLevelView levelView;
        private RecommendFollowersResponse.RecommendFollowersData recommend;

        public VH(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.search_live_cover);
            nickView = itemView.findViewById(R.id.search_live_nick_tv);
            hotView = itemView.findViewById(R.id.search_live_hot);
            levelView = itemView.findViewById(R.id.searchCastLevel);
            itemView.setOnClickListener(this);
        }

        /**
         * An empty avatar falls back to the default cover. The score is shown through
         * CommonUtils.formatCompactCount, and the level comes from performerLv.
         */
        public void bind(RecommendFollowersResponse.RecommendFollowersData recommend) {
            this.recommend = recommend;
            if (TextUtils.isEmpty(recommend.getAvatar())) {
                ImageLoader.with(coverView).loadResource(R.drawable.default_cover);
            } else {
                ImageLoader.with(coverView).load(recommend.getAvatar());
            }
            nickView.setText(recommend.getNick());
            hotView.setText(CommonUtils.formatCompactCount(recommend.getScore()));
            levelView.setLevel(recommend.performerLv);
        }

        @Override
        public void onClick(View v) {
            // Online users open the stream directly, with the fixed arguments 1003 and 0L. Offline
            // users open the profile page, except the viewer's own card, where the tap does
            // nothing.
            if (recommend.online) {
                LiveOpenRouter.openStream(itemView.getContext(), recommend.getUid(), 1003, 0L);
            } else if (recommend.toUserCard().getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                GeneralUserInfoActivity.start(itemView.getContext(), recommend.getUid());
            }
        }
    }
}
