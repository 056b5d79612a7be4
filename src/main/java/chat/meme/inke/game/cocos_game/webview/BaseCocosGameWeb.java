/*
 * Hosts a game page in a WebView and exposes a JavaScript bridge object that it builds by
 * reflection from a class name in the fragment arguments. Callers fill the arguments with
 * createArguments and, optionally, buildArguments. onCreate reads them and publishes a playing
 * flag to GlobalBizMgr. onViewCreated finds the views, configures the WebView, registers the
 * bridge and clients, starts a pulsing loading overlay and finally loads the URL. onDestroyView
 * clears the flag and posts GameExitEvent. Subclasses hook in through onViewReady, onWebViewReady,
 * onNoTextViewReady and onPageLoaded, and call into the page with callJS, which goes through the
 * bridge's executeJS.
 */
package chat.meme.inke.game.cocos_game.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;

import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.CocosGameCommunication;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.CornerFrameLayout;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

import events.GameExitEvent;

public class BaseCocosGameWeb<JSBridge extends BaseJSBridge> extends Fragment {

    /**
     * Same as the four-argument form with firstDownload false.
     */
    public static Bundle createArguments(String webUrl, String JSBridgeClass, String JSBridgeName) {
        return createArguments(webUrl, JSBridgeClass, JSBridgeName, false);
    }

    /**
     * These keys are the ones onCreate reads back. JSBridgeClass must be a fully qualified class
     * name, because initJSBridge loads it with Class.forName.
     */
    public static Bundle createArguments(String webUrl, String JSBridgeClass, String JSBridgeName, boolean firstDownload) {
        Bundle args = new Bundle();
        args.putString("JSBridgeClass", JSBridgeClass);
        args.putString("JSBridgeName", JSBridgeName);
        args.putString("web_url", webUrl);
        args.putBoolean("is_first_download", firstDownload);
        return args;
    }

    /**
     * Writes into the given bundle and returns that same bundle, so it can chain after
     * createArguments; onCreate falls back to -1 for either id when it is missing.
     */
    public static Bundle buildArguments(@NonNull Bundle args, boolean fullScreen, long streamId, long anchorId) {
        args.putBoolean("isFullScreen", fullScreen);
        args.putLong("stream_id", streamId);
        args.putLong("anchor_id", anchorId);
        return args;
    }

    /**
     * Simple name of the runtime subclass, so log lines name the concrete game fragment.
     */
    protected final String tag = getClass().getSimpleName();

    protected WebView webView;
    private String jsBridgeClass;
    private String jsBridgeName;
    private String webUrl;

    protected View loadingView;
    /**
     * The pending pulse steps are kept in these two fields so that hideLoadingView can remove them
     * from loadingView's queue.
     */
    private Runnable showLoadingRunnable;
    private Runnable dimLoadingRunnable;

    /**
     * Stays null when the arguments name no bridge class, and callJS then does nothing.
     */
    private JSBridge jsBridge;
    /**
     * setCornerRadii stores these values; they reach the layout only when applyCornerRadii runs,
     * which this class does once, in onViewCreated.
     */
    private float cornerRadiusTopLeft, cornerRadiusTopRight, cornerRadiusBottomLeft, cornerRadiusBottomRight;

    protected ImageView closeButton;
    protected CocosGameCommunication cocosCommunication;
    private TextView gameNoTextView;

    protected long streamId;
    protected long anchorId;
    /**
     * Passed to onWebHeightChanged after the first layout. This class never assigns it, so it is 0
     * unless a subclass sets it before then.
     */
    protected int webHeight;
    protected boolean firstDownload;
    protected volatile ScreenShotCallback screenShotCallback;
    protected boolean fullScreen;
    /**
     * One instance per fragment object, published on create and overwritten on destroy under the
     * same GlobalBizMgr key.
     */
    private CocosPlayingData playingData;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            jsBridgeClass = arguments.getString("JSBridgeClass");
            webUrl = arguments.getString("web_url");
            // With a bridge class, the name comes from the arguments and may be null; initJSBridge
            // then replaces it with a name taken from the class.
            if (jsBridgeClass != null) {
                jsBridgeName = arguments.getString("JSBridgeName");
            } else {
                jsBridgeName = "MeMeApp";
            }
            firstDownload = arguments.getBoolean("is_first_download", false);
            fullScreen = arguments.getBoolean("isFullScreen", false);
            streamId = arguments.getLong("stream_id", -1);
            anchorId = arguments.getLong("anchor_id", -1);
        }

        // Created only once, so onDestroyView updates the same instance that was published here.
        if (playingData == null) {
            playingData = new CocosPlayingData();
        }
        playingData.isGamePlaying = true;
        // Subclasses supply this id by overriding getFirstDownloadGameId; the base version returns
        // an empty string.
        playingData.firstDownloadGameId = getFirstDownloadGameId();
        // Stores the state under key 5; onDestroyView writes the same key with the not-playing
        // state.
        GlobalBizMgr.getInstance().put(5, playingData);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the loading pulse first, so its posted steps no longer animate loadingView once
        // the view is gone.
        hideLoadingView();
        if (webView != null) {
            // webView is null when onCreateView failed, because onViewCreated never ran.
            webView.destroy();
        }
        // Depends on onCreate having created playingData.
        playingData.isGamePlaying = false;
        playingData.firstDownloadGameId = "";
        GlobalBizMgr.getInstance().put(5, playingData);
        // Tells EventBus subscribers that the game screen has closed.
        EventBus.getDefault().post(new GameExitEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Passes the fragment's pause and resume on to the WebView.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * The base version takes no screenshot, never calls the callback and returns false; subclasses
     * override it.
     */
    public boolean captureScreenShot(ScreenShotCallback screenShotCallback) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any inflation failure is swallowed and null is returned, so the fragment has no view and
        // onViewCreated is not called.
        try {
            return inflater.inflate(R.layout.fragment_cocos_web_game, container, false);
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the layout listener below, which reports through cocosCommunication.
        attachCommunication();
        view.setKeepScreenOn(true);
        // Works here because getView() is already set when onViewCreated runs.
        applyCornerRadii();

        webView = view.findViewById(R.id.cocos_web_view);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        loadingView = view.findViewById(R.id.rb_loading_iv);

        gameNoTextView = view.findViewById(R.id.cocos_game_no_tv);
        closeButton = view.findViewById(R.id.bet_game_close_btn);
        // JavaScript, DOM storage and file access are switched on before the bridge is registered
        // and before the URL loads.
        WebViewConfigurator.getInstance()
                .configure(webView);
        // The bridge and clients are set up before loadUrl at the end of this method, so the page
        // sees the interface and the clients handle its first load.
        initJSBridge();
        setupWebClients();
        // The pulse keeps running until hideLoadingView is called; in this class only
        // onDestroyView calls it.
        revealLoadingView();

        // These hooks run after the views are found and configured but before the URL loads.
        onNoTextViewReady(gameNoTextView);
        onWebViewReady(webView);
        onViewReady();

        // A one-time listener: it removes itself on the first layout pass, then reports webHeight
        // and the WebView's position on screen to the parent.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // getLocationOnScreen fills index 0 with x and index 1 with y.
                int[] locations = new int[2];
                webView.getLocationOnScreen(locations);
                if (cocosCommunication != null) {
                    cocosCommunication.onWebHeightChanged(webHeight, locations);
                }
            }
        });

        // webUrl is null if the fragment had no arguments.
        webView.loadUrl(webUrl);
    }

    protected void onViewReady() {

    }

    protected void onWebViewReady(WebView webView) {

    }

    protected void onNoTextViewReady(TextView textView) {

    }

    /**
     * The class must have a public constructor taking (Context, WebView). A missing class, a
     * missing constructor or an exception inside the constructor all lead to the catch block.
     */
    private void initJSBridge() {
        if (webView == null || jsBridgeClass == null) {
            return;
        }
        try {
            Class<?> clazz = Class.forName(jsBridgeClass);
            Constructor<?> constructor = clazz.getConstructor(Context.class, WebView.class);
            //noinspection unchecked
            jsBridge = (JSBridge) constructor.newInstance(getContext(), webView);
            // Null when the arguments named a class but no bridge name.
            if (jsBridgeName == null) {
                jsBridgeName = clazz.getSimpleName();
            }
            webView.addJavascriptInterface(jsBridge, jsBridgeName);
        } catch (Throwable t) {
            // Fallback: a plain BaseJSBridge, which offers destroyH5, is registered under the same
            // name, and the failure is sent to the remote log.
            jsBridge = (JSBridge) new BaseJSBridge(getActivity(), webView);
            if (jsBridgeName == null) {
                // Takes the text after the last dot, so "a.b.GameBridge" gives "GameBridge".
                jsBridgeName = jsBridgeClass.substring(jsBridgeClass.lastIndexOf('.') + 1);
            }
            webView.addJavascriptInterface(jsBridge, jsBridgeName);
            KibanaLogBuilder.create("cocos_game")
                    .addRootInfo("sub-flow", "init")
                    .addRootInfo("flow-result", "configJSBridge")
                    .addExceptionInfo(t)
                    .send();
        }
    }

    private void setupWebClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.performClick();
                // Subclasses learn that the page finished loading through onPageLoaded.
                onPageLoaded(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the newer overload below logs the error, and its super call can also
                // land here, so this one returns to avoid logging twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                KibanaLogBuilder.create("cocos_game")
                        .addRootInfo("sub-flow", "rb-cat")
                        .addDetailInfo("flow-result", "error")
                        .addDetailInfo("flow-msg", description)
                        .addDetailInfo("url", failingUrl)
                        .addDetailInfo("code", errorCode)
                        .send();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Logs only on API 23 and later, where the WebResourceError getters exist.
                if (error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int errCode = error.getErrorCode();
                    String url = request == null || request.getUrl() == null ? null : request.getUrl().toString();
                    CharSequence desc = error.getDescription();
                    KibanaLogBuilder.create("cocos_game")
                            .addRootInfo("sub-flow", "rb-cat")
                            .addDetailInfo("flow-result", "error")
                            .addDetailInfo("flow-msg", desc != null ? (String) desc : null)
                            .addDetailInfo("url", url)
                            .addDetailInfo("code", errCode)
                            .send();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to Logcat at a matching level; only errors also go to
                // the remote log, with source and line.
                switch (consoleMessage.messageLevel()) {
                    case ERROR:
                        Log.e(tag, consoleMessage.message());
                        KibanaLogBuilder.create("cocos_game")
                                .addRootInfo("sub-flow", "rb-cat")
                                .addDetailInfo("flow-result", "error")
                                .addDetailInfo("flow-msg", "" + consoleMessage.message() + " source(" + consoleMessage.sourceId() + " at " + consoleMessage.lineNumber() + ")")
                                .send();
                        break;
                    case WARNING:
                        Log.w(tag, consoleMessage.message());
                        break;
                    default:
                        Log.i(tag, consoleMessage.message());
                        break;
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }
        });
    }

    protected void onPageLoaded(WebView webView, String url) {

    }

    protected JSBridge getJsBridge() {
        return jsBridge;
    }

    /**
     * One half of the loading pulse: fades down to 0.15 over 1300 ms, then posts showLoadingView,
     * which fades back to 0.95 over 1000 ms and posts this again. That is about 2.3 s per cycle,
     * repeating until hideLoadingView stops it.
     */
    private void dimLoadingView() {
        loadingView.animate().alpha(0.15f).setDuration(1300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Kept in a field so hideLoadingView can remove it if it has not run yet.
                        showLoadingRunnable = () -> showLoadingView();
                        loadingView.post(showLoadingRunnable);
                    }
                }).start();
    }

    protected void showLoadingView() {
        loadingView.animate().alpha(0.95f).setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dimLoadingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                dimLoadingView();
                            }
                        };
                        loadingView.post(dimLoadingRunnable);
                    }
                }).start();
    }

    public void updateGameNo(String gameNo) {
        if (gameNoTextView != null) {
            gameNoTextView.setVisibility(gameNo == null ? View.GONE : View.VISIBLE);
            // Adds a "No." prefix, so "1234" shows as "No.1234".
            gameNoTextView.setText(String.format("No.%s", gameNo));
        }
    }

    protected void hideLoadingView() {
        if (loadingView != null) {
            if (dimLoadingRunnable != null) {
                loadingView.removeCallbacks(dimLoadingRunnable);
            }
            if (showLoadingRunnable != null) {
                loadingView.removeCallbacks(showLoadingRunnable);
            }
            // Removes the pulse listener before cancelling, so the ending animation cannot post
            // another pulse step.
            loadingView.animate().setListener(null).cancel();
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the radii. To take effect they must be set before onViewCreated, or
     * applyCornerRadii must be called again afterwards.
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        cornerRadiusTopLeft = topLeft;
        cornerRadiusTopRight = topRight;
        cornerRadiusBottomLeft = bottomLeft;
        cornerRadiusBottomRight = bottomRight;
    }

    protected void revealLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // Starts at 0.95, the same peak that showLoadingView fades back to.
            loadingView.setAlpha(0.95f);
            dimLoadingView();
        }
    }

    protected void applyCornerRadii() {
        if (getView() != null) {
            // The layout has to contain web_game_corner_container.
            CornerFrameLayout frameLayout = getView()
                    .findViewById(R.id.web_game_corner_container);
            frameLayout.setCornerRadii(
                    cornerRadiusTopLeft,
                    cornerRadiusTopRight,
                    cornerRadiusBottomLeft,
                    cornerRadiusBottomRight);
        }
    }

    /**
     * Wraps the value in single quotes so callJS passes it as a JS string literal: "abc" becomes
     * "'abc'".
     */
    protected String formatString(String value) {
        return String.format("'%s'", value);
    }

    /**
     * The quotes make the page receive a string, so 7 arrives as '7', not as the number 7.
     */
    protected String formatInt(int value) {
        return String.format("'%d'", value);
    }

    protected String formatLong(long value) {
        return String.format("'%d'", value);
    }

    /**
     * Joins the params' string forms with commas into "javascript:fn(a,b);". For example,
     * callJS("f", "'x'", 3) runs "javascript:f('x',3);". Params go in unchanged, so strings must
     * already be quoted, for instance with formatString. The script is posted through the bridge's
     * executeJS, and the result is only logged.
     */
    protected void callJS(String function, Object... params) {
        JSBridge bridge = getJsBridge();
        if (bridge == null) return;
        StringBuilder builder = new StringBuilder();
        if (params != null && params.length > 0) {
            int count = params.length;
            for (int i = 0; i < count; i++) {
                builder.append(params[i]);
                if (i < count - 1) {
                    builder.append(",");
                }
            }
        }
        bridge.executeJS(String.format("javascript:%s(%s);", function, builder.toString()), null, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.i(tag, "onReceiveValue: " + value);
            }
        });
    }

    protected void muteBgm(boolean mute) {
        // A boolean goes in as a bare literal, giving "javascript:onAppCallbackMuteBGM(true);".
        callJS("onAppCallbackMuteBGM", mute);
    }

    protected void muteAudioEffect(boolean mute) {
        callJS("onAppCallbackMuteAudioEffect", mute);
    }

    public String getFirstDownloadGameId() {
        return "";
    }

    private void attachCommunication() {
        Fragment parentFragment = getParentFragment();
        // cocosCommunication is set only when the parent fragment implements
        // CocosGameCommunication; otherwise it stays null and the layout report is skipped.
        if (parentFragment instanceof CocosGameCommunication) {
            cocosCommunication = (CocosGameCommunication) parentFragment;
        }
    }

    protected float getCornerRadiusTopLeft() {
        return cornerRadiusTopLeft;
    }

    protected boolean isFullScreen() {
        return fullScreen;
    }
}
