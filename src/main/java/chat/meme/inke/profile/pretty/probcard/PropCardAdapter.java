/*
 * RecyclerView adapter for the user's prop cards. Types 5 and 6 get a CPViewHolder showing image,
 * name, quantity, a subtitle and a use button. Any other type gets an empty holder. Holder clicks
 * go to an OnCpClickListener: the use button reports the card and its bound position, and a tap on
 * the row itself asks for a preview. The list passed to setCards is stored as given, and
 * removeCard removes from that same list.
 */
package chat.meme.inke.profile.pretty.probcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.rv.EmptyHolder;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

public class PropCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Handed to each holder when it is created, so it must be set before the first holders are
     * made; later changes do not reach existing holders.
     */
    private CPViewHolder.OnCpClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * Null until setCards is called; getItemCount then reports 0.
     */
    private List<PrettyCanUseResponse.ProbCardData> probCards;

    public static class CPViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PrettyCanUseResponse.ProbCardData card;
        /**
         * Position recorded at the last bind and passed back to the listener unchanged.
         */
        private int position;
        private final OnCpClickListener clickListener;
        private final SimpleDraweeView cardImage;
        private final TextView countView;
        private final TextView nameView;
        private final TextView subTitleView;
        private final TextView useButton;

        public interface OnCpClickListener {
            void onOpenUseClick(PrettyCanUseResponse.ProbCardData probCardData, int position);

            void onPreviewClick(PrettyCanUseResponse.ProbCardData probCardData);
        }

        public CPViewHolder(@NonNull View view, OnCpClickListener onCpClickListener) {
            super(view);
            this.clickListener = onCpClickListener;
            this.cardImage = (SimpleDraweeView) view.findViewById(R.id.prop_card_iv);
            this.nameView = (TextView) view.findViewById(R.id.prob_card_tv);
            this.subTitleView = (TextView) view.findViewById(R.id.prob_card_sub_tv);
            this.countView = (TextView) view.findViewById(R.id.prob_card_count_tv);
            TextView textView = (TextView) view.findViewById(R.id.prop_card_use_btn);
            this.useButton = textView;
            // The button and the whole row share one listener; onClick tells them apart by view
            // id.
            textView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        void bind(PrettyCanUseResponse.ProbCardData probCardData, int position) {
            this.position = position;
            this.card = probCardData;
            ImageLoader.with(this.cardImage).load(probCardData.imgUrl);
            this.nameView.setText(probCardData.name);
            boolean isCpCard = probCardData.type == 5;
            // Shows the quantity label, a colon and the count, for example count 3 gives the label
            // followed by ":3".
            this.countView.setText(this.itemView.getContext().getString(R.string.prop_card_quantity) + ":" + probCardData.count);
            this.useButton.setText(R.string.separation_use);
            // Type 5 formats the card's `limit` into the CP effective-time text, for example limit
            // 7 fills the number 7 into that string. Type 6 uses a fixed separation text.
            this.subTitleView.setText(isCpCard ? String.format(this.itemView.getContext().getString(R.string.cp_effective_time), Integer.valueOf(probCardData.limit)) : this.itemView.getContext().getString(R.string.separation_effective_time));
        }

        @Override
        public void onClick(View view) {
            OnCpClickListener onCpClickListener;
            // The button is checked first and always returns here, so a button tap never also
            // triggers the preview.
            if (view.getId() == R.id.prop_card_use_btn) {
                OnCpClickListener onCpClickListener2 = this.clickListener;
                if (onCpClickListener2 != null) {
                    onCpClickListener2.onOpenUseClick(this.card, this.position);
                    return;
                }
                return;
            }
            // Clicks from any view other than the row itself, or with no listener set, are
            // ignored.
            if (view != this.itemView || (onCpClickListener = this.clickListener) == null) {
                return;
            }
            onCpClickListener.onPreviewClick(this.card);
        }
    }

    public void setCards(List<PrettyCanUseResponse.ProbCardData> list) {
        this.probCards = list;
        notifyDataSetChanged();
    }

    public void removeCard(PrettyCanUseResponse.ProbCardData probCardData, int position) {
        // Nothing to remove from a missing or empty list, or for a null card.
        if (probCardData == null || this.probCards == null || probCards.isEmpty()) {
            return;
        }
        // Removes by object match, then animates the removal at the caller's position.
        this.probCards.remove(probCardData);
        notifyItemRemoved(position);
    }

    // Types 5 and 6 are CP cards; anything else gets an empty holder
    @Override
    public int getItemViewType(int position) {
        int type = probCards.get(position).type;
        return (type == 5 || type == 6) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only CP holders need data; empty holders are left unbound.
        if (holder.getItemViewType() == 1) {
            ((CPViewHolder) holder).bind(probCards.get(position), position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType != 1) {
            return EmptyHolder.create(viewGroup.getContext());
        }
        // Created once from the first parent's context and reused for later rows.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(viewGroup.getContext());
        }
        return new CPViewHolder(this.inflater.inflate(R.layout.item_cp_card, viewGroup, false), clickListener);
    }

    public void setOnCpClickListener(CPViewHolder.OnCpClickListener onCpClickListener) {
        this.clickListener = onCpClickListener;
    }

    @Override
    public int getItemCount() {
        List<PrettyCanUseResponse.ProbCardData> list = this.probCards;
        return list == null ? 0 : list.size();
    }
}
