/*
 * Bottom-sheet fragment that shows a web translation site in an embedded web view. newInstance
 * stores a type in the arguments and onCreate reads it back. onViewCreated configures the web view
 * and loads one of two sites, chosen by a feature flag. The back button steps through web history
 * before closing the sheet, and closing posts a ChangeBarrageEvent with the stored type and a
 * PasteClipboardEvent on the default EventBus. onDestroy stops and destroys the web view.
 */
package chat.meme.inke.live.translate;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import events.ChangeBarrageEvent;
import events.PasteClipboardEvent;

import chat.meme.inke.foundation.BaseLandscapeAbleBottomSheet;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.web.MemeWebView;
import chat.meme.inke.web.WebViewManager;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util2.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

public class TranslatePanel extends BaseLandscapeAbleBottomSheet implements View.OnClickListener {

    /**
     * Set from the arguments in onCreate and left at 0 when there are none; it is only passed back
     * out through ChangeBarrageEvent.
     */
    private int currentType;
    /**
     * Taken from memeWebView in onViewCreated and may be null, which onClick and onDestroy both
     * check.
     */
    private WebView webView;
    private MemeWebView memeWebView;
    private View backButton;

    /**
     * currentType goes in the arguments so it survives fragment recreation. It is posted back
     * inside ChangeBarrageEvent when the sheet closes.
     */
    public static TranslatePanel newInstance(final int currentType) {
        Bundle args = new Bundle();
        args.putInt("currentType", currentType);
        TranslatePanel fragment = new TranslatePanel();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configureBehavior(BottomSheetBehavior<View> behavior) {
        // Not hideable, so dragging the sheet down will not dismiss it; the back button is the
        // in-panel way to close.
        behavior.setHideable(false);
        try {
            // Peek height is 80% of DisplayUtil.getLongSide(), so 2000 gives 1600. The root view's
            // height is then forced to that same value so the content fills exactly the peeked
            // area.
            behavior.setPeekHeight((int)(DisplayUtil.getLongSide() * 0.8f));
            int height = behavior.getPeekHeight();
            // getView() is null if this runs before the view exists. The catch swallows that and
            // any other failure, and the default sizing is kept.
            getView().getLayoutParams().height = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.back_webview) {
            // Without a web view there is no history to walk, so the button closes the sheet and
            // posts both events at once.
            if (webView == null) {
                dismiss();
                EventBus.getDefault().post(new ChangeBarrageEvent(currentType));
                EventBus.getDefault().post(new PasteClipboardEvent());
                return;
            }
            // Each tap goes back one page. Only when no history is left does the sheet close and
            // post the two events.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dismiss();
                EventBus.getDefault().post(new ChangeBarrageEvent(currentType));
                EventBus.getDefault().post(new PasteClipboardEvent());
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments bundle, currentType stays at its default of 0.
        if (bundle != null) {
            currentType = bundle.getInt("currentType", 0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy so no pending page load is still running when the view
        // is torn down.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        memeWebView = (MemeWebView) view.findViewById(R.id.tranlate_webview);
        webView = memeWebView.getWebView();

        backButton = view.findViewById(R.id.back_webview);
        backButton.setOnClickListener(this);

        // If MemeWebView yields no web view, no settings are applied, no URL is loaded, and the
        // method returns early.
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                webSettings.setJavaScriptEnabled(true);
                webSettings.setBuiltInZoomControls(false);
                // -1 is WebSettings.LOAD_DEFAULT, the normal cache policy.
                webSettings.setCacheMode(-1);
                webSettings.setDatabaseEnabled(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setDomStorageEnabled(true);
                webSettings.setSupportZoom(false);
                webSettings.setSupportZoom(false);
                webSettings.setUseWideViewPort(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        } else {
            return;
        }
        // The manager wraps memeWebView with null for its other two arguments and performs the
        // actual load.
        WebViewManager mWebViewManager = new WebViewManager(memeWebView,
                null, null);
        String url;
        // The feature flag picks the site: when disabled, the Baidu translator loads; otherwise
        // Google Translate loads.
        if(AppUtils.isFeatureDisabled()){
            url = "https://fanyi.baidu.com/";
        }else{
            url = "https://translate.google.com/";
        }
        mWebViewManager.loadUrl(url);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The anonymous subclass applies its window changes in onStart, when the dialog's window
        // exists.
        return new BottomSheetDialog(getContext(), getTheme()) {
            @Override
            protected void onStart() {
                super.onStart();
                Window win = getWindow();
                if (win != null) {
                    // Fullscreen with zero dim leaves whatever is behind the sheet undarkened.
                    win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    win.setDimAmount(0.0f);
                    if (getActivity() != null) {
                        // setNavigationBarColor has no visible effect while the
                        // translucent-navigation flag is set, so the host activity's flag is
                        // cleared before the bar is painted white.
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        getActivity().getWindow().setNavigationBarColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated unattached. The layout must contain tranlate_webview and back_webview, which
        // onViewCreated looks up without null checks.
        return inflater.inflate(R.layout.panel_translate, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
