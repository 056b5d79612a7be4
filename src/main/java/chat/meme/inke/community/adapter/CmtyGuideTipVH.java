/*
 * Shows a guide tip card whose text comes from the plugin for the current locale tag. Tapping
 * close records the current time under "cmty_last_close_tip" and asks the listener to remove the
 * card at its adapter position.
 */
package chat.meme.inke.community.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.community.model.GuideTipPlugin;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import app.util2.PreferenceStore2;

/**
 * 向导卡片
 */
public class CmtyGuideTipVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView tipText;
    private final RemoveItemListener removeListener;

    public CmtyGuideTipVH(@NonNull View itemView, RemoveItemListener listener) {
        super(itemView);
        removeListener = listener;
        itemView.findViewById(R.id.item_cmty_plugin_guide_tip_close).setOnClickListener(this);
        tipText = itemView.findViewById(R.id.item_cmty_plugin_guide_tip_msg);
    }

    /**
     * An empty tip leaves the text view unchanged, so a recycled card keeps its earlier text.
     */
    void bindTip(GuideTipPlugin plugin) {
        String content = plugin.getTips(LocaleHelper.getLocaleTag());
        if (!TextUtils.isEmpty(content)) {
            tipText.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        PreferenceStore2.getInstance().putLong("cmty_last_close_tip",
                System.currentTimeMillis());
        // NO_POSITION is skipped because the holder may no longer be tied to an adapter row; the
        // close time is still stored.
        if (removeListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            removeListener.onRemove(getAdapterPosition());
        }
    }
}
