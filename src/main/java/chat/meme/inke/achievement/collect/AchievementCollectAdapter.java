/*
 * Shows gifts in a RecyclerView, one square cell per gift, each marked as sent or still to send.
 * The adapter keeps the gift list, the ids of gifts whose task is done, and the cell size. Each
 * GiftHolder sizes its icon and border once, when it is created. On every bind it fills in the
 * title, price and image, then sets the send button from the completed ids. Both lists are kept by
 * reference, so caller changes show up on the next bind.
 */
package chat.meme.inke.achievement.collect;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.view.GiftDesView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import gift.download.GiftUrls;

import java.util.List;

public class AchievementCollectAdapter extends RecyclerView.Adapter {
    /**
     * Used as both width and height of the icon and border. It goes straight into layout params,
     * so it is in pixels.
     */
    private int itemSize;
    private List<IGiftItem> gifts;
    private List<Long> completedGiftIds;

    public AchievementCollectAdapter(List<IGiftItem> gifts, List<Long> completedGiftIds, int itemSize) {
        this.gifts = gifts;
        this.completedGiftIds = completedGiftIds;
        this.itemSize = itemSize;
    }

    @NonNull
    @Override
    public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_collect_gift_item,
                parent, false);

        return new GiftHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position indexes gifts directly; there is no header or footer offset.
        IGiftItem gift = gifts.get(position);
        ((GiftHolder) holder).bind(gift, position);
    }

    @Override
    public int getItemCount() {
        // A null gift list gives an empty grid instead of a crash.
        return gifts == null ? 0 : gifts.size();
    }

    public class GiftHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.gift_icon)
        public MeMeDraweeView giftIcon;
        @BindView(R.id.gift_border)
        public ImageView giftBorder;
        @BindView(R.id.gift_complete_iv)
        public ImageView completeView;
        @BindView(R.id.gift_desc)
        public GiftDesView giftDesc;
        @BindView(R.id.tv_send_gift)
        public TextView sendView;
        /**
         * Replaced on each bind and null when the list holds a null entry.
         */
        public IGiftItem gift;

        public GiftHolder(View itemView) {
            super(itemView);
            // Must come before adjustImageSize, which reads giftBorder and giftIcon.
            ButterKnife.bind(this, itemView);
            adjustImageSize();
        }

        /**
         * Both views must sit in a RelativeLayout, or the casts throw. The params are changed in
         * place before the first layout pass, so the item is first measured at itemSize.
         */
        private void adjustImageSize() {
            RelativeLayout.LayoutParams borderLp = (RelativeLayout.LayoutParams) giftBorder
                    .getLayoutParams();
            borderLp.width = itemSize;
            borderLp.height = itemSize;
            RelativeLayout.LayoutParams icLp = (RelativeLayout.LayoutParams) giftIcon
                    .getLayoutParams();
            icLp.width = itemSize;
            icLp.height = itemSize;
        }

        private void bindTaskState() {
            // Ready gifts take their URL from GiftUrls, others from the item's own getShowUrl. The
            // ic_gift_n placeholder shows until the image loads.
            ImageLoader.with(giftIcon).placeholder(R.drawable.ic_gift_n).load(
                    this.gift.isReady() ? GiftUrls.getShowUrl(gift) : gift.getShowUrl());

            // With no completed ids, every gift can be sent, and completeView keeps the GONE that
            // bind set.
            if (completedGiftIds == null || completedGiftIds.isEmpty()){
                sendView.setEnabled(true);
                sendView.setText(R.string.collect_task_send);
                return;
            }


            // If the gift's id is among the completed ids, the check mark shows and the button is
            // disabled with collect_task_completed. Otherwise the button stays enabled with
            // collect_task_send.
            boolean completed = completedGiftIds.contains(gift.getId());
            completeView.setVisibility(completed ? View.VISIBLE : View.GONE);
            sendView.setEnabled(!completed);
            sendView.setText(completed ? R.string.collect_task_completed : R.string.collect_task_send);
        }


        void bind(IGiftItem gift, int position) {
            this.gift = gift;
            // A null gift leaves every view as the recycled holder last showed it.
            if (gift == null) {
                return;
            }
            // Reset first because holders are reused and bindTaskState can return before touching
            // completeView.
            completeView.setVisibility(View.GONE);
            giftDesc.setSmallIconVisible(View.VISIBLE);
            giftDesc.setGiftSmallIcon(R.drawable.cmn_bbmoney_small);
            // The price is shown as its plain decimal string in a fixed grey.
            giftDesc.setGiftValue(String.valueOf(gift.getPrice()), Color.parseColor("#bcbcbc"));
            giftDesc.setTitleWithColor(gift.getTitle(), Color.parseColor("#3c3c3c"));

            bindTaskState();
        }
    }
}
