/*
 * Binds a list of invite candidates to cells that show a portrait, a nickname and an optional
 * location, and keeps a single selection by uid. Tapping a cell toggles the selection, reports the
 * chosen item or null to the page listener, and rebinds every cell so the selected icon and cover
 * mask move with it. setInviteList stores the list by reference, and the caller must notify the
 * adapter afterwards.
 */
package chat.meme.inke.pk2.heart;

import imaging.ImageRequestOptions;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

import chat.meme.inke.pk2.heart.model.WelnoRaRsp;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;

public class WelnoRaAdapter extends RecyclerView.Adapter {

    private List<WelnoRaRsp.WelnoRaListData> inviteList;
    private OnWelnoRaPageListener pageListener;
    /**
     * uid of the selected item; 0 stands for no selection and is set when the selected cell is
     * tapped again.
     */
    private long selectedUid;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nickView;
        TextView cityView;
        MeMeDraweeView coverView;
        ImageView coverMaskView;
        ImageView selectView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nickView = (TextView) itemView.findViewById(R.id.user_nick_view);
            cityView = (TextView) itemView.findViewById(R.id.user_city_view);
            coverView = (MeMeDraweeView) itemView.findViewById(R.id.user_cover_view);
            coverMaskView = (ImageView) itemView.findViewById(R.id.user_cover_mask_view);
            selectView = (ImageView) itemView.findViewById(R.id.user_select_view);
        }

        public void bind(int position) {
            // Positions 0 and 1 get a wider start margin; in the dialog's two-row horizontal grid
            // these two form the first column.
            if (position == 0 || position == 1) {
                final ConstraintLayout.LayoutParams layoutParams
                        = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
                layoutParams.setMarginStart(DisplayUtil.dpToPx(8f));
            } else {
                final ConstraintLayout.LayoutParams layoutParams
                        = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
                layoutParams.setMarginStart(DisplayUtil.dpToPx(4f));
            }

            WelnoRaRsp.WelnoRaListData data = inviteList.get(position);
            nickView.setText(data.nick);
            ImageLoader.with(coverView).options(
                            new ImageRequestOptions().setCornerRadius(DisplayUtil.dpToPx(8F)))
                    .load(data.portrait);

            // The location line is hidden when the value is null or empty and made visible again
            // otherwise, because holders are reused between items.
            if (TextUtils.isEmpty(data.location)) {
                cityView.setVisibility(View.GONE);
            } else {
                cityView.setText(data.location);
                cityView.setVisibility(View.VISIBLE);
            }
            // Each bind compares the item with selectedUid, so only the cell with a matching uid
            // shows the selected icon and the mask.
            if (selectedUid == data.uid) {
                selectView.setImageResource(R.drawable.btn_sel_s);
                coverMaskView.setVisibility(View.VISIBLE);
            } else {
                selectView.setImageResource(R.drawable.btn_sel_n_circle);
                coverMaskView.setVisibility(View.GONE);
            }
            // The click listener is set again on each bind so that it captures the item now in
            // this holder.
            itemView.setOnClickListener(view -> selectInvite(data, view));
        }

        private void selectInvite(WelnoRaRsp.WelnoRaListData data, View view) {
            // Without a listener the selection stays as it is, but the list is still refreshed.
            if (pageListener != null) {
                if (selectedUid == data.uid) {
                    selectedUid = 0L;
                    pageListener.onSelectInvite(null);
                } else {
                    selectedUid = data.uid;
                    pageListener.onSelectInvite(data);
                }
            }
            // A full refresh is needed because the previously selected cell, which may be anywhere
            // in the list, must also lose its marker.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return inviteList == null ? 0 : inviteList.size();
    }

    /**
     * Only stores the reference; it does not notify, so the caller follows up with
     * notifyDataSetChanged.
     */
    public void setInviteList(List<WelnoRaRsp.WelnoRaListData> inviteList) {
        this.inviteList = inviteList;
    }

    public void setPageListener(OnWelnoRaPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder item = (ViewHolder) holder;
        item.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heart_invite, parent, false));
    }
}
