/*
 * Shows a normal gift cell that spans a two-by-two block of the spannable grid when the activity
 * is in portrait.
 */
package chat.meme.inke.gift.panel.page.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseBooleanArray;
import android.view.View;

import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.view.towwayview.SpannableGridLayoutManager;

class PortraitGridVh extends NormalVh {

    PortraitGridVh(View view,
                   SparseBooleanArray checkedStates, OnGiftCheckChangeListener onGiftCheckChangeListener) {
        super(view, checkedStates, onGiftCheckChangeListener);
        // In portrait, lp.rowSpan and lp.colSpan are both set to 2. Other orientations keep the inflated
        // values.
        SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (isPortrait()) {
            lp.rowSpan = 2;
            lp.colSpan = 2;
        }
        view.setLayoutParams(lp);
    }


    /**
     * Reads the orientation from the activity resolved from the cell's context. Any exception is
     * printed and the cell is treated as portrait.
     */
    public boolean isPortrait() {
        try {
            Context context = itemView.getContext();

            return ContextUtils.getActivity(context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


}
