/*
 * Abstract RecyclerView holder for one gift cell in a gift panel page. bind stores the gift and
 * position, shows download progress and the high-definition download button, and sets the check
 * border from the shared SparseBooleanArray. It then hands the description and icon to subclass
 * hooks. A click on the cell toggles its checked state and notifies the listener, and a click on
 * the download button cancels or shows a high download. Optional views sit in ViewStubs registered
 * with ViewFinder under one anchor key, fetched later by each stub's hashCode, and
 * onDetachedFromWindow closes any tips bubble opened by showGlobalTipsBubble.
 */
package chat.meme.inke.gift.panel.page.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import api.GiftDownloadConfig;
import apng.ApngCallback;
import com.facebook.drawee.controller.BaseControllerListener;
import app.imageloader.ImageLoaderManager;
import app.layout.ActPopupWindow;
import app.layout.Direction;
import finder.ViewFinder;
import toast.ToastUtils;
import app.util2.DisplayUtil;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftDownload;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.view.GiftDesView;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.GridBorderView;
import chat.meme.inke.view.bubble.BubbleLayout;

import com.chika.live.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import gift.download.GiftDownloadChecker;
import gift.download.GiftDownloadManager;
import gift.download.GiftUrls;

import java.lang.ref.SoftReference;

public abstract class BaseVh extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    protected final BigGiftAnimView animView;
    protected final GridBorderView borderView;
    protected final GiftDesView descView;
    private final OnGiftCheckChangeListener checkListener;
    /**
     * Checked flag per adapter position, shared across the adapter's holders; it may be null, and
     * bind, toggleChecked and setChecked test it before use.
     */
    private final SparseBooleanArray checkedStates;
    @Nullable
    protected ProgressBar progressBar;
    /**
     * Created on first use in updateDownloadButton and reused for every gift this holder binds.
     */
    private GiftDownloadChecker downloadHelper;
    @Nullable
    private MeMeDraweeView downloadView;
    /**
     * Keys under which the stubs were registered with ViewFinder; they stay 0 when the layout has
     * no such ViewStub.
     */
    private int progressStubId;
    private int downloadStubId;
    /**
     * Both are set by bind; onClick, isChecked, loadIcon and the URL getters read them, so bind
     * must run before any of those.
     */
    protected int position;
    protected IGiftItem gift;
    private ActPopupWindow popup;
    /**
     * Set by the image callbacks in loadIcon once a webp or APNG preview is ready; setAnimating
     * starts or stops it.
     */
    private Animatable animatable;
    /**
     * Fade-in of the tips bubble, kept so it can be cancelled when the bubble's content leaves the
     * window.
     */
    private ViewPropertyAnimator animator;

    public BaseVh(View itemView, SparseBooleanArray checkedStates, OnGiftCheckChangeListener listener) {
        super(itemView);
        this.checkedStates = checkedStates;
        this.animView = itemView.findViewById(R.id.gift_icon);
        this.borderView = itemView.findViewById(R.id.gift_border);
        this.descView = itemView.findViewById(R.id.gift_desc);
        checkListener = listener;
        itemView.setOnClickListener(this);
        // A stub is registered only when the view found is still a ViewStub; a missing one leaves
        // its key at 0.
        View stub = itemView.findViewById(R.id.gift_progress_stub);
        if (stub instanceof ViewStub) {
            progressStubId = stub.hashCode();
            inflateStub(progressStubId, (ViewStub) stub);
        }

        stub = itemView.findViewById(R.id.gift_download_high_view_stub);
        if (stub instanceof ViewStub) {
            downloadStubId = stub.hashCode();
            inflateStub(downloadStubId, (ViewStub) stub);
        }
    }

    /**
     * Takes a View so the bubble content can use it as a click-listener method reference; the
     * clicked view itself is not used.
     */
    private void dismissPopup(View view) {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * 更新礼物下载提示进度
     *
     * @param gift     数据
     * @param position 位置
     */
    private void updateDownloadState(IGiftItem gift, int position) {
        // Visibility is first set from readiness alone, then refined below from the stored
        // download state.
        setProgressVisible(!gift.isReady());

        if (gift.isReady()) {
            setProgressVisible(false);
        } else {
            GiftDownload downloadInfo = gift
                    .getDownloadInfo();
            if (downloadInfo != null) {
                // State 3 and any unlisted state show the bar, state 5 hides it.
                int dbstate = downloadInfo.getState();
                if (dbstate == 3) {
                    setProgressVisible(true);
                } else if (dbstate == 5) {
                    setProgressVisible(false);
                } else {
                    setProgressVisible(true);
                }

                // Every state except 6 copies the stored progress into the bar, animated on API 24
                // (N) and later.
                if (dbstate != 6) {
                    if (progressBar == null) {
                        progressBar = findStubView(progressStubId);
                    }
                    if (progressBar != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            progressBar.setProgress((downloadInfo.getProgress()
                                    ), true);
                        } else {
                            progressBar.setProgress((downloadInfo.getProgress()
                                    ));
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置下载进度是否可见
     *
     * @param progressVisible true-显示，false-不显示
     */
    private void setProgressVisible(boolean progressVisible) {
        // The stub view is looked up only when it must be shown; when hiding, a bar never found is
        // simply skipped.
        if (progressVisible && progressBar == null) {
            progressBar = findStubView(progressStubId);
        }
        View progress = progressBar;
        if (progress != null) {
            progress.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        }
        // The icon is dimmed to 40% opacity while progress is shown, full opacity otherwise.
        animView.setAlpha(progressVisible ? 0.4f : 1.0f);
    }

    private void updateDownloadButton() {
        // The button is hidden for gifts that are not ready, for which isFrag is true, or that are
        // lucky gifts.
        if (!gift.isReady() || gift.isFrag()
                || gift.isLuckyGift()) {
            if (downloadView != null) {
                downloadView.setVisibility(View.GONE);
            }
            return;
        }

        // When GiftDownloadConfig is enabled the button is hidden as well.
        if (GiftDownloadConfig.getInstance().isEnabled()) {
            if (downloadView != null) {
                downloadView.setVisibility(View.GONE);
            }
            return;
        }

        if (downloadHelper == null) {
            downloadHelper = new GiftDownloadChecker();
        }
        if (downloadHelper.hasScreenUrl(gift)) {    // 有高清图才显示
            // The reused checker is reset before checking this gift; the cast requires the item to
            // be a GiftItem.
            downloadHelper.reset();
            boolean highReady = downloadHelper.checkHighReady((GiftItem) gift);
            if (!highReady) {
                if (downloadView == null) {
                    downloadView = findStubView(downloadStubId);
                }
                if (downloadView != null) {
                    downloadView.setOnClickListener(this);
                    // An animated image marks a download in progress, the static button image
                    // otherwise.
                    if (GiftDownloadManager.getInstance().isHighDownloading(gift.getId())) {
                        ImageLoader.with(downloadView).loadResource(R.drawable.gift_download_anmt);
                    } else {
                        ImageLoader.with(downloadView).loadResource(R.drawable.gift_btn_download);
                    }
                }
            }
            // Hidden once the high version is ready and shown otherwise, but only if the stub view
            // was found.
            if (downloadView != null) {
                downloadView.setVisibility(highReady ? View.GONE : View.VISIBLE);
            }
        } else {
            if (downloadView != null) {
                downloadView.setVisibility(View.GONE);
            }
        }
    }

    void bind(IGiftItem gift, int position) {
        // Gift and position must be stored first because isChecked and the subclass hooks read
        // them.
        this.gift = gift;
        this.position = position;
        if (supportsDownload()) {
            updateDownloadState(gift, position);
        } else {
            setProgressVisible(false);
        }
        // Without a checked-state array the border keeps whatever state the recycled view last
        // had.
        if (checkedStates != null)
            borderView.setChecked(isChecked());
        bindDescView(gift, descView);
        bindAnimView(gift, animView);
        if (supportsDownload()) {
            updateDownloadButton();
        }
    }

    void hidePopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    protected String getPreviewUrl() {
        // Ready gifts use a URL resolved by GiftUrls; others use the item's own preview URL.
        return gift.isReady() ? GiftUrls.getPreviewUrl(gift) : gift.getShowPreviewUrl();
    }

    protected abstract void bindDescView(IGiftItem gift, GiftDesView descView);

    protected abstract void bindAnimView(IGiftItem gift, BigGiftAnimView animView);

    @Override
    public void onClick(View view) {
        if (view == itemView) {
            // A cell whose gift is not ready can still be unchecked but cannot be checked.
            if (isItemReady(gift) || isChecked()) {
                toggleChecked(gift);
            }
        } else if (view == downloadView) {
            // Without network only a toast is shown.
            if (!NetworkUtils.isEnabled()) {
                new ToastUtils(StreamingApplication.getInstance2(),
                        StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
                return;
            }

            // A tap on a gift already downloading cancels it; otherwise the animated image is
            // shown only when needsDownload returns true.
            if (GiftDownloadManager.getInstance().isHighDownloading(gift.getId())) {
                GiftDownloadManager.getInstance().cancelHighDownloadTask(
                        gift.getId());
            } else {
                if (GiftDownloadManager.getInstance().needsDownload((GiftItem) gift)) {
                    ImageLoader.with(downloadView).loadResource(R.drawable.gift_download_anmt);
                    downloadView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void toggleChecked(IGiftItem gift) {
        // Flips the border, stores the new state for this position, reports the gift when checked
        // or null when unchecked, then rebinds the icon so it can switch between the static and
        // the preview image.
        borderView.setChecked(!borderView.isChecked());
        if (checkedStates != null) {
            checkedStates.put(position, borderView.isChecked());
            if (checkListener != null) {
                checkListener.onCheckChanged(borderView.isChecked()
                        ? gift
                        : null);
            } else {
                Log.e("BaseVh", "onGiftChecked: mOnGiftCheckChangeListener not set!");
            }
        }
        bindAnimView(gift, animView);
    }

    protected final boolean isChecked() {
        // checkedStates must be non-null here; SparseBooleanArray.get returns false for positions
        // never stored.
        return checkedStates.get(position);
    }

    @Nullable
    protected <T> T findStubView(int stubId) {
        // Fetches a view by its registered stub key under the shared anchor; it may return null,
        // and the caller picks the type through T.
        return ViewFinder.getInstance().findView("gift_adapter_anchor", stubId, true);
    }

    public void setAnimating(boolean animating) {
        if (animatable != null) {
            // The animation runs only while the cell is checked; every other call stops it.
            if (animating && isChecked()) {
                animatable.start();
            } else {
                animatable.stop();
            }
        }
    }

    public void setChecked(boolean checked) {
        // Changes the state from outside without notifying the listener; it returns early when a
        // view or the state array is missing or the state already matches, so the icon is not
        // rebound needlessly.
        if (borderView == null || checkedStates == null || animView == null) {
            return;
        }
        if (isChecked() == checked)
            return;
        borderView.setChecked(checked);
        checkedStates.put(position, borderView.isChecked());
        bindAnimView(gift, animView);
    }

    protected void loadIcon(boolean isChecked) {
        // Banner gifts always load their show URL; other gifts load the animated preview when
        // checked and the static icon when unchecked.
        if (gift.isBannerGift()) {
            ImageLoader.with(animView)
                    .placeholder(R.drawable.ic_gift_n)
                    .failureImage(R.drawable.ic_gift_n)
                    .load(gift.getShowUrl());
        } else {
            if (isChecked) {
                // Clearing the cached URL tag forces the static icon to reload when the cell is
                // unchecked again.
                itemView.setTag(R.id.gift_vh_ic_tag_key, null);
                if (GiftUrls.isWebp(getPreviewUrl())) {
                    ImageLoader.with(animView)
                            .fadeDuration(0)
                            .listener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                    super.onFinalImageSet(id, imageInfo, animatable);
                                    BaseVh.this.animatable = animatable;
                                }
                            })
                            .failureImage(R.drawable.ic_gift_n)
                            .load(getPreviewUrl());
                } else {
                    try {
                        // The APNG callback keeps the last frame when the drawable stops and
                        // stores the drawable so setAnimating can control it.
                        ImageLoaderManager.getInstance().displayImage(getPreviewUrl(), animView, new SoftReference<>(new ApngCallback(itemView.getContext(), Integer.MAX_VALUE) {
                            @Override
                            protected void onDrawableReady(ApngDrawable drawable) {
                                super.onDrawableReady(drawable);
                                drawable.setKeepLastFrame(true);
                                BaseVh.this.animatable = drawable;
                            }
                        }));
                    } catch (Exception e) {
                        StreamingApplication.getInstance2().configureSdkFlags();
                    }
                }
            } else {
                // The tag caches the show URL last loaded, so rebinding the same unchecked gift
                // skips the reload; a missing, non-String or different tag forces a load.
                if (!(itemView.getTag(R.id.gift_vh_ic_tag_key) instanceof String) ||
                        !TextUtils.equals((String) itemView.getTag(R.id.gift_vh_ic_tag_key), gift.getShowUrl())) {
                    ImageLoader.with(animView)
                            .fadeDuration(0)
                            .placeholder(R.drawable.ic_gift_n)
                            .failureImage(R.drawable.ic_gift_n)
                            .load(getIconUrl());
                    itemView.setTag(R.id.gift_vh_ic_tag_key, gift.getShowUrl());
                }
            }
        }
    }

    protected String getIconUrl() {
        // Same rule as getPreviewUrl: GiftUrls for ready gifts, the item's own show URL otherwise.
        return gift.isReady() ? GiftUrls.getShowUrl(gift) : gift.getShowUrl();
    }

    protected void showGlobalTipsBubble(IGiftItem gift, View view) {
        // Callers should check hasGlobalTips first, because getDesc is dereferenced without a null
        // test.
        String globalTips = gift.getDesc().getGlobalTips();
        Context context = view.getContext();
        int bgRadius = DisplayUtil.dpToPxWithContext(context, 10.0F);
        // Arrow width is 1.5 times the radius: at density 2, bgRadius is 20 px and maxWidth 20 *
        // 15 / 10 = 30 px.
        int maxWidth = bgRadius * 15 / 10;
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        ActPopupWindow.Builder builder = new ActPopupWindow.Builder(context, R.layout.item_bubble);
        builder.direction(Direction.BOTTOM)
                .cornerRadius(bgRadius)
                .arrowWidth(maxWidth)
                .text(globalTips);
        popup = builder.build();
        View contentView = popup.getContentView();
        int height = 0;
        int width = 0;
        if (contentView != null) {
            // The bubble starts fully transparent and is measured up front to get a first
            // placement above the view.
            contentView.setAlpha(0);
            contentView.measure(-1, -1);
            height = contentView.getMeasuredHeight();
            width = contentView.getMeasuredWidth();
        }
        int handleHalfWidth = width / 2;
        final int giftWidth = view.getWidth();
        final View finalContentView = contentView;
        // Centers the bubble on the view and puts its bottom at the view's top; e.g. view x 100,
        // width 60, bubble width 200 gives x 100 - 100 + 30 = 30.
        popup.showAtLocation(view, 0, loc[0] - handleHalfWidth + giftWidth / 2, loc[1] - height);
        if (contentView != null) {
            contentView.setOnClickListener(this::dismissPopup);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs once after layout: the listener removes itself, fades the bubble in
                    // over 300 ms, then recomputes the arrow and popup bounds from the laid-out
                    // size, which can differ from the first measure.
                    finalContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animator = finalContentView.animate();
                    animator
                            .alpha(1)
                            .setDuration(300)
                            .start();

                    int[] viewLoc = new int[2];
                    final BubbleLayout bubbleLayout = popup.getBubbleLayout();
                    bubbleLayout.getLocationOnScreen(viewLoc);
                    int measuredWidth = finalContentView.getWidth();
                    int measuredHeight = finalContentView.getHeight();
                    // The arrow offset is the view's center relative to the bubble's left edge on
                    // screen, minus half the arrow width.
                    bubbleLayout.setArrowOffset(loc[0] - viewLoc[0] - maxWidth / 2 + giftWidth / 2);
                    bubbleLayout.setArrowTop(measuredHeight / 2f + finalContentView.getPaddingTop() / 2f + bgRadius / 2f);
                    popup.update(loc[0] - measuredWidth / 2 + giftWidth / 2, loc[1] - measuredHeight, measuredWidth, measuredHeight);
                    bubbleLayout.postInvalidate();
                }
            });
            // When the content leaves the window, this listener removes itself and any running
            // fade is cancelled.
            contentView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {

                }

                @Override
                public void onWindowDetached() {
                    finalContentView.getViewTreeObserver().removeOnWindowAttachListener(this);
                    if (animator != null) {
                        animator.cancel();
                    }
                }
            });
        }
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindow() {
        hidePopup();
    }

    protected void inflateStub(int viewId, ViewStub stub) {
        // Registers the stub under the shared anchor key so findStubView can look it up by the
        // same id.
        ViewFinder.getInstance().register("gift_adapter_anchor", 0, viewId, stub);
    }

    /**
     * 当礼物未ready时，点击事件是否可以消费
     *
     * @param gift 数据
     * @return true-消费，false-不消费
     */
    protected boolean isItemReady(IGiftItem gift) {
        return gift.isReady();
    }

    /**
     * 是否支持动画下载
     *
     * @return true-支持，false-不支持
     */
    protected boolean supportsDownload() {
        return true;
    }

    protected boolean hasGlobalTips(IGiftItem gift) {
        // True only when the item has a description whose global tips are non-empty.
        return gift.getDesc() != null && !TextUtils.isEmpty(gift.getDesc().getGlobalTips());
    }
}
