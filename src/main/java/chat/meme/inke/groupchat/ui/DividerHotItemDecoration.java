/*
 * Gives every RecyclerView item the same 2dp inset on each of its four sides, so neighbouring
 * items sit 4dp apart; it draws nothing.
 */
package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

public class DividerHotItemDecoration extends RecyclerView.ItemDecoration {

    public DividerHotItemDecoration(Context context) {


    }

    public void setDivider(Drawable divider){

    }

    private final int spacing = DisplayUtil.dpToPx(2.0F);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Replaces whatever the superclass call put into outRect; spacing is already converted to
        // pixels.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
