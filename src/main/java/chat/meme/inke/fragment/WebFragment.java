/*
 * Hosts a web page in a MemeWebView, taking its URL from saved state or the arguments and loading
 * it with common parameters appended. A WebBridgeHelper built in onCreate and a WebChromeClient
 * attached in onViewCreated connect the page to the app: the bridge routes links and close
 * requests, and the chrome client reports progress and opens an image picker for file inputs.
 * onActivityResult returns the picker's result to the page and passes any other result to the
 * bridge's callback manager. Page titles go to a parent fragment that implements
 * OnWebFragmentCallback, and close requests go to the overridable onCloseRequested hook.
 */
package chat.meme.inke.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.utils.SchemaDispatcher;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.web.MemeWebView;
import chat.meme.inke.web.WebBridgeHelper;
import chat.meme.inke.web.WebViewManager;

import com.chika.live.R;

import scheme.SchemeRouter;

public class WebFragment extends Fragment {
    private static final String TAG = WebFragment.class.getSimpleName();
    /**
     * Restored from saved state ahead of the arguments and saved again in onSaveInstanceState, so
     * it survives recreation.
     */
    protected String url;
    /**
     * Created in onViewCreated before the chrome client is attached, so onProgressChanged can rely
     * on it being set.
     */
    protected WebViewManager webClient;
    @NonNull
    public MemeWebView webView;
    /**
     * 0 means no color was chosen; see onViewCreated.
     */
    private int backgroundColor = 0;

    public static WebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void loadUrl() {
        // Common parameters are added to a local copy, so the stored url stays as given and is not
        // extended again on later loads.
        String url = UrlParamUtils.appendCommonParams(this.url);
        webClient.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2398 is the request code of the file chooser started by openImageChooser
        if (requestCode == 2398) {
            if (resultCode == Activity.RESULT_OK) {
                // With no pending callback there is nothing to answer.
                if (filePathCallback == null) return;

                // If the picker returns no data, the page receives an array holding a single null.
                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }

                filePathCallback.onReceiveValue(new Uri[]{result});
                filePathCallback = null;
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } else if (bridge.getCallbackManager() != null) {
            bridge.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, once the fragment has its activity, which bridge services such as
        // followUser and viewProfile act on.
        bridge = newBridge();
        if (savedInstanceState != null && savedInstanceState.containsKey("url")) {
            url = savedInstanceState.getString("url");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                url = bundle.getString("url");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (url != null) {
            // Only a page that the manager flags as welfarePage is reloaded on return; other pages
            // keep their state.
            if (webClient != null && webClient.welfarePage) {
                webClient.reload();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("url", url);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web_view_promotion);
        // 0 (transparent black) counts as unset, so setBackgroundColor must be called before the
        // view is created to take effect here.
        if (backgroundColor != 0) {
            webView.setBackgroundColor(this.backgroundColor);
        }
        webClient = new WebViewManager(webView, null, bridge) {
            @Override
            public void onPageFinished2(WebView view, String url) {
                super.onPageFinished2(view, url);
                if (view != null) {
                    try {
                        view.setBackgroundColor(Color.TRANSPARENT);
                        String title = view.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            // Titles that start with "http" are treated as a bare URL and are not
                            // forwarded.
                            if (!title.startsWith("http")) {
                                Fragment parentFragment = getParentFragment();
                                if (parentFragment instanceof OnWebFragmentCallback) {
                                    ((OnWebFragmentCallback) parentFragment).onTitleGot(title);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onPageStarted2(WebView view, String url, Bitmap favicon) {
                super.onPageStarted2(view, url, favicon);
                onPageStartedWithIcon(url, favicon);
            }
        };
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(chromeClient);

        loadUrl();
    }

    /**
     * Called when the bridge's closeWindow or the chrome client's onCloseWindow fires; it does
     * nothing here, so subclasses decide what closing means.
     */
    protected void onCloseRequested() {
    }

    public void onPageStartedWithIcon(String url, Bitmap favicon) {

    }

    /**
     * 设置WebView的背景颜色
     */
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    public interface OnWebFragmentCallback {
        void onTitleGot(String title);
    }

    public WebBridgeHelper bridge;

    private WebBridgeHelper newBridge() {
        return new WebBridgeHelper(getActivity()) {
        @Override
        public void goTo(String url, String template, WebView web) {
            // dispatchSchema gets the URL first, and SchemeRouter.handleUrlOnMain handles it only
            // when dispatchSchema returns false.
            if (!SchemaDispatcher.dispatchSchema(web.getContext(), url)) {
                SchemeRouter.handleUrlOnMain(web.getContext(), url);
            }
        }

        @Override
        public void closeWindow() {
            onCloseRequested();
        }

    };
    }

    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeClient      chromeClient = new WebChromeClient() {
        private void openImageChooser(ValueCallback<Uri[]> uploadMsg, String acceptType, String capture) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // The picker's result returns through onActivityResult under this request code;
            // acceptType and capture are unused, so the picker always offers images.
            startActivityForResult(i, 2398);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            onCloseRequested();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webClient.updateProgress(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            openImageChooser(uploadMsg, null, null);
            // Returning true tells WebView that the request is handled and uploadMsg will be
            // answered.
            return true;
        }
    };
}
