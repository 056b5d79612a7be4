/*
 * Shows one fast-send gift button in a live room, binds it to the gift queried for a live id, and
 * sends that gift with a growing combo count when it is tapped. attachToLive must first run with a
 * positive id. It stores the id and container, subscribes to naming-rights changes and starts an
 * async query whose result reaches bindGift. bindGift checks whether the gift's resources are
 * present, starts a download with a watcher if they are not, and shows the container. The
 * ComboHelper callbacks and the pending-gift observer drive the count and progress shown on the
 * shared giftContainer. onDestroy undoes the EventBus, LiveData, download-watcher and
 * naming-rights registrations and cancels the query.
 */
package chat.meme.inke.gift.fast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.core.download.DownloadWatcher;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.db.GiftLevel;
import chat.meme.inke.gift.level.LevelInfoCache;
import chat.meme.inke.gift.level.model.LevelInfo;
import chat.meme.inke.gift.naming_rights.GiftNamingRightsChangeListener;
import chat.meme.inke.gift.naming_rights.model.NamingRights;
import chat.meme.inke.gift.panel.combo.ComboHelper;
import chat.meme.inke.gift.panel.combo.IComboView;
import chat.meme.inke.gift.sender.GiftSenderView;
import chat.meme.inke.gift.sender.NormalGiftSenderPresenter;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.bottom.BottomViewStatusVM;
import chat.meme.inke.live.live_pay.FastGiftGetCoinDialog;
import chat.meme.inke.live.live_pay.LivePayDialogFragment;
import chat.meme.inke.live.live_pay.OnLiveInnerPayListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.ElasticInterpolator;
import chat.meme.inke.view.dialog.ConfirmDialog;

import gift.GiftPoolManager;
import gift.download.DownloadWatcherDispatcher;
import gift.download.GiftDownloadChecker;
import gift.download.GiftDownloadManager;
import gift.download.GiftUrls;

import gift2.BooleanHolder;

import app.tourist.TouristManager;

import app.util2.PreferenceStore2;

import com.chika.live.R;

import java.io.File;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

import gift3.NamingRightsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

/**
 * Acts as the coin dialog's pay listener, so a product picked there comes back to
 * onGiftGetClickListener. It also listens for naming-rights changes so it can flag the current
 * gift.
 */
public class LeakFastGiftHelper extends BaseFastGiftHelper<FastLeakGiftContainer> implements OnLiveInnerPayListener,GiftNamingRightsChangeListener {

    private GiftVM giftVm;

    private int sceneType;

    private FastLeakGiftContainer giftContainer;

    private DownloadWatcher downloadWatcher;
    private ComboHelper comboHelper;

    private NormalGiftSenderPresenter giftSender;

    private FastGiftGetCoinDialog coinDialog;

    private TargetVm targetVm;

    /**
     * Null until the first query result reaches bindGift; onClick and the download watchers return
     * early while it is null.
     */
    private GiftItem currentGift;

    private long liveId;

    /**
     * Set only by attachToLive. canShowGift requires it, so the container stays hidden until a
     * positive live id has been attached.
     */
    private boolean active;

    /**
     * Kept so onDestroy can cancel a query that is still pending.
     */
    private AsyncQuery<GiftItem> giftSubscription;
    private GiftDownloadChecker resourceChecker;
    /**
     * Any non-null pending gift restarts the combo. onClick posts null after sending, which this
     * observer ignores, so a send from this button does not reset its own combo.
     */
    private final Observer<IGiftItem> giftObserver = new Observer<IGiftItem>() {
        @Override
        public void onChanged(@Nullable IGiftItem item) {
            if (item != null) {
                resetCombo();
            }
        }
    };

    public LeakFastGiftHelper(@NonNull final FragmentActivity fragmentActivity, int sceneType) {
        super(fragmentActivity);

        giftVm = new ViewModelProvider(fragmentActivity).get(GiftVM.class);
        // Observed with the activity as owner, so it stops with the activity's lifecycle;
        // onDestroy also removes it explicitly.
        giftVm.getPendingGiftLiveData().observe(fragmentActivity, giftObserver);
        targetVm = new ViewModelProvider(fragmentActivity).get(TargetVm.class);

        this.sceneType = sceneType;

        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        comboHelper = new ComboHelper(new IComboView() {
            @Override
            public Lifecycle getLifeCycle() {
                return fragmentActivity.getLifecycle();
            }

            @Override
            public void onComboFinish() {
                setComboRunning(false);
            }

            @Override
            public void onComboProgress(int progress, int total) {
                // The bar is filled inversely to the combo's progress: a progress of 30 is shown
                // as 70.
                setGiftProgress(100 - progress);
            }

            @Override
            public void onComboStart() {
                setComboRunning(true);
            }

            @Override
            public void onSuspend(boolean suspend) {

            }
        });
        // The combo window is 20 seconds, in milliseconds.
        comboHelper.setComboDuration(20 * 1000);

        // The sender view is handed the same comboHelper that drives this button's count and
        // progress.
        giftSender = new NormalGiftSenderPresenter(fragmentActivity, new GiftSenderView(comboHelper, giftCommunication, targetVm), sceneType);
    }

    /**
     * Stopping zeroes the progress before hiding the count and highlight. Without a container this
     * does nothing.
     */
    private void setComboRunning(boolean running) {
        if (giftContainer == null)
            return;
        if (!running) {
            giftContainer.setProgress(0);
        }
        giftContainer.setCountVisible(running);
        giftContainer.setProgressHighlight(running);
    }

    /**
     * The button and the download bar are always in opposite states: disabled means the bar is
     * shown.
     */
    private void setButtonEnabled(boolean enabled) {
        if (this.giftContainer != null) {
            giftContainer.setEnabled(enabled);
            this.giftContainer.setDownloadBarVisible(!enabled);
        }
    }

    /**
     * A gift counts as downloaded only if the download manager reports no active download for its
     * id and the checker's refreshState returns true. That result enables or disables the button
     * and is stored as the gift's ready flag, which getGiftImageUrl reads. The combo display is
     * also cleared on every refresh.
     */
    private void refreshDownloadState() {
        if (resourceChecker == null) {
            resourceChecker = new GiftDownloadChecker();
        }
        resourceChecker.reset();
        boolean downloaded;
        if (this.currentGift != null) {
            boolean downloading = GiftDownloadManager.getInstance().isDownloading(currentGift.getId());
            if (downloading) {
                downloaded = false;
            } else {
                downloaded = resourceChecker.refreshState(this.currentGift, false, true);
            }
            setButtonEnabled(downloaded);

            setComboRunning(false);
            currentGift.setReady(downloaded);

            // The previous watcher is removed before a new one is added, so at most one watcher
            // from this helper stays registered.
            if (!downloaded) {
                if (this.resourceChecker != null) {
                    DownloadWatcherDispatcher.getInstance().removeWatcher(this.downloadWatcher);
                }
                this.downloadWatcher = new DownloadWatcher() {

                    @Override
                    public void onFinish(final long taskId, final long result) {
                        if (LeakFastGiftHelper.this.currentGift == null)
                            return;
                        if (LeakFastGiftHelper.this.currentGift.getId() == taskId &&
                                !LeakFastGiftHelper.this.isDestroy() &&
                                giftContainer != null) {
                            setButtonEnabled(true);
                            DownloadWatcherDispatcher.getInstance().removeWatcher(this);
                        }
                    }

                    @Override
                    public void onProgress(final long taskId, int progress) {
                        if (LeakFastGiftHelper.this.currentGift == null)
                            return;
                        if (LeakFastGiftHelper.this.currentGift.getId() == taskId &&
                                !LeakFastGiftHelper.this.isDestroy() &&
                                giftContainer != null) {
                            giftContainer.setDownloadProgress(progress);
                        }
                    }
                };
                DownloadWatcherDispatcher.getInstance().addWatcher(this.downloadWatcher);
                // If a download is already running it is only watched; otherwise the default
                // download is started.
                if (!downloading)
                    GiftDownloadManager.getInstance().downloadItemDefault(this.currentGift);
            }
        }
    }

    /**
     * currentGift is assigned first because refreshDownloadState reads it. The pulse starts last
     * because it runs only when the container is already VISIBLE.
     */
    private void bindGift(FastLeakGiftContainer container, GiftItem item) {
        this.currentGift = item;
        // Naming rights are only ever set to true here, never cleared.
        if (NamingRightsManager.getInstance().hasNamingRights(item)) {
            item.setNamingRights(true);
        }

        refreshDownloadState();

        bindContainer(container);

        setContainerVisible(canShowGift() && this.currentGift != null);

        startPulseAnimation();
    }

    private void startPulseAnimation() {
        if (giftContainer != null && giftContainer.getAnimationView() != null && giftContainer.getVisibility() == View.VISIBLE) {
            // A default of 0 means the button has never been clicked, and that is never the same
            // day, so a new user sees the pulse. onClick writes this key.
            long lastLeakClickTime = PreferenceStore2.getInstance().getLong("gift_leak_last_click", 0L);
            if (!DateUtils2.isSameDay(lastLeakClickTime, System.currentTimeMillis())) {
                ValueAnimator objectAnimatorX = ObjectAnimator.ofFloat(giftContainer.getAnimationView(), View.SCALE_X, 1F, 0.7F, 1F);
                ValueAnimator objectAnimatorY = ObjectAnimator.ofFloat(giftContainer.getAnimationView(), View.SCALE_Y, 1F, 0.7F, 1F);
                // -1 is ValueAnimator.INFINITE, so both scale animations repeat in 3-second cycles
                // from 1 to 0.7 and back.
                objectAnimatorX.setRepeatCount(-1);
                objectAnimatorY.setRepeatCount(-1);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(objectAnimatorX, objectAnimatorY);
                set.setInterpolator(new ElasticInterpolator(0.3F));
                set.setDuration(3000);
                set.start();
            }
        }
    }

    @Override
    protected String getGiftImageUrl() {
        String imageUrl = null;
        if (this.currentGift != null) {
            int level = 1;
            boolean leakLevelGift = this.currentGift.isLevelGift();
            if (leakLevelGift) {
                LevelInfo levelInfo = LevelInfoCache.getInstance().getLevelInfo(currentGift.getId());
                if (levelInfo != null) {
                    level = levelInfo.level;
                }
            }
            // 如果礼物下载完全，则直接取对应等级图片。
            if (currentGift.isReady()) {
                String levelMsgUrl = GiftUrls.getMsgUrl(this.currentGift, level);
                // The existence check keeps a ready flag from returning a path whose file is gone.
                if (!TextUtils.isEmpty(levelMsgUrl) && new File(levelMsgUrl).exists()) {
                    return levelMsgUrl;
                }
            }
            if (leakLevelGift) {
                SparseArray<GiftLevel> giftLevelMap = this.currentGift.getGiftLevelMap();
                if (giftLevelMap != null && giftLevelMap.get(level) != null) {
                    //如果礼物未下载完，取自己等级图片。
                    GiftLevel giftLevel = giftLevelMap.get(level);
                    return giftLevel.getMsgUrl();
                }
            }
            imageUrl = this.currentGift.getMsgUrl();
        }
        return imageUrl;
    }

    @Override
    protected void setContainerVisible(boolean visible) {
        super.setContainerVisible(visible);
        if (visible && this.currentGift != null) {
            // The exposure event fires on every call that shows the container with a gift, not
            // only the first one.
            AnalyticsTracker.trackBasicEvent("exposed_gifts_success", 0, 0, "", this.currentGift.getId() + "", 0, "");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (this.currentGift == null) {
            return;
        }
        // Guests are blocked before any coin check or send happens.
        if (activityRef != null && TouristManager.getInstance().blockGuestOperation(activityRef.get())) {
            return;
        }
        //七天内新手，需要在第一次点击时判断金额是否够
        if (PersonalInfoHandler.getUserInfo().isSevenDayInNewUser()) {
            long price = currentGift.getPrice();
            boolean needPayCoins = "coins".equals(currentGift.getCurrency());
            // The flag defaults to true and is cleared once the dialog path runs, even if showNow
            // throws, so this check stops a tap at most once.
            boolean isFirstSend = PreferenceStore2.getInstance().getBoolean("SP_NEW_USER_FIRST_SEND_FAST_GIFT", true);
            // Example: a coin gift priced 100 against a balance of 60 opens the coin dialog, and
            // the tap sends nothing.
            if (isFirstSend && needPayCoins && (PersonalInfoHandler.getUserInfo().getBalance() < price)) {
                if (activityRef != null && activityRef.get() != null) {
                    coinDialog = new FastGiftGetCoinDialog();
                    coinDialog.setPayListener(this);
                    coinDialog.setGiftItem(this.currentGift);
                    try {
                        coinDialog.showNow(activityRef.get().getSupportFragmentManager(), "fastFirstPay");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PreferenceStore2.getInstance().putBoolean("SP_NEW_USER_FIRST_SEND_FAST_GIFT", false);
                    return;
                }
            }
        }

        if (comboHelper != null && currentGift != null) {
            // The displayed count and the count passed to sendGift are both comboCount + 1, read
            // before the send.
            setGiftCount(comboHelper.getComboCount() + 1, true);

            giftSender.sendGift(currentGift, comboHelper.getComboCount() + 1, 1, targetVm.getTargetUids().getValue(), false, false, "fast_leak");

            if (this.giftVm != null) {
                this.giftVm.setPendingGift(null);
            }
        }
        if (giftContainer.getAnimationView() != null) {
            giftContainer.getAnimationView().clearAnimation();
        }
        // Records the click time, so startPulseAnimation skips the pulse for the rest of the day.
        PreferenceStore2.getInstance().putLong("gift_leak_last_click", System.currentTimeMillis());
    }

    @Override
    protected boolean isPriceEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (this.giftVm != null) {
            this.giftVm.getPendingGiftLiveData().removeObserver(this.giftObserver);
        }
        if (this.giftContainer != null) {
            this.giftContainer.clearAnimation();
        }
        if (this.resourceChecker != null) {
            DownloadWatcherDispatcher.getInstance().removeWatcher(this.downloadWatcher);
        }
        if (this.giftSubscription != null) {
            try {
                // Cancellation is wrapped so that an exception here does not stop the
                // naming-rights listener from being removed below.
                this.giftSubscription.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        NamingRightsManager.getInstance().removeListener(this);
    }

    @Override
    public void onGiftGetClickListener(final GetProductResponse.GetProductBody productBody) {
        if (this.coinDialog != null) {
            this.coinDialog.setPayListener(null);
        }
        showRechargeDialog(productBody);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftPoolInitialized(BooleanHolder data) {
        if (data.enabled && giftContainer != null) {
            if (liveId > 0 && activityRef.get() != null) {
                BottomViewStatusVM bottomViewVM = new ViewModelProvider(activityRef.get()).get(BottomViewStatusVM.class);
                if (!bottomViewVM.isFamilyGiftEntryVisible()) {
                    giftContainer.setVisibility(View.VISIBLE);
                    attachToLive(liveId, giftContainer);
                }
            } else {
                giftContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLevelChange(long uid, int level) {
        super.onLevelChange(uid, level);
        // Only a level change whose uid equals liveId reloads the image, which getGiftImageUrl
        // then resolves at the new level.
        if (uid == liveId) {
            applyGiftImage();
        }
    }

    @Override
    public void onNamingRightChanged(long giftId, NamingRights namingRights) {
        if (currentGift != null && !currentGift.isNamingRights()) {
            if (currentGift.getId() == giftId) {
                currentGift.setNamingRights(true);
            }
        }
    }

    private void showRechargeDialog(final GetProductResponse.GetProductBody productBody) {
        // Nothing is shown once the activity is gone or finishing.
        if (activityRef==null || activityRef.get()==null || activityRef.get().isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activityRef.get());
        dialog.setTitle(R.string.app_name);
        dialog.setMessageRes(com.chika.live.R.string.live_recharge_another_payment);
        dialog.setOkTextRes(com.chika.live.R.string.ok);
        dialog.setCancelTextRes(com.chika.live.R.string.cancel);
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                try {
                    LivePayDialogFragment payDialog = new LivePayDialogFragment();
                    payDialog.setProductBody(productBody);
                    payDialog.show(activityRef.get().getSupportFragmentManager(), "livePay");
                    ToastUtils.makeText(LeakFastGiftHelper.this.activityRef.get(), com.chika.live.R.string.Insufficient_balance, 0).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
        // The coin dialog is dismissed only after the confirmation is shown.
        if (this.coinDialog != null) {
            this.coinDialog.dismiss();
        }
    }

    public void attachToLive(long id, FastLeakGiftContainer container) {
        // A non-positive id leaves every field as it was.
        if (id <= 0) {
            return;
        }
        this.active = true;
        this.liveId = id;
        this.giftContainer = container;

        NamingRightsManager.getInstance().addListener(this);

        // The query callback binds the result into the same container.
        this.giftSubscription = GiftPoolManager.getInstance().queryGiftAsync(id, false, item -> bindGift(container, item));
    }

    /**
     * Clears the combo count in the helper as well as its display.
     */
    public void resetCombo() {
        if (this.comboHelper != null) {
            this.comboHelper.reset();
        }
        setComboRunning(false);
    }

    // The gift entry stays hidden in scene types 16, 256 and 512.
    private boolean canShowGift() {
        // Apart from the excluded scene types, the entry also needs attachToLive to have set
        // active.
        return this.active && this.sceneType != 16 && this.sceneType != 256

                && this.sceneType != 512;
    }
}
