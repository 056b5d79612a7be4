/*
 * Wraps a MemeWebView's inner WebView with page callbacks, error reporting, URL routing and two
 * JavaScript bridges, and tracks whether the loaded page marks itself as a welfare page. The
 * constructor wires everything through initWebView, then configures the shared resource cache.
 * When a page finishes, injected script passes the page's head markup to PageSourceBridge, which
 * parses it and sets welfarePage. welfarePage is cleared on each page start and on reload.
 * Navigations go through handleUrl, which opens store, intent, APK, payment and other links
 * outside the WebView. Subclasses hook in through the empty onPageStarted2, onPageFinished2 and
 * onSslError methods.
 */
package chat.meme.inke.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.utils.AppInstallUtils;
import chat.meme.inke.web.cache.WebCacheConfig;
import chat.meme.inke.web.cache.WebResourceCache;

import com.fenvonor.meme.common.BaseApplication;

import logging.Logger2;
import config.CommonConfig;
import logging.KibanaFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Subclasses can extend behavior by overriding the protected handleUrl and initWebView, or the
 * three empty hook methods.
 */
public class WebViewManager {
    /**
     * May be null, and updateProgress then does nothing.
     */
    protected final ProgressBar progressBar;
    protected WebAppBridge.WebEventListener eventListener;
    private WebAppBridge appBridge;
    protected MemeWebView memeWebView;
    /**
     * The inner view from memeWebView. It is set to null by destroyWebView, after which reload and
     * loadUrl do nothing.
     */
    protected WebView webView;
    /**
     * Last progress value passed to updateProgress. It is used to notice when progress goes
     * backwards.
     */
    protected int progress;
    /**
     * Set only by parseWebType, and cleared in onPageStarted and reload.
     */
    public boolean welfarePage = false;
    /**
     * Process-wide cache instance that serves shouldInterceptRequest. Its config is replaced by
     * each new manager's constructor.
     */
    private WebResourceCache resourceCache = WebResourceCache.getInstance();

    public WebViewManager(MemeWebView webView, ProgressBar progressBar, WebAppBridge.WebEventListener eventListener) {
        this.progressBar = progressBar;
        progress = 0;
        this.memeWebView = webView;
        this.webView = memeWebView.getWebView();
        // Must be assigned before initWebView, because initWebView registers the "MeMeApp" bridge
        // only when this listener is non-null.
        this.eventListener = eventListener;
        initWebView();
        // Falls back to the application context when the wrapper returned no WebView.
        resourceCache.setConfig(new WebCacheConfig(this.webView == null ? BaseApplication.getAppContext() : this.webView.getContext(), CommonConfig.getCacheOption()));
    }

    // Marks the page as a welfare page when its head has <meta name="webType" content="welfare">
    private void parseWebType(String source) {
        // Wrapping in a head element gives the fragment of sibling tags one root, so the pull
        // parser can read it. UTF-8 is declared below, while getBytes uses the platform default
        // charset.
        InputStream in = new ByteArrayInputStream(("<head>" + source + "</head>").getBytes());
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // Relaxed mode lets the parser accept HTML-style markup such as unclosed meta tags.
            // Markup it still cannot parse ends in the catch block, leaving welfarePage unchanged.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                    {
                        String nodeName=parser.getName();
                        if(TextUtils.equals("meta", nodeName)){
                            String name = parser.getAttributeValue("", "name");
                            String content = parser.getAttributeValue("", "content");
                            if (TextUtils.equals(name, "webType") && TextUtils.equals(content, "welfare")) {
                                welfarePage = true;
                            }
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Stops at the first match. For "<meta name=\"webType\" content=\"welfare\">", the
                // events are START_TAG head, then START_TAG meta, which sets the flag and leaves
                // the loop.
                if (welfarePage) {
                    break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            // Parse failures are only printed, so a page that cannot be parsed is treated as not
            // welfare.
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the flag first, because the reloaded page re-runs detection through onPageFinished.
     */
    public void reload() {
        welfarePage = false;
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    public void loadUrl(String url) {
        if (this.webView != null) {
            this.webView.loadUrl(url);
        }
    }

    /**
     * Ignores callbacks from other WebViews. At 90 or above, the page is shown and the bar hidden.
     * Below 90, the bar reappears only when progress drops. For example, after 95, a call with 10
     * (a new load) shows the bar, while a later 40 leaves it as it is.
     */
    public void updateProgress(WebView view, int progress) {
        if (this.progressBar != null && view == this.webView) {
            if (progress >= 90) {
                if (this.webView != null) {
                    this.webView.setVisibility(View.VISIBLE);
                }
                this.progressBar.setVisibility(View.GONE);
            } else if (this.progress > progress) {
                this.progressBar.setVisibility(View.VISIBLE);
            }

            this.progress = progress;
        }
    }

    /**
     * The steps run in order: blank the page, release memory, stop timers, detach from the parent,
     * then destroy. Any exception is logged, and if one is thrown before the last line, webView
     * stays non-null.
     */
    public void destroyWebView() {
        try {
            webView.loadUrl("about:blank");
            webView.freeMemory();
            // pauseTimers applies to every WebView in the process. initWebView calls resumeTimers
            // when a manager is created.
            webView.pauseTimers();

            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();

            webView = null;
        } catch (Exception e) {
            Logger2.error(e);
        }

    }

    /**
     * The whole setup is inside one try block, so a failure (for example a null webView) is logged
     * and the remaining settings are skipped.
     */
    protected void initWebView() {
        try {
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The subclass hook runs before the head markup is sent to the "source"
                    // bridge.
                    onPageFinished2(view, url);
                    // Hands the page head to PageSourceBridge for welfare page detection
                    view.loadUrl("javascript:window.source.showSource(document.getElementsByTagName('head')[0].innerHTML);");
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Resets detection for the new page and records its URL on the bridge before
                    // the subclass hook sees it.
                    welfarePage = false;
                    if (appBridge != null) {
                        appBridge.pageUrl = url;
                    }
                    onPageStarted2(view, url, favicon);
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // On API 23 and above, the request-based overload below handles errors. Its
                    // super call can reach this method for main-frame errors, so returning here
                    // avoids showing the error twice.
                    if (Build.VERSION.SDK_INT >= 23) {
                        return;
                    }
                    if (WebViewManager.this.memeWebView != null) {
                        WebViewManager.this.memeWebView.showError(String.format("%s(%d)", description, errorCode));
                    }

                    IKibana k = KibanaFactory.createKibana("WebViewHelper")
                            .rootSubFlow("onReceivedError")
                            .addRootInfo("requestUrl", failingUrl);

                    k.rootFlowMsg("%s(%d)", description, errorCode);

                    k.send();
                }

                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);

                    try {
                        // An error is shown only when the failing request is the page currently
                        // loaded. Failures of subresources are only logged, with a message such as
                        // "Not Found(404)".
                        if (request != null && request
                                .getUrl()
                                .toString()
                                .equals(webView.getUrl()) && WebViewManager.this.memeWebView != null) {
                            String e = String.format("%s(%d)", errorResponse.getReasonPhrase(), errorResponse
                                    .getStatusCode());
                            WebViewManager.this.memeWebView.showError(e);
                        }

                        IKibana k = KibanaFactory.createKibana("WebViewHelper")
                                .rootSubFlow("onReceivedHttpError")
                                .addRootInfo("requestUrl", (request != null && request
                                        .getUrl() != null)?request.getUrl().toString():"unknown");

                        k.rootFlowMsg("%s(%d)", errorResponse.getReasonPhrase(), errorResponse.getStatusCode());

                        k.send();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);

                    try {
                        IKibana k = KibanaFactory.createKibana("WebViewHelper")
                                .rootSubFlow("onReceivedSslError")
                                .addRootInfo("requestUrl", error.getUrl());
                        k.rootFlowMsg(error.toString());
                        k.send();
                        // The subclass hook runs before the load is cancelled. After cancelling,
                        // the wrapper is told to show the WebView rather than an error view.
                        WebViewManager.this.onSslError(view, handler, error);
                        handler.cancel();
                        if (WebViewManager.this.memeWebView != null) {
                            WebViewManager.this.memeWebView.showWebView();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // Both intercept overloads delegate to the shared cache. By the WebView
                    // contract, a null response makes the WebView fetch from the network.
                    return resourceCache.interceptUrl(url);
                }

                @RequiresApi(
                        api = 21
                )
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning true tells the WebView not to load the URL itself. Both overloads
                    // route through handleUrl.
                    return WebViewManager.this.handleUrl(view, request.getUrl());
                }

                @RequiresApi(21)
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return resourceCache.interceptRequest(request);
                }

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return WebViewManager.this.handleUrl(view, Uri.parse(url));
                }

                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    try {
                        // Shows an error only for the current page's URL. Before API 23,
                        // getDescription and getErrorCode cannot be called, so error.toString() is
                        // shown and logged instead.
                        if (request != null && request
                                .getUrl()
                                .toString()
                                .equals(WebViewManager.this.webView.getUrl()) && WebViewManager.this.memeWebView != null) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                WebViewManager.this.memeWebView.showError(String.format("%s(%d)", error
                                        .getDescription(), error.getErrorCode()));
                            } else {
                                WebViewManager.this.memeWebView.showError(error.toString());
                            }
                        }

                        IKibana k = KibanaFactory.createKibana("WebViewHelper")
                                .rootSubFlow("onReceivedError")
                                .addRootInfo("requestUrl", (request != null && request
                                        .getUrl() != null)?request.getUrl().toString():"unknown");
                        if (Build.VERSION.SDK_INT >= 23) {
                            k.rootFlowMsg("%s(%d)", error.getDescription(), error.getErrorCode());
                        } else {
                            k.rootFlowMsg(error.toString());
                        }
                        k.send();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {


                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Confirming at once and returning true means script alert() calls return
                    // immediately and no dialog appears.
                    result.confirm();
                    return true;
                }

                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

            });
            if (WebViewManager.this.eventListener != null) {
                // Keeps the bridge in appBridge so that onPageStarted can update its pageUrl.
                webView.addJavascriptInterface(appBridge = new WebAppBridge(WebViewManager.this.eventListener, webView), "MeMeApp");
            }
            // The name "source" must match window.source in the script injected in onPageFinished.
            webView.addJavascriptInterface(new PageSourceBridge(), "source");
            WebSettings settings = this.webView.getSettings();
            // JavaScript must be on for both bridges and for the injected head-extraction script.
            settings.setJavaScriptEnabled(true);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            settings.setBlockNetworkImage(false);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSaveFormData(false);
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            this.webView.resumeTimers();
            settings.setMediaPlaybackRequiresUserGesture(false);
            // Compatibility mode lets an HTTPS page load some HTTP subresources, as decided by the
            // WebView.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);
        } catch (Exception ex) {
            Logger2.error(ex);
        }

    }

    /**
     * Checks the URL against the store, intent, APK and payment rules in that order. It returns
     * true when the link was handled here, and false to let the WebView load it. The store and
     * payment branches cast the view's context to Activity, so the WebView must sit in an
     * Activity.
     */
    protected boolean handleUrl(WebView view, Uri uri) {
        if ("market".equalsIgnoreCase(uri.getScheme())) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(uri);
                ((Activity) view.getContext()).startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                return true;
            }
        }

        if ("intent".equalsIgnoreCase(uri.getScheme())) {
            Activity activity = (Activity) view.getContext();

            try {
                // Clearing the component and selector means the intent resolves only by action,
                // data and the BROWSABLE category, not toward a named component.
                Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // The intent is started only if some activity can handle it.
                if (view.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    activity.startActivity(intent);
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Parse failures and intents with no handler fall through to the WebView.
            return false;
        }

        // APK links are always consumed, so the WebView never navigates to them. The download
        // starts only when write-storage permission is granted, and otherwise nothing happens.
        if (uri.getPath() != null && uri.getPath().endsWith(".apk")) {
            if (hasStoragePermission(view.getContext())) {
                Intent intent = new Intent(StreamingApplication.getInstance2(), DownloadService.class);
                intent.setData(uri);
                StreamingApplication.getInstance2().startService(intent);
                return true;
            }

            return true;
        }

        // Matches anywhere in the URL string, not only by scheme.
        if (uri.toString().contains("alipays://platformapi")) {
            // If the app is not installed, a dialog offers a button that opens the app's download
            // page, or cancel.
            if (AppInstallUtils.isAlipayInstalled(view.getContext())) {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                ((Activity) view.getContext()).startActivity(intent);
            } else {
                (new AlertDialog.Builder(view.getContext())).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                        ((Activity) view.getContext()).startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                    }
                }).setNegativeButton("取消", null).show();
            }

            return true;
        }

        // Any other URL, including plain http(s), is loaded by the WebView.
        return false;
    }


    /**
     * Empty hook, called after the base onPageFinished and before the head markup is sent for
     * detection.
     */
    public void onPageFinished2(WebView view, String url) {
    }

    /**
     * Empty hook, called after the SSL error is logged and before the handler is cancelled.
     */
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    /**
     * Empty hook, called after welfarePage is reset and the bridge's pageUrl is updated.
     */
    public void onPageStarted2(WebView view, String url, Bitmap favicon) {
    }

    /**
     * checkCallingOrSelfPermission also counts this app's own grants, not only the caller's.
     */
    private static boolean hasStoragePermission(Context context) {
        int checkPermission = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return checkPermission == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Exposed to page script as "source". It is an inner class so it can write welfarePage on the
     * enclosing manager.
     */
    public class PageSourceBridge {
        public PageSourceBridge() {
        }

        /**
         * Only methods with this annotation can be called from script. WebView runs them on its
         * own bridge thread, not the UI thread.
         */
        @JavascriptInterface
        public void showSource(String html) {
            long start = SystemClock.elapsedRealtime();
            parseWebType(html);
        }
    }

}
