/*
 * Loads the region's recommended performers once in onCreate and shows them in a list where each
 * tap toggles that item's selected flag. Follow, skip, an empty result and a failed request all
 * end in goOn. The selection lives on the UserItem objects themselves, so followChosen reads it
 * back by walking performers. goOn passes the incoming intent's data and TOURIST_LOGIN extra on to
 * MainActivity, then finishes.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.room.UserGroup;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Step after a new user's sign-in: the performers recommended for the user's region
 * (getRecmdRegionPerformers), each chosen by a tap; follow follows the chosen ones in one go
 * (PersonalInfoHandler.followMultiple) and skip follows none. Either, like an empty or failed
 * list, goes on to MainActivity with the pending link (intent data) and the tourist flag.
 */
public class NewRecommendPerformersActivity extends Activity {

    /**
     * Filled by flattening the lists of all groups in the response, keeping their order; the
     * adapter and followChosen both read it.
     */
    private final List<UserGroup.UserItem> performers = new ArrayList<>();
    /**
     * Held so onDestroy can cancel the request if it is still running.
     */
    private Subscription request;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_recommend_caster, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UserGroup.UserItem performer = performers.get(position);
            ImageLoader.with((MeMeDraweeView) holder.itemView.findViewById(R.id.recommend_portrait)).load(performer.getAvatar());
            ((TextView) holder.itemView.findViewById(R.id.recommend_name)).setText(performer.nick);
            ((CheckBox) holder.itemView.findViewById(R.id.recommend_check)).setChecked(performer.selected);
            // Toggles the flag on the performer object, so the choice survives rebinding;
            // notifyItemChanged then rebinds the row so the CheckBox shows the new state.
            holder.itemView.setOnClickListener(v -> {
                performer.selected = !performer.selected;
                notifyItemChanged(holder.getBindingAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return performers.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_recommend_caster);
        RecyclerView list = findViewById(R.id.recommend_performers);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.recommend_follow).setOnClickListener(v -> followChosen());
        findViewById(R.id.recommend_skip).setOnClickListener(v -> goOn());
        request = ConfigClient.getInstance().getRecmdRegionPerformers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber<UserGroup>("getRecmdRegionPerformers") {
                    @Override
                    public void onResponseSucceed(ListResponseWrapper<UserGroup> response) {
                        super.onResponseSucceed(response);
                        // Groups with a null list are skipped, and an invalid response adds
                        // nothing, which then counts as an empty result.
                        if (response != null && response.isValidList()) {
                            for (UserGroup group : response.getList()) {
                                if (group.list != null) {
                                    performers.addAll(group.list);
                                }
                            }
                        }
                        // With no one to choose from, the screen is left at once.
                        if (performers.isEmpty()) {
                            goOn();
                        }
                        // Redraws the list with whatever performers were added.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        // A failed request goes straight on without recommendations.
                        goOn();
                    }
                });
    }

    /**
     * Collects the uids of the selected performers: choosing two of five sends just those two
     * uids.
     */
    private void followChosen() {
        List<Long> uids = new ArrayList<>();
        for (UserGroup.UserItem performer : performers) {
            if (performer.selected) {
                uids.add(performer.uid);
            }
        }
        // followMultiple is called only when at least one performer is chosen.
        if (!uids.isEmpty()) {
            PersonalInfoHandler.followMultiple(uids);
        }
        goOn();
    }

    private void goOn() {
        // goOn can be reached twice, for example a button tap after an empty response has already
        // moved on, and this check starts MainActivity only once.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(getIntent().getData());
        intent.putExtra("TOURIST_LOGIN", getIntent().getBooleanExtra("TOURIST_LOGIN", false));
        // CLEAR_TOP: if a MainActivity already exists in the task, the activities above it are
        // removed rather than a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the response callbacks from running after the activity is destroyed.
        if (request != null) {
            request.unsubscribe();
        }
    }
}
