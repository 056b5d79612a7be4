/*
 * Shows a banner strip above the gift panel. It observes the selected gift in the activity-scoped
 * GiftVM, and when the gift changes and has a banner (and naming rights are off), it shows the
 * banner image, or its text if there is no image, and stores its URL. A click runs a pending
 * MenuItem2's action or opens the stored URL in DialogWebActivity. A warning tip replaces the
 * banner when gift downloads are pending and the panel opens without the input. Visibility is set
 * on the parent container, and each change is posted on EventBus as FlagHolderB with the inverse
 * flag.
 */
package chat.meme.inke.gift.panel.ext;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import api.GiftDownloadConfig;
import api.VisibleChangeCallbacks;

import app.model.FlagHolderB;

import app.util2.DisplayUtil;

import chat.meme.inke.activity.DialogWebActivity;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftBanner;
import chat.meme.inke.gift.panel.BaseFrag;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;

import gift.download.GiftDownloadManager;

import org.greenrobot.eventbus.EventBus;

import ui.menu.MenuItem2;

import com.facebook.drawee.controller.BaseControllerListener;

public class GiftBannerFragment extends BaseFrag implements GiftPanelRoot.OnVisibleChangeListener {

    /**
     * Parent passed to onCreateView; the whole banner is shown or hidden through this view, not
     * the fragment's own root.
     */
    private ViewGroup       container;
    private View            textRootView;
    private AppCompatTextView      textView;
    private SimpleDraweeView imageView;
    private GiftVM           viewModel;
    private String          bannerUrl;
    private boolean         viewCreated;
    /**
     * When set, a click runs its action instead of opening bannerUrl; every selected gift event
     * and showLoadTips clear it.
     */
    private MenuItem2       pendingBanner;
    /**
     * True while the download tip is displayed, so onVisibleByInput knows to hide it when the
     * panel hides.
     */
    private boolean         showingLoadTips = false;
    private Observer<IGiftItem> giftObserver;

    /**
     * On the final image, the width is set to the screen's short side and the height is taken from
     * the aspect ratio. Example: a 750x150 image gives a ratio of 5.0, so a short side of 1080
     * gives a height of 216. No listener is set for failure, so a failed load leaves the size as
     * it was.
     */
    private void loadBannerImage(String url) {
        if (imageView == null || getView() == null) return;

        // 加载失败的回调不设置
        ImageLoader.with(imageView)
                         .listener(new BaseControllerListener<ImageInfo>() {
                             @Override
                             public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                         Animatable anim) {
                                 super.onFinalImageSet(id, imageInfo, anim);
                                 if (imageInfo == null)
                                     return;
                                 imageView.getLayoutParams()
                                          .width = DisplayUtil.getShortSide();
                                 float aspectRatio = (float) imageInfo.getWidth() / (float) (imageInfo.getHeight());
                                 imageView.setAspectRatio(aspectRatio);

                                 int height = (int) ((float) DisplayUtil.getShortSide() / aspectRatio);
                                 imageView.getLayoutParams()
                                          .height = height;
                                 if (getView() != null) {
                                     // Posted so the root's height is matched after the current
                                     // pass; attachment is checked again because the fragment may
                                     // have lost its view by then.
                                     getView().post(new Runnable() {
                                         @Override public void run() {
                                             if (getView() != null && getView().isAttachedToWindow()) {
                                                 getView().getLayoutParams().height = height;
                                                 getView().requestLayout();
                                             }
                                         }
                                     });
                                 }
                             }
                         })
                         .load(url);
    }

    private void showSpannableText(final SpannableStringBuilder text) {
        if (getView() == null || textView == null) return;

        // The width is the text's measured width plus 28 dp and the root's horizontal padding. If
        // that is wider than the short side, the view fills its parent and is selected; otherwise
        // it wraps the content.
        float textWidth = textView.getPaint().measureText(text.toString()) + DisplayUtil.dpToPx(28.0F) + textRootView.getPaddingStart() + textRootView.getPaddingEnd();
        int width;
        if (textWidth > DisplayUtil.getShortSide()) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setSelected(true);
        }
        else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setSelected(false);
        }
        getView().getLayoutParams()
                 .width = width;
        textView.getLayoutParams()
                .width = width;

        // The width variable is reused to hold the fixed 32 dp height for both views.
        width = DisplayUtil.dpToPx(32.0F);;
        getView().getLayoutParams()
                 .height = width;
        textView.getLayoutParams()
                .height = width;

        // The text is set now and again 100 ms later, so it is applied once more after the new
        // layout params have been used.
        textView.postDelayed(new Runnable() {
            @Override public void run() {
                textView.setText(text);
            }
        }, 100L);
        textView.setText(text);
    }

    private void showText(final String text) {
        if (getView() == null || textView == null) return;

        // Same sizing as showSpannableText but without the 28 dp extra, because plain text has no
        // icon.
        float textWidth = textView.getPaint().measureText(text) + textRootView.getPaddingStart() + textRootView.getPaddingEnd();
        int width;
        if (textWidth > DisplayUtil.getShortSide()) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setSelected(true);
        }
        else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setSelected(false);
        }
        getView().getLayoutParams()
                 .width = width;
        textView.getLayoutParams()
                .width = width;

        width = DisplayUtil.dpToPx(32.0F);;
        getView().getLayoutParams()
                 .height = width;
        textView.getLayoutParams()
                .height = width;

        textView.postDelayed(new Runnable() {
            @Override public void run() {
                textView.setText(text);
            }
        }, 100L);
        textView.setText(text);
    }

    private void openBannerUrl() {
        // An empty URL disables clicks; showLoadTips sets it to "" so tapping the tip does
        // nothing.
        if (TextUtils.isEmpty(bannerUrl)) return;
        //打开webview 网址
        startActivity(DialogWebActivity.createIntent(getActivity(), bannerUrl));
    }

    private void showBanner(String img, String txt) {
        boolean hasImage = !TextUtils.isEmpty(img);
        boolean hasText = !TextUtils.isEmpty(txt);
        // An image wins over text; with neither, the banner is hidden. The background is reset
        // each time because the download tip uses a different one.
        if (!hasImage && !hasText) {
            setBannerVisible(false);
        }
        else {
            setBannerVisible(true);
            if (hasImage) {
                setTextRootVisible(false);
                setImageVisible(true);
                loadBannerImage(img);
            }
            else {
                showText(txt);
                setImageVisible(false);
                setTextRootVisible(true);
            }
            setBannerBackground(R.drawable.bg_corner_8dp_not_bl_ffb722);
        }
    }

    private void setImageVisible(boolean visible) {
        if (imageView == null) return;
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTextRootVisible(boolean visible) {
        if (textRootView == null) return;
        textRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.fragment_gift_banner, container, false);
    }

    /**
     * The observer is bound to the fragment's lifecycle, not the view's, so it is removed here;
     * otherwise each new onViewCreated would add another.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        viewModel.getSelectedGiftLiveData()
                 .removeObserver(giftObserver);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.gift_banner_iv);
        textRootView = view.findViewById(R.id.gift_banner_tv_root);
        textView = view.findViewById(R.id.gift_banner_tv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A pending item's action runs first, and the banner is hidden afterwards only if
                // the item is enabled.
                if (pendingBanner != null) {
                    if (pendingBanner.getAction() != null) {
                        pendingBanner.getAction()
                                     .run();
                    }
                    if (pendingBanner.isEnabled()) {
                        setBannerVisible(false);
                    }
                }
                else {
                    openBannerUrl();
                }
            }
        });

        // Obtained from the activity, so every fragment of this activity shares the same selected
        // gift data.
        viewModel = new ViewModelProvider(getActivity()).get(GiftVM.class);
        giftObserver = new Observer<IGiftItem>() {
            private IGiftItem lastGift;

            @Override public void onChanged(@Nullable IGiftItem giftItem) {
                // Cleared on every event, even when the early return below skips redrawing.
                pendingBanner = null;
                // Repeated events for the same gift id are skipped. lastGift belongs to this
                // observer, so a recreated view starts fresh.
                if (lastGift != null && giftItem != null && lastGift.getId() == giftItem.getId()) {
                    return;
                }
                // Naming-rights gifts and gifts without a banner hide the strip and drop the URL.
                if (giftItem != null && giftItem.getBanner() != null && !giftItem.isNamingRights()) {
                    GiftBanner banner = giftItem.getBanner();
                    bannerUrl = banner.getBannerUrl();
                    String bannerImg = banner.getBannerImg();
                    String bannerText = banner.getBannerText();
                    showBanner(bannerImg, bannerText);
                }
                else {
                    setBannerVisible(false);
                    bannerUrl = null;
                }
                lastGift = giftItem;

                // After a gift change the strip no longer shows the tip, so hiding the panel must
                // not hide it again.
                showingLoadTips = false;
            }
        };
        viewModel.getSelectedGiftLiveData()
                 .observe(GiftBannerFragment.this, giftObserver);
        viewCreated = true;

        // Shows a pending item that was set before the view existed; its label is used as the
        // image and its subtitle as the text.
        if (pendingBanner != null) {
            showBanner(pendingBanner.getLabel(), pendingBanner.getSubtitle());
        }
    }

    @Override public void onVisibleByInput(boolean show, boolean isInputShown) {
        // Example: the panel hides while the tip is up, so the tip is hidden. The panel shows with
        // no input, downloads enabled and pending, and the banner hidden, so the tip appears. If
        // the input is shown, nothing changes.
        if (!show && showingLoadTips) {
            showingLoadTips = false;
            this.setBannerVisible(false);
            return;
        }

        if (!GiftDownloadConfig.getInstance().isEnabled()) {
            return;
        }

        if (!GiftDownloadManager.getInstance().hasPendingSizes()) {
            return;
        }

        if (!isBannerVisible()) {
            if (!isInputShown) {
                showLoadTips();
            }
        }
    }

    @Override public void onVisible(boolean show) {

    }

    public boolean isBannerVisible() {
        // Returns false before onCreateView has stored a container.
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public void setBannerVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Posted on every call, even when the visibility does not actually change.
            EventBus.getDefault().post(new FlagHolderB(!visible));
        }
    }

    public void setPendingBanner(MenuItem2 pendingBanner) {
        this.pendingBanner = pendingBanner;
        // Before the view exists, the item is only stored and onViewCreated shows it; once the
        // view exists, the argument must not be null.
        if (viewCreated) {
            showBanner(pendingBanner.getLabel(), pendingBanner.getSubtitle());
        }
    }

    public void showLoadTips() {
        // Builds a 16 dp warning icon, a space and the tip text. Clearing the URL and the pending
        // item makes a tap do nothing.
        showingLoadTips = true;
        SpanBuilder builder = new SpanBuilder();
        builder.appendImage(getResources().getDrawable(R.drawable.gift_tips_warning), DisplayUtil.dpToPx(16.0F), 0);
        builder.appendString(" ");
        builder.appendString(getResources().getString(R.string.gift_load_tips));

        bannerUrl = "";
        pendingBanner = null;

        showSpannableText(builder.build());
        setBannerBackground(R.drawable.bg_corner_8dp_not_bl_e7ff849e);
        setBannerVisible(true);
        setImageVisible(false);
        setTextRootVisible(true);
    }

    private void setBannerBackground(int resId) {
        // Only the text root gets the background, so it needs onViewCreated to have run.
        textRootView.setBackgroundResource(resId);
    }

    @Override
    public void onPanelTopLinePosition(int[] positions) {
        // Forwards the panel's top line positions, with this fragment as the source, to
        // VisibleChangeCallbacks.
        VisibleChangeCallbacks.notifyVisibleIds(this, positions);
    }
}
