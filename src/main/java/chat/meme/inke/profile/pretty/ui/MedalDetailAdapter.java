/*
 * Shows a list of medal holders in a RecyclerView, one row per user with avatar, nickname and a
 * live marker. The owner fills the list with setUsers for the first page and addUsers for later
 * pages, then calls notifyDataSetChanged itself, since neither method does. Each row's holder
 * reads its user by adapter position from the outer list when bound. It then wires a tap on the
 * avatar to that user's profile and a tap on the live marker to that user's stream.
 */
package chat.meme.inke.profile.pretty.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.profile.pretty.model.MedalUserResponseData;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.click.ThrottledClickListener;
import app.liveopen.router.LiveOpenRouter;

import java.util.ArrayList;
import java.util.List;

public class MedalDetailAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until the first setUsers or addUsers. setUsers keeps the caller's list object
     * itself, so a later addUsers appends into that same list.
     */
    private List<MedalUserResponseData> users;

    public void addUsers(List<MedalUserResponseData> users) {
        // Creates the list lazily so addUsers works even if setUsers was never called.
        if (this.users == null) this.users = new ArrayList<>();
        this.users.addAll(users);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return users == null ? 0 : users.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_user, parent, false);
        return new UserViewHolder(view);
    }

    public void setUsers(List<MedalUserResponseData> users) {
        this.users = users;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((UserViewHolder) holder).bind(position);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.medal_detail_cover_view)
        MeMeDraweeView coverView;

        @BindView(R.id.medal_detail_nick_view)
        TextView nickView;

        @BindView(R.id.medal_detail_live_view)
        ImageView liveView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            // Position indexes straight into the outer adapter's list, which is why the holder is
            // an inner, non-static class.
            final MedalUserResponseData user = users.get(position);
            // With no portrait the placeholder replaces the image of an earlier bind.
            if (TextUtils.isEmpty(user.portrait)) {
                ImageLoader.with(coverView).placeholder(R.drawable.default_cover).load(user.portrait);
            } else {
                ImageLoader.with(coverView).placeholder(R.drawable.default_cover).load(user.portrait);
            }
            nickView.setText(user.nick);
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift with live state.
            if (user.isLiving()) liveView.setVisibility(View.VISIBLE);
            else liveView.setVisibility(View.INVISIBLE);

            // Listeners are replaced on every bind so a recycled row acts on the user it currently
            // shows; user is final so the callbacks can capture it.
            coverView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralUserInfoActivity.start(itemView.getContext(), user.uid);
                }
            }));
            liveView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveOpenRouter.openStream(itemView.getContext(), user.uid, -1, 0L);
                }
            }));
        }
    }
}
