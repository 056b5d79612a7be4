/*
 * Shows heart-beat suggestions as cards with a portrait and an optional location, keeping its own
 * list filled by setData. Tapping a card stores that item in GlobalBizMgr under key 14, posts
 * TabSwitchEvent(2) on the default EventBus, and finishes the activity that hosts the card.
 */
package chat.meme.inke.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;
import chat.meme.inke.utils.ContextUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import event.TabSwitchEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHeartBeatAdapter extends RecyclerView.Adapter<SearchHeartBeatAdapter.VH> {

    /**
     * Created from the first parent's context and reused for later view holders.
     */
    private LayoutInflater inflater;
    private final List<WelnoRaRsp.WelnoRaListData> heartBeats = new ArrayList<>(3);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new VH(inflater.inflate(R.layout.item_search_heart_beat, parent, false));
    }

    /**
     * Replaces all items and redraws every row; null leaves the adapter empty.
     */
    public void setData(List<WelnoRaRsp.WelnoRaListData> data) {
        heartBeats.clear();
        if (data != null) {
            heartBeats.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(heartBeats.get(position));
    }

    @Override
    public int getItemCount() {
        return heartBeats.size();
    }


    public static class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SimpleDraweeView portraitView;
        private final TextView locationView;
        private WelnoRaRsp.WelnoRaListData heartBeat;

        public VH(@NonNull View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.search_heart_iv);
            locationView = itemView.findViewById(R.id.search_heart_location);
            itemView.setOnClickListener(this);
        }

        /**
         * A missing portrait falls back to the default cover image. An empty location hides its
         * label, so a recycled row does not keep old text.
         */
        public void bind(WelnoRaRsp.WelnoRaListData heartBeat) {
            this.heartBeat = heartBeat;
            if (TextUtils.isEmpty(heartBeat.portrait)) {
                ImageLoader.with(portraitView).loadResource(R.drawable.default_cover);
            } else {
                ImageLoader.with(portraitView).load(heartBeat.portrait);
            }
            if (TextUtils.isEmpty(heartBeat.location)) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(heartBeat.location);
            }

        }

        @Override
        public void onClick(View v) {
            // Taps that come before the first bind are ignored.
            if (heartBeat == null) {
                return;
            }
            GlobalBizMgr.getInstance().put(14, heartBeat);
            EventBus.getDefault().post(new TabSwitchEvent(2));
            // The activity is looked up from the item view's context; if none is found, only the
            // store and the event happen.
            Activity activity = ContextUtils.getActivity(itemView.getContext());
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
