/*
 * RecyclerView adapter that shows one medal icon per list entry. setMedals replaces the list and
 * redraws every item. When the trailing-badge flag is set, the last position shows a fixed local
 * icon instead of its medal image. Other items load their icon URL behind a placeholder, or show
 * only the placeholder when the URL is empty.
 */
package chat.meme.inke.live.user_card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.profile.pretty.model.UserMedalData;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UserCardMedalAdapter extends RecyclerView.Adapter {
    /**
     * The empty initial list is replaced by the constructor argument, which may be null;
     * getItemCount treats null as empty.
     */
    private List<UserMedalData> medals = new ArrayList<>();
    /**
     * Fixed at construction; when true, the last position is drawn as the badge slot.
     */
    private boolean hasTrailingBadge;

    public UserCardMedalAdapter(List<UserMedalData> medals, boolean hasTrailingBadge) {
        this.medals = medals;
        this.hasTrailingBadge = hasTrailingBadge;
    }

    public void setMedals(List<UserMedalData> medals) {
        this.medals = medals;
        // Full refresh with no per-item change tracking, so every visible item rebinds.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null and empty both give 0, so bind never indexes into a null list.
        if (medals == null || medals.isEmpty()) {
            return 0;
        }
        return medals.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_medal, parent, false);
        return new MedalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MedalViewHolder medalViewHolder = (MedalViewHolder) holder;
        medalViewHolder.bind(position);
    }

    public class MedalViewHolder extends RecyclerView.ViewHolder {
        MeMeDraweeView icon;

        public MedalViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.user_card_medal_icon_view);
        }

        public void bind(int position) {
            UserMedalData data = medals.get(position);
            // With the flag set and 3 medals, position 2 gets icon_group_14 and its medal's
            // iconUrl is ignored.
            if (hasTrailingBadge && position == medals.size() - 1) {
                ImageLoader.with(icon).loadResource(R.drawable.icon_group_14);
            } else {
                // A null or empty URL loads the placeholder drawable directly instead of starting
                // a remote request.
                if (TextUtils.isEmpty(data.iconUrl)) {
                    ImageLoader.with(icon).loadResource(R.drawable.bg_medal_place);
                } else {
                    ImageLoader.with(icon).placeholder(R.drawable.bg_medal_place).load(data.iconUrl);
                }
            }
        }
    }
}
