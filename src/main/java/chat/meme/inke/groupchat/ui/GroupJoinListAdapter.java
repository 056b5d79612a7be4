package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.groupchat.protocol.JoinApplyListResp;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.model.LongHolderB;

/**
 * List of users who asked to join. ownerMode picks a row layout that has accept and refuse
 * controls.
 */
public class GroupJoinListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<JoinApplyListResp.JoinApplyUser> joinList;
    private Context context;
    private boolean ownerMode = false;
    private GroupChatJoinDialog.OnJoinListener joinListener;

    @Override
    public int getItemCount() {
        return joinList == null ? 0 : joinList.size();
    }
    /**
     * The given list is copied into the adapter's own list, so later changes to peopleBeens are
     * not seen. A null list throws in addAll.
     */
    public void updateJoinList(boolean ownerMode,List<JoinApplyListResp.JoinApplyUser> peopleBeens) {
        this.ownerMode = ownerMode;
        if (joinList == null) {
            joinList = new ArrayList<>();
        }
        if (!joinList.isEmpty()) {
            joinList.clear();
        }

        joinList.addAll(peopleBeens);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry with this uid and returns the remaining count, so the caller can
     * react when it reaches 0. An unknown uid changes nothing.
     */
    public int removeJoinApply(long uid) {
        if (joinList != null && !joinList.isEmpty()) {
            int index = -1;
            for (int i = 0; i < joinList.size(); i++) {
                if (joinList.get(i).uid == uid) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                joinList.remove(index);
                notifyItemRemoved(index);
                // Rebinds the rows after the removed one, because their positions have shifted.
                notifyItemRangeChanged(index,getItemCount());
            }
        }
        return getItemCount();
    }


    /**
     * Owner row: profile, name, level and gender, plus refuse and accept controls.
     */
    class JoinListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_join_list_pic)
        public MeMeDraweeView profileIv;
        @BindView(R.id.item_join_list_nick_tv)
        public TextView nickNameTv;
        @BindView(R.id.item_join_list_refuse_iv)
        public ImageView refuseIv;
        @BindView(R.id.item_join_list_accept_tv)
        public TextView acceptTv;
        @BindView(R.id.item_join_list_gender_view)
        public UserGenderView genderView;
        @BindView(R.id.item_join_list_level_panel)
        public LevelView levelView;
        

        public JoinListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(int position) {
            JoinApplyListResp.JoinApplyUser user = joinList.get(position);

            ImageLoader.with(profileIv)
                    .load(user.portrait);

            nickNameTv.setText(user.nickname);
            levelView.setLevel(user.level);
            genderView.updateGender(Gender.getGenderFromIndex(user.gender), user.age);

            // The handlers capture the user object rather than the position, so clicks stay tied
            // to the right user after removals.
            profileIv.setOnClickListener(v -> onProfileClick(user, v));
            refuseIv.setOnClickListener(v -> onRefuseClick(user, v));
            acceptTv.setOnClickListener(v -> onAcceptClick(user, v));
        }

        /**
         * Wraps the uid in a LongHolderB and hands it to the default EventBus through m.
         */
        private static void onProfileClick(JoinApplyListResp.JoinApplyUser user, View v) {
            LongHolderB bus = new LongHolderB(user.uid);
            EventBus.getDefault().post(bus);
        }

        private void onRefuseClick(JoinApplyListResp.JoinApplyUser user, View v) {
            // Without a listener, refuse and accept clicks do nothing.
            if (joinListener != null) {
                joinListener.refuse(user.uid);
            }
        }

        private void onAcceptClick(JoinApplyListResp.JoinApplyUser user, View v) {
            if (joinListener != null) {
                joinListener.accept(user.uid, user.nickname);
            }
        }


    }

    /**
     * Audience row: same profile fields, with no accept or refuse controls.
     */
    class JoinListAudienceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_join_list_pic)
        public MeMeDraweeView profileIv;
        @BindView(R.id.item_join_list_nick_tv)
        public TextView nickNameTv;
        @BindView(R.id.item_join_list_gender_view)
        public UserGenderView genderView;
        @BindView(R.id.item_join_list_level_panel)
        public LevelView levelView;

        public JoinListAudienceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(int position) {
            JoinApplyListResp.JoinApplyUser user = joinList.get(position);

            ImageLoader.with(profileIv)
                    .load(user.portrait);

            nickNameTv.setText(user.nickname);
            levelView.setLevel(user.level);
            genderView.updateGender(Gender.getGenderFromIndex(user.gender), user.age);

            profileIv.setOnClickListener(v -> onProfileClick(user, v));
        }

        private static void onProfileClick(JoinApplyListResp.JoinApplyUser user, View v) {
            LongHolderB bus = new LongHolderB(user.uid);
            EventBus.getDefault().post(bus);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        if (ownerMode) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_join_list, parent, false);
            return new JoinListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_join_list_audience, parent, false);
            return new JoinListAudienceViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast depends on ownerMode being the same as when onCreateViewHolder made this
        // holder.
        if (ownerMode) ((JoinListViewHolder)holder).bindItem(position);
        else ((JoinListAudienceViewHolder)holder).bindItem(position);

    }

    public void setOnJoinListener(GroupChatJoinDialog.OnJoinListener listener){
        joinListener = listener;
    }
}
