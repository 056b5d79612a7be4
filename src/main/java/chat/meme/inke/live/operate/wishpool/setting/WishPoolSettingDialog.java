/*
 * Bottom-sheet dialog that walks the host through two steps of setting up a wish: first a gift
 * list fragment, then an advanced-settings fragment, both in the same child container. Checking a
 * gift through onCheckChanged enables the confirm button. The first confirm stacks the advanced
 * fragment over the list under the back-stack name "AdvanceSetting", and a second confirm reads
 * its selected count and posts the request. The on-screen back button and the hardware back key
 * both pop that entry and restore the list title. setWishArgs must be called before the view is
 * created, because onViewCreated hands those values to the gift fragment.
 */
package chat.meme.inke.live.operate.wishpool.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.panel.page.adapter.OnGiftCheckChangeListener;
import chat.meme.inke.live.operate.wishpool.model.WishPoolSettingReq;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import app.util2.DisplayUtil;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscription;

import app.scheduler.Schedulers;

import toast.ToastUtils;

/**
 * 许愿池设置弹窗
 */
public class WishPoolSettingDialog extends BaseBottomSheet implements View.OnClickListener, OnGiftCheckChangeListener {

    /**
     * Created once per view in onViewCreated; while the advanced step is shown it is hidden, not
     * removed.
     */
    private WishPoolGiftFragment giftFragment;
    /**
     * Rebuilt on a confirm from the list step, because popping the back stack removes it and
     * isAdded then turns false, so a new instance picks up the gift checked at that moment.
     */
    private WishPoolAdvanceSettingFragment advanceFragment;
    private View backView;
    private TextView titleView;
    private TextView confirmView;
    /**
     * Last gift reported by the list fragment; the confirm button stays disabled while this is
     * null.
     */
    @Nullable
    private IGiftItem selectedGift;
    //查询参数
    private long streamId;
    private long anchorId;
    private int roomType;

    /**
     * Holds the in-flight submit; it is replaced on each submit and cancelled in onDestroyView so
     * the callback does not outlive the view.
     */
    private Subscription subscription;

    @Override
    protected boolean isHideable() {
        return false;
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Override
    protected boolean isDraggable() {
        return true;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void configureBehavior(BottomSheetBehavior<View> behavior) {
        // Applied after the base setup so the behavior ends up non-hideable whatever the base
        // class set, and a downward drag cannot hide the sheet.
        super.configureBehavior(behavior);
        if (behavior != null) {
            behavior.setHideable(false);
        }
    }

    @Override
    public void onCheckChanged(IGiftItem giftItem) {
        // A null item, for an unchecked gift, disables confirm again.
        selectedGift = giftItem;
        if (confirmView != null) {
            confirmView.setEnabled(giftItem != null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back only appears in the advanced step; it hides itself before popping so the list step
        // shows no back button.
        if (id == R.id.wishpool_setting_back) {
            backView.setVisibility(View.GONE);
            popAdvanceSetting();
            setTitleText(getString(R.string.wishing_gifts_title));
        } else if (id == R.id.wishpool_setting_confirm) {
            // Ignores a click that arrives while no gift is checked.
            if (selectedGift == null) {
                return;
            }
            // First confirm, or the first one after going back: show the advanced step for the
            // currently checked gift.
            if (advanceFragment == null || !advanceFragment.isAdded()) {
                advanceFragment = new WishPoolAdvanceSettingFragment();
                advanceFragment.setGiftItem(selectedGift);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction
                    .hide(giftFragment)
                    .add(R.id.wishpool_setting_container, advanceFragment)
                    .show(advanceFragment);
                // If the manager disallows back-stack entries the step is still shown, but neither
                // back path can pop it, and the next confirm submits.
                if (transaction.isAddToBackStackAllowed()) {
                    transaction.addToBackStack("AdvanceSetting");
                }
                // A state-loss commit lets the step change even after the host saved its state;
                // the change may then be lost on restore.
                transaction.commitAllowingStateLoss();
                setTitleText(getString(R.string.wishing_advance_title));
                backView.setVisibility(View.VISIBLE);
            } else {
                // Second confirm: the advanced fragment is showing, so its count decides the
                // submit; a count of zero only shows a toast.
                int numberOfNeedToSet = advanceFragment.getSelectedCount();
                if (numberOfNeedToSet == 0) {
                    ToastUtils.makeText(getContext(), R.string.wishing_toast2).show();
                    return;
                }
                submitSetting(numberOfNeedToSet);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes back only while the advanced step is on the stack; with no entries it
                // returns false, and the dialog, being cancelable, closes.
                if (keyCode == KeyEvent.KEYCODE_BACK && getChildFragmentManager().getBackStackEntryCount() > 0) {
                    if (backView != null) {
                        backView.setVisibility(View.GONE);
                    }
                    setTitleText(getString(R.string.wishing_gifts_title));
                    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry
                    // itself is popped, just as in popAdvanceSetting.
                    return getChildFragmentManager().popBackStackImmediate("AdvanceSetting", 1);
                }
                return false;
            }
        });
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM;
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending submit so its success callback cannot toast or dismiss after the view is
        // gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View bgLayer = view.findViewById(R.id.wishpool_setting_bg);
        float cornerRadius = DisplayUtil.dpToPx(8);
        bgLayer.setBackground(
            DrawableUtils.createRoundRectDrawable(0xDC000000, cornerRadius, cornerRadius, 0, 0));
        backView = view.findViewById(R.id.wishpool_setting_back);
        titleView = view.findViewById(R.id.wishpool_setting_title);
        confirmView = view.findViewById(R.id.wishpool_setting_confirm);
        confirmView.setOnClickListener(this);
        confirmView.setEnabled(false);
        backView.setOnClickListener(this);
        giftFragment = new WishPoolGiftFragment();
        // Uses whatever setWishArgs stored; all three values are zero if it was never called.
        giftFragment.setQueryParams(streamId, roomType, anchorId);
        getChildFragmentManager().beginTransaction()
            .add(R.id.wishpool_setting_container, giftFragment, "WishPoolGifts")
            .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_wishpool_setting, container, false);
    }

    public void setWishArgs(long streamId, int roomType, long anchorId) {
        this.streamId = streamId;
        this.roomType = roomType;
        this.anchorId = anchorId;
    }

    /**
     * Builds the request from the stored room arguments, the checked gift's id and price, and the
     * count from the advanced step; for example, a count of 3 sends number 3.
     */
    private void submitSetting(int count) {
        if (selectedGift == null) {
            return;
        }
        WishPoolSettingReq settingReq = new WishPoolSettingReq();
        settingReq.anchorId = anchorId;
        settingReq.streamId = streamId;
        settingReq.roomType = roomType;
        settingReq.giftId = selectedGift.getId();
        settingReq.giftPrice = selectedGift.getPrice();
        settingReq.number = count;
        // Cancels an earlier submit that is still running, so repeated confirms leave only the
        // newest request subscribed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription =
            ConfigClient.getInstance().wishPoolSetting(settingReq)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("wishpool/set") {
                    @Override
                    public void onResponseSucceed(Void result) {
                        super.onResponseSucceed(result);
                        Context c = getContext();
                        // Skips the toast and the dismiss once the dialog is no longer attached to
                        // a context.
                        if (c == null) {
                            return;
                        }
                        ToastUtils.makeText(StreamingApplication.q(),
                            R.string.wishing_tips3)
                            .show();
                        dismissAllowingStateLoss();
                        if (null == selectedGift) { return; }
                        // Sends the analytics event only for gifts priced at 1500 or more; for
                        // example, 1500 is tracked and 1499 is not.
                        if (selectedGift.getPrice() >= 1500L) {
                            AnalyticsTracker.trackPage("streamer_setgift_click");
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        getContext();
                    }
                });
    }

    private void setTitleText(String s) {
        if (titleView != null) {
            titleView.setText(s);
        }
    }

    /**
     * Pops the advanced step inclusively; an exception from the fragment manager is printed and
     * swallowed, so a failing pop does not escape the click handler.
     */
    private void popAdvanceSetting() {
        try {
            if (advanceFragment != null && advanceFragment.isAdded()) {
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStackImmediate("AdvanceSetting", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
