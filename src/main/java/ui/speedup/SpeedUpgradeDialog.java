/*
 * Dialog with two panels in one inflated layout: a countdown panel with an upgrade button, and a
 * result panel showing the level and a gift picture. present picks the panel, fills it through
 * updateContent, and installs the layout and shows it only if the dialog is not already showing.
 * The countdown comes from the shared SpeedUpgradeTimer, which updates the text on each tick and
 * dismisses the dialog at the end. The Activity passed to present is kept weakly for the button.
 * The button records an analytics event and opens the account screen with the id from
 * setUpgradeId.
 */
package ui.speedup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import chat.meme.inke.gift.INormalGift;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.quickupgrade.ISpeedUpgradTimerListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import gift.GiftPoolManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

import upgrade.timer.SpeedUpgradeTimer;

public class SpeedUpgradeDialog extends Dialog implements View.OnClickListener {
    /**
     * Set by the first present call and cleared on dismiss, so an Activity from a later present is
     * stored only after a dismiss.
     */
    private WeakReference<Activity> mActivity;
    private TextView mUpgradeBtn;
    /**
     * Stays 0 until setUpgradeId is called; it is passed as the last argument when the button
     * opens the account screen.
     */
    private long mUpgradeId;
    private View mContentView;
    private View mUpgradingView;
    private View mResultView;
    private TextView mTitleTv;
    private TextView mCountdownTextView;
    private TextView mLevelTv;
    private TextView mResultTv;
    private MeMeDraweeView mGiftImage;


    /**
     * Views are found here, but the layout is attached to the dialog only on the first present.
     */
    public SpeedUpgradeDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void updateContent(String extras, boolean isResult) {
        // A result update needs non-empty JSON; without it the panel keeps its old text. The
        // countdown branch ignores extras.
        if (isResult && TextUtils.isEmpty(extras)) {
            return;
        }
        if (!isResult) {
            mTitleTv.setText(R.string.speedupgarde_title);
            try {
                // Errors while starting the timer are swallowed and leave the countdown text
                // unchanged.
                SpeedUpgradeTimer.getInstance().startTimer(
                        new SoftReference<>(new ISpeedUpgradTimerListener() {
                            @Override
                            public void onFinish() {
                                SpeedUpgradeTimer.getInstance().cancelTimer();
                                dismiss();
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Example: 65000 ms left becomes 65 seconds for formatDuration;
                                // the integer division drops any partial second.
                                String shiftStr = CommonUtils.formatDuration(millisUntilFinished / 1000);
                                mCountdownTextView.setText(String.format(getContext().getString(R.string.speedupgarde_countdown), shiftStr));
                            }
                        })
                );
            } catch (Exception e) {
            }
        } else {
            mTitleTv.setText(R.string.speedupgarde_upgraded);
            try {
                JSONObject obj = new JSONObject(extras);
                // optInt and optLong give 0 for missing keys, so missing fields show level 0 and
                // look up gift 0. Text that is not JSON throws after the title is set and leaves
                // the rest unchanged.
                int level = obj.optInt("level");
                long giftId = obj.optLong("giftId");
                mResultTv.setText(R.string.speedupgarde_Congrats);
                mLevelTv.setText(String.format(getContext().getString(R.string.speedupgarde_Congrats_lv), level));
                INormalGift gift = GiftPoolManager.getInstance().getGiftNoRefresh(giftId);
                // A gift missing from the pool leaves the picture as it was; an empty preview URL
                // falls back to the built-in gift icon.
                if(gift != null){
                    if (TextUtils.isEmpty(gift.getShowPreviewUrl())) {
                        ImageLoader.with(mGiftImage).loadResource(R.drawable.ic_gift);
                    } else {
                        ImageLoader.with(mGiftImage).load(gift.getShowPreviewUrl());
                    }
                }
            }catch (Exception e){
            }
        }
    }
    private void initViews(Context context) {

        // Inflated without a parent, so the view is attached later through setContentView.
        mContentView = LayoutInflater.from(context).inflate(R.layout.speed_upgrad_dialog, null);
        mUpgradingView = mContentView.findViewById(R.id.speed_upgrade_dialog_confirm);
        mResultView =  mContentView.findViewById(R.id.speed_upgrade_dialog_result);
        mTitleTv = mContentView.findViewById(R.id.su_title_tv);
        mUpgradeBtn =  mContentView.findViewById(R.id.su_upgrade_btn);
        mUpgradeBtn.setOnClickListener(this);
        mCountdownTextView = mContentView.findViewById(R.id.su_upgrade_countdown_tv);
        mLevelTv = mContentView.findViewById(R.id.su_dialog_result_level);
        mResultTv =  mContentView.findViewById(R.id.su_dialog_result_tv);
        mGiftImage =  mContentView.findViewById(R.id.su_reslt_gift_img);

    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the reference lets the next present store a fresh Activity.
        if (mActivity != null) {
            mActivity.clear();
            mActivity = null;
        }
    }


    public void present(String extras, Activity activity, boolean isResult) {
        // A missing or finishing Activity means nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mActivity == null) {
            mActivity = new WeakReference<>(activity);
        }

        try {
            if (isResult) {
                mResultView.setVisibility(View.VISIBLE);
                mUpgradingView.setVisibility(View.GONE);
            } else {
                mResultView.setVisibility(View.GONE);
                mUpgradingView.setVisibility(View.VISIBLE);
            }


            // When the dialog is already showing only the content changes, so the layout and
            // window settings are applied once per showing.
            if (isShowing()) {
                updateContent(extras, isResult);
            } else {
                setContentView(mContentView);
                getWindow().setBackgroundDrawable(null);
                setCanceledOnTouchOutside(true);
                updateContent(extras, isResult);
                show();
            }
        } catch (Exception e) {
        }


    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.su_upgrade_btn) {
            // After dismiss, or once the Activity has been collected, the click does nothing.
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            AnalyticsTracker.trackBasicEvent("fast_upgrade_click",
                    RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(),
                    "", "", 0L, "");
            IntentUtil.startAccountWithStream(mActivity.get(), 33, 0,
                    true, "from_speed_upgrade", mUpgradeId);
        }
    }

    public void setUpgradeId(long upgradeId) {
        this.mUpgradeId = upgradeId;
    }
}
