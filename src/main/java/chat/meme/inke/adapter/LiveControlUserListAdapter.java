/*
 * Lists the users who currently hold the live-control agent role, drawing each row from a UserCard
 * and asking an ILiveControlManager whether the user is an agent. The holder listens for taps on
 * the whole row and on its button. The button opens a confirmation dialog whose OK calls the
 * manager's removeAgent with the user id and the row's current position. A row tap matching
 * live_control_item opens the general user info page for the uid cached when the row was drawn.
 * The last row hides its divider.
 */
package chat.meme.inke.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

public class LiveControlUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ILiveControlManager manager;

    private final BaseActivity activity;

    /**
     * Null until setCards is first called; hasCards tells this state apart from a loaded but empty
     * list, and getItemCount reports zero for it.
     */
    private List<UserCard> cards;


    public LiveControlUserListAdapter(BaseActivity activity, ILiveControlManager manager) {
        this.activity = activity;
        this.manager = manager;
    }


    public void setCards(List<UserCard> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The last flag on the next line is true only for the final row; for example, with 3
        // cards, position 2 gives 2 == 3-1, so its divider is hidden.
        UserCard card = cards.get(position);
        ((UserViewHolder) holder).bind(card,position,position==getItemCount()-1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as the search list, so both holders bind the same ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_live_control, parent, false);
        return new UserViewHolder(view, activity, manager);
    }

    public boolean hasCards() {
        return this.cards != null;
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }


    public static class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.portrait)
        MeMeDraweeView portrait;
        @BindView(R.id.name)
        TextView userName;
        @BindView(R.id.location)
        TextView locationView;
        @BindView(R.id.add_favor)
        TextView favorView;

        @BindView(R.id.gender)
        ImageView genderView;


        @BindView(R.id.level)
        LevelView levelView;
        @BindView(R.id.location_panel)
        LinearLayout locationPanel;
        @BindView(R.id.divider)
        View divider;

        /**
         * Cached by bindCard so the row-tap branch of onClick can open the profile without reading
         * a tag.
         */
        private long uid;

        private final BaseActivity activity;

        private final ILiveControlManager manager;

        public UserViewHolder(View view, BaseActivity activity, ILiveControlManager manager) {
            super(view);
            this.activity = activity;
            this.manager = manager;
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);//跳转我们普通的个人信息页面
        }


        private void bindCard(UserCard card) {
            if (TextUtils.isEmpty(card.getPortraitUrl())) {
                ImageLoader.with(portrait).loadResource(R.drawable.default_head);
            } else {
                ImageLoader.with(portrait).placeholder(R.drawable.default_head).load(card.getPortraitUrl());
            }
            String nickName = card.getNickName();
            userName.setText(nickName);
            genderView.setImageResource(AppUtils.getGenderIcon(card.getGender()));
            levelView.setLevel(card.getLevel());
            if (!TextUtils.isEmpty(card.getHometown())) {
                locationPanel.setVisibility(View.VISIBLE);
                locationView.setText(card.getHometown());
            } else {
                locationPanel.setVisibility(View.GONE);
            }
            long myUid = UserManager.getUid();
            // Set before the viewer check so uid is kept for the viewer's own row too, where the
            // button is hidden.
            uid = card.getUid();
            if (uid == myUid) {
                favorView.setVisibility(View.GONE);
            } else {
                favorView.setVisibility(View.VISIBLE);
                //true是已经设置
                if (manager.isAgent(uid)) {
                    favorView.setBackgroundResource(R.drawable.bg_corner_15dp_bcc2);
                    favorView.setText(R.string.remove_live_control);
                    favorView.setTextColor(itemView.getContext().getResources().getColor(R.color.tcs));
                } else {
                    favorView.setBackgroundResource(R.drawable.bg_corner_15dp_brand_color);
                    favorView.setText(R.string.add_live_control);
                    favorView.setTextColor(itemView.getContext().getResources().getColor(R.color.new_text_main_color));
                }
                // The button tag carries the card for onClick; this holder keeps no card field.
                favorView.setTag(card);
            }
        }

        public void bind(UserCard card,int position,boolean last) {
            if (card == null) {
                return;
            }
            bindCard(card);
            itemView.setTag(position);
            // Divider visibility is set on every bind because a recycled holder keeps the state of
            // the row it last showed.
            divider.setVisibility(last ? View.GONE : View.VISIBLE);
        }


        @OnClick({R.id.add_favor})
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.add_favor == id) {
                //此处的逻辑只能是移除直播间活动控制人
                UserCard card = (UserCard) v.getTag();
                // The card is captured from the tag at tap time, so the removal targets the user
                // shown when the dialog opened.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (manager != null) {
                            // The position is read when OK is pressed, not when the button was
                            // tapped, so it follows any row shifts in between. It is
                            // RecyclerView.NO_POSITION if the holder is no longer bound.
                            int pos = getBindingAdapterPosition();
                            manager.removeAgent(card.getUid(), pos);
                        }
                    }
                };
                // Cancel has no listener and only dismisses the dialog, leaving the role
                // unchanged.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.my_live_control)
                        .setMessage(R.string.sure_remove_live_control)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else if (id == R.id.live_control_item) {
                GeneralUserInfoActivity.start(v.getContext(), uid);
            }
        }
    }
}
