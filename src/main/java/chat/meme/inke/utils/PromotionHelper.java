/*
 * Shows a web promotion in a full-screen popup over an activity held by weak reference. show()
 * tears down any previous popup, inflates and binds a fresh layout and loads the URL. It then
 * displays the popup at once or after 2000 ms through run(), posted on the main handler. The close
 * button, the back key, the page's close-window call through the bridge and the WebChromeClient
 * close all go through close(), which dismisses on the UI thread and destroys the web view.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.PromotionInfo;
import chat.meme.inke.web.MemeWebView;
import chat.meme.inke.web.WebBridgeHelper;
import chat.meme.inke.web.WebViewManager;

import com.chika.live.R;

import logging.Logger2;

import app.util2.DisplayUtil;

import java.lang.ref.WeakReference;

public class PromotionHelper implements Runnable {

    private final WebBridgeHelper webBridge;
    @BindView(R.id.btn_close_promotion)
    ImageView closeButton;
    @BindView(R.id.web_view_promotion)
    public
    @NonNull
    MemeWebView webViewWrapper;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private PopupWindow popup;
    private View.OnKeyListener keyListener = (v, keyCode, event) -> {
        return PromotionHelper.this.onKey(v, keyCode, event);
    };
    private PopupWindow.OnDismissListener dismissListener;

    private WeakReference<Activity> activityRef;
    protected WebViewManager webHelper;

    public PromotionHelper(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        // Bridge calls from the page are routed back here: closing, generic commands handed to
        // handleCommonCommand(), and navigation through SchemaDispatcher with params ignored.
        this.webBridge = new WebBridgeHelper(activityRef.get()) {
            @Override
            public void closeWindow() {
                PromotionHelper.this.close();
            }

            @Override
            public void commonHandler(String event, String params) {
                PromotionHelper.this.handleCommonCommand(event, params);
            }

            @Override
            public void goTo(String target, String params, WebView webView) {
                SchemaDispatcher.dispatchSchema(webView.getContext(), target);
            }
        };
    }


    //region implementation

    private void showPopup(float ratio) {
        if (activityRef.get() == null) {
            return;
        }
        View view = null;
        int width = DisplayUtil.getShortSide();
        DisplayUtil.getLongSide();
        // A ratio above 0.0001 uses the sized layout: with a short side of 1080 px, a 60 px
        // dimension and ratio 0.8, the width is 1080 - 120 = 960 and the height 960 / 0.8 = 1200.
        if (ratio > 0.0001f) {
            view = activityRef.get().getLayoutInflater().inflate(R.layout.popup_promotion2, null, false);
            View webView = view.findViewById(R.id.web_view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            params.width = width - activityRef.get().getResources().getDimensionPixelSize(R.dimen.vip_viewer_height) * 2;
            params.height = (int) (params.width / ratio);
            webView.setLayoutParams(params);
        } else {
            view = activityRef.get().getLayoutInflater().inflate(R.layout.popup_promotion, null, false);
        }
        // Both layouts must contain the close button, the promotion web view and the progress bar,
        // since the binding requires all three.
        ButterKnife.bind(this, view);
        progressBar.setVisibility(View.GONE);
        // Created before the popup, so releaseWebView() has a helper whenever a popup exists.
        webHelper = new WebViewManager(webViewWrapper, null, webBridge);
        webViewWrapper.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
                PromotionHelper.this.close();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewManager helper = PromotionHelper.this.webHelper;
                if (helper == null) {
                    return;
                }
                helper.updateProgress(view, newProgress);
            }
        });
        // The back-key listener is set on both the web view and the root view so it fires
        // whichever holds focus.
        webViewWrapper.setOnKeyListener(keyListener);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives key events; touches outside do not dismiss it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        // Forwards to the external listener when one is set.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (PromotionHelper.this.dismissListener != null) {
                    PromotionHelper.this.dismissListener.onDismiss();
                }
            }
        });
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(keyListener);
    }

    private void dismissPopup() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            // Cleared before release so run() and isShowing() treat the popup as gone.
            popup = null;
            releaseWebView();
        }
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Back is consumed; the key-down returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            close();
            return true;
        }
        return false;
    }

    //endregion

    public void close() {
        if (activityRef.get() == null) {
            return;
        }
        // Dismissal runs on the UI thread whatever thread calls this; it is a no-op once the
        // activity has been collected.
        activityRef.get().runOnUiThread(() -> PromotionHelper.this.dismissPopup());
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when the bridge has no callback manager or when that manager throws.
        if (webBridge.getCallbackManager() == null) {
            return false;
        }
        try {
            return webBridge.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        } catch (Exception ignored) {
        }
        return false;

    }

    protected void releaseWebView() {
        webHelper.destroyWebView();
        webViewWrapper = null;
    }

    public void show(PromotionInfo promotion, boolean immediate, float ratio) {
        show(promotion, immediate, ratio, true);
    }

    /**
     * When loadCache is true, PromotionInfo's base URL is loaded instead of the promotion's own
     * and promotion is not read.
     */
    public void show(PromotionInfo promotion, boolean immediate, float ratio, boolean loadCache) {
        try {
            dismissPopup();
            showPopup(ratio);
            String url;
            if (loadCache) {
                url = PromotionInfo.getBaseUrl();
            } else {
                url = promotion.getPromotionUrl();
            }
            webHelper.loadUrl(url);
            // Cancels a pending delayed show so the 2000 ms delay restarts from this call.
            StreamingApplication.mainHandler.removeCallbacks(this);
            if (immediate) {
                run();
            } else {
                StreamingApplication.mainHandler.postDelayed(this, 2000);
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }

    }

    @Override
    public void run() {
        Activity activity = this.activityRef == null ? null : this.activityRef.get();
        // A popup dismissed during the delay is null here, so nothing is shown.
        if (activity == null || popup == null) {
            return;
        }
        try {
            View root = activity.getWindow().getDecorView();
            popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }

    /**
     * Receives the page's generic bridge events; it does nothing here, and a subclass can override
     * it to act on them.
     */
    protected void handleCommonCommand(String event, String params) {


    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    @OnClick(R.id.btn_close_promotion)
    void onClose(View view) {
        this.close();
    }
}
