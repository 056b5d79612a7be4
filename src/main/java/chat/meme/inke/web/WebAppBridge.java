/*
 * Exposes methods to page JavaScript through @JavascriptInterface and either handles each call
 * itself or routes it to a WebEventListener. callHandler dispatches on the service name, shorter
 * overloads fill missing arguments with null, and unknown names are ignored. The listener and web
 * view are held weakly, so calls after the listener is collected are dropped and a collected web
 * view is passed on as null. getUserInfo returns JSON of session and header values, with
 * credentials only when pageUrl, set from outside, is on one of the app's own hosts.
 */
package chat.meme.inke.web;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.RequestHeaderHelper;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.share.ShareUtils;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import model.TitleBarEvent;

import logging.Logger2;

import zendesk.configurations.Configuration;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class WebAppBridge {

    /**
     * Handles calls coming from the javascript bridge.
     */
    public interface WebEventListener {

        void hqCardShow(String type, String data, WebView webView);

        void hqCardHide(String type, String data, WebView webView);

        void hqCardTotalShow(String type, String data, WebView webView);

        void destroyH5(String type, String data, WebView webView);

        void uesResurrectCard(String type, String data, WebView webView);

        void followUser(String userId, String jsCallback, WebView webView);

        void unfollowUser(String userId, String jsCallback, WebView webView);

        void viewProfile(String userId);

        void share(String type, String jsCallback, WebView webView);

        void shareToFacebook(String param, boolean attachImage, String jsCallback, WebView webView);

        void openUrl(String url, boolean isPopup, float popWidthPercent);

        void closeWindow();

        void openSignIn(String type);

        void goTo(String target, String jsCallback, WebView webView);

        void onP2P(String target);

        void onShowLive(String target);

        void sourceTask(String target);

        void commonHandler(String action, String data);

        void getKtvFile(String payload, String jsCallback, WebView webView);

        void verifyResult(String ticket);

        void copyToClipboard(String param);

        void saveImage(String param);
    }

    /**
     * Weak references keep the bridge from holding the listener or web view alive; each get() may
     * return null once they are collected.
     */
    private WeakReference<WebEventListener> eventListenerRef;
    private WeakReference<WebView> webViewRef;
    // The page now shown, set by WebViewManager as each page starts (getUrl() is for the UI thread only).
    volatile String pageUrl;

    WebAppBridge(WebEventListener webEventListener, WebView webView) {
        this.webViewRef = new WeakReference<WebView>(webView);
        this.eventListenerRef = new WeakReference(webEventListener);
    }

    /**
     * WebView invokes these methods on its JavaScript bridge thread, not the UI thread, so
     * listeners receive calls off the UI thread.
     */
    @JavascriptInterface
    public void callHandler(String service, String data, String jsCallback, String extra) {
        Logger2.debug("callHandler service %s: , data :%s, jsCallback : %s, extra: %s", service, data, jsCallback, extra);
        if (eventListenerRef == null) {
            return;
        }
        WebEventListener eventListener = eventListenerRef == null ? null : eventListenerRef.get();
        if (null == eventListener) {
            return;
        }
        // Reopens the home page with the application context; any failure is printed and nothing
        // is reported back to the page.
        if ("reload".equals(service)) {
            try {
                CommonUtils.openHomePage(StreamingApplication.getInstance());
            } catch (Throwable e) {e.printStackTrace();}
        } else if ("feedback".equals(service)) {
            try {
                CommonUtils.identifySupportUser();
                // Tags each support request with fixed strings plus the SDK level, device model
                // and manufacturer.
                Configuration config = RequestActivity.builder().withFiles().withTags("Android", "1.15.5", "2036", Build.VERSION.SDK_INT + "", Build.MODEL, Build.MANUFACTURER).config();
                // If the web view was collected, get() returns null and the resulting exception is
                // caught by the Throwable handler below.
                RequestListActivity.builder().show(webViewRef.get().getContext(), config);
            } catch (Throwable e) {e.printStackTrace();}
        } else if ("getAppVer".equals(service)) {
        } else if ("shareToFacebook".equals(service)) {
            // extra selects whether an image is attached: "true" in any case gives true, while
            // null, empty or any other text leaves false.
            boolean attachImage = false;
            if (!TextUtils.isEmpty(extra)) {
                try { attachImage = Boolean.parseBoolean(extra); } catch (Exception ignored) {}
            }
            eventListener.shareToFacebook(data, attachImage, jsCallback, webViewRef.get());
        } else if ("closeWindow".equals(service)) {
            eventListenerRef.get().closeWindow();
        } else if ("viewProfile".equals(service)) {
            eventListener.viewProfile(data);
        } else if ("followUser".equals(service)) {
            eventListener.followUser(data, jsCallback, webViewRef.get());
        } else if ("unfollowUser".equals(service)) {
            eventListener.unfollowUser(data, jsCallback, webViewRef.get());
        } else if ("openUrl".equals(service)) {
            // openUrl opens full-size, while popupView and popupUrl both open a popup with 0.66 as
            // popWidthPercent.
            eventListener.openUrl(data, false, 0f);
        }else if ("popupView".equals(service) || "popupUrl".equals(service)) {
            eventListener.openUrl(data, true, 0.66f);
        } else if ("showAnimation".equals(service)) {
            eventListener.commonHandler("showAnimation", data);
        } else if ("share".equals(service)) {
            eventListener.share(data, jsCallback, webViewRef.get());
        } else if ("sevenDay".equals(service)) {
            eventListener.openSignIn(data);
        } else if ("goto".equals(service)) {
            eventListener.goTo(data, jsCallback, webViewRef.get());
        } else if ("hqCardShow".equals(service)) {
            // These five card services drop data and jsCallback and call the listener with nulls.
            eventListener.hqCardShow(null, null, null);
        } else if ("hqCardHide".equals(service)) {
            eventListener.hqCardHide(null, null, null);
        } else if ("hqCardTotalShow".equals(service)) {
            eventListener.hqCardTotalShow(null, null, null);
        } else if ("destroyH5".equals(service)) {
            eventListener.destroyH5(null, null, null);
        } else if ("uesResurrectCard".equals(service)) {
            eventListener.uesResurrectCard(null, null, null);
        } else if (TextUtils.equals("p2pChating", service)) {
            eventListener.onP2P(data);
        } else if (TextUtils.equals("showLiveOrMoment", service)) {
            eventListener.onShowLive(data);
        } else if (TextUtils.equals("sourceTask", service)) {
            eventListener.sourceTask(data);
        } else if (TextUtils.equals("getKtvFile", service)) {
            eventListener.getKtvFile(data, jsCallback, webViewRef.get());
        } else if (TextUtils.equals("callVerifyResult", service)) {
            eventListener.verifyResult(data);
        } else if (TextUtils.equals("copyToClipboard", service)){
            eventListener.copyToClipboard(data);
        } else if (TextUtils.equals("saveImage", service)){
            eventListener.saveImage(data);
        }
    }

    @JavascriptInterface
    public void callHandler(String service, String data, String jsCallback) {
        callHandler(service, data, jsCallback, null);
    }

    @JavascriptInterface
    public void callHandler(String service, String data) {
        callHandler(service, data, null, null);
    }

    @JavascriptInterface
    public void callHandler(String service) {
        callHandler(service, null, null, null);
    }

    @JavascriptInterface
    public void setTitleBar(int r, int g) {
        // The EventBus default bus delivers the event to its subscribers; TitleBarEvent receives g
        // first, then r.
        EventBus.getDefault().post(new TitleBarEvent(g, r));
    }

    /**
     * 已安装的平台分享。
     *
     * @param name 平台名称
     * @return 如果平台已安装，返回true；否则返回false
     */
    @JavascriptInterface
    public boolean canShare(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        boolean canShare;

        // Names match ignoring case; Facebook and Native always report true, Moments uses the
        // WeChat check, and unknown names such as "Email" report false.
        if ("Facebook".equalsIgnoreCase(name)
                || "Native".equalsIgnoreCase(name)) {
            canShare = true;
        } else if ("LINE".equalsIgnoreCase(name)) {
            canShare = ShareUtils.isLineInstalled();
        } else if ("WhatsApp".equalsIgnoreCase(name)) {
            canShare = ShareUtils.isWhatsAppInstalled();
        } else if ("Twitter".equalsIgnoreCase(name)) {
            canShare = ShareUtils.isTwitterInstalled();
        } else if ("Wechat".equalsIgnoreCase(name)) {
            canShare = ShareUtils.isWeChatInstalled();
        } else if ("Moments".equalsIgnoreCase(name)) {
            canShare = ShareUtils.isWeChatInstalled();
        } else if ("Messange".equalsIgnoreCase(name)) {
            canShare = ShareUtils.isMessengerInstalled();
        } else {
            canShare = false;
        }
        return canShare;
    }

    @JavascriptInterface
    public String getUserInfo() {
        Map<String, Object> map = new HashMap<>();
        LoginResponse lr = SettingsHandler.getLoginResponse();
        // pageUrl is read once so the same page decides both whether the token is added and
        // whether the auth header is removed.
        boolean ownPage = isOwnPage(pageUrl);
        if (ownPage && lr != null && !TextUtils.isEmpty(lr.getSessionToken())) {
            // The token joins uid and session token with a semicolon, e.g. uid 42 and token "abc"
            // give "42;abc".
            map.put("token", Long.toString(lr.getUid()) + ";" + lr.getSessionToken());
            map.put("anchorId", lr.getUid());
        }
        if (RtmRoomManager.getStreamId() > 0) {
            map.put("streamId", RtmRoomManager.getStreamId());
        }
        RequestHeaderHelper.addWebHeader(map);
        if (!ownPage) {
            // addWebHeader may put the auth token into the map, so it is removed afterwards for
            // pages on other hosts.
            map.remove(RequestHeaderHelper.HEADER_AUTH_TOKEN);
        }
        return new Gson().toJson(map);
    }

    // The session token goes only to pages on the app's own web or api host.
    private static boolean isOwnPage(String url) {
        // Compares only the host, ignoring case, against the hosts of the web URL and the config
        // server; a null URL or a URL without a host gives false, and a subdomain such as
        // "m.example.com" does not match "example.com".
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(NetworkUtils.getWebUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(FlavorConfig.getConfigServer()).getHost()));
    }

}
