/*
 * Shows a backpack (bag) gift cell in the gift grid: it reuses the normal cell and changes the
 * badge, the description row and the icon for bag gifts and gift fragments. While a bag gift is
 * checked, its badge shows how many days remain, using a fixed amber colour. In every other case
 * the cell falls back to the normal badge or hides it. Checking or setting the checked state
 * re-runs the badge choice, because the expiry badge depends on that state.
 */
package chat.meme.inke.gift.panel.page.adapter;

import com.facebook.drawee.drawable.ScalingUtils;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.view.GiftDesView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import gift.download.GiftUrls;

class BagGiftVh extends NormalVh {
    BagGiftVh(View view, SparseBooleanArray checkedStates,
              OnGiftCheckChangeListener onGiftCheckedListener) {
        super(view, checkedStates, onGiftCheckedListener);
    }

    /**
     * Returns true only when it has shown the expiry badge. A missing gift, a non-bag gift, a
     * fragment or an unchecked cell hides the badge and returns false. An end day below zero
     * returns false without touching the badge, so the caller decides what to show. For example,
     * endDay 0 shows R.string.time_th, and endDay 3 shows R.string.remaining_th filled with "3".
     */
    private boolean bindBagGift(IGiftItem gift) {
        if (gift == null || (!gift.isBagGift()) || gift.isFrag() || !isChecked()){
            badgeView.setVisibility(View.GONE);
            return false;
        }
        int endDay = gift.getBagGiftEndDay();
        if (endDay < 0) {
            return false;
        }
        String text = endDay == 0 ? itemView.getResources().getString(R.string.time_th) : itemView.getResources().getString(R.string.remaining_th, String.valueOf(endDay));
        showBadge(text, Color.parseColor("#ffc91a"));
        return true;
    }

    /**
     * Bag cells never ask for the global tips bubble, so NormalVh.isItemReady hides any open popup
     * instead.
     */
    @Override
    protected boolean hasGlobalTips(IGiftItem gift) {
        return false;
    }

    /**
     * The expiry badge wins; the normal gift badge is used only when bindBagGift declines.
     */
    @Override
    protected void bindBadge(IGiftItem gift) {
        if (!bindBagGift(gift)) {
            super.bindBadge(gift);
        }
    }

    /**
     * Runs the normal binding first and then overwrites the price with the owned count, so a count
     * of 5 reads "×5". Fragments take their title from the description's fragment name, which is
     * null when there is no description.
     */
    @Override
    protected void bindDescView(IGiftItem gift, GiftDesView view) {
        super.bindDescView(gift, view);
        descView.setGiftPrice("×" + gift.getCount());
        String name = gift.getDesc() != null ? gift.getDesc().getFragmentName() : null;
        descView.setGiftTitle(gift.isFrag() ? name : gift.getTitle());
        descView.setSmallIconVisible(View.GONE);
    }

    @Override
    protected void bindAnimView(IGiftItem item, BigGiftAnimView view) {
        // For fragments the icon URL is kept as a view tag, so rebinding the same image skips a
        // reload. A ready item is cast to GiftItem to build the fragment URL; otherwise the raw
        // fragment image is loaded.
        if (item.isFrag()) {
            Object icTagObject = itemView.getTag(R.id.gift_vh_ic_tag_key);
            if (icTagObject instanceof String
                    && TextUtils.equals((String) icTagObject, gift.getFragmentImg())) {
                return;
            }
            itemView.setTag(R.id.gift_vh_ic_tag_key, gift.getFragmentImg());
            ImageLoader.with(animView).scaleType(ScalingUtils.ScaleType.FIT_XY).load(item.isReady() ?
                    GiftUrls.getFragmentUrl((GiftItem) item) :
                    item.getFragmentImg());
        } else {
            super.bindAnimView(item, view);
        }
    }

    /**
     * The badge is re-chosen after every check change, because bindBagGift only shows the expiry
     * text while the cell is checked.
     */
    @Override
    protected void toggleChecked(IGiftItem gift) {
        super.toggleChecked(gift);
        bindGiftState(gift);
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        bindGiftState(gift);
    }

    /**
     * When checked, the expiry badge is tried first. An unchecked cell, or a checked one whose
     * expiry badge is refused, shows the normal badge if the gift has one, or hides it.
     */
    private void bindGiftState(IGiftItem gift) {
        if (isChecked()) {
            if (!bindBagGift(gift)) {
                bindBadgeOrClear(gift);
            }
        } else {
            bindBadgeOrClear(gift);
        }
    }

    private void bindBadgeOrClear(IGiftItem gift) {
        if (this.hasBadge(gift)) {
            super.bindBadge(gift);
        } else {
            this.clearBadge();
        }
    }

    private void clearBadge() {
        badgeView.setVisibility(View.GONE);
    }
}
