/*
 * Lets the user pick how many of a gift to send, from the batch counts in the gift's description,
 * shown as single-choice rows. initData copies the batches and rebuilds the list. The inner
 * adapter reads the shared batches list directly and keeps the selected row. It reports each tap
 * to the listener set with setChoiceGroupGiftListener as a count and a position.
 */
package chat.meme.inke.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.gift.db.Batch;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftItem;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物赠送数量选择视图
 */

public class GiftSendChoiceGroupView extends LinearLayout implements IGiftSendChoiceGroup {
    @BindView(R.id.gift_send_left_recyclerview)
    RecyclerView recyclerView;

    private ChoiceGroupGiftAdapter adapter;
    /**
     * The adapter reads this list on every bind, so changing it needs a rebuild or a notify to
     * show.
     */
    List<Batch> batches = new ArrayList<>();
    private OnChoiceGroupGiftListener choiceListener;

    public GiftSendChoiceGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        LayoutInflater.from(getContext()).inflate(R.layout.gift_send_choice_group_gift, this, true);
        this.setOrientation(VERTICAL);
        ButterKnife.bind(this);
    }

    void setupRecyclerView() {
        // A fresh adapter is created on every call, so any earlier selection is lost.
        adapter = new ChoiceGroupGiftAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        builder.setSize(size).setColor(getResources().getColor(R.color.bcc_2)).setDrawLastDivider(false);
        // Old decorations are removed first so repeated calls do not stack dividers.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(builder.build());
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // Each row gets 40 dp and the list is capped at 180 dp: 3 batches give 120 dp, while 6
        // would give 240 dp and are capped to 180.
        layoutParams.height = Math.min(DisplayUtil.dpToPx(40.0F) * batches.size(), DisplayUtil.dpToPx(180.0F));
    }

    @Override
    public void initData(GiftItem gift) {
        // A null gift, desc or batch list returns early and leaves the current list and adapter
        // unchanged.
        if (gift == null) {
            return;
        }
        GiftDesc desc = gift.getDesc();
        if (desc == null) {
            return;
        }
        List<Batch> list = desc.getBatches();
        if (list == null) {
            return;
        }
        batches.clear();
        batches.addAll(list);
        setupRecyclerView();
    }

    @Override
    public void setChoiceGroupGiftListener(OnChoiceGroupGiftListener listener) {
        this.choiceListener = listener;
    }

    public class ChoiceGroupGiftAdapter extends RecyclerView.Adapter {
        /**
         * -1 means no row is selected.
         */
        int selectedPosition = -1;
        /**
         * Icon of the selected row as last bound, so a tap on another row can uncheck it without
         * rebinding that row.
         */
        ImageView selectedIconView;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_choice_group_gift, parent, false);
            return new GroupViewHolder(view);
        }

        public void clearSelection() {
            selectedPosition = -1;
        }

        @Override
        public int getItemCount() {
            return batches == null ? 0 : batches.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            viewHolder.bind(position);
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.item_choice_group_gift_iv)
            ImageView choiceIconView;

            @BindView(R.id.item_choice_group_gift_txt)
            TextView choiceTxtView;

            public GroupViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(int position) {
                // The selected row shows the checked box and becomes selectedIconView; every other
                // row shows the empty box.
                if (selectedPosition == position) {
                    choiceIconView.setImageResource(R.drawable.cmn_singlebox_s);
                    selectedIconView = choiceIconView;
                } else {
                    choiceIconView.setImageResource(R.drawable.cmn_singlebox_n);
                }
                Batch batch = batches.get(position);
                choiceTxtView.setText(String.valueOf(batch.getNumber()));
                // onClickChoice reads this tag to find the row that was tapped.
                itemView.setTag(position);
            }

            @OnClick(R.id.item_choice_group_root)
            public void onClickChoice(View view) {
                int position = (int) view.getTag();
                // Tapping the selected row clears the selection and reports a count of 1. For
                // example, selecting row 2 with number 10 reports (10, 2), and a second tap
                // reports (1, 2).
                if (position == selectedPosition) {
                    clearSelection();
                    selectedIconView = null;
                    if (choiceListener != null) {
                        choiceListener.onChoiceGroupGift(1, position);
                    }
                } else {
                    if (selectedIconView != null) {
                        // The previous row's icon is unchecked directly rather than rebound.
                        selectedIconView.setImageResource(R.drawable.cmn_singlebox_n);
                    }
                    selectedPosition = position;
                    // The count is reported only when the position lies within the list and its
                    // batch is not null.
                    if (choiceListener != null && batches != null && selectedPosition < batches.size()) {
                        if (batches.get(selectedPosition) != null) {
                            choiceListener.onChoiceGroupGift(batches.get(selectedPosition).getNumber(), position);
                        }
                    }
                }
                // Rebinding the tapped row draws its new state and, when it is selected, makes its
                // icon the new selectedIconView.
                notifyItemChanged(position);
            }
        }
    }
}
