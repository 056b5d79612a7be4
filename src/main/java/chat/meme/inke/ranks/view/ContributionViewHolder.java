/*
 * Row holder that shows the rank as a number: the badge text is labelIndex + 1, so order 0 reads
 * "1".
 */
package chat.meme.inke.ranks.view;

import android.view.View;
import android.widget.TextView;

import chat.meme.inke.adapter.UserItemClickInterceptor;

import com.chika.live.R;

public class ContributionViewHolder extends ContributionVHBase {
    private TextView orderLabel;

    public ContributionViewHolder(View itemView, UserItemClickInterceptor interceptor) {
        super(itemView,interceptor);
        orderLabel = itemView.findViewById(R.id.order_label);
    }

    @Override
    protected void setRankBadge(int labelIndex) {
        // Skipped when the row has no order_label view.
        if(orderLabel != null) orderLabel.setText(String.valueOf(labelIndex + 1));
    }
}
