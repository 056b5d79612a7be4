/*
 * Cell for a free gift: it shows either a remaining-count badge or a countdown ring, based on
 * FreeGiftMgr's stored response and computed info, and posts per-gift availability to the
 * activity-scoped FreeGiftVM. While attached it listens to FreeGiftMgr's countdown for its gift,
 * updating the ring on each tick and availability on start and finish. Checking the cell also
 * posts availability, and the icon is reloaded through loadIcon on each bind and toggle.
 */
package chat.meme.inke.gift.panel.page.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.geom.IntTriple;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.FreeGiftResponse;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.free.FreeGiftMgr;
import chat.meme.inke.gift.free.FreeGiftTimerListener;
import chat.meme.inke.gift.free.FreeGiftVM;
import chat.meme.inke.gift.view.GiftDesView;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.view.CircleProgress;

import com.chika.live.R;

public class FreeVh extends BaseVh implements FreeGiftTimerListener {

    private final CircleProgress progressView;
    private final FreeGiftVM viewModel;
    private final TextView freeBadgeView;

    public FreeVh(View itemView, SparseBooleanArray checkedStates, OnGiftCheckChangeListener listener) {
        super(itemView, checkedStates, listener);
        progressView = itemView.findViewById(R.id.count_down_time);
        freeBadgeView = itemView.findViewById(R.id.tv_free_badge);

        // The view model is shared with the hosting activity; the context must resolve to a
        // FragmentActivity or the cast throws.
        viewModel = new ViewModelProvider((FragmentActivity) ContextUtils.getActivity(itemView.getContext())).get(FreeGiftVM.class);
    }

    /**
     * update livedata value
     *
     * @param gift      礼物
     * @param availiable 是否有免费额度
     */
    private void updateFreeState(IGiftItem gift, boolean availiable) {
        if (viewModel != null) {
            viewModel.postState(gift.getId(), availiable);
        }
    }

    private void bindFreeGift(IGiftItem gift) {
        descView.setGiftValue(itemView.getResources().getString(R.string.free_gift), -14054);
        // Nothing changes when either the response or the computed info is missing.
        FreeGiftResponse response = FreeGiftMgr.getInstance().getResponse(gift.getId());
        IntTriple info = FreeGiftMgr.getInstance().computeFreeGiftInfo(gift);
        if (response != null && info != null) {
            // freeEnough holds when info.x is zero; needLimit holds once the response count
            // reaches the daily free number, e.g. count 3 with freeDayNum 3.
            boolean freeEnough = info.x == 0;
            boolean needLimit = response.getCount() >= gift.getFreeDayNum();
            //显示count
            freeBadgeView.setText(String.valueOf(info.z));
            // When the free count is not enough but the limit is not reached, the countdown
            // progress is shown.
            if (freeEnough && !needLimit) {
                //显示count
                progressView.setVisibility(View.GONE);
                freeBadgeView.setVisibility(View.VISIBLE);
                updateFreeState(gift, true);

            } else if (needLimit) {
                //显示progressview
                progressView.setVisibility(View.VISIBLE);
                freeBadgeView.setVisibility(View.GONE);
                // With the limit reached the ring is hidden and the gift is reported as
                // unavailable.
                progressView.setRingVisible(false);
                updateFreeState(gift, false);
            } else {
                progressView.setVisibility(View.VISIBLE);
                freeBadgeView.setVisibility(View.GONE);
                // Otherwise the ring is shown and the gift is still reported as unavailable.
                progressView.setRingVisible(true);
                updateFreeState(gift, false);
            }
        }
    }

    @Override
    void bind(IGiftItem gift, int position) {
        super.bind(gift, position);
        bindFreeGift(gift);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration needs a bound gift; a holder attached before bind registers nothing.
        if (gift != null) {
            FreeGiftMgr.getInstance().addListener(gift.getId(), this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal goes by listener only, so no gift id is needed.
        FreeGiftMgr.getInstance().removeListener(this);
    }

    // countdown finished
    @Override
    public void onFinish(int giftId, int freeCount) {
        // change view
        progressView.setVisibility(View.GONE);

        progressView.setProgressWithUnit(giftId, "s");
        // update state
        updateFreeState(gift, freeCount < gift.getFreeDayNum());
    }

    // countdown started, gift is not free meanwhile
    @Override
    public void onStart(int giftId) {
        progressView.setRingVisible(true);
        // change view
        progressView.setVisibility(View.VISIBLE);
        progressView.setMaxProgress(giftId * 1000);
        // update state
        updateFreeState(gift, false);
    }

    @Override
    protected void bindDescView(IGiftItem gift,
                                GiftDesView descView) {
        // The price line is replaced by the free label in a fixed color; bindFreeGift sets the
        // same label again.
        descView.setGiftTitle(gift.getTitle());
        descView.setSmallIconVisible(View.GONE);
        descView.setGiftValue(itemView.getResources().getString(R.string.free_gift), -14054);
    }

    @Override
    protected void toggleChecked(IGiftItem gift) {
        super.toggleChecked(gift);
        // Availability is posted only when the cell became checked: true when info.x is zero and
        // the count is still below the daily free number, e.g. count 2 with freeDayNum 3.
        if (isChecked()) {
            FreeGiftResponse response = FreeGiftMgr.getInstance().getResponse(gift.getId());
            IntTriple info = FreeGiftMgr.getInstance().computeFreeGiftInfo(gift);
            if (response != null && info != null) {
                boolean freeEnough = info.x == 0;
                boolean needLimit = response.getCount() < gift.getFreeDayNum();
                updateFreeState(gift, freeEnough && needLimit);
            }
        }
    }

    @Override
    protected boolean isItemReady(IGiftItem gift) {
        return super.isItemReady(gift);
    }


    @Override
    public void onTick(long timeMills) {
        // The tick time is cast to int and shown with unit s.
        progressView.setProgressWithUnit((int) timeMills, "s");
    }

    @Override
    protected void bindAnimView(IGiftItem gift, BigGiftAnimView animView) {
        // The icon depends only on the checked state: static when unchecked, animated preview when
        // checked.
        loadIcon(isChecked());
    }
}
