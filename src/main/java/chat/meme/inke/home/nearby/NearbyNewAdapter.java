/*
 * Renders the mixed nearby feed, where each model's getItemType picks the row kind. Types 1 to 5
 * map to a holder in onCreateViewHolder and to a model cast in onBindViewHolder. Rows of types 2
 * and 3 also receive attach and detach events. The model list is stored by reference, so changes
 * made by whoever owns it only appear after a notify call.
 */
package chat.meme.inke.home.nearby;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.home.nearby.holder.LabelVH;
import chat.meme.inke.home.nearby.holder.NearbyHeartBeatVH;
import chat.meme.inke.home.nearby.holder.NearbyHomeTopGridVH;
import chat.meme.inke.home.nearby.holder.NearbyUserVH;
import chat.meme.inke.home.nearby.holder.PermissionVH;
import chat.meme.inke.home.nearby.model.NearbyUser;

import com.chika.live.R;

import java.util.List;

import app.nearby.payload.NearbyLiveListModel;
import app.nearby.payload.NearbyPermissionModel;
import app.nearby.payload.NearbyTextModel;
import app.nearby.payload.NearbyTypeTwoModel;

public class NearbyNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * NearbyIndexFragment passes the presenter's own list here, so the presenter's changes are
     * what the notify calls show.
     */
    private final List<INearbyContract.INearbyModel> models;
    private LayoutInflater inflater;

    public NearbyNewAdapter(List<INearbyContract.INearbyModel> models) {
        this.models = models;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.models != null) {
            // An item's type comes from its model; a null model or list falls back to the default
            // type from super.
            INearbyContract.INearbyModel model = this.models.get(position);
            if (model != null) {
                return model.getItemType();
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's type is used, so each model must be the class expected for its type, or the
        // cast fails.
        int viewType = holder.getItemViewType();
        INearbyContract.INearbyModel model = this.models.get(position);
        if (model == null) {
            return;
        }
        if (viewType == 1) {
            ((NearbyHomeTopGridVH) holder).setItems(((NearbyLiveListModel) model).getNearbyLives());
        } else if (viewType == 2) {
            ((NearbyHeartBeatVH) holder).setOnlineCount(((NearbyTypeTwoModel) model).value);
        } else if (viewType == 5) {
            ((PermissionVH) holder).setListener((NearbyPermissionModel) model);
        } else if (viewType == 4) {
            ((LabelVH) holder).bindText(((NearbyTextModel) model).text);
        } else if (viewType == 3) {
            ((NearbyUserVH) holder).bind((NearbyUser) model);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created from the first parent's context and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 1) {
            // Type 1 uses a RecyclerView as the row itself, and type 4 uses a plain TextView, so
            // no layout is inflated for them.
            return new NearbyHomeTopGridVH(new RecyclerView(parent.getContext()));
        } else if (viewType == 2) {
            return new NearbyHeartBeatVH(inflater.inflate(R.layout.item_explore_heart_beat, parent, false));
        } else if (viewType == 5) {
            return new PermissionVH(inflater.inflate(R.layout.include_nearby_permission_tip_stub, parent, false));
        } else if (viewType == 4) {
            return new LabelVH(new TextView(parent.getContext()));
        } else if (viewType == 3) {
            return new NearbyUserVH(inflater.inflate(R.layout.item_nearby_user_new, parent, false));
        }
        return null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int viewType = holder.getItemViewType();
        // Only the heart-beat and user rows get attach and detach callbacks; other rows ignore
        // them.
        if (viewType == 2) {
            ((NearbyHeartBeatVH) holder).onViewAttachedToWindow();
        } else if (viewType == 3) {
            ((NearbyUserVH) holder).onViewAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int viewType = holder.getItemViewType();
        if (viewType == 2) {
            ((NearbyHeartBeatVH) holder).onViewDetachedFromWindow();
        } else if (viewType == 3) {
            ((NearbyUserVH) holder).onViewDetachedFromWindow();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return models == null ? 0 : models.size();
    }

}
