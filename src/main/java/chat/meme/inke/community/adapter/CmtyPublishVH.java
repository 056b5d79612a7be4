/*
 * Binds a list card that invites the user to publish. The publish button hands off to the shared
 * CmtyCommunication. The close button first stores the close time in PreferenceStore2, then asks
 * the RemoveItemListener to drop the card at its current adapter position. Both collaborators come
 * from the creator, and each may be null, so every use checks for null first.
 */
package chat.meme.inke.community.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.community.CmtyCommunication;

import com.chika.live.R;

import app.util2.PreferenceStore2;

public class CmtyPublishVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final CmtyCommunication communication;
    private final RemoveItemListener removeListener;

    public CmtyPublishVH(@NonNull View itemView, RemoveItemListener removeListener, CmtyCommunication communication) {
        super(itemView);
        this.removeListener = removeListener;
        this.communication = communication;
        // Both buttons route to onClick, which tells them apart by view id.
        itemView.findViewById(R.id.item_cmty_plugin_publish_close).setOnClickListener(this);
        itemView.findViewById(R.id.item_cmty_plugin_publish_btn).setOnClickListener(this);
        ((TextView) itemView.findViewById(R.id.item_cmty_plugin_publish_tv)).setText(itemView.getResources().getString(R.string.me_community_recom_msg)
                + " \n" + itemView.getResources().getString(R.string.me_community_recom_msg2));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_cmty_plugin_publish_btn) {
            if (communication != null) {
                communication.openPublish();
            }
        } else if (id == R.id.item_cmty_plugin_publish_close) {
            // The close time is saved before the removal check, under the key
            // cmty_last_close_publish, so it is stored even when the card cannot be removed.
            PreferenceStore2.getInstance().putLong("cmty_last_close_publish", System.currentTimeMillis());
            // NO_POSITION means the holder is no longer bound to an adapter item, so removal is
            // skipped rather than passing that value on.
            if (removeListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                removeListener.onRemove(getAdapterPosition());
            }
        }
    }

    void onPositionChanged(int position) {

    }
}
