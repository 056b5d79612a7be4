/*
 * Shows a wide "hot" gift cell: the normal gift cell plus a title and a description line taken
 * from the gift's description. The constructor widens the cell's span in the spannable grid.
 */
package chat.meme.inke.gift.panel.page.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.view.towwayview.SpannableGridLayoutManager;

import com.chika.live.R;

class HotGiftVh extends NormalVh {
    /**
     * Shows GiftDesc.getRemark(), while descView2 shows GiftDesc.getDescription().
     */
    private final TextView titleView; //标题
    private final TextView descView2;

    public HotGiftVh(View itemView,
                     SparseBooleanArray checkedStates, OnGiftCheckChangeListener onGiftCheckChangeListener) {
        super(itemView, checkedStates, onGiftCheckChangeListener);
        titleView = itemView.findViewById(R.id.gift_hot_item_title_tv);
        descView2 = itemView.findViewById(R.id.gift_hot_item_desc_tv);

        // Every hot cell sets lp.rowSpan to 2 and lp.colSpan to 5, whatever the orientation.
        SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        lp.rowSpan = 2;
        lp.colSpan = 5;
        // The params are set again after changing the spans, so the grid layout picks up the new
        // values.
        itemView.setLayoutParams(lp);
    }

    @Override
    public void bind(IGiftItem gift, int position) {
        // The normal binding runs first; the two extra text lines are then filled from getDesc().
        super.bind(gift, position);
        GiftDesc desc = gift.getDesc();
        titleView.setText(desc.getRemark());
        descView2.setText(desc.getDescription());
    }

}
