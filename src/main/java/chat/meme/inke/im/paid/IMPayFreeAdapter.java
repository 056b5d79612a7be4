/*
 * Shows a list of integer free-message counts as tappable rows and keeps one chosen value in
 * selected. The owner supplies the list and the initial value, may register an
 * OnPayModifyListener, and reads the choice back through getSelected. Each bound row compares its
 * value to selected to decide its highlight. A tap while online stores that row's value, rebinds
 * all rows, then notifies the listener.
 */
package chat.meme.inke.im.paid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

/**
 * Business: 付费聊天免费数量
 */
public class IMPayFreeAdapter extends RecyclerView.Adapter {
    private List<Integer> counts = new ArrayList<>();
    /**
     * Holds a value from counts, not a position: every row equal to it is highlighted, and none is
     * if it is absent.
     */
    private int selected;
    /**
     * When false, bind clears all highlights and disables each row, while selected keeps its
     * value.
     */
    private boolean enabled = true;
    private OnPayModifyListener payModifyListener;

    public IMPayFreeAdapter(List<Integer> counts, int selected) {
        this.counts = counts;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public int getSelected() { return selected; }

    public void setPayModifyListener(OnPayModifyListener payModifyListener) {
        this.payModifyListener = payModifyListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bind never reads from it.
        return counts == null ? 0 : counts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        FreeCountViewHolder holder = (FreeCountViewHolder) viewHolder;
        holder.bind(i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_paid_free, viewGroup, false);
        return new FreeCountViewHolder(view);
    }

    public class FreeCountViewHolder extends RecyclerView.ViewHolder {
        TextView countText;

        public FreeCountViewHolder(@NonNull View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.item_pay_chat_free_view);
        }

        public void bind(int positon) {
            // Final, so the click listener stores the value this row showed when it was bound.
            final int count = counts.get(positon);
            countText.setText(CommonUtils.formatInt(count));
            if (!enabled) {
                itemView.setSelected(false);
            } else {
                if (count == selected) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
            itemView.setEnabled(enabled);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps only show a toast; selected and the listener are left
                    // untouched.
                    if (!NetworkUtils.isEnabled()) {
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selected = count;
                    // A full rebind is needed because the previously highlighted row's position is
                    // not tracked.
                    notifyDataSetChanged();
                    // Called after selected changes, so getSelected already returns the new value
                    // here.
                    if (payModifyListener != null) {
                        payModifyListener.onModifyPayChatConfig();
                    }
                }
            });
        }
    }
}
