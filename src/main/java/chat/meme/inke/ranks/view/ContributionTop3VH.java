/*
 * Row holder for the first three ranks. It maps index 0, 1 or 2 to a badge image and to a circular
 * avatar border color, and the 2dp border width is converted to pixels once per holder.
 */
package chat.meme.inke.ranks.view;

import imaging.ImageRequestOptions;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import chat.meme.inke.adapter.UserItemClickInterceptor;

import com.chika.live.R;

import app.util2.DisplayUtil;

public class ContributionTop3VH extends ContributionVHBase{
    private final ImageView orderLabel;
    private final int borderWidth;

    public ContributionTop3VH(View itemView, UserItemClickInterceptor interceptor) {
        super(itemView, interceptor);
        orderLabel = itemView.findViewById(R.id.order_label);
        borderWidth = DisplayUtil.dpToPxWithContext(itemView.getContext(), 2.0F);
    }

    @Override
    protected void setRankBadge(int labelIndex) {
        if(orderLabel != null) {
            // An index outside 0–2 leaves resId at 0.
            int resId = 0;
            switch (labelIndex) {
                case 0: {
                    resId = R.drawable.ic_badge_frist;
                    break;
                }
                case 1: {
                    resId = R.drawable.ic_badge_2_nd;
                    break;
                }
                case 2: {
                    resId = R.drawable.ic_badge_3_rd;
                    break;
                }
            }
            orderLabel.setImageResource(resId);
        }
    }

    @Override
    protected ImageRequestOptions createBackground(int labelIndex) {
        ImageRequestOptions options = new ImageRequestOptions() ;
        int resId = 0;
        // Example: index 1 picks second_king. Any other index leaves resId at 0, so getColor
        // throws NotFoundException; the catch returns options without a border or circle.
        switch (labelIndex) {
            case 0: {
                resId = R.color.first_king;
                break;
            }
            case 1: {
                resId = R.color.second_king;
                break;
            }
            case 2: {
                resId = R.color.third_king;
                break;
            }
        }
        try {
            options.setBorder(itemView.getResources().getColor(resId),borderWidth).setRoundAsCircle(true);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

        return options;
    }

}
