/*
 * Horizontal strip of up to five quantity cells for a gift's batch options. initData copies the
 * batches and calls setupLayout, which sizes the cells from the available width and installs a
 * fresh adapter with the first cell selected. Each click moves the single selection, stores the
 * cell's number in groupGiftNumber and reports number and index to the listener. The outer batches
 * list, itemWidth and listener are shared by the adapter and its view holders.
 */
package chat.meme.inke.gift.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.gift.db.Batch;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftItem;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import app.util2.DisplayUtil;

public class GiftSendChoiceRecyclerView extends RecyclerView implements IGiftSendChoiceGroup {
	/**
	 * At most five entries, the adapter's source for both its item count and the cell labels.
	 */
	final List<Batch> batches = new ArrayList<>();

	private int itemWidth;

	private ChoiceGroupGiftAdapter adapter;

	private GiftItem lastItem;

	private OnChoiceGroupGiftListener listener;

	/**
	 * Quantity of the current choice; starts at 1, is reset to 1 by every initData call and
	 * changes only through a cell click.
	 */
	private int groupGiftNumber = 1;

	public GiftSendChoiceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftSendChoiceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// With no item animator, the notifyItemChanged calls made on each selection change redraw
		// cells without a change animation.
		setItemAnimator(null);
	}

	public int getGroupGiftNumber() {
		return groupGiftNumber;
	}

	public GiftItem getLastItem() {
		return lastItem;
	}

	@Override
	public void initData(GiftItem giftItem) {
		lastItem = giftItem;
		groupGiftNumber = 1;
		// A null item, description or batch list leaves batches and the adapter as they were,
		// while lastItem and the number are still reset.
		if (giftItem != null) {
			GiftDesc giftDesc = giftItem.getDesc();
			if (giftDesc != null) {
				List<Batch> batchList = giftDesc.getBatches();
				if (batchList != null) {
					batches.clear();
					// Only the first five batches are kept, matching the five cells setupLayout
					// divides the width into; e.g. eight batches keep indices 0 to 4.
					if (batchList.size() > 5) {
						batches.addAll(batchList.subList(0, 5));
					} else {
						batches.addAll(batchList);
					}
					setupLayout();
				}
			}
		}
	}

	void setupLayout() {
		boolean isPortrait = getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT;

		// The cast needs margin-carrying layout params, so the view must sit in a parent that
		// produces MarginLayoutParams.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

		// Portrait uses the screen's short side as the available width, landscape uses the fixed
		// gift-panel width.
		int dimen = isPortrait ? DisplayUtil.getShortSide()
				: DisplayUtil.getDimensionSize(getContext(), R.dimen.gift_panel_land_width);

		int horizontalGap = DisplayUtil.getDimensionSize(getContext(),
				R.dimen.super_lucky_choice_gap) * 2;

		int cellCount = 5;
		// Each cell reserves twice the gap dimension; e.g. width 1080, margins 24 and 24, gap 8
		// gives (1080 - 48 - 16 * 5) / 5 = 190 px per cell, rounded down.
		itemWidth = (dimen - lp.leftMargin - lp.rightMargin - horizontalGap * cellCount) / 5;

		// Non-positive widths, as when margins and gaps exceed the available width, fall back to
		// 62 dp.
		if (itemWidth <= 0) {
			itemWidth = DisplayUtil.dpToPx(62.0f);
		}

		// A new adapter per layout pass drops any earlier selection, so each pass restarts with
		// cell 0 selected.
		adapter = new ChoiceGroupGiftAdapter();
		adapter.selectFirstItem();

		DividerDecoration.Builder orientationBuilder = new DividerDecoration.Builder(getContext());
		orientationBuilder.setColor(Color.TRANSPARENT);
		final int spacing = DisplayUtil.dpToPx(2.0f);
		// The provider gives only the first cell extra left spacing and only the last cell extra
		// right spacing, 2 dp each.
		orientationBuilder.setItemStyleProvider(new DividerDecoration.ItemStyleProvider() {
			@Override public boolean hasItemStyle(int position) {
				return position == 0 || position == adapter.getItemCount() - 1;
			}

			@Override public DividerDecoration.ItemStyle getItemStyle(int position) {
				DividerDecoration.ItemStyle itemStyle = new DividerDecoration.ItemStyle();
				if (position == 0) {
					itemStyle.setLeft(spacing);
				} else if (position == adapter.getItemCount() - 1) {
					itemStyle.setRight(spacing);
				}
				return itemStyle;
			}
		});

		setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

		setAdapter(adapter);
	}

	@Override
	public void setChoiceGroupGiftListener(OnChoiceGroupGiftListener onChoiceGroupGiftListener) {
		this.listener = onChoiceGroupGiftListener;
	}

	public class ChoiceGroupGiftAdapter extends RecyclerView.Adapter {

		/**
		 * Keyed by adapter position; keys never put read as false, and each click clears the old
		 * true entry before setting a new one, so at most one cell is selected.
		 */
		private final SparseBooleanArray selectedStates = new SparseBooleanArray();

		private LayoutInflater inflater;

		public void selectFirstItem() {
			selectedStates.put(0, true);
		}

		@NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(
				@NonNull ViewGroup parent, int viewType) {
			// Created on the first holder request and reused for every later cell.
			if (inflater == null) {
				inflater = LayoutInflater.from(getContext());
			}
			TextView textView = (TextView) inflater.inflate(R.layout.item_super_lucky_batch, parent,
					false);

			ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
			// Overrides the inflated width so every cell gets the computed itemWidth.
			if (layoutParams != null) {
				layoutParams.width = itemWidth;
			}

			return new GroupViewHolder(textView);
		}

		@Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
				int position) {
			((GroupViewHolder) viewHolder).bind(position);
		}

		@Override public int getItemCount() {
			return batches.size();
		}


		public class GroupViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

			private final TextView textView;

			/**
			 * Position captured at bind time; onClick uses it to look up the batch, so it reflects
			 * the holder's last bind.
			 */
			private int position;

			public GroupViewHolder(TextView view) {
				super(view);
				this.textView = view;

				view.setOnClickListener(this);
			}

			public void bind(int position) {
				this.position = position;
				if (selectedStates.get(position)) {
					// The text appearance is applied before the color because an appearance can
					// carry its own text color that would otherwise replace it.
					textView.setTextAppearance(getContext(), R.style.I18nTextMediumAppearance);
					textView.setSelected(true);
					textView.setTextColor(Color.BLACK);
				} else {
					textView.setTextAppearance(getContext(), R.style.NormalTextAppearance);
					textView.setSelected(false);
					// white at 60% alpha
					textView.setTextColor(0x99FFFFFF);
				}
				textView.setText(String.valueOf(batches.get(position).getNumber()));
			}

			public String getDisplayedText() {
				if (textView.getText() == null) {
					return null;
				}
				return textView.getText().toString();
			}

			@Override public void onClick(View view) {
				// Finds the cell currently marked true; its key is that cell's position, which is
				// cleared and redrawn unless it is the clicked cell.
				int selectedPosition = selectedStates.indexOfValue(true);
				if (selectedPosition >= 0) {
					int oldPosition = selectedStates.keyAt(selectedPosition);
					if (oldPosition != position) {
						selectedStates.put(oldPosition, false);
						notifyItemChanged(oldPosition);
					}
				}
				// Without a listener, or with a position past the list end, the clicked cell is
				// not marked selected and the number stays unchanged.
				if (listener != null && position < batches.size()) {
					Batch batch = batches.get(position);
					if (batch != null) {
						groupGiftNumber = batch.getNumber();
						listener.onChoiceGroupGift(groupGiftNumber, position);
						selectedStates.put(position, true);
						notifyItemChanged(position);
					}
				}
			}
		}
	}
}
