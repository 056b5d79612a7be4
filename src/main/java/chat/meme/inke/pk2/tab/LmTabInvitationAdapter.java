/*
 * RecyclerView adapter that lists join applicants under a header showing an invite count, or a
 * single placeholder row when there are none. updateData stores the count and list, rebuildItems
 * flattens them into typed rows, and notifyDataSetChanged redraws. getItemViewType reads each
 * row's type, onCreateViewHolder inflates a layout per type, and onBindViewHolder fills the
 * matching holder. Accept and refuse taps go to the OnLmJoinListener given to setOnJoinListener,
 * and avatar taps post an event on the default EventBus.
 */
package chat.meme.inke.pk2.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.LongHolderB;

import chat.meme.inke.groupchat.protocol.JoinApplyListResp;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LmTabInvitationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. The only requirement is that they differ from each other, because
     * onCreateViewHolder and onBindViewHolder compare against them. rebuildItems only produces the
     * header, join and empty types.
     */
    public int TYPE_HEADER = 1111;
    public int TYPE_JOIN = 1112;
    public int TYPE_SPACE = 1113;
    public int TYPE_EXTRA = 1114;
    public int TYPE_EMPTY = 1115;
    /**
     * Only shown by the header row, and only when it is greater than 0.
     */
    private int inviteCount = 0;//邀请数量
    /**
     * Flattened rows; adapter positions index straight into this list.
     */
    private List<ItemData> items = new ArrayList<>();
    private List<JoinApplyListResp.JoinApplyUser> joinApplyList;
    private OnLmJoinListener joinListener;

    public void updateData(int inviteCount, List<JoinApplyListResp.JoinApplyUser> dataList) {
        this.inviteCount = inviteCount;
        this.joinApplyList = dataList;
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Example: two applicants give [HEADER, JOIN, JOIN] with size 3; a null or empty list gives
     * [EMPTY] with size 1, so no header appears without applicants.
     */
    private void rebuildItems() {
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
        if (joinApplyList != null && !joinApplyList.isEmpty()) {
            items.add(new ItemData(TYPE_HEADER, null));
            for (JoinApplyListResp.JoinApplyUser user : joinApplyList) {
                items.add(new ItemData(TYPE_JOIN, user));
            }
        }
        // This check runs after the join rows are added, so the placeholder is added only when no
        // applicant row was.
        if (items != null && items.isEmpty()) {
            items.add(new ItemData(TYPE_EMPTY, null));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than header, join or space falls through to the empty layout, TYPE_EXTRA
        // included.
        if (viewType == TYPE_HEADER) {
            return new LmTabInvitationAdapter.HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_lm_tab_ui, parent, false));
        } else if (viewType == TYPE_JOIN) {
            return new LmTabInvitationAdapter.JoinListViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lm_inivite, parent, false));
        } else if (viewType == TYPE_SPACE) {
            return new LmTabInvitationAdapter.SpaceViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lm_space_view, parent, false));
        }
        return new LmTabInvitationAdapter.EmptyViewHolder2(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_empty_pk_tab_ui, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A space row has nothing to bind and matches no branch.
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            ((HeaderViewHolder) holder).bind();
        } else if (type == TYPE_JOIN) {
            ((JoinListViewHolder) holder).bind(position);
        } else if (type == TYPE_EMPTY) {
            ((EmptyViewHolder2) holder).bind();
        }
    }

    public void setOnJoinListener(OnLmJoinListener joinListener) {
        this.joinListener = joinListener;
    }

    /**
     * Non-static inner class so that bind and the click handlers can read the adapter's items and
     * joinListener.
     */
    class JoinListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_avatar)
        public MeMeDraweeView profileIv;
        @BindView(R.id.user_name)
        public TextView nickNameTv;
        @BindView(R.id.refuse_view)
        public TextView refuseIv;
        @BindView(R.id.accept_view)
        public TextView acceptTv;
        @BindView(R.id.gender_view)
        public UserGenderView genderView;
        @BindView(R.id.level_view)
        public LevelView levelView;

        public JoinListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Only valid for join rows, because only those carry a non-null user. Listeners are set
         * again on every bind, so a recycled holder always acts on the user it currently shows.
         */
        public void bind(int position) {
            ItemData itemData = items.get(position);
            final JoinApplyListResp.JoinApplyUser obj = itemData.data;
            ImageLoader.with(profileIv).load(obj.portrait);
            nickNameTv.setText(obj.nickname);
            levelView.setLevel(obj.level);
            // The numeric gender is mapped through Gender.getGenderFromIndex and shown together
            // with the age.
            genderView.updateGender(Gender.getGenderFromIndex(obj.gender), obj.age);
            profileIv.setOnClickListener((v -> onAvatarClick(obj,v)));
            refuseIv.setOnClickListener((v -> onRefuseClick(obj,v)));
            acceptTv.setOnClickListener((v -> onAcceptClick(obj,v)));
        }

        /**
         * With no listener set, refuse and accept taps do nothing.
         */
        private void onRefuseClick(JoinApplyListResp.JoinApplyUser user, View v) {
            if (joinListener != null) {
                joinListener.refuse(user.uid);
            }
        }

        private void onAcceptClick(JoinApplyListResp.JoinApplyUser user, View v) {
            if (joinListener != null) {
                joinListener.accept(user.uid, user.nickname);
            }
        }

        /**
         * Posts the applicant's uid wrapped in LongHolderB; any subscriber on the default EventBus
         * handles it.
         */
        private static void onAvatarClick(JoinApplyListResp.JoinApplyUser user, View v) {
            EventBus.getDefault().post(new LongHolderB(user.uid));
        }
    }
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView countView;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.count_view);
        }

        public void bind() {
            // A count of zero or below hides the label with GONE, so it takes no space.
            if (inviteCount>0){
                countView.setText(String.valueOf(inviteCount));
                countView.setVisibility(View.VISIBLE);
            }else{
                countView.setVisibility(View.GONE);

            }
        }
    }

    private class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class EmptyViewHolder2 extends RecyclerView.ViewHolder {
        TextView textView;

        public EmptyViewHolder2(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }

        public void bind() {
            textView.setText(R.string.live_pkcall_call_nocall_toast);
        }
    }
    /**
     * One row: a view type plus the applicant, which is null for header and empty rows.
     */
    private class ItemData {

        public ItemData(int type, JoinApplyListResp.JoinApplyUser data) {
            this.type = type;
            this.data = data;
        }

        public int type;
        public JoinApplyListResp.JoinApplyUser data;
    }


}
