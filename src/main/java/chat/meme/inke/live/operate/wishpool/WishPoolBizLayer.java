/*
 * Shows and drives a wish-pool widget in a live room: a gift icon, its price and a progress bar of
 * collected versus needed counts. Pool state comes from two sources, a cloud-control LiveData
 * observed from onLiveReady and three netty push tags (open, cancel, change), and both funnel into
 * applyWishState. The fields poolType, wishId, giftId, curNum, needNum and currentGift are the
 * shared state that clicks, pushes and LiveData updates read and overwrite. Clicks branch on
 * isCastActivity(): that branch can cancel the wish or open settings, while the other sends the
 * wished gift or claims a reward. onLeaveRoom and onReleaseResource must run to detach the
 * forever-observer and drop pending requests.
 */
package chat.meme.inke.live.operate.wishpool;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.gift.core.contract.GiftQuery;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.operate.wishpool.model.BaseWishPool;
import chat.meme.inke.live.operate.wishpool.model.WishPoolGotReq;
import chat.meme.inke.live.operate.wishpool.model.WishPoolGotResp;
import chat.meme.inke.live.operate.wishpool.model.WishPoolMsg;
import chat.meme.inke.live.operate.wishpool.setting.WishPoolSettingDialog;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.profile.pretty.MyPrettyActivity;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.dialog.ConfirmDialogNew;
import chat.meme.inke.view.dialog.DialogConfig2;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.image.ImageLoader;

import gift.GiftPoolManager;
import gift.download.GiftDownloadChecker;
import gift.download.GiftDownloadManager;
import gift.download.GiftUrls;

import app.room.layer.MoreFunctionHelper;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

import rx.Subscription;

import toast.ToastUtils;

import finder.ViewFinder;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class WishPoolBizLayer extends BaseNettyBizLayer implements View.OnClickListener, MoreFunction, FloatLayer {
    /**
     * These exact strings are passed to the base layer in the constructor and matched in
     * onReceiveNettyText, so each must equal the incoming message tag.
     */
    private static final String ACTION_OPEN = "wish_pool_open";
    private static final String ACTION_CANCEL = "wish_pool_cancle";
    private static final String ACTION_CHANGE = "wish_pool_change";
    /**
     * Field initializers run after the super constructor, so viewModelProvider must already be set
     * by the base class when this runs.
     */
    private final CloudControlVM cloudControlVM = viewModelProvider.get(CloudControlVM.class);
    private View wishPoolRootView;
    private SimpleDraweeView giftImageView;
    private TextView giftPriceView;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private View closeView;
    private ConfirmDialogNew cancelDialog;
    private ConfirmDialogNew firstClickDialog;
    private ConfirmDialogNew gotDialog;
    /**
     * applyWishState compares this old value with the incoming type, so one-time setup (gift load,
     * box animation) runs only on a transition into type 1 or 2.
     */
    private int poolType; // 0:无，1:心愿，2:达成
    /**
     * wishId and giftId are reused by ACTION_CHANGE, whose handler takes only status and counts
     * from the payload.
     */
    private String wishId;
    private long giftId;
    private int curNum;
    private int needNum;
    /**
     * Filled by the loadGift callback; used for sending and for the 1500 price threshold on
     * completion.
     */
    private GiftItem currentGift;
    private Vibrator vibrator;
    /**
     * Set before the claim request; cleared on failure, when the got dialog shows, on a transition
     * into type 2, on cancel push and on leaving the room.
     */
    private boolean requesting;
    private Subscription requestSubscription;
    private GiftSenderFacade giftSender;
    private AsyncQuery<GiftItem> giftQuery;
    private GiftDownloadChecker giftLoader;
    private MutableLiveData<BaseWishPool> poolLiveData;
    private Observer<BaseWishPool> poolObserver;
    private DialogInterface.OnShowListener showListener;
    /**
     * Timestamp of the last claim request that passed the guards; requestGotWish ignores taps
     * within 500 ms of it.
     */
    private long lastRequestTime;

    public WishPoolBizLayer(@NonNull FragmentActivity activity) {
        // Every tag is paired with -1 as its first element.
        super(activity, Pair.create(-1, ACTION_OPEN),
                Pair.create(-1, ACTION_CANCEL),
                Pair.create(-1, ACTION_CHANGE));
    }

    private void cancelGiftQuery() {
        // Cancelling before a new lookup keeps an older query's result from replacing currentGift
        // for a newer gift id.
        if (giftQuery != null) {
            giftQuery.cancel();
            giftQuery = null;
        }
    }

    private void requestCancelWish() {
        // The response only goes to the generic subscriber; this method neither hides the widget
        // nor resets state.
        ConfigClient.getInstance().cancelWishPool(wishId, getUid2(), getStreamId2())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<>("wishpool/cancle"));
    }

    private void showCancelDialog() {
        // Any earlier cancel dialog is dismissed first so at most one is open; both buttons clear
        // the field afterwards.
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        cancelDialog = new ConfirmDialogNew(getContext());
        TextView messageView = cancelDialog.getMessageView();
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextColor(0xE6000000);
        }

        DialogConfig2 btnCancel = new DialogConfig2.Builder()
                .setColor(0xE6000000).setStyle(R.style.NormalTextAppearance)
                .setTextRes(R.string.cancel)
                .build();
        cancelDialog.setLeftButton(btnCancel);

        DialogConfig2 btnConfirm = new DialogConfig2.Builder()
                .setColor(0xFFFF1E76).setStyle(R.style.I18nTextMediumAppearance)
                .setTextRes(R.string.confirm)
                .build();
        cancelDialog.setRightButton(btnConfirm);
        cancelDialog.setMessageRes(R.string.wishing_tips4);

        cancelDialog.setOnDialogClickListener(new ConfirmDialogNew.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                requestCancelWish();
                cancelDialog = null;
            }

            @Override
            public void onCancelClick() {
                cancelDialog = null;
            }
        });
        cancelDialog.show();
    }

    private void requestGotWish() {
        // Guards run in order: no wish, claim in flight, throttle, got dialog already on screen.
        if (wishId == null || requesting) {
            return;
        }

        // Example: taps at 1000 ms and 1300 ms; the second sees 300 < 500 and returns. The stamp
        // below is only updated once every guard passes.
        if (System.currentTimeMillis() - lastRequestTime < 500) {
            return;
        }

        if (gotDialog != null && gotDialog.isShowing()) {
            return;
        }

        lastRequestTime = System.currentTimeMillis();
        WishPoolGotReq req = new WishPoolGotReq();
        req.anchorId = getUid2();
        req.streamId = getStreamId2();
        req.wishId = wishId;

        requesting = true;
        // requesting is not cleared on success here; it stays true until showGotDialog's show
        // listener runs.
        requestSubscription = ConfigClient.getInstance().wishPoolGot(req)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<WishPoolGotResp>("wishpool/got") {
                    @Override
                    public void onResponseSucceed(WishPoolGotResp result) {
                        super.onResponseSucceed(result);
                        if (isLifecycleInactive() || result == null) {
                            return;
                        }

                        // Reward type picks the profile tab and dialog title: 1 gives tab 5, 2
                        // gives 4, 0 gives 0, 3 gives 2; any other type keeps tab 0 and an empty
                        // title.
                        int tabIndex = 0;
                        String title = "";
                        if (result.type == 1) {
                            tabIndex = 5;
                            title = "Profile Frame";
                        } else if (result.type == 2) {
                            tabIndex = 4;
                            title = "Chat BG";
                        } else if (result.type == 0) {
                            tabIndex = 0;
                            title = "Entry Effect";
                        } else if (result.type == 3) {
                            tabIndex = 2;
                            title = "Background";
                        }
                        // 250 ms buzz; the 200 amplitude only applies on API 26 and above.
                        vibrate(250, 200);
                        showGotDialog(title, tabIndex);
                    }

                    @Override
                    public void onResponseFailed(int code, String errMsg) {
                        super.onResponseFailed(code, errMsg);
                        if (isLifecycleInactive()) {
                            return;
                        }

                        // Only code 1 shows a toast; other failure codes are silent.
                        if (code == 1) {
                            ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.wishing_box3).show();
                        }

                        // Cleared after the lifecycle check, so an inactive layer keeps requesting
                        // true until onLeaveRoom resets it.
                        requesting = false;
                    }
                });
    }

    private void initViews() {
        // Runs setup once per root view; later calls return at this null check.
        if (wishPoolRootView == null) {
            wishPoolRootView = setRootVisible(true, true);
            giftImageView = wishPoolRootView.findViewById(R.id.wishpool_iv);
            closeView = wishPoolRootView.findViewById(R.id.wishpool_close);
            giftPriceView = wishPoolRootView.findViewById(R.id.wishpool_gift_price);
            progressBar = wishPoolRootView.findViewById(R.id.wishpool_pb);
            progressTextView = wishPoolRootView.findViewById(R.id.wishpool_pb_tv);

            if (progressBar != null) {
                try {
                    // Wrapped so a failure creating the drawable leaves the default progress look
                    // and the rest of setup still runs.
                    progressBar.setProgressDrawable(DrawableUtils.createProgressDrawable(
                            0xFF492801, 0xFFFC6E51, 0xFFFC3911, DisplayUtil.dpToPx(6.0F)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (giftImageView != null) {
                // Only the gift image gets a listener here; the close view gets its listener in
                // setCloseVisibility.
                giftImageView.setOnClickListener(this);
            }
        }
    }

    private void initVibrator() {
        if (getContext() == null) {
            return;
        }
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void updateWishPool(BaseWishPool config) {
        if (isActivityFinished()) {
            return;
        }

        // A closed config hides the widget only in the cast branch; for other viewers a closed
        // config still goes on to the status check below.
        if (config == null || (!config.open && isCastActivity())) {
            setRootVisible(false, false);
            return;
        }

        // Only status 1 (wish) and 2 (achieved) with a wish id are drawn; any other status hides
        // the root.
        if (config.wishId == null || (config.status != 1 && config.status != 2)) {
            setRootVisible(false, false);
            return;
        }

        initViews();
        applyWishState(config.status, config.wishId, config.giftId, config.curNum, config.needNum);
    }

    private boolean isFirstClickWishPool() {
        // Checks the in-memory value under key 20 first; on a miss reads the stored preference
        // (default true) and caches it so later clicks skip the preference read.
        Object o = GlobalBizMgr.getInstance().get(20);
        boolean result;
        if (o instanceof Boolean) {
            result = (boolean) o;
        } else {
            result = PreferenceStore2.getInstance("sp_logout_not_clear")
                    .getBoolean("is_first_click_wishpool", true);
            GlobalBizMgr.getInstance().put(20, result);
        }

        return result;
    }

    private void handleWishClick() {
        if (isCastActivity()) {
            // Example: poolType 1, curNum 3, needNum 10 shows toast4; with needNum 0 or curNum
            // above needNum nothing happens.
            if (poolType == 1 && (curNum <= needNum && needNum > 0)) {
                ToastUtils.makeText(getContext(), R.string.wishing_toast4).show();
            } else if (poolType == 2 && curNum < needNum) { //达成时，心意还没集满
                ToastUtils.makeText(getContext(), R.string.wishing_toast1).show();
            } else if (poolType == 2 && curNum == needNum) { //心意集满
                // A full achieved pool is hidden and its state reset on the broadcaster's click.
                setRootVisible(false, false);
                resetState();
            }
        } else {
            if (poolType == 1) { //心意
                if (isFirstClickWishPool()) {
                    // The flag is cleared in both the preference and the cache before the dialog
                    // appears, so a cancelled dialog still counts as the first click.
                    PreferenceStore2.getInstance("sp_logout_not_clear")
                            .putBoolean("is_first_click_wishpool", false);
                    GlobalBizMgr.getInstance().put(20, false);
                    firstClickDialog = new ConfirmDialogNew(getContext());
                    firstClickDialog.setOnDialogClickListener(new ConfirmDialogNew.OnDialogClickListener() {
                        @Override
                        public void onOkClick() {
                            // On first click the gift is sent only after confirmation; later
                            // clicks send directly.
                            sendCurrentGift();
                            firstClickDialog = null;
                        }

                        @Override
                        public void onCancelClick() {
                            firstClickDialog = null;
                        }
                    });
                    TextView messageView = firstClickDialog.getMessageView();
                    if (messageView != null) {
                        messageView.setGravity(Gravity.CENTER);
                        messageView.setTextColor(0xE6000000);
                    }

                    DialogConfig2 btnCancel = new DialogConfig2.Builder()
                            .setColor(0xE6000000).setStyle(R.style.NormalTextAppearance)
                            .setTextRes(R.string.cancel)
                            .build();
                    firstClickDialog.setLeftButton(btnCancel);

                    DialogConfig2 btnConfirm = new DialogConfig2.Builder()
                            .setColor(0xFFFF1E76).setStyle(R.style.I18nTextMediumAppearance)
                            .setTextRes(R.string.confirm)
                            .build();
                    firstClickDialog.setRightButton(btnConfirm);
                    firstClickDialog.setMessageRes(R.string.wishing_toast3);
                    firstClickDialog.show();
                } else {
                    sendCurrentGift();
                }

                // Logged on each type-1 click, whether or not a gift ends up being sent.
                AnalyticsTracker.trackPage("user_wishingpool_click");
            } else if (poolType == 2) { //达成
                // Full counts hide and reset; otherwise the click becomes a claim request with its
                // own guards.
                if (curNum >= needNum) { //心意集满
                    setRootVisible(false, false);
                    resetState();
                } else {
                    requestGotWish();
                }

                AnalyticsTracker.trackPage("user_setgift_click");
            }
        }
    }

    private void showSettingDialog() {
        WishPoolSettingDialog dialog = new WishPoolSettingDialog();
        dialog.setWishArgs(getStreamId2(), getRoomType(), getUid2());
        // showNow commits the fragment transaction immediately rather than queuing it.
        dialog.showNow(getFragmentManager(), "WishPoolSetting");
    }

    private void resetState() {
        // Clears data only: views and requesting stay as they are, so callers hide the root
        // themselves. Zeroing giftId lets loadGift reload the same gift id for the next wish.
        poolType = 0;
        wishId = null;
        curNum = 0;
        needNum = 0;
        giftId = 0;
        currentGift = null;
    }

    private void sendCurrentGift() {
        if (currentGift == null) {
            return;
        }

        // If assets are neither ready nor downloading, the checker re-verifies and starts a
        // default download; the send below runs either way.
        if (!currentGift.isReady() && !GiftDownloadManager.getInstance().isDownloading(currentGift.getId())) {
            if (giftLoader == null) {
                giftLoader = new GiftDownloadChecker();
            }
            if (!giftLoader.isReady(currentGift)) {
                GiftDownloadManager.getInstance().downloadItemDefault(currentGift);
            }
        }

        // Created once on first send and reused for later sends.
        if (giftSender == null) {
            giftSender = new GiftSenderFacade(getActivity3(), null,
                    getRoomType());
        }
        giftSender.sendGift(false, currentGift, 1, 1, false, "");
    }

    private void showBoxAnimation() {
        // Only the price view is checked; the box drawable then replaces the gift icon in
        // giftImageView.
        if (giftPriceView != null) {
            giftPriceView.setVisibility(View.GONE);
            ImageLoader.with(giftImageView).loadResource(R.drawable.wish_box_animation);
        }
    }

    private void setCloseVisibility(int visibility) {
        // The close view is shown and wired only in the cast branch; the listener is re-attached
        // on every call.
        if (isCastActivity()) {
            if (closeView != null) {
                closeView.setVisibility(visibility);
                // INVISIBLE callers keep the view's layout space while hiding it.
                closeView.setOnClickListener(this);
            }
        }
    }

    private void showGotDialog(String name, int tabIndex) {
        // A dialog still on screen is closed so the new reward replaces it.
        if (gotDialog != null && gotDialog.isShowing()) {
            gotDialog.dismiss();
        }

        gotDialog = new ConfirmDialogNew(getContext());
        TextView messageView = gotDialog.getMessageView();
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextColor(0xE6000000);
        }

        // One listener instance is built once and reused; clearing requesting on show is what
        // re-enables requestGotWish.
        if (showListener == null) {
            showListener = new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    requesting = false;
                }
            };
        }
        gotDialog.setOnShowListener(showListener);
        // Outside taps cannot close it, so the user must pick a button, each of which clears
        // gotDialog.
        gotDialog.setCanceledOnTouchOutside(false);
        gotDialog.setTitleText(getFormattedString(R.string.wishing_tips5, name));

        DialogConfig2 btnCancel = new DialogConfig2.Builder()
                .setColor(0xE6000000).setStyle(R.style.NormalTextAppearance)
                .setTextRes(R.string.cancel)
                .build();
        gotDialog.setLeftButton(btnCancel);

        DialogConfig2 btnConfirm = new DialogConfig2.Builder()
                .setColor(0xFFFF1E76).setStyle(R.style.I18nTextMediumAppearance)
                .setTextRes(R.string.mepet_mylook)
                .build();
        gotDialog.setRightButton(btnConfirm);
        gotDialog.setMessageRes(R.string.wishing_tips6);
        gotDialog.setOnDialogClickListener(new ConfirmDialogNew.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                gotDialog = null;
                // Opens the profile screen on the tab chosen from the reward type.
                MyPrettyActivity.startWithTab(getActivity3(), tabIndex);
            }

            @Override
            public void onCancelClick() {
                gotDialog = null;
            }
        });
        gotDialog.show();
    }

    private View setRootVisible(boolean visible, boolean build) {
        // Returns the looked-up view so initViews can keep it as the root; build is true only from
        // initViews.
        View view = ViewFinder.getInstance().findView(R.id.wishpool_root, build);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    private void removePoolObserver() {
        // The observer is nulled so onLiveReady can register a fresh one without stacking
        // duplicates.
        if (poolLiveData != null && poolObserver != null) {
            poolLiveData.removeObserver(poolObserver);
            poolObserver = null;
        }
    }

    private void loadGift(final long giftId) {
        // Non-positive ids are ignored, leaving the current icon and price as they are.
        if (giftId <= 0) {
            return;
        }

        // applyWishState stores giftId after calling this, so an equal id means the same wish and
        // only counts changed.
        if (this.giftId == giftId) {
            //心意更新
            return;
        }

        if (giftPriceView != null) {
            giftPriceView.setVisibility(View.VISIBLE);
            // Price text is cleared at once so a stale price is not shown while the async lookup
            // runs.
            giftPriceView.setText(null);
        }

        cancelGiftQuery();
        giftQuery = GiftPoolManager.getInstance().queryGiftAsync(giftId, true, new GiftQuery.Callback<GiftItem>() {
            @Override
            public void onResult(GiftItem item) {
                // Results arriving after the activity finishes or before views exist are dropped,
                // and currentGift stays unchanged.
                if (item == null || isActivityFinished() || giftPriceView == null || giftImageView == null) {
                    return;
                }

                currentGift = item;
                String iconUrl;
                // A ready item uses the locally resolved show URL; otherwise the item's own URL is
                // loaded with a placeholder.
                if (item.isReady()) {
                    iconUrl = GiftUrls.getShowUrl(item);
                } else {
                    iconUrl = item.getShowUrl();
                }
                ImageLoader.with(giftImageView).placeholder(R.drawable.ic_gift_n).load(iconUrl);

                giftPriceView.setText(CommonUtils.formatLong(item.getPrice()));
            }
        });
    }

    private void updateProgress(int curNum, int needNum) {
        if (progressBar != null) {
            // Max is set before progress so the value is clamped against the new range; example
            // curNum 3, needNum 10 fills 30% and reads "3/10".
            progressBar.setMax(needNum);
            progressBar.setProgress(curNum);
        }

        if (progressTextView != null) {
            progressTextView.setText((curNum + "") + "/" + (needNum + ""));
        }
    }

    /**
     * 应用心愿状态
     */
    private void applyWishState(int type, String wishId, long giftId, int curNum, int needNum) {
        // Without views nothing is applied, not even the stored counts, so callers run initViews
        // first.
        if (wishPoolRootView == null) { // 界面未加载
            return;
        }

        wishPoolRootView.setVisibility(View.VISIBLE);
        // Entering type 1 loads the gift and shows the close button; entering type 2 clears
        // requesting, shows the box animation and hides the close button.
        if (poolType != 1 && type == 1) { //心意
            loadGift(giftId);
            setCloseVisibility(View.VISIBLE);
        } else if (poolType != 2 && type == 2) { //达成
            requesting = false;
            showBoxAnimation();
            setCloseVisibility(View.INVISIBLE);
        }

        this.curNum = curNum;
        this.needNum = needNum;
        // On a full pool, type 2 always hides and resets; type 1 hides only when the loaded gift
        // costs under 1500, so pricier gifts stay visible. With currentGift still null, nothing is
        // hidden.
        if (curNum == needNum) {
            if (type == 2) {
                setRootVisible(false, false); //隐藏
                resetState();
            } else if (type == 1) {
                if (currentGift != null) {
                    if (currentGift.getPrice() < 1500) {  //价值1500以下
                        setRootVisible(false, false); //隐藏
                        resetState();
                    }
                }
            }
        }

        updateProgress(curNum, needNum);
        // Stored last so the transition checks above compare against the previous type.
        this.poolType = type;
        this.wishId = wishId;
        this.giftId = giftId;
    }

    private void vibrate(long time, int strength) {
        try {
            // Resolved lazily on first use and kept for later calls.
            if (vibrator == null) {
                initVibrator();
            }

            if (vibrator != null) {
                // API 26 and above uses a one-shot effect with amplitude; older devices take only
                // the duration and ignore strength.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(time, strength));
                } else {
                    vibrator.vibrate(time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Only the cancel and first-click dialogs are closed here; the got dialog is closed in
        // onLeaveRoom.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }

        if (firstClickDialog != null && firstClickDialog.isShowing()) {
            firstClickDialog.dismiss();
            firstClickDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: close opens the cancel dialog, the gift image runs the click
        // logic.
        int id = v.getId();
        if (id == R.id.wishpool_close) {
            showCancelDialog();
        } else if (id == R.id.wishpool_iv) {
            handleWishClick();
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Order: detach observer, cancel gift lookup, drop the claim request, clear the guard,
        // close the got dialog, then wipe state.
        removePoolObserver();
        cancelGiftQuery();
        unsubscribeAll(requestSubscription);
        requestSubscription = null;
        requesting = false;

        if (gotDialog != null && gotDialog.isShowing()) {
            gotDialog.dismiss();
            gotDialog = null;
        }

        resetState();
    }

    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo info) {
        super.onLiveReady(feed, info);
        // The current value is applied at once, before observing.
        poolLiveData = cloudControlVM.getWishPoolData();
        updateWishPool(poolLiveData.getValue());

        removePoolObserver();
        // observeForever is not tied to a lifecycle, so this observer lives until
        // removePoolObserver or onReleaseResource removes it. It also receives an existing value
        // on registration, so updateWishPool can run twice with the same config.
        poolObserver = new Observer<BaseWishPool>() {
            @Override
            public void onChanged(BaseWishPool config) {
                updateWishPool(config);
            }
        };
        poolLiveData.observeForever(poolObserver);
    }

    @Override
    public void onReceiveNettyText(String originalValues, String tag, int seqId, long fromId) {
        super.onReceiveNettyText(originalValues, tag, seqId, fromId);
        // Parsing happens here; view work is deferred into executeInCached runnables that check
        // the lifecycle again before touching views.
        if (isLifecycleInactive()) {
            return;
        }

        switch (tag) {
            case ACTION_OPEN: { // 打开心意池
                try {
                    NettyMsgBody<WishPoolMsg> msg = JsonUtils.fromJsonType(originalValues,
                            new TypeToken<NettyMsgBody<WishPoolMsg>>() {
                            }.getType());
                    if (msg == null || msg.getData() == null) {
                        return;
                    }

                    final WishPoolMsg payload = msg.getData();
                    executeInCached(new Runnable() {
                        @Override
                        public void run() {
                            if (isLifecycleInactive()) {
                                return;
                            }

                            // Resetting first sets poolType to 0 and giftId to 0, so the type-1
                            // branch in applyWishState runs and loadGift does not skip the new
                            // gift.
                            resetState();
                            initViews();
                            // A new wish always starts at zero collected, whatever the payload
                            // holds.
                            applyWishState(1, payload.wishId, payload.giftId, 0, payload.needNum);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case ACTION_CANCEL: { // 取消心意池
                executeInCached(new Runnable() {
                    @Override
                    public void run() {
                        if (isLifecycleInactive()) {
                            return;
                        }

                        // Needs no payload; the tag alone hides the widget and wipes state.
                        requesting = false;
                        setRootVisible(false, false);
                        resetState();
                    }
                });
            }
            break;
            case ACTION_CHANGE: { // 心意值改变
                try {
                    NettyMsgBody<WishPoolMsg> msg = JsonUtils.fromJsonType(originalValues,
                            new TypeToken<NettyMsgBody<WishPoolMsg>>() {
                            }.getType());
                    if (msg == null || msg.getData() == null) {
                        return;
                    }

                    final WishPoolMsg payload = msg.getData();
                    executeInCached(new Runnable() {
                        @Override
                        public void run() {
                            if (isLifecycleInactive()) {
                                return;
                            }

                            initViews();
                            // Keeps the stored wishId and giftId, so a change for a pool never
                            // opened here is drawn with zeroed ids.
                            applyWishState(payload.status, wishId, giftId, payload.curNum, payload.needNum);
                        }
                    });

                    // This check runs at parse time, outside the runnable, using currentGift as it
                    // is now. Example: status 1, curNum 10, needNum 10, price 999 posts a chat
                    // notice with the user's nickname; status 2 at full posts wishing_box3.
                    if (payload.status == 2 && payload.curNum == payload.needNum) {
                        TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2, getString2(R.string.wishing_box3)));
                    } else if (payload.status == 1 && payload.curNum == payload.needNum) {
                        if (currentGift != null) {
                            if (currentGift.getPrice() < 1500) {
                                if (globalVm != null) {
                                    UserLiteInfo liteInfo = globalVm.getUserInfoData().getValue();
                                    if (liteInfo != null) {
                                        TextRTMManager.getInstance().
                                                enqueueMessage(new RTMMessage(2, getFormattedString(R.string.wishing_box1, liteInfo.getNickName())));
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        // Detaches the observer and drops any pending claim request.
        if (poolLiveData != null && poolObserver != null) {
            poolLiveData.removeObserver(poolObserver);
        }

        unsubscribeAll(requestSubscription);
        requestSubscription = null;
    }

    @Override
    public boolean onTriggerFunction(int buttonId) {
        // Button 22 acts only in the cast branch; every other call returns false.
        if (buttonId == 22 && isCastActivity()) {
            // Example: curNum 2, needNum 5 shows toast4 for a wish, or toast1 for any other type,
            // and returns true; with curNum 0 and needNum 0 the settings dialog opens and false is
            // returned.
            if (curNum < needNum) {
                ToastUtils.makeText(getContext(), poolType == 1 ? R.string.wishing_toast4 : R.string.wishing_toast1).show();
                return true;
            }
            showSettingDialog();
            AnalyticsTracker.trackPage("streamer_wishingpool_click");
        }

        return false;
    }

    @Override
    public boolean onTriggerOperation(LiveRoomJumpType jumpType, LiveRoomActBean actBean) {
        // Passes this layer and the arguments to the shared helper and returns its result
        // unchanged.
        return MoreFunctionHelper.handleTriggerOperation(this, jumpType, actBean);
    }
}
