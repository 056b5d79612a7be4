/*
 * A callback that BaseViewHolder invokes with the clicked row's view, holder and adapter position.
 */
package chat.meme.infrastructure.ui.rv;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View itemView, BaseViewHolder baseViewHolder, int position);
}
