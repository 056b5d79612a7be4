/*
 * Binds a feed item's signature text into its text view after the base binding.
 */
package chat.meme.inke.community.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import chat.meme.inke.community.CmtyCommunication;
import chat.meme.inke.community.model.CmtyFeed;

import com.chika.live.R;

/**
 * 个性签名
 */
public class CmtyFeedSign extends BaseFeedVH {
    private final TextView signTv;

    public CmtyFeedSign(@NonNull View itemView, CmtyCommunication communication) {
        super(itemView, communication);
        signTv = itemView.findViewById(R.id.item_cmty_feed_sign_tv);
    }

    /**
     * The signature replaces whatever text the view held from an earlier binding.
     */
    @Override
    void bind(CmtyFeed data) {
        super.bind(data);
        signTv.setText(data.getSignature());
    }
}
