/*
 * onCreate reads the URL and optional title from the intent, builds the view tree in code and
 * binds ButterKnife. It then hooks the page into a WebViewManager and a chrome client before
 * loading the URL. When the page calls the bridge's closeWindow, the screen finishes. Subclasses
 * adjust behaviour through setTitleBarEnabled, goBackDirect, onPageLoadStarted and
 * loadNotificationUrl, and may read the protected view fields once onCreate has built them.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import chat.meme.inke.web.MemeWebView;
import chat.meme.inke.web.WebBridgeHelper;
import chat.meme.inke.web.WebViewManager;

import com.chika.live.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * In-app web page for banner, notification and H5 links. The URL comes in the
 * "extra_notification" extra; a title given in "EXTRA_TITLE" is shown instead of the page's own.
 * The page sits in a wrapper below an optional title bar and is run by the app's WebViewManager,
 * with the app's bridge (MeMeApp) for its scripts.
 */
public class BannerNotificationActivity extends BaseActivity {

    public static final String EXTRA_NOTIFICATION = "extra_notification";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    protected View rootView;
    protected Toolbar toolbar;
    protected ViewGroup webViewWrapper;
    protected WebView webView;
    private MemeWebView memeWebView;
    protected String notificationUrl;
    private String givenTitle;
    /**
     * When true, back closes the screen at once instead of going back in the page history.
     */
    protected boolean goBackDirect;
    /**
     * Only createContentView reads this; false leaves toolbar null, so the page fills the screen
     * and no title is ever shown.
     */
    private boolean titleBarEnabled = true;
    private Unbinder unbinder;

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, BannerNotificationActivity.class).putExtra(EXTRA_NOTIFICATION, url);
    }

    /**
     * Takes effect when called before super.onCreate.
     */
    public void setTitleBarEnabled(boolean enabled) {
        titleBarEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationUrl = getIntent().getStringExtra(EXTRA_NOTIFICATION);
        givenTitle = getIntent().getStringExtra(EXTRA_TITLE);
        // The view tree must exist before ButterKnife.bind so any subclass binding finds its ids.
        setContentView(createContentView());
        unbinder = ButterKnife.bind(this);

        if (toolbar != null) {
            // Shows the given title, or an empty one that the page's own title replaces once
            // received.
            setupToolbar(toolbar, TextUtils.isEmpty(givenTitle) ? "" : givenTitle);
        }
        // A script calling closeWindow through the bridge finishes this screen.
        WebBridgeHelper bridge = new WebBridgeHelper(this) {
            @Override
            public void closeWindow() {
                finish();
            }
        };
        // The manager is not kept in a field; the onPageStarted2 override runs the manager's own
        // handling, then the onPageLoadStarted hook.
        new WebViewManager(memeWebView, null, bridge) {
            @Override
            public void onPageStarted2(WebView view, String url, Bitmap favicon) {
                super.onPageStarted2(view, url, favicon);
                onPageLoadStarted(url, favicon);
            }
        };
        // A WebView holds one chrome client, so this replaces any chrome client set on it earlier.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title from the intent always wins over the page's.
                if (toolbar != null && TextUtils.isEmpty(givenTitle)) {
                    toolbar.setTitle(title);
                }
            }
        });
        // With a null or empty URL nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(notificationUrl)) {
            loadNotificationUrl();
        }
    }

    /**
     * Root (web_root_container_view) holding the title bar with its right image and, below it, the
     * wrapper with the page and its progress bar.
     */
    private View createContentView() {
        RelativeLayout root = new RelativeLayout(this);
        root.setId(R.id.web_root_container_view);
        rootView = root;

        if (titleBarEnabled) {
            toolbar = new Toolbar(this);
            toolbar.setId(R.id.toolbar);
            ImageView rightImage = new ImageView(this);
            rightImage.setId(R.id.toolbar_right_image);
            rightImage.setVisibility(View.GONE);
            toolbar.addView(rightImage, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
            root.addView(toolbar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout wrapper = new FrameLayout(this);
        webViewWrapper = wrapper;
        RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Without a toolbar the wrapper has no BELOW rule and starts at the top of the root.
        if (toolbar != null) {
            wrapperParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        }
        root.addView(wrapper, wrapperParams);

        // The page view and the WebView inside it differ: the wrapper takes memeWebView, while
        // loading, history and the chrome client use webView.
        memeWebView = new MemeWebView(this, null);
        webView = memeWebView.getWebView();
        wrapper.addView(memeWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The progress bar is added after the page so it draws on top, centered; it starts hidden
        // and nothing in this class shows it.
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setId(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        wrapper.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return root;
    }

    /**
     * Loads whatever notificationUrl holds at call time; a subclass may override this.
     */
    public void loadNotificationUrl() {
        webView.loadUrl(notificationUrl);
    }

    public void onPageLoadStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; with goBackDirect set, or with no earlier page, it
        // closes the screen.
        if (!goBackDirect && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The unbinder is checked and then cleared, so a destroy that comes before binding, or a
        // second call, does not unbind again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
