/*
 * Shows a red pack cell that binds no data; tapping it posts an event on the default EventBus for
 * whichever component handles red packs.
 */
package chat.meme.inke.gift.panel.page.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import app.model.IntHolderM;

public class RedPackVh extends RecyclerView.ViewHolder {
    public RedPackVh(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPackVh.onRedPackClick(v);
            }
        });
    }

    private static void onRedPackClick(View view) {
        // Every tap posts the same IntHolderM(1), so subscribers get no information about which
        // cell was tapped.
        EventBus.getDefault().post(new IntHolderM(1));
    }
}
