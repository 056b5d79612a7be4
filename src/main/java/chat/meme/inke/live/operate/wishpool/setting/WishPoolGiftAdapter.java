/*
 * Grid adapter for wish pool gifts that tracks a single checked position. Its view holders share
 * the checkedStates array with it and report checks back through onCheckChanged. There the adapter
 * clears the previously checked cell and forwards the gift to the listener its owner set. The
 * holder subclass badges gifts priced 1500 or more.
 */
package chat.meme.inke.live.operate.wishpool.setting;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.panel.page.adapter.NormalVh;
import chat.meme.inke.gift.panel.page.adapter.OnGiftCheckChangeListener;

import com.chika.live.R;

import java.util.List;

public class WishPoolGiftAdapter extends RecyclerView.Adapter<WishPoolGiftAdapter.WishGiftVH> implements OnGiftCheckChangeListener {


	private final List<GiftItem> gifts;
	/**
	 * Position-to-checked map handed to every holder, so holder state and adapter bookkeeping read
	 * the same data.
	 */
	private final SparseBooleanArray checkedStates;
	private OnGiftCheckChangeListener checkListener;
	/**
	 * Last position known to be checked; NO_POSITION when none.
	 */
	private int checkedPosition = RecyclerView.NO_POSITION;
	private LayoutInflater inflater;

	public WishPoolGiftAdapter(List<GiftItem> gifts) {
		this.gifts = gifts;
		this.checkedStates = new SparseBooleanArray();
	}

	@NonNull
	@Override
	public WishGiftVH onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		// Created once from the first parent's context and reused for every later holder.
		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		View view = inflateItemView(inflater, R.layout.item_normal_gift, parent);
		return new WishGiftVH(view, checkedStates, this);
	}

	@Override
	public void onViewAttachedToWindow(@NonNull final WishGiftVH holder) {
		super.onViewAttachedToWindow(holder);
		holder.onAttachedToWindow();
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull final WishGiftVH holder) {
		super.onViewDetachedFromWindow(holder);
		holder.onDetachedFromWindow();
	}

	@Override
	public void onCheckChanged(final IGiftItem target) {
		try {
			// Example: if 3 was checked and the array now also marks 7, then 3 is set false and
			// redrawn and the lookup below finds 7; with no true entry left it resets to
			// NO_POSITION.
			if (checkedPosition != RecyclerView.NO_POSITION) {
				checkedStates.put(checkedPosition, false);
				notifyItemChanged(checkedPosition);
			}
			int idx = checkedStates.indexOfValue(true);
			if (idx >= 0) {
				checkedPosition = checkedStates.keyAt(idx);
			} else {
				checkedPosition = RecyclerView.NO_POSITION;
			}
		} catch (Exception ignored) {
		}
		// The outer listener is told even if the bookkeeping above threw, because that exception
		// is swallowed.
		if (checkListener != null) {
			checkListener.onCheckChanged(target);
		}
	}

	private View inflateItemView(LayoutInflater inflater, @LayoutRes int res, ViewGroup parent) {
		return inflater.inflate(res, parent, false);
	}

	@Override
	public void onBindViewHolder(@NonNull final WishGiftVH holder, final int position) {
		holder.bind(gifts.get(position), position);
	}

	public void setCheckListener(final OnGiftCheckChangeListener listener) {
		this.checkListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list, such as the presenter's empty result, shows no items.
		return gifts == null ? 0 : gifts.size();
	}

	public static class WishGiftVH extends NormalVh {

		public WishGiftVH(final View itemView, final SparseBooleanArray checkedStates, final OnGiftCheckChangeListener listener) {
			super(itemView, checkedStates, listener);
		}

		@Override
		protected boolean hasBadge(final IGiftItem target) {
			return target.getPrice() >= 1500L;
		}

		@Override
		protected void bindBadge(final IGiftItem target) {
			if (hasBadge(target)) {
				showBadge(itemView.getContext().getString(R.string.wishing_treasure), 0xffffe31d);
			} else {
				badgeView.setVisibility(View.GONE);
			}
		}

		/**
		 * This and the overrides below turn off naming rights and downloads and report every item
		 * as ready.
		 */
		@Override
		protected boolean shouldShowNamingRights() {
			return false;
		}

		@Override
		protected boolean supportsDownload() {
			return false;
		}

		@Override
		protected boolean isItemReady(IGiftItem giftItem) {
			return true;
		}
	}
}
