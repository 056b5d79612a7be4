/*
 * Shows search results as rows of user cards in a RecyclerView and lets the viewer grant or revoke
 * a live-control agent role from each row. The adapter only holds the card list and creates
 * holders. Each UserViewHolder fills its row from a UserCard and asks the host
 * SearchLiveControlActivity whether that user is an agent. A tap on the row's button sends the
 * opposite state to the server through FpnnClient. On success it updates the activity's agent
 * record and then redraws every row through the shared adapter.
 */
package chat.meme.inke.adapter;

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

import chat.meme.inke.activity.SearchLiveControlActivity;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;
import toast.ToastUtils;

public class LiveControlSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SearchLiveControlActivity activity;

    /**
     * Starts empty so counts work before setCards; setCards may later replace it with null, which
     * getItemCount treats as zero rows.
     */
    private List<UserCard> cards = new ArrayList<>();


    public LiveControlSearchListAdapter(SearchLiveControlActivity activity) {
        this.activity = activity;
    }


    public void setCards(List<UserCard> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder here comes from onCreateViewHolder, which only makes UserViewHolder, so the
        // cast on the next line holds for items of this adapter.
        UserCard card = cards.get(position);
        ((UserViewHolder) holder).bind(card,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_live_control, parent, false);
        return new UserViewHolder(view, this,activity);
    }


    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }


    public static class UserViewHolder extends RecyclerView.ViewHolder {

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

        private UserCard card;

        /**
         * Kept so onNext can refresh all rows once the server accepts a change, since a row's
         * agent label depends on activity state, not on the card.
         */
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

        private final SearchLiveControlActivity activity;

        boolean enabled = true;

        boolean pending = false;

        public UserViewHolder(View view, LiveControlSearchListAdapter adapter, SearchLiveControlActivity activity) {
            super(view);
            this.activity = activity;
            this.adapter = adapter;
            ButterKnife.bind(this, view);
        }


        private void bindCard(UserCard card) {
            if (TextUtils.isEmpty(card.getPortraitUrl())) {
                ImageLoader.with(portrait).loadResource(R.drawable.default_head);
            } else {
                ImageLoader.with(portrait).placeholder(R.drawable.default_head).load(card.getPortraitUrl());
            }
            userName.setText(card.getNickName());
            genderView.setImageResource(AppUtils.getGenderIcon(card.getGender()));
            levelView.setLevel(card.getLevel());
            if (!TextUtils.isEmpty(card.getHometown())) {
                locationPanel.setVisibility(View.VISIBLE);
                locationView.setText(card.getHometown());
            } else {
                locationPanel.setVisibility(View.GONE);
            }
            long myUid = UserManager.getUid();

            // The viewer's own row gets no button, and the button's tag is left as it was, which
            // has no effect while the button is hidden.
            if (card.getUid() == myUid) {
                favorView.setVisibility(View.GONE);
            } else {
                favorView.setVisibility(View.VISIBLE);
                //true是已经设置
                if (activity.isAgent(card.getUid())) {
                    favorView.setBackgroundResource(R.drawable.bg_corner_15dp_bcc2);
                    favorView.setText(R.string.remove_live_control);
                    favorView.setTextColor(itemView.getContext().getResources().getColor(R.color.tcs));
                } else {
                    favorView.setBackgroundResource(R.drawable.bg_corner_15dp_brand_color);
                    favorView.setText(R.string.add_live_control);
                    favorView.setTextColor(itemView.getContext().getResources().getColor(R.color.new_text_main_color));
                }
                // onClick reads the card back from this tag rather than from the holder field, so
                // it acts on the card last drawn in this row.
                favorView.setTag(card);
            }
        }

        public void bind(UserCard card,int position) {
            if (card == null) {
                return;
            }
            this.card = card;
            bindCard(card);
            // Stores the adapter position on the row view as an Integer tag.
            itemView.setTag(position);
        }


        @OnClick({R.id.add_favor})
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.add_favor == id) {
                UserCard card = (UserCard) v.getTag();
                // The agent state is read at tap time and captured, and the request flag is its
                // opposite. For example, a user who is not an agent gives agent=false and sends
                // true; on success that user is added with addAgent and set_agent_ok is shown.
                boolean agent = activity.isAgent(card.getUid());
                FpnnClient.agentControl(!agent, new AgentParams(card.getUid()), new SimpleSubscriber<Object>(activity) {
                    @Override
                    public void onError(Throwable e) {
                        // Only status code 100014 gets the tip_agent_cont_limit toast; every error
                        // still goes on to the superclass handler and the log.
                        if (getErrorStatus(e).getCode() == 100014) {
                            new ToastUtils(activity,activity.getString(R.string.tip_agent_cont_limit)).show();
                        }
                        super.onError(e);
                        Logger2.error(e, "");
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        if(agent){
                            activity.removeAgent(card.getUid());
                        }else{
                            activity.addAgent(card);
                        }
                        // Redraws every row so each button's label and colours follow the updated
                        // agent record in the activity.
                        adapter.notifyDataSetChanged();
                        new ToastUtils(activity,activity.getString(agent?R.string.unset_agent_ok:R.string.set_agent_ok)).show();
                    }
                });

            }
        }

    }
}
