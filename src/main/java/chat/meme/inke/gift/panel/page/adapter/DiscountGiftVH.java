/*
 * Cell for a discounted gift, built on NormalVh: bind adds the badge, and the description shows
 * price, title and the old value from GiftManager's discount info. Non-banner cells hand
 * GiftManager a countdown listener that writes the remaining time into the cell and posts a
 * refresh event when the countdown finishes.
 */
package chat.meme.inke.gift.panel.page.adapter;

import android.graphics.PorterDuff;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import app.discount.DiscountInfo;
import discount.GiftManager;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.discount.DisCountGiftTimerListener;
import chat.meme.inke.gift.view.GiftDesView;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import java.lang.ref.SoftReference;

public class DiscountGiftVH extends NormalVh {

    protected final TextView badgeView2;
    protected final TextView countdownView;
    /**
     * timerListener is this cell's latest listener; the static activeTimerListener, shared by all
     * cells, holds the one last handed to GiftManager.
     */
    private SoftReference<DisCountGiftTimerListener> timerListener;
    private static SoftReference<DisCountGiftTimerListener> activeTimerListener;

    public DiscountGiftVH(View itemView, SparseBooleanArray checkedStates, OnGiftCheckChangeListener listener) {
        super(itemView, checkedStates, listener);
        badgeView2 = itemView.findViewById(R.id.tv_gift_badge);
        countdownView = itemView.findViewById(R.id.gift_countdown_tv);
    }

    @Override
    protected boolean isItemReady(IGiftItem gift) {
        // Discount cells can be checked even when the gift is not ready.
        return true;
    }

    @Override
    protected void showBadge(String badge, int color) {
        badgeView2.setVisibility(View.VISIBLE);
        // mutate gives this badge its own background drawable, so the color filter does not tint
        // other views that share it.
        badgeView2.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        badgeView2.setText(badge);
    }

    @Override
    public void bind(IGiftItem gift, int position) {
        super.bind(gift, position);
        bindBadge(gift);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer listener is global on GiftManager, so detaching this cell clears it only when
        // this cell set the current one.
        if (timerListener != null && timerListener == activeTimerListener) {
            GiftManager.getInstance().clearTimerListener();
            activeTimerListener = null;
        }
    }

    @Override
    protected void bindDescView(IGiftItem gift, GiftDesView descView) {
        this.descView.setIsBannerGift(gift.isBannerGift());
        if (!gift.isBannerGift()) {
            // vcurrency gifts get one small icon and every other currency the other; bag gifts
            // hide the icon.
            this.descView.setGiftSmallIcon("vcurrency".equals(gift.getCurrency()) ?
                    R.drawable.ic_mbean_heart : R.drawable.cmn_bbmoney_gift);
            this.descView.setGiftPrice(CommonUtils.formatLong(gift.getPrice()));
            this.descView.setGiftTitle(gift.getTitle());
            this.descView.setSmallIconVisible(gift.isBagGift() ? View.GONE : View.VISIBLE);
            DiscountInfo info = GiftManager.getInstance().getDiscountInfo();
            if (info != null) {
                this.descView.setOnceGiftOldValue(CommonUtils.formatLong(info.oldValue));
            }
            countdownView.setVisibility(View.VISIBLE);
            // Each bind makes a new listener that replaces the previous one in GiftManager; detach
            // compares references, so only the latest one counts.
            timerListener = new SoftReference<>(new DisCountGiftTimerListener() {
                @Override
                public void onTick(long timeLeft) {
                    // timeLeft is divided by 1000 with integer division, so 90500 becomes 90
                    // before formatting.
                    String duration = CommonUtils.formatDuration(timeLeft / 1000);
                    countdownView.setText(duration);
                }

                @Override
                public void onFinish() {
                    GiftManager.getInstance().getRefreshEvent().postValue(true);
                }
            });
            GiftManager.getInstance().setTimerListener(timerListener);
            activeTimerListener = timerListener;
        } else {
            countdownView.setVisibility(View.GONE);
        }
    }
}
